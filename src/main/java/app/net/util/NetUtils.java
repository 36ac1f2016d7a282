/*
 * Gathers static helpers for an Android client that sends HTTP requests, keeps login info, and
 * sets up WebViews and other UI pieces. A POST goes through createConnection, which builds and
 * tunes the connection; postRequest writes the form body from encodeParams; handleResponse reads
 * the reply and hands it to a callback. The JsonCallback overload of handleResponse parses holiday
 * data with saveHolidayData and parseStringList, replaces the local tables, and queues tasks on
 * TaskRunner. Login fields share one SharedPreferences file, whose name comes from getLoginInfoKey
 * and changes with loginKeySuffix. Tap timestamps and the cached package name are static, so all
 * callers share them.
 */
package app.net.util;

import app.net.common.AppDbHelper;
import app.net.common.EditTextTouchListener;
import app.net.common.JsonCallback;
import app.net.common.LongClickBlocker;
import app.net.common.Logger;
import app.net.common.SelectionCallback;
import app.net.common.TaskRunner;
import app.net.data.HolidayDao;
import app.net.data.HolidayData;
import app.net.holiday.ErrorTask;
import app.net.holiday.HolidayCallback;
import app.net.holiday.HolidayUpdateTask;
import app.net.holiday.RequestHolder;
import app.sdk.core.ssl.HostVerifier;
import app.sdk.core.ssl.SslTrustManager;
import app.sdk.core.util.Base64Helper;
import app.sdk.core.util.ResponseCallback;
import app.sdk.core.util.ThreadHelper;
import app.sdk.core.util.ToastRunnable;
import app.sdk.model.sign.SignInfo;
import app.support.text.LogBuilder;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

public class NetUtils {
    /**
     * getPackageName reads this context to fill cachedPackageName; until it is assigned, that
     * method returns null.
     */
    public static Context appContext;
    /**
     * Appended to the login preferences file name, so changing it makes every login helper read
     * and write a different file.
     */
    public static String loginKeySuffix;
    /**
     * Time in milliseconds of the last isDoubleTap call; it starts at 0, so the first call never
     * counts as a double tap.
     */
    public static long lastClickTime;
    /**
     * Time in milliseconds of the last isDoubleClick call; it is kept apart from lastClickTime, so
     * the two checks do not affect each other.
     */
    public static long lastTapTime;
    public static String cachedPackageName;
    public static int pendingCount;

    public static String decodeBase64(String str) {
        if (str == null) {
            return null;
        }
        // Decodes without line wrapping, then builds the string with the platform default charset;
        // a null input skips decoding and gives null.
        return new String(Base64Helper.decode(str.getBytes(), Base64.NO_WRAP));
    }

    public static boolean isValidUrl(String url) {
        return TextUtils.isEmpty(url) ? false : Pattern.compile("^((ht|f)tps?):\\/\\/([\\w\\-]+(\\.[\\w\\-]+)*\\/)*[\\w\\-]+(\\.[\\w\\-]+)*\\/?(\\?([\\w\\-\\.,@?^=%&:\\/~\\+#]*)+)?").matcher(url).matches();
    }

