/*
 * Lists the contacts that belong to one location, each with its name, location and operator, and
 * opens the call details screen for a tapped contact. Rows are bound through
 * ContactViewHolder.bind, which fills the texts. It also attaches a listener that carries the
 * contact's number, name and country code together with two boolean flags. Fonts are applied once
 * when each holder is created.
 */
package com.example.mobiletracker.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.example.mobiletracker.activity.ShowCallDetails;
import com.example.mobiletracker.model.LocationModel;
import com.example.mobiletracker.utils.Constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LocationContactDetailAdapter extends RecyclerView.Adapter<LocationContactDetailAdapter.ContactViewHolder> {
    /**
     * Rows kept by reference from the caller; this adapter does not change or replace the list.
     */
    private ArrayList<LocationModel> locationModelArrayList;
    private Context context;
    private LinkedHashMap<String, Integer> mMapIndex;

    public LocationContactDetailAdapter(Context pContext, ArrayList<LocationModel> locationModels) {
        locationModelArrayList = locationModels;
        context = pContext;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.location_contact_detail_listrow, null);
        return new ContactViewHolder(content);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The holder binds the model for this position and its listener keeps that model, so a tap
        // opens the contact shown when the row was last bound.
        LocationModel locationModel = getItem(position);
        holder.bind(locationModel);
    }

    private LocationModel getItem(int pPosition) {
        return locationModelArrayList.get(pPosition);
    }

    @Override
    public int getItemCount() {
        return locationModelArrayList.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView txtNameOrMobile, txtLocation, txtOperator;
        private ImageView imgThumb;
        private LinearLayout main;

        public ContactViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            txtNameOrMobile = itemView.findViewById(R.id.txtNameOrMobile);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtOperator = itemView.findViewById(R.id.txtOperator);

            setMyFontNormal((ViewGroup) itemView.findViewById(R.id.main));
        }

        public void bind(final LocationModel pItem) {
            // Concatenating with an empty string turns each value into text whatever its type. A
            // null field shows as the word null instead of failing.
            txtNameOrMobile.setText("" + pItem.getName());
            txtLocation.setText("" + pItem.getLocation());
            txtOperator.setText("" + pItem.getOperator());
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both IS_CALL_API and NO_OPERATION are set to true here. The country code is
                    // converted to a string before it goes into the intent, so the receiver reads
                    // it as a String extra.
                    Intent intent = new Intent(context, ShowCallDetails.class);
                    intent.putExtra(Constant.MOBILE_NUMBER, pItem.getMobileNumber());
                    intent.putExtra(Constant.CONTACT_NAME, pItem.getName());
                    intent.putExtra(Constant.IS_CALL_API, true);
                    intent.putExtra(Constant.NO_OPERATION, true);
                    intent.putExtra(Constant.COUNTRY_CODE, "" + pItem.getCountry_code());
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Recurses through nested ViewGroups and gives each TextView leaf the regular asset font.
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
