/*
 * Shows a settings screen of five on/off options, each kept as a boolean preference through
 * PrefUtils, plus back and feedback entries. onCreate inflates the layout, binds views in
 * findViews, fills an ad frame, and then sets each switch from its stored value. All clicks pass
 * through onClick, which sends a row and its switch to the same toggle method. Each toggle reads
 * the stored flag, flips it, and writes the new value to both the switch and the preference, so
 * storage stays the source of truth.
 */
package com.example.mobiletracker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable row containers; each of the five setting rows shares its toggle method with the
     * switch inside it.
     */
    private LinearLayout main, callExpand, incomingCall, outgoingCall, message, onlyUnkonwNumber, callNotifiction, sendFeedback;
    private ImageView btnBack;
    private TextView txtTitle;
    private Switch swichIncomingCall, swichOutgoingCall, swichMessageCall, swichunknowNumberCall, swichCallNotification;
    /**
     * Created in onCreate before any toggle can run; every read and write of the five settings
     * goes through this one instance.
     */
    private PrefUtils prefUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The full-screen window flag is set before super.onCreate and setContentView, so it is
        // already in place when the layout is first shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsactivity);
        // Built from the application context rather than this activity.
        prefUtils = new PrefUtils(getApplicationContext());
        // Must come after setContentView, since findViewById only searches the inflated layout;
        // called earlier, every lookup would return null.
        findViews();
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.nativeAdsFramlayout);
        // The ad frame is handed to the adsClass instance held statically on SplashActivity, so
        // that field must already be set when this screen opens.
        SplashActivity.adsClass.refreshAd(frameLayout, getApplicationContext());
        // Each switch mirrors its stored flag, and the default false means an unwritten key shows
        // as off; with nothing stored yet, all five switches start unchecked.
        if (prefUtils.getBoolean(Constant.INCOMING_NOTIFICATION, false)) {
            swichIncomingCall.setChecked(true);
        } else {
            swichIncomingCall.setChecked(false);
        }
        if (prefUtils.getBoolean(Constant.OUTGOING_NOTIFICATION, false)) {
            swichOutgoingCall.setChecked(true);
        } else {
            swichOutgoingCall.setChecked(false);
        }
        if (prefUtils.getBoolean(Constant.MESSAGE_NOTIFICATION, false)) {
            swichMessageCall.setChecked(true);
        } else {
            swichMessageCall.setChecked(false);
        }
        if (prefUtils.getBoolean(Constant.UNKONW_NUMBER_NOTIFICATION, false)) {
            swichunknowNumberCall.setChecked(true);
        } else {
            swichunknowNumberCall.setChecked(false);
        }
        if (prefUtils.getBoolean(Constant.CALL_NOTIFICATION, false)) {
            swichCallNotification.setChecked(true);
        } else {
            swichCallNotification.setChecked(false);
        }
    }

    private void findViews() {
        main = (LinearLayout) findViewById(R.id.main);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        callExpand = (LinearLayout) findViewById(R.id.callExpand);
        incomingCall = (LinearLayout) findViewById(R.id.incomingCall);
        swichIncomingCall = (Switch) findViewById(R.id.swichIncomingCall);
        outgoingCall = (LinearLayout) findViewById(R.id.outgoingCall);
        swichOutgoingCall = (Switch) findViewById(R.id.swichOutgoingCall);
        message = (LinearLayout) findViewById(R.id.message);
        swichMessageCall = (Switch) findViewById(R.id.swichMessageCall);
        onlyUnkonwNumber = (LinearLayout) findViewById(R.id.onlyUnkonwNumber);
        swichunknowNumberCall = (Switch) findViewById(R.id.swichunknowNumberCall);
        callNotifiction = (LinearLayout) findViewById(R.id.callNotifiction);
        swichCallNotification = (Switch) findViewById(R.id.swichCallNotification);
        sendFeedback = (LinearLayout) findViewById(R.id.sendFeedback);
        // Passes the root content view to setMyFontNormal from BaseActivity after all lookups are
        // done.
        setMyFontNormal((ViewGroup) findViewById(android.R.id.content));

        // Both each row and its switch use this activity as listener, so tapping either one
        // toggles the same setting.
        btnBack.setOnClickListener(this);
        incomingCall.setOnClickListener(this);
        outgoingCall.setOnClickListener(this);
        message.setOnClickListener(this);
        onlyUnkonwNumber.setOnClickListener(this);
        callNotifiction.setOnClickListener(this);
        sendFeedback.setOnClickListener(this);
        swichIncomingCall.setOnClickListener(this);
        swichOutgoingCall.setOnClickListener(this);
        swichMessageCall.setOnClickListener(this);
        swichunknowNumberCall.setOnClickListener(this);
        swichCallNotification.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Row ids and switch ids pair up on one toggle method each; any id not listed here falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.incomingCall:
                incomingCallNotification();
                break;
            case R.id.swichIncomingCall:
                incomingCallNotification();
                break;
            case R.id.outgoingCall:
                outgoingCallNotification();
                break;
            case R.id.swichOutgoingCall:
                outgoingCallNotification();
                break;
            case R.id.message:
                messageNotification();
                break;
            case R.id.swichMessageCall:
                messageNotification();
                break;
            case R.id.onlyUnkonwNumber:
                unknowNumberNotification();
                break;
            case R.id.swichunknowNumberCall:
                unknowNumberNotification();
                break;
            case R.id.callNotifiction:
                callNotifiction();
                break;
            case R.id.swichCallNotification:
                callNotifiction();
                break;
            case R.id.sendFeedback:
                senFeedback();
                break;
        }
    }

    /**
     * The new value comes from the stored flag, not from the switch's own checked state. A Switch
     * flips itself on tap before this listener runs, while a row tap leaves the switch untouched.
     * Reading the preference keeps both paths consistent: a stored false becomes true and the
     * switch is checked, and a stored true becomes false and it is unchecked.
     */
    private void incomingCallNotification() {
        if (prefUtils.getBoolean(Constant.INCOMING_NOTIFICATION, false)) {
            swichIncomingCall.setChecked(false);
            prefUtils.putBoolean(Constant.INCOMING_NOTIFICATION, false);
        } else {
            swichIncomingCall.setChecked(true);
            prefUtils.putBoolean(Constant.INCOMING_NOTIFICATION, true);
        }
    }

    /**
     * Same read-flip-write pattern as incomingCallNotification, applied to the outgoing-call key
     * and its switch.
     */
    private void outgoingCallNotification() {
        if (prefUtils.getBoolean(Constant.OUTGOING_NOTIFICATION, false)) {
            swichOutgoingCall.setChecked(false);
            prefUtils.putBoolean(Constant.OUTGOING_NOTIFICATION, false);
        } else {
            swichOutgoingCall.setChecked(true);
            prefUtils.putBoolean(Constant.OUTGOING_NOTIFICATION, true);
        }
    }

    /**
     * Same read-flip-write pattern, applied to the message key and its switch.
     */
    private void messageNotification() {
        if (prefUtils.getBoolean(Constant.MESSAGE_NOTIFICATION, false)) {
            swichMessageCall.setChecked(false);
            prefUtils.putBoolean(Constant.MESSAGE_NOTIFICATION, false);
        } else {
            swichMessageCall.setChecked(true);
            prefUtils.putBoolean(Constant.MESSAGE_NOTIFICATION, true);
        }
    }

    /**
     * Same read-flip-write pattern, applied to the unknown-number key and its switch.
     */
    private void unknowNumberNotification() {
        if (prefUtils.getBoolean(Constant.UNKONW_NUMBER_NOTIFICATION, false)) {
            swichunknowNumberCall.setChecked(false);
            prefUtils.putBoolean(Constant.UNKONW_NUMBER_NOTIFICATION, false);
        } else {
            swichunknowNumberCall.setChecked(true);
            prefUtils.putBoolean(Constant.UNKONW_NUMBER_NOTIFICATION, true);
        }
    }

    /**
     * Same read-flip-write pattern, applied to the call-notification key and its switch.
     */
    private void callNotifiction() {
        if (prefUtils.getBoolean(Constant.CALL_NOTIFICATION, false)) {
            swichCallNotification.setChecked(false);
            prefUtils.putBoolean(Constant.CALL_NOTIFICATION, false);
        } else {
            swichCallNotification.setChecked(true);
            prefUtils.putBoolean(Constant.CALL_NOTIFICATION, true);
        }
    }
}
