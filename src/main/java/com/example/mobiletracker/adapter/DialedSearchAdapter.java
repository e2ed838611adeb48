/*
 * Shows contacts as name and number rows, filters them by the digits typed into a dialer-style
 * search, and places a call when a row is tapped. The constructor stores one list in both the
 * displayed field and the source field. ValueFilter always searches the source, while
 * publishResults swaps only the displayed field and then rebinds. getItemCount, onBindViewHolder
 * and the click handler all read the displayed list, so they see whatever the last filter pass
 * published. Row fonts are set once per inflated row through setMyFontNormal.
 */
package com.example.mobiletracker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.model.ContactModel;

import java.util.ArrayList;

public class DialedSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final String TAG = "DialedSearchAdapter";
    /**
     * Rows currently shown. publishResults replaces this list as a whole, so it holds either the
     * source list itself or a filtered copy.
     */
    private ArrayList<ContactModel> searchModelArrayList = new ArrayList<>();
    private Activity activity;
    private static final int TYPE_ITEM = 2;
    private ValueFilter valueFilter;
    /**
     * Unfiltered source list that every filter pass searches; it is not reassigned after
     * construction.
     */
    private ArrayList<ContactModel> filterSarchModels;

    /**
     * Both fields start as the same list object, so with no filter applied the displayed rows are
     * exactly the caller's list.
     */
    public DialedSearchAdapter(Activity activity, ArrayList<ContactModel> data) {
        this.activity = activity;
        searchModelArrayList = data;
        filterSarchModels = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dial_search_listrow, parent, false);
        // Creating the holder also applies the font to the new row, so that work happens once per
        // inflated row rather than on every bind.
        holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderMain, final int position) {

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holderMain;
        itemViewHolder.name.setText(searchModelArrayList.get(position).getName());
        itemViewHolder.number.setText(searchModelArrayList.get(position).getNumber());
        itemViewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the displayed list at tap time. ACTION_CALL places the
                // call directly, which Android allows only when the app holds the CALL_PHONE
                // permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + searchModelArrayList.get(position).getNumber()));
                activity.startActivity(callIntent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so any holder can be recycled for any position.
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return searchModelArrayList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name, number;
        private ImageView imgCallNow, imgThumb;
        private LinearLayout main;

        public ItemViewHolder(View rootview) {
            super(rootview);
            main = (LinearLayout) rootview.findViewById(R.id.main);
            name = (TextView) rootview.findViewById(R.id.name);
            number = (TextView) rootview.findViewById(R.id.number);
            imgCallNow = (ImageView) rootview.findViewById(R.id.imgCallNow);
            imgThumb = (ImageView) rootview.findViewById(R.id.imgThumb);

            setMyFontNormal((ViewGroup) itemView.findViewById(R.id.main));
        }

    }

    @Override
    public Filter getFilter() {
        // The filter is created lazily and then reused, so repeated getFilter calls return the
        // same ValueFilter instance.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query skips matching and publishes the whole source list, which
            // restores the unfiltered view.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ContactModel> filterList = new ArrayList<ContactModel>();
                for (int i = 0; i < filterSarchModels.size(); i++) {
                    // number without spaces, dashes and parentheses
                    String text = filterSarchModels.get(i).getNumber().toUpperCase().toString().replaceAll("[\\s\\-()]", "");
                    // Only the number is compared, not the name. The stored number is stripped but
                    // the query is only upper-cased. For "(555) 123-4567" the text becomes
                    // "5551234567", so "1234" matches and "123-4" does not.
                    if ((text).contains(constraint.toString().toUpperCase())) {
                        ContactModel country = filterSarchModels.get(i);
                        filterList.add(country);
                    }
                }
                // count holds how many source rows matched. For example, it is 0 when no number
                // contains the query, and an empty list is then published.
                results.count = filterList.size();
                results.values = filterList;
                Log.e(TAG, "performFiltering: " + results.values);

            } else {
                results.count = filterSarchModels.size();
                results.values = filterSarchModels;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Receives the results of performFiltering; swapping the list and calling
            // notifyDataSetChanged redraws every row at once.
            searchModelArrayList = (ArrayList<ContactModel>) results.values;
            notifyDataSetChanged();
        }

    }


    /**
     * Walks the tree depth first, recursing into each nested ViewGroup and giving each TextView
     * leaf the regular font loaded from the app assets.
     */
    public void setMyFontNormal(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (child instanceof Button) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (child instanceof EditText) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Exo2-Regular.otf"));
            }
        }
    }

}
