/*
 * Base fragment that applies one bundled font to the text widgets in a view tree. Subclasses call
 * setMyFontNormal on their root layout after inflating it, so every descendant widget gets the
 * same typeface.
 */
package com.example.mobiletracker.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Walks the tree depth-first, recursing into each ViewGroup and setting the typeface on each
     * widget found. A new Typeface is loaded from assets for every widget. getActivity must be
     * non-null, so call this only while the fragment is attached.
     */
    public void setMyFontNormal(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            // ViewGroup is tested first, so containers are recursed into rather than styled.
            if (child instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (child instanceof Button) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (child instanceof EditText) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Exo2-Regular.otf"));
            }
        }
    }
}
