/*
 * Carries an exception to the main thread. run reports code -4000 with the exception's message,
 * which may be null, through the holder.
 */
package app.net.holiday;

/**
 * Reports an error met while reading the answer, on the main thread.
 */
public class ErrorTask implements Runnable {
    public final RequestHolder holder;
    public final Exception exception;

    public ErrorTask(RequestHolder holder, Exception exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public void run() {
        holder.report(-4000, exception.getMessage());
    }
}