    public static synchronized String getAppName(Context context) {
        try {
            // Looks up the label resource id from this package's ApplicationInfo and resolves it
            // to text. Any failure, including a label set as a plain string with no resource id,
            // is caught and gives null.
            return context.getResources().getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenHeight(Context context) {
        int screenHeight;
        // From API 13 the height comes from the default Display's size; older versions fall back
        // to the resources' display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            screenHeight = point.y;
        } else {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    // True unless this app is in the foreground.
    public static boolean isAppInBackground(Context context) {
        boolean background = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above KITKAT_WATCH the code scans running processes for one with foreground importance
        // that lists this package. Older versions only compare the package of the top task's
        // activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : process.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            background = false;
                        }
                    }
                }
            }
        } else if (!am.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            background = true;
        } else {
            background = false;
        }
        return background;
    }

    public static boolean isAppVersionAtLeast(Context context, long minVersionCode) {
        // -1 stands for "not found", so an app that is not installed fails any minimum above -1.
        // For example, with minVersionCode 300 an installed version 299 gives false and 300 gives
        // true.
        long versionCode = -1;
        try {
            // Asks about a fixed package named by the literal, not this app.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xmcy.hykb", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode exists only from API 28; older versions use the int
                // versionCode, widened to long.
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = (long) packageInfo.versionCode;
            }
        } catch (Exception | NoSuchMethodError e) {
            // not installed: keep -1
        }
        return versionCode >= minVersionCode;
    }

    public static boolean isDoubleClick() {
        boolean isDouble = false;
        synchronized (NetUtils.class) {
            long currentTimeMillis = System.currentTimeMillis();
            // Two calls less than 800 ms apart count as a double click. The timestamp is updated
            // even then, so a run of taps 500 ms apart keeps reporting true after the first one.
            if (currentTimeMillis - lastTapTime < 800) {
                isDouble = true;
            }
            lastTapTime = currentTimeMillis;
        }
        return isDouble;
    }

    public static String md5(String str) {
        // Null or empty input gives "" without hashing.
        if (str == null || str.length() == 0) {
            return "";
        }
        try {
            // Hashes str.getBytes(), which uses the platform default charset, so the same text can
            // give different digests if that charset changes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte value : digest) {
                String paddedHex;
                // Masking with 255 turns the signed byte into 0..255; for example, byte -1 becomes
                // 255, which is "ff".
                String hexString = Integer.toHexString(value & 255);
                // Single-digit hex values get a leading zero so every byte takes two characters;
                // byte 10 gives "a", padded to "0a", and the digest always has 32 characters.
                if (hexString.length() == 1) {
                    paddedHex = new StringBuilder().append("0").append(hexString).toString();
                } else {
                    paddedHex = hexString;
                }
                builder.append(paddedHex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void openUri(Context context, String uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // Starts the activity only when some activity resolves the intent; otherwise the call does
        // nothing, which avoids ActivityNotFoundException.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        }
    }

    public static WebSettings configureWebView(WebView webView) {
        // On API 11 through 16 the code removes these three JavaScript interface names before
        // using the WebView.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        // setSupportMultipleWindows is called again further down with false, and the later call
        // sets the final value, so multiple windows end up off.
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheMaxSize(26188800L);
        settings.setTextZoom(100);
        // The render priority setting is applied only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            // Blocks loading mixed http content into https pages, while third-party cookies stay
            // accepted for this WebView.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // File access is turned off, and from API 16 file-URL pages are also refused access to
        // other files and to other origins.
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // The app cache goes in a "webcache" folder under the app's internal files directory.
        settings.setAppCachePath(webView.getContext().getFilesDir().getAbsolutePath() + "/webcache");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setNeedInitialFocus(false);
        settings.setDefaultTextEncodingName(String.valueOf(Xml.Encoding.UTF_8));
        return settings;
    }

    public static synchronized boolean isDoubleTap() {
        boolean isDouble = false;
        synchronized (NetUtils.class) {
            long currentTimeMillis = System.currentTimeMillis();
            // Same 800 ms rule as isDoubleClick, but it keeps its own timestamp in lastClickTime.
            if (currentTimeMillis - lastClickTime < 800) {
                isDouble = true;
            }
            lastClickTime = currentTimeMillis;
        }
        return isDouble;
    }

    public static void disconnectQuietly(HttpURLConnection httpURLConnection) {
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    public static void postRequest(String url, Map<String, Object> params, Map<String, String> headers, ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = createConnection(url);
            // Headers are optional: a null or empty map adds no request properties.
            if (!(headers == null || headers.isEmpty())) {
                for (String name : headers.keySet()) {
                    connection.setRequestProperty(name, headers.get(name));
                }
            }
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Builds the body as an application/x-www-form-urlencoded string; with null or empty
            // params an empty body is still sent.
            String encodeParams = encodeParams(params);
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.write(encodeParams.getBytes());
            dataOutputStream.flush();
            // The output stream is closed before handleResponse reads the status, so the whole
            // body has been sent first.
            dataOutputStream.close();
            handleResponse(connection, callback);
        } catch (Exception exception) {
            if (callback != null) {
                // Network-style failures are mapped to code -4001 with a fixed message.
                // IOException covers most of the listed types. Any other exception, for example a
                // RuntimeException, is mapped to -4000 with its own message; without a callback,
                // every error is dropped.
                if ((exception instanceof UnknownHostException) || (exception instanceof ConnectException) || (exception instanceof TimeoutException) || (exception instanceof ProtocolException) || (exception instanceof IOException) || (exception instanceof EOFException) || (exception instanceof SSLException) || (exception instanceof SSLHandshakeException)) {
                    callback.onFailure(-4001, "网络连接异常");
                } else {
                    callback.onFailure(-4000, exception.getMessage());
                }
            }
        } finally {
            // Runs on every path, so the connection is released even after a failure.
            disconnectQuietly(connection);
        }
    }

    public static String encodeBase64(String str) {
        if (str == null) {
            return null;
        }
        // Encodes str.getBytes() with NO_WRAP, so the output is a single line; null gives null.
        return Base64Helper.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Applies the same timeouts, keep-alive header and cache setting as createConnection. It does
     * not install a socket factory or hostname verifier, so an https URL keeps the connection's
     * defaults.
     */
    public static HttpURLConnection createTrustAllConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(7000);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setUseCaches(false);
        return connection;
    }

    public static String encodeParams(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String key : params.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            // Keys are written as they are, and only values are URL-encoded with the platform
            // default charset. For example, {a: "x y"} gives "a=x+y", and a null value becomes the
            // text "null". Pairs follow the map's iteration order.
            builder.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key))));
        }
        return builder.toString();
    }

    public static void handleResponse(HttpURLConnection conn, ResponseCallback callback) throws IOException {
        int responseCode = conn.getResponseCode();
        String message = null;
        // Only status 200 counts as success; any other code, including 201 or 204, goes to
        // onFailure with the code and reason phrase.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine drops line breaks, so the body's lines are joined with nothing between
                // them; "a\nb" reaches the callback as "ab".
                buffer.append(line);
            }
            reader.close();
            // Without a callback the body is still read, then thrown away.
            if (callback != null) {
                callback.onSuccess(buffer.toString());
                return;
            }
            return;
        }
        if (callback != null) {
            message = conn.getResponseMessage();
        }
        if (callback != null) {
            callback.onFailure(responseCode, message);
        }
    }

    public static HttpURLConnection createConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (url.toUpperCase().startsWith("HTTPS")) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setHostnameVerifier(new HostVerifier());
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                sslContext.init(null, new TrustManager[]{new SslTrustManager()}, new SecureRandom());
            } catch (KeyManagementException e2) {
                e2.printStackTrace();
            }
            httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        // Redirect handling follows the global HttpURLConnection setting at the moment this runs.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // Connect and read each time out after 7000 ms; a timeout shows up as an IOException,
        // which postRequest maps to -4001.
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(7000);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setUseCaches(false);
        return connection;
    }

    public static int getIdResourceId(Context context, String str) {
        // Returns 0 when no id resource has that name in this package.
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkConnected(Context context) {
        // A null context, or one without an application context, reports connected, so callers go
        // ahead and try the request.
        if (context == null || context.getApplicationContext() == null) {
            return true;
        }
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            networkInfo = null;
        } else {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Connected only when an active network exists and says it is connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int getIdentifierId(Context context, String str) {
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String str) {
        return context.getResources().getIdentifier(str, "layout", context.getPackageName());
    }

    public static int getDrawableId(Context context, String str) {
        return context.getResources().getIdentifier(str, "drawable", context.getPackageName());
    }

    public static boolean saveTimestamp(Context context, long timestamp) {
        // commit writes synchronously and returns whether the write succeeded; the file name comes
        // from getLoginInfoKey at call time.
        SharedPreferences.Editor edit = context.getSharedPreferences(getLoginInfoKey(), Context.MODE_PRIVATE).edit();
        edit.putLong("timestamp", timestamp);
        return edit.commit();
    }

    public static boolean saveNick(Context context, String nick) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getLoginInfoKey(), Context.MODE_PRIVATE).edit();
        edit.putString("nick", nick);
        return edit.commit();
    }

    public static boolean saveState(Context context, String state) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getLoginInfoKey(), Context.MODE_PRIVATE).edit();
        edit.putString("state", state);
        return edit.commit();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastOnUiThread(Context context, String message) {
        // A Toast needs a looper thread, so calls from background threads are posted as a
        // ToastRunnable.
        if (ThreadHelper.isMainThread()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            ThreadHelper.post(new ToastRunnable(context, message));
        }
    }

    public static String getPackageName() {
        // The name is cached after the first success; while appContext is null, each call tries
        // again and returns null.
        if (cachedPackageName == null) {
            Context context = appContext;
            if (context != null) {
                cachedPackageName = context.getPackageName();
            }
        }
        return cachedPackageName;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        // Works the same way as isNetworkConnected, so a missing context reports the network as
        // available.
        if (context == null || context.getApplicationContext() == null) {
            return true;
        }
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            networkInfo = null;
        } else {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        }
        return connected;
    }

    public static void disableTextSelection(EditText editText) {
        if (editText != null) {
            try {
                // Blocks long clicks, installs an EditTextTouchListener and a custom selection
                // action-mode callback. Any exception from these calls is only printed.
                editText.setOnLongClickListener(new LongClickBlocker());
                editText.setLongClickable(false);
                editText.setOnTouchListener(new EditTextTouchListener(editText));
                editText.setCustomSelectionActionModeCallback(new SelectionCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String getVersionName() {
        return "1.0.3.0";
    }

    // Reads an attribute of the element the HTML parser is handling, through its private fields.
    public static String getAttributeValue(XMLReader xmlReader, String attributeName) {
        String result = null;
        try {
            // Reads private fields of the XMLReader's class by name; if any field is missing or
            // has a different type, the exception is caught and null is returned.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object elementObj = elementField.get(xmlReader);

            Field attsField = elementObj.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object attsObj = attsField.get(elementObj);

            Field dataField = attsObj.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(attsObj);

            Field lengthField = attsObj.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int length = (Integer) lengthField.get(attsObj);

            // Each attribute takes five slots: name at +1, value at +4.
            for (int i = 0; i < length; i++) {
                if (attributeName.equals(data[i * 5 + 1])) {
                    result = data[i * 5 + 4];
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("HtmlTagHelper", "handleTag: ", e);
        }
        return result;
    }

    public static String buildSignature(SignInfo signInfo) {
        // A null signInfo gives "" instead of null.
        String base64 = "";
        if (signInfo != null) {
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append(signInfo.appKey);
            stringBuffer.append("|");
            stringBuffer.append(signInfo.nonce);
            stringBuffer.append("|");
            stringBuffer.append(signInfo.signature);
            String str = stringBuffer.toString();
            // Joins appKey, nonce and signature with "|" and Base64-encodes the result without
            // wrapping; appKey "k", nonce "n" and signature "s" become the encoding of "k|n|s".
            base64 = encodeBase64(str);
        }
        return base64;
    }

    public static <T> T getLastSpan(Spanned spanned, Class<T> cls) {
        // Asks for spans of the given type across the whole text and returns the last one in the
        // array; with no spans the result is null.
        Object[] allSpans = spanned.getSpans(0, spanned.length(), cls);
        if (allSpans.length == 0) {
            return null;
        }
        // The cast is unchecked; getSpans was given cls, so its elements match T.
        return (T) allSpans[allSpans.length - 1];
    }

    // Name of the shared preferences file holding the login info.
    public static String getLoginInfoKey() {
        // The suffix is appended on every call, so the name follows loginKeySuffix as it is now.
        return LogBuilder.start("hykb_login_info").append(loginKeySuffix).toString();
    }

    public static void saveHolidayData(Activity activity, String data, HolidayCallback callback) throws JSONException {
        HolidayDao holidayDao = new HolidayDao(activity.getApplication());
        JSONObject jsonObject = new JSONObject(data);
        // Only code 1000 does anything; any other code leaves the stored data and the callback
        // alone. Malformed JSON throws JSONException to the caller.
        int code = jsonObject.optInt("code");
        JSONObject object = jsonObject.optJSONObject("data");
        if (code == 1000) {
            HolidayData holidayData = new HolidayData();
            // Each array is parsed twice, once for the HolidayData passed to the callback and once
            // for the database insert, so each element is logged twice.
            holidayData.holiday = parseStringList(object.optJSONArray("holiday"));
            holidayData.rest = parseStringList(object.optJSONArray("rest"));
            // The dao gets a writable database before the tables are emptied and refilled.
            holidayDao.database = new AppDbHelper(holidayDao.context).getWritableDatabase();
            // Both tables are fully cleared before the insert, so the stored data always matches
            // the latest response and does not pile up.
            holidayDao.database.delete("fcm_holiday_info", null, null);
            holidayDao.database.delete("fcm_rest_info", null, null);
            // The boolean passed to insert is false for the holiday list and true for the rest
            // list.
            holidayDao.insert(parseStringList(object.optJSONArray("holiday")), false);
            holidayDao.insert(parseStringList(object.optJSONArray("rest")), true);
            // After the database is updated, the parsed lists go to the callback through a
            // HolidayUpdateTask run by TaskRunner.
            TaskRunner.execute(new HolidayUpdateTask(callback, holidayData));
        }
    }

    public static void clearLoginInfo(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getLoginInfoKey(), Context.MODE_PRIVATE).edit();
        // Validity is stored as the Base64 text of "0", matching the encoding used by
        // encodeBase64.
        edit.putString("validity", encodeBase64(String.valueOf(0)));
        edit.commit();
        // Each of these helpers commits its own edit, so clearing takes four separate writes, and
        // one failure does not undo the others.
        saveTimestamp(context, 0);
        saveState(context, "");
        saveNick(context, "");
    }

    public static void handleResponse(HttpURLConnection connection, JsonCallback callback) throws IOException {
        int responseCode = connection.getResponseCode();
        String message = null;
        if (responseCode == HttpURLConnection.HTTP_OK) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                buffer.append(readLine);
            }
            bufferedReader.close();
            String responseJson = buffer.toString();
            if (callback != null) {
                // The callback is cast to RequestHolder, so only that implementation can be passed
                // here; its task supplies the activity and the holiday callback.
                RequestHolder holder = (RequestHolder) callback;
                try {
                    Logger.log("response", responseJson);
                    // An empty body skips parsing and never reaches the holiday callback.
                    if (!TextUtils.isEmpty(responseJson)) {
                        saveHolidayData(holder.task.activity,
                                responseJson,
                                holder.task.callback);
                    }
                } catch (Exception e) {
                    Logger.log("response", LogBuilder.start("errorMessage=").append(e.getMessage()).toString());
                    // Any failure in parsing or storing is logged and sent to an ErrorTask on
                    // TaskRunner instead of escaping this method.
                    TaskRunner.execute(new ErrorTask(holder, e));
                }
            }
        } else {
            if (callback != null) {
                // Non-200 replies go to the holder's onFailure with the status code and reason
                // phrase.
                message = connection.getResponseMessage();
                ((RequestHolder) callback).onFailure(responseCode, message);
            }
        }
    }

    public static void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public static String buildQueryString(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        boolean isFirst = true;
        StringBuilder queryBuilder = new StringBuilder();
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (isFirst) {
                isFirst = false;
            } else {
                queryBuilder.append("&");
            }
            // Builds the same key=value string as encodeParams: values are URL-encoded with the
            // default charset, keys are left as they are, and null values become "null".
            queryBuilder.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key))));
        }
        return queryBuilder.toString();
    }

    public static List<String> parseStringList(JSONArray array) {
        List<String> result = null;
        // A null array gives null, not an empty list, so callers receive null for missing JSON
        // keys.
        if (array != null) {
            result = new ArrayList<>();
            int size = array.length();
            for (int i = 0; i < size; i++) {
                result.add(array.optString(i));
                // Each element is logged as it is added; the index matches because items are only
                // appended in order.
                Logger.log("parseData", result.get(i));
            }
        }
        return result;
    }
}
