/*
 * Renders the navigation drawer menu as icon and name rows and marks one row as selected. A tap
 * first reports the current list and the tapped position to the callback registered through
 * setItemClickCallback. It then rebuilds the list with only the tapped row selected and rebinds
 * every row. After the first tap the adapter holds its own list, so the caller's list no longer
 * reflects the selection. setItemClickCallback must be called before any row is tapped, because
 * the click handler calls the callback without a check.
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
import android.widget.Switch;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.callback.OnClickCallback;
import com.example.mobiletracker.model.DrawerModel;
import com.example.mobiletracker.utils.PrefUtils;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {


    private static final String TAG = "DrawerAdapter";
    private Context context;
    private PrefUtils prefUtils;
    private LayoutInflater inflater;
    private ArrayList<DrawerModel> arrayList = new ArrayList<>();
    /**
     * Receives the list and the tapped position on every row tap; it is assigned only through
     * setItemClickCallback.
     */
    private OnClickCallback<ArrayList<DrawerModel>, Integer> mSingleCallback;

    public DrawerAdapter(Context context, ArrayList<DrawerModel> arrayList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        prefUtils = new PrefUtils(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.drawer_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(arrayList.get(position).getName());
        holder.ivicon.setImageResource(arrayList.get(position).getImage());

        // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected rows
        // share the same layout.
        if (arrayList.get(position).isSelected()) {
            holder.menuSelectedView.setVisibility(View.VISIBLE);

        } else {
            holder.menuSelectedView.setVisibility(View.INVISIBLE);
        }

        holder.rootClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback sees the list as it stood before this tap, so the selection flags
                // passed to it still mark the previously selected row.
                mSingleCallback.onClickCallBack(arrayList, position);

                // rebuild the list with only the clicked item marked as selected
                ArrayList<DrawerModel> tmp = new ArrayList<DrawerModel>();

                // Each item is copied into a new DrawerModel instead of changing the existing one,
                // so models held by the caller keep their old flags. With three items and a tap at
                // position 1, the new flags are false, true, false.
                for (int i = 0; i < arrayList.size(); i++) {
                    DrawerModel drawerModel = new DrawerModel();
                    if (position == i) {
                        drawerModel.setImage(arrayList.get(i).getImage());
                        drawerModel.setName(arrayList.get(i).getName());
                        drawerModel.setSelected(true);

                        tmp.add(drawerModel);

                    } else {
                        drawerModel.setImage(arrayList.get(i).getImage());
                        drawerModel.setName(arrayList.get(i).getName());
                        drawerModel.setSelected(false);

                        tmp.add(drawerModel);

                    }

                }
                // Replacing the list and calling notifyDataSetChanged rebinds all rows, which
                // hides the old indicator and shows the new one in one pass.
                arrayList = new ArrayList<DrawerModel>(tmp);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setItemClickCallback(OnClickCallback pSingleCallback) {
        mSingleCallback = pSingleCallback;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView ivicon, menuSelectedView;
        Switch sw_notification;
        LinearLayout rootClick;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            ivicon = itemView.findViewById(R.id.ivicon);
            menuSelectedView = itemView.findViewById(R.id.menuSelectedView);
            sw_notification = itemView.findViewById(R.id.sw_notification);
            rootClick = itemView.findViewById(R.id.rootClick);

            // Applies the font once, when the holder is created. The lookup expects the row layout
            // to contain a view group with id main.
            setMyFontNormal((ViewGroup) itemView.findViewById(R.id.main));
        }
    }

    /**
     * Recurses through nested ViewGroups and sets the regular asset font on every TextView leaf it
     * reaches.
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
