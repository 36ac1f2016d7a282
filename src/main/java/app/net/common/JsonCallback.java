package app.net.common;

/**
 * What NetUtils.handleResponse(HttpURLConnection, JsonCallback) takes; RequestHolder is one.
 */
public interface JsonCallback {

}
