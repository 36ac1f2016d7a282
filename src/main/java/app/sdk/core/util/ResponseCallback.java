/*
 * The result of a request: the raw body on success, or a code and message on failure.
 */
package app.sdk.core.util;

public interface ResponseCallback {

    void onSuccess(String body);

    void onFailure(int code, String message);
}
