/*
 * Lists blocked numbers in a RecyclerView and lets the user remove one after confirming in a
 * dialog. Each row's unblock icon calls removeContact with that row's position. If the user
 * confirms, the entry is taken out of the list the caller passed in, the list is written to
 * preferences as JSON under Constant.BLOCK_LIST_ARRAY, and every row is redrawn. Because the
 * adapter holds the caller's list itself, the caller sees the removal too. New rows get the Exo2
 * font through setMyFontNormal.
 */
package com.example.mobiletracker.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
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
import com.example.mobiletracker.model.BlockListModel;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ContactViewHolder> {

    /**
     * Used to inflate rows, build the dialog, load the font asset and create PrefUtils.
     */
    private Context context;

    /**
     * The caller's own list, not a copy, in the order the rows show it.
     */
    private ArrayList<BlockListModel> mNumberDetailsArrayList;

    private PrefUtils prefUtils;

    public BlockListAdapter(Context pContext, ArrayList<BlockListModel> mNumberDetailsArrayList) {
        context = pContext;
        this.mNumberDetailsArrayList = mNumberDetailsArrayList;

        prefUtils = new PrefUtils(context);
    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.block_listrow, null);
        return new ContactViewHolder(content);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        holder.txtName.setText(mNumberDetailsArrayList.get(position).getName());
        holder.txtNumber.setText(mNumberDetailsArrayList.get(position).getNumber());

        holder.imgUnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeContact(position);
            }
        });
    }

    /**
     * Opens a confirm dialog. The list and the stored JSON change only when Remove is pressed.
     */
    public void removeContact(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Remove");
        alert.setMessage("Remove Contact from BlockList?");

        // Back presses and outside taps do not close the dialog, so it ends only through one of
        // its two buttons.
        alert.setCancelable(false);
        alert.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Removes the first element equal to the one at this position, then serialises the
                // remaining list. The rows show the stored list reversed (newest first), so it is
                // stored back in its own order, and removing the last entry stores "[]".
                mNumberDetailsArrayList.remove(mNumberDetailsArrayList.get(position));
                Gson gson = new Gson();
                Collections.reverse(mNumberDetailsArrayList);
                String history = gson.toJson(mNumberDetailsArrayList);
                // Reversing again puts the shared list back in display order before the redraw.
                // Without it, the rows would appear flipped after each removal.
                Collections.reverse(mNumberDetailsArrayList);
                prefUtils.putString(Constant.BLOCK_LIST_ARRAY, history);

                // Rebinds every row, so each row's listener now holds a position in the shortened
                // list.
                notifyDataSetChanged();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog and leaves the list and the preferences untouched.
                dialog.cancel();
            }
        });
        alert.show();
    }


    @Override
    public int getItemCount() {
        return mNumberDetailsArrayList.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtNumber;
        private ImageView imgThumb, imgUnblock;
        private LinearLayout main;

        public ContactViewHolder(View itemView) {
            super(itemView);
            main = (LinearLayout) itemView.findViewById(R.id.main);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            imgUnblock = (ImageView) itemView.findViewById(R.id.imgUnblock);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);

            // Applies the font once, when the row is created, so rebinding a recycled row does not
            // load it again.
            setMyFontNormal((ViewGroup)itemView.findViewById(R.id.main));
        }
    }

    /**
     * Walks the view tree depth first, recursing into each nested group. Every TextView it reaches
     * gets the Exo2 regular font, loaded from assets as a new Typeface for each view. Button and
     * EditText are subclasses of TextView, so the first text branch already catches them.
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
