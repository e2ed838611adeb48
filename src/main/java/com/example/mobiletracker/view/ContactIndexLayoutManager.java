/*
 * A vertical LinearLayout of letter views built from the SectionIndexer of a RecyclerView's
 * adapter. attach must be called after the adapter is set, and again whenever its sections change,
 * because it rebuilds the letters from scratch. A tap on a letter scrolls the list's
 * LinearLayoutManager so that the section's first row sits at the top.
 */
package com.example.mobiletracker.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The letter index beside the contact list: one letter per section of the list's adapter, and a
 * tap on a letter scrolls the list to that section's first contact.
 */
public class ContactIndexLayoutManager extends LinearLayout {

    public ContactIndexLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void attach(final RecyclerView recyclerView) {
        // The adapter must implement SectionIndexer and the list must use a LinearLayoutManager,
        // or the casts here and in the click listener throw ClassCastException.
        final SectionIndexer indexer = (SectionIndexer) recyclerView.getAdapter();
        Object[] sections = indexer.getSections();
        // Cleared first, so calling attach again replaces the letters instead of adding a second
        // set.
        removeAllViews();
        for (int i = 0; i < sections.length; i++) {
            // Copied into a final local so each listener keeps its own section index.
            final int section = i;
            TextView letter = new TextView(getContext());
            letter.setText(sections[i].toString());
            letter.setTextColor(Color.BLACK);
            letter.setGravity(Gravity.CENTER);
            // Padding is given in pixels, so the letters' spacing does not scale with screen
            // density.
            letter.setPadding(16, 4, 16, 4);
            letter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(indexer.getPositionForSection(section), 0);
                }
            });
            addView(letter);
        }
    }
}
