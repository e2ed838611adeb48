/*
 * Lists call log entries and opens a details screen for the one that is tapped. onBindViewHolder
 * fills a row from a CallLog with the name or "Unknown", number, time, duration, and the day
 * joined to the date. It also picks a call-type icon. A tap on the row starts ShowCallDetails with
 * the number, a display name and IS_CALL_API set to true. The list belongs to the caller and is
 * only read here, and rows get the Exo2 font when created.
 */
package com.example.mobiletracker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.ShowCallDetails;
import com.example.mobiletracker.model.CallLog;
import com.example.mobiletracker.utils.Constant;

import java.util.ArrayList;

public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.ContactViewHolder> {

    /**
     * Tag for the log line written when choosing the icon fails.
     */
    private final static String TAG = "CallLogsAdapter";
    private Context context;

    private ArrayList<CallLog> mNumberDetailsArrayList;

    public CallLogsAdapter(Context pContext, ArrayList<CallLog> mNumberDetailsArrayList) {
        context = pContext;
        this.mNumberDetailsArrayList = mNumberDetailsArrayList;
    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.calllog_listrow, null);
        return new ContactViewHolder(content);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {

        // Final so that the row's click listener can use this entry when it is tapped.
        final CallLog callLog = mNumberDetailsArrayList.get(position);
        // An empty name shows as "Unknown". A null name would throw here, outside the try block
        // below.
        if (callLog.getName().equals("")) {
            holder.txtName.setText("Unknown");
        } else {
            holder.txtName.setText(callLog.getName());
        }
        holder.txtNumber.setText(callLog.getNumber());
        holder.txtTotalTime.setText(callLog.getTime());
        holder.txtTotalDuration.setText(callLog.getDuration());
        // The day and the date are joined with a comma and a space into the txtLocation field.
        holder.txtLocation.setText(callLog.getDay() + ", " + callLog.getDate());

        // If an exception occurs while choosing the icon, such as a null type throwing from
        // equals, it is logged, the row is still bound, and the icon is left as it was.
        try {
            if (callLog.getType().equals("OUTGOING")) {
                holder.imgCallType.setImageResource(R.drawable.ic_outgoing_call);
            } else if (callLog.getType().equals("INCOMING")) {
                holder.imgCallType.setImageResource(R.drawable.ic_incoming_call);
            } else if (callLog.getType().equals("MISSED")) {
                holder.imgCallType.setImageResource(R.drawable.ic_missed_call);
            } else if (callLog.getType().equals("")) {
                holder.imgCallType.setImageResource(R.drawable.cancelled);
            }
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: " + e);
        }

        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowCallDetails.class);
                intent.putExtra(Constant.MOBILE_NUMBER, callLog.getNumber());
                // A nameless entry is sent to the details screen as "Unknown", and its row's name
                // is set to "Unknown" again at the same time.
                if (callLog.getName().equals("")) {
                    holder.txtName.setText("Unknown");
                    intent.putExtra(Constant.CONTACT_NAME, "Unknown");
                }
                else
                    intent.putExtra(Constant.CONTACT_NAME, callLog.getName());
                // Passed as true on every tap from this list.
                intent.putExtra(Constant.IS_CALL_API, true);
                // Started from the adapter's context.
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mNumberDetailsArrayList.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtNumber, txtLocation, txtTotalTime, txtTotalDuration;
        private ImageView imgCallerThumb, imgCallType;
        private LinearLayout main;

        public ContactViewHolder(View itemView) {
            super(itemView);
            main = (LinearLayout) itemView.findViewById(R.id.main);
            imgCallerThumb = (ImageView) itemView.findViewById(R.id.imgCallerThumb);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            imgCallType = (ImageView) itemView.findViewById(R.id.imgCallType);
            txtTotalTime = (TextView) itemView.findViewById(R.id.txtTotalTime);
            txtTotalDuration = (TextView) itemView.findViewById(R.id.txtTotalDuration);

            setMyFontNormal((ViewGroup) itemView.findViewById(R.id.main));
        }
    }

    /**
     * Recurses through nested groups and sets the Exo2 regular font on each TextView. The Button
     * and EditText checks come after the TextView check, so it handles them first.
     */
    public void setMyFontNormal(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (child instanceof Button) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (child instanceof EditText) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
            }
        }
    }
}
