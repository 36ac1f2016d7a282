/*
 * A plain holder of a date text and start and end time strings, with no checks.
 */
package app.fcm.session;

public class TimerHelper {
    public String dateText;
    public String startTime;
    public String endTime;
}
