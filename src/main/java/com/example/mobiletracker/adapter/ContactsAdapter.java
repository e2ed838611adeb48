/*
 * Shows contacts with letter section headers and supports a fast-scroll index through
 * SectionIndexer. When the adapter is built, fillSections maps each upper-cased first letter to
 * the index of the first contact whose name starts with it, then sorts those letters into the
 * section array. During binding, a row shows its letter as a header only at that first index. So
 * each letter forms one block under its header only when the list is ordered by name. Each row can
 * place a phone call or open ShowCallDetails for its contact.
 */
package com.example.mobiletracker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.ShowCallDetails;
import com.example.mobiletracker.model.ContactModel;
import com.example.mobiletracker.utils.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> implements SectionIndexer {
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final TextView mNumber;
        private final TextView mSectionName;
        private final ImageView imgCallNow, imgThumb;
        private final LinearLayout main;

        public ContactViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.name);
            mNumber = (TextView) itemView.findViewById(R.id.number);
            mSectionName = (TextView) itemView.findViewById(R.id.section_title);
            imgCallNow = (ImageView) itemView.findViewById(R.id.imgCallNow);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            main = (LinearLayout) itemView.findViewById(R.id.main);

            setMyFontNormal((ViewGroup)itemView.findViewById(R.id.main));
        }

        /**
         * Sets the text and rebuilds both click listeners for pItem on every bind, so a recycled
         * row always acts on its current contact. A hidden header is INVISIBLE, not GONE, so it
         * still takes up its space and every row keeps the same height.
         */
        public void bind(final ContactModel pItem, final String pSection, final boolean bShowSection) {
            mName.setText(pItem.getName());
            mNumber.setText(pItem.getNumber());
            mSectionName.setText(pSection);
            mSectionName.setVisibility((bShowSection)?View.VISIBLE:View.INVISIBLE);

            imgCallNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL starts the call at once instead of opening the dialer, and
                    // Android needs the CALL_PHONE permission for it.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + pItem.getNumber()));
                    context.startActivity(callIntent);
                }
            });

            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the details screen with the number and name, and with IS_CALL_API set
                    // to true.
                    Intent intent = new Intent(context, ShowCallDetails.class);
                    intent.putExtra(Constant.MOBILE_NUMBER, pItem.getNumber());
                    intent.putExtra(Constant.CONTACT_NAME, pItem.getName());
                    intent.putExtra(Constant.IS_CALL_API, true);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The caller's list, held by reference. Sections are built from it only once, in the
     * constructor.
     */
    private List<ContactModel> mContactModels;
    /**
     * The section letters in sorted order, used to turn a position into a section index.
     */
    private ArrayList<String> mSectionList;
    private String[] mSections;
    /**
     * Maps each letter to the index of its first contact. Keys keep the order in which letters
     * were first seen in the list.
     */
    private LinkedHashMap<String, Integer> mMapIndex;
    private Context context;

    public ContactsAdapter(Context pContext, ArrayList<ContactModel> contact) {
        mContactModels = contact;
        context = pContext;
        fillSections();
    }

    /**
     * For example, names "Anna", "amy", "Bob" give "A" -> 0 and "B" -> 2. The lowercase "amy"
     * becomes "A", which is already mapped. The sections are then ["A", "B"]. Empty names add
     * nothing.
     */
    private void fillSections() {
        mMapIndex = new LinkedHashMap<String, Integer>();

        for (int x = 0; x < mContactModels.size(); x++) {
            String fruit = mContactModels.get(x).getName();
            if (fruit.length() > 0) {
                String ch = fruit.substring(0, 1);
                ch = ch.toUpperCase();

                // Only the first index for each letter is kept, so it marks where that letter's
                // header goes.
                if (!mMapIndex.containsKey(ch)) {
                    mMapIndex.put(ch, x);
                }
            }

        }

        Set<String> sectionLetters = mMapIndex.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sorting uses String's natural order, by character code, so digits and symbols come
        // before letters.
        Collections.sort(sectionList);

        mSectionList = sectionList;
        // The same sorted letters as an array, returned by getSections.
        mSections = new String[sectionList.size()];
        sectionList.toArray(mSections);

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.contact_listrow, null);
        return new ContactViewHolder(content);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ContactModel lContactModel = getItem(position);
        String section = getSection(lContactModel);
        // A header shows only on the row whose index equals its letter's first index. This compares
        // values, and an empty name's section "" has no index, so it never shows a header.
        holder.bind(lContactModel, section, Integer.valueOf(position).equals(mMapIndex.get(section)));
    }

    private String getSection(ContactModel pContactModel) {
        // An empty name has no letter, so its section is "". Upper-casing matches how fillSections
        // builds its keys, so the lookup in onBindViewHolder finds the entry.
        String name = pContactModel.getName();
        // Math.min keeps substring within bounds, so an empty name gives substring(0, 0), which is
        // "".
        return name.substring(0, Math.min(1, name.length())).toUpperCase();
    }

    private ContactModel getItem(int pPosition) {
        return mContactModels.get(pPosition);
    }

    @Override
    public int getItemCount() {
        return mContactModels.size();
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must lie within the getSections() array. The result is the row index where
        // that letter's header sits.
        return mMapIndex.get(mSections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the row's letter in the sorted list, so "Bob" in ["A", "B"] gives 1. A row with an
        // empty name has section "", which is not in the list, so it gives -1.
        return mSectionList.indexOf(getSection(getItem(position)));
    }

    /**
     * Recurses into each nested group and gives every TextView it reaches, including buttons and
     * edit texts, the Exo2 regular font. It loads a new Typeface from assets for each view.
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
