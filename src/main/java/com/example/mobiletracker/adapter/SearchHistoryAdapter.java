/*
 * Shows past number lookups with a name, carrier and number per row, and opens the call details
 * screen when a row is tapped. onBindViewHolder fills the texts and substitutes fixed labels for
 * an empty title or carrier. It also attaches a listener that sends the lookup's number, title and
 * location. Fonts are applied once when each holder is created.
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
import com.example.mobiletracker.model.SearchData;
import com.example.mobiletracker.utils.Constant;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ContactViewHolder> {
    /**
     * Lookup results kept by reference from the caller, with one row per entry.
     */
    private ArrayList<SearchData> mNumberDetailsArrayList;
    private Context context;

    public SearchHistoryAdapter(Context pContext, ArrayList<SearchData> mNumberDetailsArrayList) {
        context = pContext;
        this.mNumberDetailsArrayList = mNumberDetailsArrayList;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.search_history_listrow, null);
        return new ContactViewHolder(content);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        final SearchData searchModel = mNumberDetailsArrayList.get(position);
        // Title and carrier must not be null, since equals is called on them. An empty title shows
        // as Unknown and an empty carrier as No Determiner.
        if (searchModel.getTitle().equals("")) {
            holder.txtName.setText("Unknown");
        } else {
            holder.txtName.setText(searchModel.getTitle());
        }
        if (searchModel.getCarrier().equals("")) {
            holder.txtCariar.setText("No Determiner");
        } else {
            holder.txtCariar.setText(searchModel.getCarrier());
        }
        // The E164 value is shown exactly as stored, with no formatting.
        holder.txtNumber.setText(searchModel.getE164());
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries the raw title, so an empty title reaches the details screen
                // as empty text, not as the Unknown label. Unlike the location detail rows, this
                // intent adds no NO_OPERATION extra.
                Intent intent = new Intent(context, ShowCallDetails.class);
                intent.putExtra(Constant.MOBILE_NUMBER, searchModel.getE164());
                intent.putExtra(Constant.CONTACT_NAME, searchModel.getTitle());
                intent.putExtra(Constant.CONTACT_STATE, searchModel.getLoc());
                intent.putExtra(Constant.IS_CALL_API, true);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mNumberDetailsArrayList.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtNumber, txtCariar;
        private ImageView imgCallerThumb;
        private LinearLayout main;

        /**
         * Runs once per inflated row, so the font walk does not repeat on each bind.
         */
        public ContactViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            imgCallerThumb = itemView.findViewById(R.id.imgCallerThumb);
            txtName = itemView.findViewById(R.id.txtName);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtCariar = itemView.findViewById(R.id.txtCariar);

            setMyFontNormal((ViewGroup) itemView.findViewById(R.id.main));
        }

    }

    /**
     * Depth-first walk that recurses into each nested ViewGroup and sets the regular asset font on
     * every TextView leaf.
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
