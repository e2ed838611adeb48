/*
 * Lists locations with the number of entries for each, and opens a detail screen for the tapped
 * location. Each row is bound through ContactViewHolder.bind, which fills the texts and installs a
 * click listener carrying that row's location name. Fonts are applied once per created holder by
 * walking its view tree.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.ShowLocationContactDetail;
import com.example.mobiletracker.model.LocationModel;
import com.example.mobiletracker.utils.Constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ContactViewHolder> {
    /**
     * Backing rows, kept by reference rather than copied, so changes the caller makes appear once
     * the adapter is notified.
     */
    private ArrayList<LocationModel> locationModelArrayList;
    private Context context;
    private LinkedHashMap<String, Integer> mMapIndex;

    public LocationAdapter(Context pContext, ArrayList<LocationModel> locationModels) {
        locationModelArrayList = locationModels;
        context = pContext;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.location_listrow, null);
        return new ContactViewHolder(content);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Binding is delegated to the holder, so the listener captures the model for this position
        // at bind time.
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

        private TextView txtStatePrefix, txtStateName, txtCountNumber;
        private LinearLayout main;

        public ContactViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            txtStatePrefix = itemView.findViewById(R.id.txtStatePrefix);
            txtStateName = itemView.findViewById(R.id.txtStateName);
            txtCountNumber = itemView.findViewById(R.id.txtCountNumber);

            setMyFontNormal((ViewGroup) itemView.findViewById(R.id.main));
        }

        public void bind(final LocationModel pItem) {
            txtStateName.setText(pItem.getLocation());
            // Prefixing with an empty string turns the count into text. Passing the int itself
            // would select the setText overload that reads it as a string resource id.
            txtCountNumber.setText("" + pItem.getTotalNumber());
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The location name is the only extra the detail screen receives, under the
                    // Constant.state key.
                    Intent i = new Intent(context, ShowLocationContactDetail.class);
                    i.putExtra(Constant.state, pItem.getLocation());
                    context.startActivity(i);
                }
            });
        }

    }

    /**
     * Depth-first walk that recurses into each ViewGroup and sets the regular asset font on each
     * TextView leaf.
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
