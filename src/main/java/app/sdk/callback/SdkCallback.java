/*
 * The single channel to the game: every event is an int code with a message.
 */
package app.sdk.callback;

import app.fcm.callback.EventCallback;

/**
 * Handed in by the game: told of teen-mode events, such as 1002 "open fcm".
 */
public interface SdkCallback extends EventCallback {

    void onEvent(int code, String message);
}
