/*
 * Lists the device call-log entries for one number, newest first. onCreate reads the number from
 * the intent and queries the call log for numbers that end with it. Each row becomes a
 * CallHistoryModel with a type label, a formatted date and an elapsed duration. The rows are
 * collected in the static Constant.callHistoryModels, and that same list is handed to
 * CallHistoryAdapter for the RecyclerView.
 */
package com.example.mobiletracker.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.adapter.CallHistoryAdapter;
import com.example.mobiletracker.model.CallHistoryModel;
import com.example.mobiletracker.utils.Constant;

import java.util.ArrayList;

/**
 * The calls with one number, newest first, from the device's call log. The number comes in
 * Constant.MOBILE_NUMBER without its country prefix, so calls are matched on how they end.
 */
public class CallHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callhistoryactivity);
        String mobileNumber = getIntent().getStringExtra(Constant.MOBILE_NUMBER);
        ((TextView) findViewById(R.id.txtTitle)).setText(mobileNumber);
        ((ImageView) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setMyFontNormal((ViewGroup) findViewById(R.id.rootView));

        // A new list on each creation, so rows from an earlier number never carry over into this
        // screen.
        Constant.callHistoryModels = new ArrayList<>();
        // The leading % makes LIKE match any stored number that ends with mobileNumber. For
        // example, "9810012345" matches both "+919810012345" and "09810012345". The value is bound
        // as a selection argument rather than joined into the SQL. A null projection returns every
        // column.
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.NUMBER + " LIKE ?", new String[]{"%" + mobileNumber}, CallLog.Calls.DATE + " DESC");
        while (cursor.moveToNext()) {
            // Call types other than outgoing, incoming and missed, such as rejected or voicemail,
            // keep this empty label.
            String type = "";
            switch (cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE))) {
                case CallLog.Calls.OUTGOING_TYPE:
                    type = "OUTGOING";
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    type = "INCOMING";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    type = "MISSED";
                    break;
            }
            // CACHED_NAME is null when the number had no saved contact at the time of the call, so
            // the model receives "" instead.
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
            CallHistoryModel callHistoryModel = new CallHistoryModel();
            callHistoryModel.setNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
            callHistoryModel.setName(name == null ? "" : name);
            // DATE is in epoch milliseconds. The flags make the text carry the date, the clock
            // time and the year together.
            callHistoryModel.setCallDate(DateUtils.formatDateTime(this, cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
            callHistoryModel.setCallType(type);
            // DURATION is in seconds, and formatElapsedTime renders it as MM:SS below an hour, for
            // example 185 s becomes "03:05".
            callHistoryModel.setCallDuration(DateUtils.formatElapsedTime(duration));
            Constant.callHistoryModels.add(callHistoryModel);
        }
        // Closed only after every row has been copied into models, since the models keep no
        // reference to the cursor.
        cursor.close();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CallHistoryAdapter(this, Constant.callHistoryModels));
    }
}
