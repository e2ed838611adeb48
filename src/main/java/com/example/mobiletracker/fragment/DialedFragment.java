/*
 * Dial pad with a searchable contact list. Each key press vibrates, types into a phone-formatted
 * number field and filters the stored contacts by the digits typed so far. Contacts are parsed
 * from preferences (Constant.Contact) into a DialedSearchAdapter and reloaded on every local
 * .USER_ACTION broadcast. The IS_SHOW_DIALER preference decides whether the pad starts open.
 * Opening or closing the pad sets MainFragment's static linearLayout to the opposite visibility.
 * The call button places a call directly with ACTION_CALL, and so does typing one fixed code.
 */
package com.example.mobiletracker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.SplashActivity;
import com.example.mobiletracker.adapter.DialedSearchAdapter;
import com.example.mobiletracker.model.ContactModel;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DialedFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {


    private EditText etInputNumber;
    private ImageView imgClearNumber;
    private Button btnNumber1;
    private Button btnNumber2;
    private Button btnNumber3;
    private Button btnNumber4;
    private Button btnNumber5;
    private Button btnNumber6;
    private Button btnNumber7;
    private Button btnNumber8;
    private Button btnNumber9;
    private Button btnNumberStare;
    private Button btnNumber0;
    private Button btnNumberHash;
    private ImageView imgCallNow;
    private Vibrator mVibrator;

    private PrefUtils prefUtils;

    private ImageView btnHideDialPad;
    private FloatingActionButton btnShowDialPad;
    private LinearLayout dialerViewLayout;

    /**
     * Only the starting pad state comes from preferences; toggling the pad later does not write it
     * back.
     */
    private boolean isShow = false;
    /**
     * Key-press vibration length in milliseconds, passed to Vibrator.vibrate.
     */
    private static final int DURATION = 50;
    private static final String TAG = "DialedFragment";
    private DialedSearchAdapter dialedSearchAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the app's own local broadcasts reach it, once each, until onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".USER_ACTION"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialed_fragment, container, false);

        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);


        // Hides the shared bar owned by MainFragment while the keypad is open. A keypad that starts
        // hidden, and the hide-pad button, show it again.
        MainFragment.linearLayout.setVisibility(View.GONE);
        // Views must be looked up before the visibility branch below and before setAdapter,
        // because both use dialerViewLayout, btnShowDialPad, recyclerView and progressView.
        findViews(view);

        SplashActivity.adsClass.showInterstitial();

        prefUtils = new PrefUtils(getActivity());
        // Defaults to false, so the first launch starts with the pad hidden and the floating show
        // button visible.
        isShow = prefUtils.getBoolean(Constant.IS_SHOW_DIALER, false);

        if (isShow) {//if false i set  hide
            dialerViewLayout.setVisibility(View.VISIBLE);
            btnShowDialPad.setVisibility(View.GONE);
        } else {
            MainFragment.linearLayout.setVisibility(View.VISIBLE);
            dialerViewLayout.setVisibility(View.GONE);
            btnShowDialPad.setVisibility(View.VISIBLE);
        }

        setAdapter();
        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));


        return view;
    }

    /**
     * Same load rules as the contact list: null shows the spinner, an empty list changes nothing,
     * and a non-empty list creates a new adapter. The filter is not reapplied here, so digits
     * already typed take effect again only on the next key press.
     */
    private void setAdapter() {
        try {
            Type type = new TypeToken<ArrayList<ContactModel>>() {
            }.getType();

            ArrayList<ContactModel> numberDetails = new Gson().fromJson(prefUtils.getString(Constant.Contact), type);


            if (numberDetails != null) {
                if (numberDetails.size() > 0) {
                    progressView.setVisibility(View.GONE);
                    dialedSearchAdapter = new DialedSearchAdapter(getActivity(), numberDetails);


                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    recyclerView.setAdapter(dialedSearchAdapter);

                }
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: ");
        }
    }

    /**
     * Reloads on every broadcast with the matching action, whatever the Key extra holds.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra(Constant.Key);
            if (data.equals(getActivity().getClass())) {
            }
            setAdapter();
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    private void findViews(View view) {

        dialerViewLayout = (LinearLayout) view.findViewById(R.id.dialerViewLayout);
        etInputNumber = (EditText) view.findViewById(R.id.etInputNumber);
        imgClearNumber = (ImageView) view.findViewById(R.id.imgClearNumber);
        btnNumber1 = (Button) view.findViewById(R.id.btnNumber1);
        btnNumber2 = (Button) view.findViewById(R.id.btnNumber2);
        btnNumber3 = (Button) view.findViewById(R.id.btnNumber3);
        btnNumber4 = (Button) view.findViewById(R.id.btnNumber4);
        btnNumber5 = (Button) view.findViewById(R.id.btnNumber5);
        btnNumber6 = (Button) view.findViewById(R.id.btnNumber6);
        btnNumber7 = (Button) view.findViewById(R.id.btnNumber7);
        btnNumber8 = (Button) view.findViewById(R.id.btnNumber8);
        btnNumber9 = (Button) view.findViewById(R.id.btnNumber9);
        btnNumberStare = (Button) view.findViewById(R.id.btnNumberStare);
        btnNumber0 = (Button) view.findViewById(R.id.btnNumber0);
        btnNumberHash = (Button) view.findViewById(R.id.btnNumberHash);
        imgCallNow = (ImageView) view.findViewById(R.id.imgCallNow);
        btnHideDialPad = (ImageView) view.findViewById(R.id.btnHideDialPad);
        btnShowDialPad = (FloatingActionButton) view.findViewById(R.id.btnShowDialPad);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressView = (ProgressBar) view.findViewById(R.id.progressView);


        // Reformats the field as a phone number while it changes, which can insert spaces, dashes
        // or parentheses; keyPressed strips these before filtering.
        etInputNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));

        //call click event of following
        btnNumber1.setOnClickListener(this);
        btnNumber2.setOnClickListener(this);
        btnNumber3.setOnClickListener(this);
        btnNumber4.setOnClickListener(this);
        btnNumber5.setOnClickListener(this);
        btnNumber6.setOnClickListener(this);
        btnNumber7.setOnClickListener(this);
        btnNumber8.setOnClickListener(this);
        btnNumber9.setOnClickListener(this);
        btnNumber0.setOnClickListener(this);
        // A long press on 0 types a plus sign, handled in onLongClick.
        btnNumber0.setOnLongClickListener(this);
        imgCallNow.setOnClickListener(this);
        btnHideDialPad.setOnClickListener(this);
        btnShowDialPad.setOnClickListener(this);

        //call event of following
        btnNumberHash.setOnClickListener(this);
        btnNumberStare.setOnClickListener(this);
        imgClearNumber.setOnClickListener(this);
        // A long press on the clear button empties the whole field and resets the filter.
        imgClearNumber.setOnLongClickListener(this);
        etInputNumber.setOnClickListener(this);
    }


    //OnclickMethood declare

    @Override
    public void onClick(View v) {

        // Digit, star and hash buttons all go through keyPressed; ids without a case, such as the
        // number field itself, do nothing here.
        switch (v.getId()) {

            case R.id.imgCallNow:
                dialNumber();
                break;
            case R.id.imgClearNumber:
                keyPressed(KeyEvent.KEYCODE_DEL);
                break;
            case R.id.btnNumber1:
                keyPressed(KeyEvent.KEYCODE_1);
                break;
            case R.id.btnNumber2:
                keyPressed(KeyEvent.KEYCODE_2);
                break;
            case R.id.btnNumber3:
                keyPressed(KeyEvent.KEYCODE_3);
                break;
            case R.id.btnNumber4:
                keyPressed(KeyEvent.KEYCODE_4);
                break;
            case R.id.btnNumber5:
                keyPressed(KeyEvent.KEYCODE_5);
                break;
            case R.id.btnNumber6:
                keyPressed(KeyEvent.KEYCODE_6);
                break;
            case R.id.btnNumber7:
                keyPressed(KeyEvent.KEYCODE_7);
                break;
            case R.id.btnNumber8:
                keyPressed(KeyEvent.KEYCODE_8);
                break;
            case R.id.btnNumber9:
                keyPressed(KeyEvent.KEYCODE_9);
                break;
            case R.id.btnNumberStare:
                keyPressed(KeyEvent.KEYCODE_STAR);
                break;
            case R.id.btnNumber0:
                keyPressed(KeyEvent.KEYCODE_0);
                break;
            case R.id.btnNumberHash:
                keyPressed(KeyEvent.KEYCODE_POUND);
                break;

            // Closing the pad shows MainFragment's bar and the floating show button; the next case
            // does the reverse, so the bar and the pad are never shown together.
            case R.id.btnHideDialPad:
                MainFragment.linearLayout.setVisibility(View.VISIBLE);
                btnShowDialPad.setVisibility(View.VISIBLE);
                dialerViewLayout.setVisibility(View.GONE);

                break;
            case R.id.btnShowDialPad:
                dialerViewLayout.setVisibility(View.VISIBLE);
                MainFragment.linearLayout.setVisibility(View.GONE);
                btnShowDialPad.setVisibility(View.GONE);
                break;


        }


    }

    /**
     * Slides the view from one own-height below into place over 300 ms; setFillAfter keeps it at
     * the end position after the animation finishes.
     */
    public void slideUp(View view) {//for animation

        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Starts the downward slide and then sets the pad to GONE at once, without waiting for the
     * animation to end, and shows the floating button.
     */
    public void slideDown(View view) {//for animation


        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        btnShowDialPad.setVisibility(View.VISIBLE);
        dialerViewLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press so no click follows; other views return false and
        // get normal click handling.
        boolean retValue = true;

        switch (v.getId()) {

            case R.id.imgClearNumber:
                Editable digits = etInputNumber.getText();
                digits.clear();
                if (dialedSearchAdapter != null) {
                    // Filters with an empty string, which is also what keyPressed passes once
                    // every digit has been deleted.
                    dialedSearchAdapter.getFilter().filter("");
                }
                break;

            case R.id.btnNumber0:
                // Goes through the same path as the digits, so the plus also vibrates and
                // refilters the list.
                keyPressed(KeyEvent.KEYCODE_PLUS);
                break;

            default:
                retValue = false;
                break;
        }
        return retValue;
    }


    /**
     * Sends a synthetic ACTION_DOWN into the EditText, so it inserts the character at the cursor
     * (or deletes one for KEYCODE_DEL) as a hardware key would. This keeps the formatting watcher
     * running on every change.
     */
    private void keyPressed(int keyCode) {

        mVibrator.vibrate(DURATION);
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);

        etInputNumber.onKeyDown(keyCode, event);
        // Typing exactly this sequence places the call at once, without the call button.
        if (etInputNumber.getText().toString().equals("*#06#")) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(etInputNumber.getText().toString()))));
        }

        String str = etInputNumber.getText().toString();
        // Removes whitespace, dashes and parentheses, e.g. "(555) 123-4567" becomes "5551234567",
        // so the filter sees bare digits; plus, star and hash remain.
        String charSequence = str.replaceAll("[\\s\\-()]", "");

        // the adapter only exists once saved contacts were loaded
        if (dialedSearchAdapter != null) {
            dialedSearchAdapter.getFilter().filter(charSequence);
        }


    }

    /**
     * Places the call directly with ACTION_CALL instead of opening the system dialer, which needs
     * the CALL_PHONE permission. Uri.encode escapes characters such as # that would otherwise
     * break the tel: URI. An empty field does nothing.
     */
    private void dialNumber() {

        // call intent
        String number = etInputNumber.getText().toString();
        if (number.length() > 0) {
            startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + Uri.encode(etInputNumber.getText().toString()))));
        }

    }


}
