/*
 * Exercises the static helpers of NetUtils under Robolectric. It covers form POSTs against a
 * TestServer, login preferences, Base64, MD5 and signature encoding, and app, device and network
 * facts read through shadows. It also covers toasts, URI opening, WebView and EditText setup, the
 * two click throttles, URL checking, HTML tag attributes, span lookup and LineSpaceExtraTextView.
 * Several tests set NetUtils static fields directly to put the helpers in a known state. Network
 * results are gathered as strings in heard through one ResponseCallback.
 */
package app.net.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.URLSpan;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import app.net.holiday.TestServer;
import app.sdk.core.ssl.HostVerifier;
import app.sdk.core.util.ResponseCallback;
import app.sdk.model.sign.SignInfo;
import com.m3839.sdk.common.widget.richtext.LineSpaceExtraTextView;
import sdk.common.ui.widget.text.span.LineSpaceExtraSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> heard = new ArrayList<>();
    /**
     * Success entries start with "ok" and failures with the code, so one list holds both outcomes
     * in call order.
     */
    final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(String body) {
            heard.add("ok " + body);
        }

        @Override
        public void onFailure(int code, String message) {
            heard.add(code + " " + message);
        }
    };

    @Test
    public void postRequestSendsTheFormAndReportsTheAnswer() throws Exception {
        TestServer server = new TestServer(0);
        // LinkedHashMap keeps insertion order, which fixes the order of the fields in the form
        // body checked below.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "x y&z");
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Test", "yes");
        server.answer = "答复";
        // No join or looper idle follows, so the assertions require postRequest to finish the
        // exchange and call back before it returns.
        NetUtils.postRequest(server.url(), params, headers, callback);
        // Form encoding turns the space into + and the & inside the value into %26, so "x y&z"
        // becomes "x+y%26z" and cannot be confused with the separator between fields.
        assertEquals("a=1&b=x+y%26z", server.body);
        assertEquals("yes", server.header);
        server.status = 404;
        // A null header map is accepted, and a 404 is reported with its reason phrase.
        NetUtils.postRequest(server.url(), params, null, callback);
        server.server.stop(0);
        // refusedUrl gives a port with no listener, so the connection fails and -4001 with its
        // fixed message is expected.
        NetUtils.postRequest(TestServer.refusedUrl(), params, null, callback);
        // A non-HTTP scheme ends in the -4000 failure, the same code the holiday test expects for
        // an unparsable body.
        NetUtils.postRequest("ftp://127.0.0.1/x", params, null, callback);
        assertEquals("ok 答复", heard.get(0));
        assertEquals("404 Not Found", heard.get(1));
        assertEquals("-4001 网络连接异常", heard.get(2));
        assertTrue(heard.get(3), heard.get(3).startsWith("-4000 "));
        // For an https URL, createConnection yields an HttpsURLConnection whose hostname verifier
        // is the app's HostVerifier.
        assertTrue(((HttpsURLConnection) NetUtils.createConnection("https://127.0.0.1/")).getHostnameVerifier() instanceof HostVerifier);
    }

    @Test
    public void clearLoginInfoResetsTheSavedLogin() {
        // The suffix is appended to "hykb_login_info" to name the preferences file, so "u1" gives
        // "hykb_login_infou1", the file the test then opens directly.
        NetUtils.loginKeySuffix = "u1";
        assertEquals("hykb_login_infou1", NetUtils.getLoginInfoKey());
        // Each save method returns true on success, and && stops at the first one that fails.
        assertTrue(NetUtils.saveNick(app, "nick") && NetUtils.saveState(app, "on") && NetUtils.saveTimestamp(app, 99));
        NetUtils.clearLoginInfo(app);
        SharedPreferences prefs = app.getSharedPreferences("hykb_login_infou1", 0);
        // clearLoginInfo writes this fixed validity value rather than removing the key.
        assertEquals("MA==", prefs.getString("validity", null));
        assertEquals(0, prefs.getLong("timestamp", -1));
        // Concatenating a null would produce "null", so an empty result proves that both nick and
        // state were set to empty strings, not removed.
        assertEquals("", prefs.getString("nick", null) + prefs.getString("state", null));
    }

    @Test
    public void encodings() {
        // Base64 works on the UTF-8 bytes: the two characters take six bytes, which gives eight
        // Base64 characters and no padding.
        assertEquals("5a6J5YWo", NetUtils.encodeBase64("安全"));
        assertEquals("安全", NetUtils.decodeBase64("5a6J5YWo"));
        assertNull(NetUtils.encodeBase64(null));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NetUtils.md5("abc"));
        // Empty input yields an empty string, not the MD5 of empty data.
        assertEquals("", NetUtils.md5(""));
        SignInfo signInfo = new SignInfo();
        signInfo.appKey = "k";
        signInfo.nonce = "n";
        signInfo.signature = "s";
        // buildSignature joins appKey, nonce and signature with | and Base64-encodes the result,
        // so decoding gives back "k|n|s".
        assertEquals("k|n|s", NetUtils.decodeBase64(NetUtils.buildSignature(signInfo)));
        // A null SignInfo gives "" rather than null.
        assertEquals("", NetUtils.buildSignature(null));
    }

    @Test
    public void appAndDeviceInfo() {
        // getPackageName takes no context and reads the static appContext, so that field must be
        // set first.
        NetUtils.appContext = app;
        assertEquals("Teen Mode", NetUtils.getAppName(app));
        assertEquals("com.welranex.mhzchykb", NetUtils.getPackageName());
        assertFalse(NetUtils.isAppVersionAtLeast(app, 0));
        // With no process list registered, the app does not count as being in the background.
        assertFalse(NetUtils.isAppInBackground(app));
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Registering this package's process at IMPORTANCE_CACHED makes isAppInBackground report
        // true.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(cached));
        assertTrue(NetUtils.isAppInBackground(app));
        assertTrue(NetUtils.getScreenHeight(app) > 0);
        // dp2px rounds half up by adding 0.5 before truncating: 18 dp at density 1.5 gives 27.0 +
        // 0.5, which truncates to 27.
        assertEquals((int) (18 * app.getResources().getDisplayMetrics().density + 0.5f), NetUtils.dp2px(app, 18));
        assertTrue(NetUtils.isNetworkConnected(app) && NetUtils.isNetworkAvailable(app));
        // Robolectric starts with a connected active network, and removing it makes both checks
        // false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetUtils.isNetworkConnected(app) || NetUtils.isNetworkAvailable(app));
        // Lookups by name return a non-zero id for names that exist in the app's resources and 0
        // for an unknown name.
        assertTrue(NetUtils.getIdResourceId(app, "tv_tip") != 0 && NetUtils.getIdentifierId(app, "iv_close") != 0);
        assertTrue(NetUtils.getLayoutId(app, "hykb_float_fcm") != 0 && NetUtils.getDrawableId(app, "hykb_bg_close_button") != 0);
        assertEquals(0, NetUtils.getLayoutId(app, "no_such_layout"));
    }

    @Test
    public void uiHelpers() throws Exception {
        NetUtils.showToast(app, "one");
        assertEquals("one", ShadowToast.getTextOfLatestToast());
        // Called from a worker thread, the toast appears only after the main looper is idled, so
        // showToastOnUiThread posts its work to the main thread.
        Thread worker = new Thread(() -> NetUtils.showToastOnUiThread(app, "two"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("two", ShadowToast.getTextOfLatestToast());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetUtils.openUri(activity, "https://127.0.0.1/page");
        // With no activity able to resolve the view intent, openUri starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/page"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver for the same ACTION_VIEW intent lets openUri start it, and the
        // started intent carries the same URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        NetUtils.openUri(activity, "https://127.0.0.1/page");
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());

        WebSettings settings = NetUtils.configureWebView(new WebView(activity));
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        assertFalse(settings.getAllowFileAccess());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());

        EditText editText = new EditText(activity);
        NetUtils.disableTextSelection(editText);
        // Long clicks and the selection action mode are both refused, yet appending text still
        // works.
        assertFalse(editText.isLongClickable());
        assertFalse(editText.getCustomSelectionActionModeCallback().onCreateActionMode(null, null));
        editText.append("typed");
        assertEquals("typed", editText.getText().toString());
    }

    @Test
    public void clickGuardsCountEightHundredMilliseconds() {
        // The first call records the time and returns false, and a second call within 800 ms
        // returns true; this needs no earlier call in the run to fall within those 800 ms.
        assertFalse(NetUtils.isDoubleClick());
        assertTrue(NetUtils.isDoubleClick());
        // isDoubleClick keeps its time in lastTapTime; moving it 801 ms back puts the last call
        // just outside the 800 ms window.
        NetUtils.lastTapTime = System.currentTimeMillis() - 801;
        assertFalse(NetUtils.isDoubleClick());
        assertFalse(NetUtils.isDoubleTap());
        assertTrue(NetUtils.isDoubleTap());
        // isDoubleTap keeps its time in lastClickTime and follows the same rule.
        NetUtils.lastClickTime = System.currentTimeMillis() - 801;
        assertFalse(NetUtils.isDoubleTap());
    }

    @Test
    public void urlCheck() {
        assertTrue(NetUtils.isValidUrl("https://example.org/a/b?x=1&y=2"));
        // A scheme is required, so a host and path alone fail.
        assertFalse(NetUtils.isValidUrl("example.org/a"));
        assertFalse(NetUtils.isValidUrl(""));
    }

    @Test
    public void htmlTagAttributesAndLastSpan() {
        final List<String> colors = new ArrayList<>();
        // Html.fromHtml hands the unknown tint tag to the TagHandler, and while the tag opens, the
        // xmlReader is on that tag's attributes.
        Spanned spanned = Html.fromHtml("<a href=\"/1\">1</a><tint color=\"red\" size=\"2\">x</tint><a href=\"/2\">2</a>", null,
                new Html.TagHandler() {
                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                        if (opening && tag.equals("tint")) {
                            // getAttributeValue reads one attribute by name from the tag being
                            // parsed, so size then color gives "2red".
                            colors.add(NetUtils.getAttributeValue(xmlReader, "size") + NetUtils.getAttributeValue(xmlReader, "color"));
                        }
                    }
                });
        assertEquals("[2red]", colors.toString());
        // getLastSpan returns the span of that type nearest the end, which is the second link, not
        // the first.
        assertEquals("/2", NetUtils.getLastSpan(spanned, URLSpan.class).getURL());
        // When no span of that type exists, the result is null.
        assertNull(NetUtils.getLastSpan(spanned, LineSpaceExtraSpan.class));
    }

    @Test
    public void lineSpaceExtraTextViewSpacesItsLines() {
        LineSpaceExtraTextView view = new LineSpaceExtraTextView(app);
        view.setTextSize(20);
        // setCustomText wraps the text in a LineSpaceExtraSpan whose extra is the text size in
        // pixels, cast to int.
        view.setCustomText("one\ntwo");
        Spanned text = (Spanned) view.getText();
        LineSpaceExtraSpan span = NetUtils.getLastSpan(text, LineSpaceExtraSpan.class);
        assertEquals((int) view.getTextSize(), span.extra);
        Layout plain = new StaticLayout("one\ntwo", view.getPaint(), 500, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        Layout spaced = new StaticLayout(text, view.getPaint(), 500, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // Both layouts use the same paint, width and spacing, so the span's extra is the only
        // difference in the top of the second line.
        assertEquals(plain.getLineTop(1) + span.extra, spaced.getLineTop(1));
        view.setCustomText(null);
        // A null text leaves the previous text in place.
        assertEquals(text, view.getText());
    }
}
