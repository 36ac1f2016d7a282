#!/usr/bin/env bash
# Starts the app in its host here, Robolectric, with the holiday stand-in from stubs/ beside it.
# Usage: bash start.sh [SECONDS]   (TZ=... moves the run into or out of the 20:00-21:00 window)
cd "$(dirname "$0")" || exit 1
java stubs/HolidayServer.java 8765 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -q test -Dtest=StartApp -Dseconds="${1:-10}" -Dsurefire.failIfNoSpecifiedTests=false
