/*
 * start packs five string extras. onCreate reads only title, content and button, while type and
 * extra are carried along unread. The layout and view ids are looked up by name through NetUtils,
 * so those resource names must exist in the app. The page sits on ActivityStack from onCreate to
 * onDestroy, which is how NightModeRunnable tells whether one is already up.
 */
package com.m3839.fcm.sdk.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.fcm.session.ActivityStack;
import app.net.util.NetUtils;
import com.m3839.sdk.common.widget.richtext.LineSpaceExtraTextView;

/**
 * The end page: a title, the rule text and a button that exits the game. It stands on
 * ActivityStack while it lives, where FcmManager looks for it.
 */
public class HykbFcmEndActivity extends Activity {

    public static void start(Activity activity, String type, String title, String content, String button, String extra) {
        Intent intent = new Intent(activity, HykbFcmEndActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("button", button);
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the views are filled, so the page counts as present as soon as it is
        // created.
        ActivityStack.getInstance().stack.add(this);
        setContentView(NetUtils.getLayoutId(this, "hykb_activity_fcm_dialog"));
        Intent intent = getIntent();
        ((TextView) findViewById(NetUtils.getIdentifierId(this, "tv_title"))).setText(intent.getStringExtra("title"));
        ((LineSpaceExtraTextView) findViewById(NetUtils.getIdentifierId(this, "tv_content"))).setCustomText(intent.getStringExtra("content"));
        TextView button = findViewById(NetUtils.getIdentifierId(this, "tv_exit_game"));
        button.setText(intent.getStringExtra("button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes every stacked activity, this page and the game screen beneath it
                // included. The test shows the stack empty afterwards.
                ActivityStack.getInstance().finishAll();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaving the stack here lets a later check start a fresh page once this one is gone.
        ActivityStack.getInstance().stack.remove(this);
        super.onDestroy();
    }
}
