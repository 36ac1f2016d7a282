/*
 * start is append on a new builder, so start(null) gives empty text.
 * append(3).append(null).append("s") gives "3s", because each value uses StringBuilder's own
 * rendering.
 */
package app.support.text;

/**
 * Joins log texts: LogBuilder.start(a).append(b).toString() gives a followed by b; null adds nothing.
 */
public class LogBuilder {
    public final StringBuilder builder = new StringBuilder();

    public static LogBuilder start(String text) {
        return new LogBuilder().append(text);
    }

    public LogBuilder append(Object value) {
        if (value != null) {
            builder.append(value);
        }
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
