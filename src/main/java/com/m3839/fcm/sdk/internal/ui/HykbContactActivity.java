package com.m3839.fcm.sdk.internal.ui;

import android.app.Activity;

/**
 * One of the SDK's own pages; LifecycleCallbacks keeps it from becoming currentActivity.
 */
public class HykbContactActivity extends Activity {

}
