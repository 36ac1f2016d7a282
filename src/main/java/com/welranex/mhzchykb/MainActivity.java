/*
 * The order in onCreate matters. The activity joins ActivityStack, NetUtils gets the application
 * context for its resource lookups, and the manager receives its activity and callback before
 * anything can send an event. The schedule is then set with no date lists and the 20:00-21:00
 * window, and the countdown gets the manager's alert seconds. Only after that is openFcm called,
 * so its first event already reaches onEvent. The holiday request runs on a plain thread, and its
 * answer comes back to the callbacks below on the main thread.
 */
package com.welranex.mhzchykb;

import android.app.Activity;
import android.os.Bundle;

import app.fcm.common.Logger;
import app.fcm.session.ActivityStack;
import app.fcm.session.CountdownTimer;
import app.fcm.session.FcmManager;
import app.fcm.session.PlayTimeHelper;
import app.net.data.HolidayData;
import app.net.holiday.HolidayCallback;
import app.net.holiday.HolidayRequest;
import app.net.util.NetUtils;
import app.sdk.callback.SdkCallback;

/**
 * Stand-in for the game's own activity (its engine is not rebuilt here): it sets the teen-mode
 * session going as the game does at launch, and asks the holiday server for this year's dates.
 */
public class MainActivity extends Activity implements SdkCallback, HolidayCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().stack.add(this);
        NetUtils.appContext = getApplicationContext();
        FcmManager manager = FcmManager.FcmManagerHolder.instance;
        manager.currentActivity = this;
        manager.callback = this;
        // Until the holiday answer arrives there are no date lists, so only the weekday decides
        // which days are rest days.
        PlayTimeHelper.PlayTimeHolder.instance.setSchedule(null, null, "20:00:00", "21:00:00");
        CountdownTimer.getInstance().init(this, manager.alertSeconds);
        manager.openFcm();
        String url = getString(getResources().getIdentifier("hykb_holiday_url", "string", getPackageName()));
        // getIdentifier returns 0 when hykb_holiday_url is missing, and getString(0) then throws.
        new Thread(new HolidayRequest(this, url, this)).start();
    }

    @Override
    public void onEvent(int code, String message) {
        Logger.info("FcmSdk", "onEvent " + code + " " + message);
    }

    /**
     * Holidays are the days off on which play is allowed; the rest list holds working days.
     */
    @Override
    public void onSuccess(HolidayData data) {
        // The same window is passed again, so only the date lists change.
        PlayTimeHelper.PlayTimeHolder.instance.setSchedule(data.holiday, data.rest, "20:00:00", "21:00:00");
        Logger.info("FcmSdk", "holidays " + data.holiday + ", work days " + data.rest);
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.info("FcmSdk", "holiday request failed: " + code + " " + message);
    }
}
