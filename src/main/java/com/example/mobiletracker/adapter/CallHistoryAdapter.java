/*
 * Shows a read-only list of call history entries, one row per CallHistoryModel. Each row shows the
 * caller's name or "Unknown", the number, the call date, the duration, and an icon chosen from the
 * call type. The adapter reads the list passed to its constructor without changing it, and rows
 * get the Exo2 font when they are created.
 */
package com.example.mobiletracker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.model.CallHistoryModel;

import java.util.ArrayList;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.ContactViewHolder> {

    private Context context;

    /**
     * Held by reference, so the row count follows whatever the caller's list holds at the time of
     * each layout pass.
     */
    private ArrayList<CallHistoryModel> callHistoryModelArrayList;

    public CallHistoryAdapter(Context pContext, ArrayList<CallHistoryModel> mNumberDetailsArrayList) {
        context = pContext;
        callHistoryModelArrayList = mNumberDetailsArrayList;

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.call_history_listrow, null);
        return new ContactViewHolder(content);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {

        // Fetched once so that every field in this row comes from the same entry.
        CallHistoryModel callHistoryModel = callHistoryModelArrayList.get(position);

        holder.txtNumber.setText(callHistoryModel.getNumber());
        // An empty name shows as "Unknown". getName() must return a non-null value, since equals
        // is called on it.
        if (callHistoryModel.getName().equals(""))
            holder.txtName.setText("Unknown");
        else
            holder.txtName.setText(callHistoryModel.getName());
        // Concatenating with "" turns the call date into text through its string form, so setText
        // accepts it whatever type getCallDate returns.
        holder.txtDateTime.setText("" + callHistoryModel.getCallDate());

        // Types are matched exactly and with case: "OUTGOING", "INCOMING", "MISSED". Any other
        // value, such as "outgoing" or "REJECTED", gets the cancelled icon. getCallType() must not
        // be null.
        if (callHistoryModel.getCallType().equals("OUTGOING")) {
            holder.imgCallType.setImageResource(R.drawable.ic_outgoing_call);
        } else if (callHistoryModel.getCallType().equals("INCOMING")) {
            holder.imgCallType.setImageResource(R.drawable.ic_incoming_call);
        } else if (callHistoryModel.getCallType().equals("MISSED")) {
            holder.imgCallType.setImageResource(R.drawable.ic_missed_call);
        } else {
            holder.imgCallType.setImageResource(R.drawable.cancelled);
        }

        // The duration is shown exactly as the model holds it, with no formatting here.
        holder.txtTotalDuration.setText(callHistoryModel.getCallDuration());


        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }


    @Override
    public int getItemCount() {
        return callHistoryModelArrayList.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtNumber, txtDateTime, txtTotalDuration;
        private ImageView imgCallerThumb, imgCallType;
        private LinearLayout main;

        public ContactViewHolder(View itemView) {
            super(itemView);
            main = (LinearLayout) itemView.findViewById(R.id.main);
            imgCallerThumb = (ImageView) itemView.findViewById(R.id.imgCallerThumb);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtDateTime = (TextView) itemView.findViewById(R.id.txtDateTime);
            imgCallType = (ImageView) itemView.findViewById(R.id.imgCallType);
            txtTotalDuration = (TextView) itemView.findViewById(R.id.txtTotalDuration);

            // Styles the row once, at creation, through the whole subtree under R.id.main.
            setMyFontNormal((ViewGroup)itemView.findViewById(R.id.main));
        }
    }


    /**
     * Recurses into nested groups and gives each TextView found, including buttons and edit texts,
     * the Exo2 regular font. It creates a fresh Typeface from assets for each view.
     */
    public void setMyFontNormal(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            View child = viewTree.getChildAt(i);
            if(child instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView)child).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
            }
            else if(child instanceof Button) {
                ((TextView)child).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
            }
            else if(child instanceof EditText) {
                ((TextView)child).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
            }
        }
    }
}
