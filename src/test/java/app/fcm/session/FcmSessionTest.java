/*
 * Robolectric tests of the teen-mode session covering the manager, countdown timer, play-time
 * helper, tip and badge windows, end page, preferences, activity stack and the launcher activity
 * against a local holiday server. The singletons live across tests, so setUp resets every shared
 * field it relies on. clock moves local time by swapping the default time zone, and idle advances
 * the main looper so that posted ticks and dismissals run. Assertions read window texts by
 * resource name and take started intents from the shadow application.
 */
package app.fcm.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import app.fcm.floatwindow.FloatWindow;
import app.net.holiday.TestServer;
import app.net.util.NetUtils;
import app.sdk.callback.SdkCallback;
import com.m3839.fcm.sdk.internal.ui.HykbFcmEndActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmModeActivity;
import com.welranex.mhzchykb.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static java.util.Calendar.FRIDAY;
import static java.util.Calendar.SUNDAY;
import static java.util.Calendar.WEDNESDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FcmSessionTest {
    final Application app = RuntimeEnvironment.getApplication();
    final FcmManager manager = FcmManager.FcmManagerHolder.instance;
    final CountdownTimer timer = CountdownTimer.getInstance();
    final PlayTimeHelper helper = PlayTimeHelper.PlayTimeHolder.instance;
    /**
     * This is the live list that ActivityStack uses, so adding to it or clearing it changes what
     * the code under test sees.
     */
    final List<Activity> stack = ActivityStack.getInstance().stack;
    /**
     * Filled by the callback set in setUp as code, a space, then the message, such as "1002 open
     * fcm".
     */
    final List<String> events = new ArrayList<>();
    ActivityController<Activity> game;
    Activity activity;

    /** Moves the local clock, through the default time zone, to that weekday and time. */
    void clock(int dayOfWeek, String time) throws Exception {
        long now = System.currentTimeMillis();
        // More than 400 ms into the second, the test waits for the next whole second. That leaves
        // at least 600 ms before the faked local time ticks over, so "20:00:00" is not read as
        // "20:00:01".
        if (now % 1000 > 400) {
            Thread.sleep(1000 - now % 1000);
            now = System.currentTimeMillis();
        }
        // The target is built in UTC, so its fields are exactly what the default zone will show
        // once the offset is applied.
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(now);
        String[] hms = time.split(":");
        // set leaves the milliseconds of now in place, so the offset below is a whole number of
        // seconds.
        target.set(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DATE),
                Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), Integer.parseInt(hms[2]));
        // Steps forward one day at a time until the weekday matches. From a Monday, FRIDAY takes
        // four steps, so the offset can span several days.
        while (target.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            target.add(Calendar.DATE, 1);
        }
        // A week plus a day in milliseconds is far below int's limit of about 24 days.
        TimeZone zone = new SimpleTimeZone((int) (target.getTimeInMillis() - now), "test");
        TimeZone.setDefault(zone);
        // The helper's date format keeps its own zone, so it is moved too, or getToday would still
        // give the real date.
        helper.dateFormat.setTimeZone(zone);
    }

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        // Cleared after the activity is set up, so anything its creation added is dropped.
        stack.clear();
        // Singleton state from earlier tests is reset field by field. Old windows are dropped
        // without being dismissed.
        manager.currentActivity = activity;
        manager.tipFloat = null;
        manager.fcmFloat = null;
        manager.isBack = false;
        manager.callback = (SdkCallback) (code, message) -> events.add(code + " " + message);
        timer.reset();
        // Cleared before init passes the manager's alert list in again.
        timer.alertSeconds.clear();
        timer.init(activity, manager.alertSeconds);
        // Date lists from earlier tests are emptied, then the default window is restored.
        helper.restDates.clear();
        helper.workDates.clear();
        helper.setSchedule(null, null, "20:00:00", "21:00:00");
    }

    void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given span, advancing Robolectric's
        // clock. idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(FloatWindow window, String id) {
        // Null for a missing or hidden window, so a single call covers both absence and text.
        if (window == null || !window.showing) {
            return null;
        }
        return ((TextView) window.view.findViewById(NetUtils.getIdentifierId(window.activity, id))).getText().toString();
    }

    String tip() {
        return text(manager.tipFloat, "tv_tip");
    }

    /** Creates the page that the app last started, as the system would; null if none. */
    ActivityController<HykbFcmEndActivity> endPage() {
        // Taking the intent removes it from the queue, so a second call returns null unless
        // another start has happened since.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(HykbFcmEndActivity.class, intent).setup();
    }

    void processImportance(int importance) {
        // ActivityManager will now report this app's single process at the given importance, which
        // the background checks read.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
    }

    @Test
    public void openFcmInsidePlayTimeShowsTheRemainingTime() throws Exception {
        // Friday 20:30 is a rest day inside 20:00-21:00, so 30 minutes remain and no end page
        // starts.
        clock(FRIDAY, "20:30:00");
        manager.openFcm();
        assertEquals("今日剩余游戏时长：30分钟", tip());
        assertTrue(manager.isFcmOpen() && timer.started);
        assertEquals("[1002 open fcm]", events.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A newly created activity becomes currentActivity.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(other, manager.currentActivity);
        manager.callback = null;
        // With no callback set, sending an event must not throw.
        manager.sendEvent(1, "nobody listens");
    }

    @Test
    public void openFcmOutsidePlayTimeOpensTheEndPageWhoseButtonExitsTheGame() throws Exception {
        // Wednesday is not a rest day, so even inside the hours there is no tip and the end page
        // starts.
        clock(WEDNESDAY, "20:30:00");
        manager.openFcm();
        assertNull(tip());
        assertTrue(manager.isFcmOpen());
        Activity page = endPage().get();
        assertTrue(stack.contains(page));
        assertEquals("青少年模式提醒", ((TextView) page.findViewById(NetUtils.getIdentifierId(page, "tv_title"))).getText());
        CharSequence content = ((TextView) page.findViewById(NetUtils.getIdentifierId(page, "tv_content"))).getText();
        assertTrue(content instanceof Spanned && content.toString().contains("20:00-21:00"));
        TextView button = page.findViewById(NetUtils.getIdentifierId(page, "tv_exit_game"));
        assertEquals("立即关闭", button.getText());
        // The game activity is put under the page, so the button can be seen to finish both of
        // them.
        stack.add(0, activity);
        button.performClick();
        assertTrue(page.isFinishing() && activity.isFinishing() && stack.isEmpty());
    }

    @Test
    public void countdownInsidePlayTimeAlertsAndClosesEndPages() throws Exception {
        clock(FRIDAY, "20:30:00");
        stack.add(activity);
        // An end page already open when openFcm runs inside play time is closed on the next loop
        // turn.
        HykbFcmEndActivity.start(activity, "continue_fcm", "t", "c", "b", "");
        Activity page = endPage().get();
        manager.openFcm();
        idle(0);
        assertTrue(page.isFinishing() && !stack.contains(page));
        assertEquals("青少年模式", text(manager.fcmFloat, "tv_title"));
        for (int alert : new int[]{900, 600, 300}) {
            manager.hideTip();
            // Each pass sets the counter one second above a threshold, so one tick lands on it.
            // For example, 901 ticks to 900, and 900/60 gives 15 minutes.
            timer.remainingSeconds = alert + 1;
            idle(1000);
            assertEquals("今日剩余游戏时长：" + alert / 60 + "分钟", tip());
        }
        // After the last pass the tick goes from 300 to 299, which is not a threshold, so no tip
        // shows.
        manager.hideTip();
        idle(1000);
        assertNull(tip());
    }

    @Test
    public void countdownOutsidePlayTimeKeepsOneEndPageAndRestartsOnANewDay() throws Exception {
        // Wednesday 22:00 is outside play, so openFcm starts one page. The tick a second later
        // finds it on the stack and starts none.
        clock(WEDNESDAY, "22:00:00");
        manager.openFcm();
        idle(0);
        ActivityController<HykbFcmEndActivity> page = endPage();
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Destroying the page removes it from the stack, and the next tick, within 1200 ms, starts
        // a fresh page.
        page.pause().stop().destroy();
        assertTrue(stack.isEmpty());
        idle(1200);
        assertTrue(endPage().get() instanceof HykbFcmEndActivity);

        // A past lastDate makes the next tick treat the day as new: event 1002 is sent again and
        // today is stored.
        timer.lastDate = "2000-01-01";
        events.clear();
        idle(1000);
        assertEquals("[1002 open fcm]", events.toString());
        assertEquals(helper.getToday(), timer.lastDate);

        // Started from zero seconds, the timer has paused itself two seconds later and has no tick
        // queued.
        timer.start(0);
        idle(2000);
        assertTrue(timer.paused);
        assertFalse(timer.handler.hasCallbacks(timer.tickTask));
        timer.reset();
        assertFalse(timer.started);
    }

    @Test
    public void backgroundPausesAndForegroundResumes() throws Exception {
        clock(FRIDAY, "20:30:00");
        manager.openFcm();
        idle(0);
        // IMPORTANCE_CACHED counts as background, so stopping the game pauses the timer, and a
        // second later no tick is queued.
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        game.pause().stop();
        assertTrue(manager.isBack && timer.paused);
        idle(1000);
        assertFalse(timer.handler.hasCallbacks(timer.tickTask));

        // Foreground again: starting the activity resumes the timer and queues a tick.
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        game.start();
        assertFalse(manager.isBack || timer.paused);
        assertTrue(timer.handler.hasCallbacks(timer.tickTask));

        // A tick that finds the app in the background pauses it; today's flag keeps it paused.
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        idle(1000);
        assertTrue(manager.isBack && timer.paused);
        PrefsStore.PrefsHolder.instance.putValue(activity, helper.getToday() + "hykb_fcm_open", true);
        game.start();
        assertTrue(timer.paused && !manager.isBack);
        assertFalse(timer.handler.hasCallbacks(timer.tickTask));

        // Creating an end page does not take currentActivity from the game screen.
        HykbFcmEndActivity.start(activity, "continue_fcm", "t", "c", "b", "");
        endPage();
        assertSame(activity, manager.currentActivity);
    }

    @Test
    public void tipWindowShowsOnlyWhenOpenAndInsideTheWindow() throws Exception {
        clock(FRIDAY, "20:30:00");
        // Without the saved open flag, no tip window is made.
        manager.showTip("a");
        assertNull(manager.tipFloat);
        PrefsStore.PrefsHolder.instance.setFcmOpen(activity, true);
        manager.showTip("a");
        // A second showTip reuses the same window and restarts its time. The tip is still up 4 s
        // after that call and gone one second later, when its dismiss listener clears tipFloat.
        FloatWindow first = manager.tipFloat;
        idle(2000);
        manager.showTip("b");
        assertSame(first, manager.tipFloat);
        assertEquals("b", tip());
        idle(2000);
        assertEquals("b", tip());
        idle(1000);
        assertNull(manager.tipFloat);
        assertFalse(first.showing);

        manager.showTip("c");
        // The close control hides the tip at once.
        manager.tipFloat.view.findViewById(NetUtils.getIdentifierId(activity, "iv_close")).performClick();
        assertNull(manager.tipFloat);

        // A 00:00-22:00 window gives long remainders. 20:30 shows 1.5 hours, 20:00 shows 2 hours,
        // 21:00 shows 60 minutes, and 21:59:15 shows 1 minute for the 45 seconds left.
        helper.setSchedule(null, null, "00:00:00", "22:00:00");
        String[][] cases = {{"20:30:00", "1.5小时"}, {"20:00:00", "2小时"}, {"21:00:00", "60分钟"}, {"21:59:15", "1分钟"}};
        for (String[] c : cases) {
            clock(FRIDAY, c[0]);
            manager.showRemainingTime();
            assertEquals("今日剩余游戏时长：" + c[1], tip());
        }
        manager.hideTip();
        // At 23:00 the window is over, so showTip makes no window.
        clock(FRIDAY, "23:00:00");
        manager.showTip("d");
        assertNull(manager.tipFloat);
    }

    @Test
    public void badgeShowsInsideTheWindowAndTellsTheRemainingTime() throws Exception {
        clock(FRIDAY, "20:30:00");
        // Like the tip, the badge needs the saved open flag.
        manager.showFcmTip();
        assertNull(manager.fcmFloat);
        PrefsStore.PrefsHolder.instance.setFcmOpen(activity, true);
        manager.showFcmTip();
        assertEquals("青少年模式", text(manager.fcmFloat, "tv_title"));
        // A tap on the badge shows the remaining time as a tip.
        manager.fcmFloat.view.findViewById(NetUtils.getIdentifierId(activity, "ll_fcm")).performClick();
        assertEquals("今日剩余游戏时长：30分钟", tip());
        manager.hideFcmTip();
        assertNull(manager.fcmFloat);
        // 19:00 is before the window, so no badge appears.
        clock(FRIDAY, "19:00:00");
        manager.showFcmTip();
        assertNull(manager.fcmFloat);
    }

    @Test
    public void playTimeRules() throws Exception {
        // Both ends of the window are outside it: 20:00:00 and 21:00:00 fail, while 20:00:01
        // passes.
        clock(WEDNESDAY, "20:00:00");
        assertFalse(helper.isInPlayPeriod());
        clock(WEDNESDAY, "20:00:01");
        assertTrue(helper.isInPlayPeriod());
        clock(WEDNESDAY, "21:00:00");
        assertFalse(helper.isInPlayPeriod());
        // Wednesday is a working day by default. Listing today in the first list makes it a rest
        // day, and listing it in the second keeps it a working day.
        assertFalse(helper.isRestDay());
        String today = helper.getToday();
        helper.setSchedule(Arrays.asList(today), null, "20:00:00", "21:00:00");
        assertTrue(helper.isRestDay());
        helper.setSchedule(null, Arrays.asList(today), "20:00:00", "21:00:00");
        assertFalse(helper.isRestDay());
        // Friday 20:45 is a rest day with 900 seconds, or 15 minutes, left before 21:00.
        clock(FRIDAY, "20:45:00");
        assertTrue(helper.isRestDay());
        assertEquals(900, helper.getRemainingSeconds());
        // Sunday is a rest day unless it is listed as a working day.
        clock(SUNDAY, "08:00:00");
        assertTrue(helper.isRestDay());
        helper.setSchedule(null, Arrays.asList(helper.getToday()), "20:00:00", "21:00:00");
        assertFalse(helper.isRestDay());

        // parseHour reads the leading field, so 07:30:00 gives 7. The start and end hours come
        // from the 20:00-21:00 window.
        assertEquals(7, helper.parseHour("07:30:00"));
        assertEquals(20, manager.getStartHour());
        assertEquals(21, manager.getEndHour());
        assertFalse(manager.isFcmOpen() || manager.isFcmOpenToday());
        // Today's flag is stored under today's date followed by hykb_fcm_open.
        PrefsStore.PrefsHolder.instance.putValue(activity, helper.getToday() + "hykb_fcm_open", true);
        assertTrue(manager.isFcmOpenToday());
    }

    @Test
    public void prefsStoreKeepsTypedValues() {
        // Each setter writes to hykb_single_fcm under its own key. A TreeMap prints them in key
        // order.
        PrefsStore prefs = PrefsStore.PrefsHolder.instance;
        prefs.saveLastPage(app, 3);
        prefs.setOrientation(app, 1);
        prefs.saveLong(app, "played", 5L);
        prefs.setFcmOpen(app, true);
        prefs.putValue(app, "scale", 1.5f);
        prefs.putValue(app, "name", "x");
        Map<String, ?> saved = app.getSharedPreferences("hykb_single_fcm", Context.MODE_PRIVATE).getAll();
        assertEquals("{hykb_fcm_open=true, key_fcm_orientation=1, key_test_last_page=3, name=x, played=5, scale=1.5}",
                new java.util.TreeMap<>(saved).toString());
        assertEquals(Integer.valueOf(1), prefs.getOrientation(app, 0));
        assertEquals(5L, prefs.getValue(app, "played", 0L));
        assertEquals(1.5f, prefs.getValue(app, "scale", 0f));
        assertTrue(prefs.isFcmOpenSaved(app, false));
        // A date that has no saved key reads false.
        assertFalse(prefs.isFcmOpenFor(app, "2000-01-01"));
        // Asking for a Double where a Long is stored gives null rather than a cast failure.
        assertNull(prefs.getValue(app, "played", 0.0));
    }

    @Test
    public void activityStackFinishes() {
        Activity bottom = Robolectric.buildActivity(Activity.class).create().get();
        Activity sub = Robolectric.buildActivity(HykbFcmModeActivity.class).create().get();
        stack.addAll(Arrays.asList(bottom, sub, activity));
        // Only the bottom entry is kept, and sub is finished.
        ActivityStack.getInstance().finishAllExcept(Activity.class);
        assertEquals(Arrays.asList(bottom), stack);
        assertTrue(sub.isFinishing() && !bottom.isFinishing());
        // finishActivity finishes the given activity and drops it from the stack.
        ActivityStack.getInstance().finishActivity(bottom);
        assertTrue(bottom.isFinishing() && stack.isEmpty());
        stack.add(activity);
        ActivityStack.getInstance().finishAll();
        assertTrue(activity.isFinishing() && stack.isEmpty());
    }

    @Test
    public void launcherActivityStartsTheSessionAndTakesTheHolidayDates() throws Exception {
        // A local server on port 8765 gives the holiday answer with result code 1000 and one date
        // in each list.
        TestServer server = new TestServer(8765);
        server.answer = "{\"code\":1000,\"data\":{\"holiday\":[\"2026-10-01\"],\"rest\":[\"2026-10-10\"]}}";
        try {
            clock(FRIDAY, "20:30:00");
            // Creating MainActivity runs the whole launch, which is checked through the log, the
            // open state and the tip.
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertSame(main, manager.currentActivity);
            assertTrue(ShadowLog.getLogsForTag("FcmSdk").stream().anyMatch(log -> log.msg.equals("onEvent 1002 open fcm")));
            assertTrue(manager.isFcmOpen());
            assertEquals("今日剩余游戏时长：30分钟", tip());
            // Polls up to 100 times, 50 ms apart, for the background request. idle(0) runs the
            // answer once it has been posted to the main looper.
            for (int i = 0; i < 100 && helper.restDates.isEmpty(); i++) {
                Thread.sleep(50);
                idle(0);
            }
            // The holiday list goes to restDates and the rest list to workDates.
            assertEquals("[2026-10-01] [2026-10-10]", helper.restDates + " " + helper.workDates);
        } finally {
            // Stops the server with no delay, even when an assertion has failed.
            server.server.stop(0);
        }
    }
}
