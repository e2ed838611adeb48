/*
 * Hosts a five-tab bottom bar and swaps the matching child screen into mainContainer when a tab is
 * tapped. onCreateView inflates the layout. findViews then binds the tab views, applies the font,
 * attaches this class as the click listener and highlights the first tab, and inislization loads
 * CallLogsFragment. Each tap sets the IS_SHOW_DIALER preference, restyles the tabs through one of
 * tab1 to tab5 and replaces the container content through changeFragment. The tab methods also
 * write the screen title into MainActivity's static txtTitle.
 */
package com.example.mobiletracker.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.MainActivity;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView txtTabCallLog, txtTabSearch, txtTabDialed, txtTabLocation, txtTabContact;
    private ImageView imgTabCallLog, imgTabSearch, imgTabDialed, imgTabLocation, imgTabContact;
    private LinearLayout layoutTabCallLog, layoutTabSearch, layoutTabDialed, layoutTabLocation, layoutTabContact;
    private PrefUtils prefUtils;
    private LinearLayout main;
    private FrameLayout mainContainer;
    /**
     * Static, so other classes reach it without a reference to this fragment; each onCreateView
     * overwrites it with the newest instance's layout, and the static reference keeps that layout
     * alive after this view is gone.
     */
    public static LinearLayout linearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_fragment, container, false);
        // Created here rather than in onCreate; onClick is the only user, and clicks can only
        // arrive after this view exists.
        prefUtils = new PrefUtils(getActivity());
        // findViews must run before inislization: it binds the tab views that tab1 styles and
        // wires the listeners.
        findViews(view);
        inislization();
        return view;
    }

    private void inislization() {
        // The transaction is committed asynchronously, so the replace into mainContainer runs
        // after this view has been returned and attached.
        changeFragment(new CallLogsFragment());
    }

    private void findViews(View view) {
        main = (LinearLayout) view.findViewById(R.id.main);
        mainContainer = (FrameLayout) view.findViewById(R.id.mainContainer);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        layoutTabCallLog = (LinearLayout) view.findViewById(R.id.layoutTabCallLog);
        imgTabCallLog = (ImageView) view.findViewById(R.id.imgTabCallLog);
        txtTabCallLog = (TextView) view.findViewById(R.id.txtTabCallLog);

        layoutTabSearch = (LinearLayout) view.findViewById(R.id.layoutTabSearch);
        imgTabSearch = (ImageView) view.findViewById(R.id.imgTabSearch);
        txtTabSearch = (TextView) view.findViewById(R.id.txtTabSearch);

        layoutTabDialed = (LinearLayout) view.findViewById(R.id.layoutTabDialed);
        imgTabDialed = (ImageView) view.findViewById(R.id.imgTabDialed);
        txtTabDialed = (TextView) view.findViewById(R.id.txtTabDialed);

        layoutTabLocation = (LinearLayout) view.findViewById(R.id.layoutTabLocation);
        imgTabLocation = (ImageView) view.findViewById(R.id.imgTabLocation);
        txtTabLocation = (TextView) view.findViewById(R.id.txtTabLocation);

        layoutTabContact = (LinearLayout) view.findViewById(R.id.layoutTabContact);
        imgTabContact = (ImageView) view.findViewById(R.id.imgTabContact);
        txtTabContact = (TextView) view.findViewById(R.id.txtTabContact);


        // The font is applied before the listeners and before tab1; tab1 only changes colours,
        // drawables and padding, so the typeface stays.
        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));
        layoutTabCallLog.setOnClickListener(this);
        layoutTabSearch.setOnClickListener(this);
        layoutTabDialed.setOnClickListener(this);
        layoutTabLocation.setOnClickListener(this);
        layoutTabContact.setOnClickListener(this);
        // Styles the first tab as selected so the bar matches CallLogsFragment, which inislization
        // loads next.
        tab1();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Written on every tap, before the tab id is checked, so it is set even when the tapped
        // tab is already shown.
        prefUtils.putBoolean(Constant.IS_SHOW_DIALER, true);
        // Each case restyles the bar first and then replaces the content with a new fragment
        // instance, so tapping the current tab again rebuilds that screen from scratch. An id
        // outside the five cases changes nothing beyond the preference above.
        switch (v.getId()) {
            case R.id.layoutTabCallLog:
                tab1();
                changeFragment(new CallLogsFragment());
                break;
            case R.id.layoutTabSearch:
                tab2();
                changeFragment(new SearchFragment());
                break;
            case R.id.layoutTabDialed:
                tab3();
                changeFragment(new DialedFragment());
                break;
            case R.id.layoutTabLocation:
                tab4();
                changeFragment(new LocationFragment());
                break;
            case R.id.layoutTabContact:
                tab5();
                changeFragment(new ContactFragment());
                break;
        }
    }

    /**
     * Uses the activity's fragment manager, so R.id.mainContainer is looked up in the activity's
     * whole view tree, which holds this fragment's layout once attached. replace removes whatever
     * fragment currently sits in that container.
     */
    public void changeFragment(Fragment replaceFragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.mainContainer, replaceFragment);
        // Unlike commit, this does not throw if the activity has already saved its state; the
        // change may then be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setMyFontNormal(ViewGroup viewTree) {
        View view;
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            view = viewTree.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (view instanceof Button) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (view instanceof EditText) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Exo2-Regular.otf"));
            }
        }
    }

    /**
     * Marks the call log tab as selected: its layout gets tab_selected, the clock_selection icon,
     * toolbar-coloured text and bottom padding. The other four tabs get tab_unselected, white
     * icons, white text and zero padding. tab2 to tab5 follow the same pattern for their own tab,
     * so a new tab needs a line in every one of them.
     */
    private void tab1() {
        // MainActivity.txtTitle is static and must already be set by MainActivity, or this throws.
        MainActivity.txtTitle.setText("Home");
        layoutTabCallLog.setBackground(getResources().getDrawable(R.drawable.tab_selected));
        layoutTabSearch.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabDialed.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabLocation.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabContact.setBackground(getResources().getDrawable(R.drawable.tab_unselected));

        imgTabCallLog.setImageDrawable(getResources().getDrawable(R.drawable.clock_selection));
        imgTabSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_white));
        imgTabDialed.setImageDrawable(getResources().getDrawable(R.drawable.ic_dial_white));
        imgTabLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_white));
        imgTabContact.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_white));

        txtTabCallLog.setTextColor(getResources().getColor(R.color.toolbar));
        txtTabSearch.setTextColor(getResources().getColor(R.color.white));
        txtTabDialed.setTextColor(getResources().getColor(R.color.white));
        txtTabLocation.setTextColor(getResources().getColor(R.color.white));
        txtTabContact.setTextColor(getResources().getColor(R.color.white));

        // Converts 4 dp to pixels and truncates: with density 2.0 this gives 8 px, and with 2.625
        // it gives 10 px (10.5 cut down).
        final float scale = getResources().getDisplayMetrics().density;
        int pixel4 = (int) (4 * scale);

        // Only the selected tab gets bottom padding; setPadding replaces all four sides, so the
        // others are reset to zero, which clears padding left by a previous selection.
        layoutTabCallLog.setPadding(0, 0, 0, pixel4);
        layoutTabSearch.setPadding(0, 0, 0, 0);
        layoutTabDialed.setPadding(0, 0, 0, 0);
        layoutTabLocation.setPadding(0, 0, 0, 0);
        layoutTabContact.setPadding(0, 0, 0, 0);

    }

    /**
     * Same pattern as tab1, with the search tab selected and search_selection as its icon.
     */
    private void tab2() {
        MainActivity.txtTitle.setText("Search");
        layoutTabCallLog.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabSearch.setBackground(getResources().getDrawable(R.drawable.tab_selected));
        layoutTabDialed.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabLocation.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabContact.setBackground(getResources().getDrawable(R.drawable.tab_unselected));

        // The call log icon switches back to ic_clock_white; tab1 is the only method that sets
        // clock_selection.
        imgTabCallLog.setImageDrawable(getResources().getDrawable(R.drawable.ic_clock_white));
        imgTabSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_selection));
        imgTabDialed.setImageDrawable(getResources().getDrawable(R.drawable.ic_dial_white));
        imgTabLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_white));
        imgTabContact.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_white));

        txtTabCallLog.setTextColor(getResources().getColor(R.color.white));
        txtTabSearch.setTextColor(getResources().getColor(R.color.toolbar));
        txtTabDialed.setTextColor(getResources().getColor(R.color.white));
        txtTabLocation.setTextColor(getResources().getColor(R.color.white));
        txtTabContact.setTextColor(getResources().getColor(R.color.white));

        final float scale = getResources().getDisplayMetrics().density;
        int pixel4 = (int) (4 * scale);

        layoutTabCallLog.setPadding(0, 0, 0, 0);
        layoutTabSearch.setPadding(0, 0, 0, pixel4);
        layoutTabDialed.setPadding(0, 0, 0, 0);
        layoutTabLocation.setPadding(0, 0, 0, 0);
        layoutTabContact.setPadding(0, 0, 0, 0);
    }

    /**
     * Same pattern with the dialed tab selected; its selected icon is ic_dial_black rather than a
     * selection drawable.
     */
    private void tab3() {
        MainActivity.txtTitle.setText("Dialed");
        layoutTabCallLog.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabSearch.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabDialed.setBackground(getResources().getDrawable(R.drawable.tab_selected));
        layoutTabLocation.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabContact.setBackground(getResources().getDrawable(R.drawable.tab_unselected));

        imgTabCallLog.setImageDrawable(getResources().getDrawable(R.drawable.ic_clock_white));
        imgTabSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_white));
        imgTabDialed.setImageDrawable(getResources().getDrawable(R.drawable.ic_dial_black));
        imgTabLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_white));
        imgTabContact.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_white));

        txtTabCallLog.setTextColor(getResources().getColor(R.color.white));
        txtTabSearch.setTextColor(getResources().getColor(R.color.white));
        txtTabDialed.setTextColor(getResources().getColor(R.color.toolbar));
        txtTabLocation.setTextColor(getResources().getColor(R.color.white));
        txtTabContact.setTextColor(getResources().getColor(R.color.white));

        final float scale = getResources().getDisplayMetrics().density;
        int pixel4 = (int) (4 * scale);

        layoutTabCallLog.setPadding(0, 0, 0, 0);
        layoutTabSearch.setPadding(0, 0, 0, 0);
        layoutTabDialed.setPadding(0, 0, 0, pixel4);
        layoutTabLocation.setPadding(0, 0, 0, 0);
        layoutTabContact.setPadding(0, 0, 0, 0);
    }

    /**
     * Same pattern with the location tab selected and the title set to Location; it runs before
     * LocationFragment replaces the container.
     */
    private void tab4() {
        MainActivity.txtTitle.setText("Location");
        layoutTabCallLog.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabSearch.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabDialed.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabLocation.setBackground(getResources().getDrawable(R.drawable.tab_selected));
        layoutTabContact.setBackground(getResources().getDrawable(R.drawable.tab_unselected));

        imgTabCallLog.setImageDrawable(getResources().getDrawable(R.drawable.ic_clock_white));
        imgTabSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_white));
        imgTabDialed.setImageDrawable(getResources().getDrawable(R.drawable.ic_dial_white));
        imgTabLocation.setImageDrawable(getResources().getDrawable(R.drawable.location_selection));
        imgTabContact.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_white));

        txtTabCallLog.setTextColor(getResources().getColor(R.color.white));
        txtTabSearch.setTextColor(getResources().getColor(R.color.white));
        txtTabDialed.setTextColor(getResources().getColor(R.color.white));
        txtTabLocation.setTextColor(getResources().getColor(R.color.toolbar));
        txtTabContact.setTextColor(getResources().getColor(R.color.white));

        // Each tab method repeats this conversion, so the selected-tab padding stays 4 dp
        // whichever tab receives it.
        final float scale = getResources().getDisplayMetrics().density;
        int pixel4 = (int) (4 * scale);

        layoutTabCallLog.setPadding(0, 0, 0, 0);
        layoutTabSearch.setPadding(0, 0, 0, 0);
        layoutTabDialed.setPadding(0, 0, 0, 0);
        layoutTabLocation.setPadding(0, 0, 0, pixel4);
        layoutTabContact.setPadding(0, 0, 0, 0);
    }

    /**
     * Same pattern with the contact tab selected and contact_selection as its icon; afterwards the
     * title reads Contact.
     */
    private void tab5() {
        MainActivity.txtTitle.setText("Contact");
        layoutTabCallLog.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabSearch.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabDialed.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabLocation.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
        layoutTabContact.setBackground(getResources().getDrawable(R.drawable.tab_selected));

        imgTabCallLog.setImageDrawable(getResources().getDrawable(R.drawable.ic_clock_white));
        imgTabSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_white));
        imgTabDialed.setImageDrawable(getResources().getDrawable(R.drawable.ic_dial_white));
        imgTabLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_white));
        imgTabContact.setImageDrawable(getResources().getDrawable(R.drawable.contact_selection));

        txtTabCallLog.setTextColor(getResources().getColor(R.color.white));
        txtTabSearch.setTextColor(getResources().getColor(R.color.white));
        txtTabDialed.setTextColor(getResources().getColor(R.color.white));
        txtTabLocation.setTextColor(getResources().getColor(R.color.white));
        txtTabContact.setTextColor(getResources().getColor(R.color.toolbar));

        final float scale = getResources().getDisplayMetrics().density;
        int pixel4 = (int) (4 * scale);

        layoutTabCallLog.setPadding(0, 0, 0, 0);
        layoutTabSearch.setPadding(0, 0, 0, 0);
        layoutTabDialed.setPadding(0, 0, 0, 0);
        layoutTabLocation.setPadding(0, 0, 0, 0);
        // The contact tab is the last in the bar and the only one padded here.
        layoutTabContact.setPadding(0, 0, 0, pixel4);
    }
}
