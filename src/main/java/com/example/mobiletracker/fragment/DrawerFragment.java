/*
 * Builds the navigation drawer beside MainActivity's content: the saved display name and a list of
 * seven entries taken from ITEMS and ICONS, with the first marked selected. A tap reaches
 * onItemClick through DrawerAdapter's callback. onItemClick closes the drawer, then swaps the
 * fragment in MainActivity's container, starts another screen, or calls a MainActivity method for
 * sharing, rating or more apps. The fragment must be hosted by MainActivity, because it casts its
 * activity to that class.
 */
package com.example.mobiletracker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.MainActivity;
import com.example.mobiletracker.activity.SettingsActivity;
import com.example.mobiletracker.activity.UpdateProfileActivity;
import com.example.mobiletracker.adapter.DrawerAdapter;
import com.example.mobiletracker.callback.OnClickCallback;
import com.example.mobiletracker.model.DrawerModel;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;

import java.util.ArrayList;

/**
 * The main screen's drawer: the user's display name and the menu of the screens and actions that
 * the tabs don't reach.
 */
public class DrawerFragment extends BaseFragment {

    /**
     * Public and static, it refers to the name view of the most recently created drawer.
     */
    public static TextView txtUserName;
    /**
     * ITEMS and ICONS are parallel arrays, and onItemClick's case numbers are the same indexes.
     * Adding or reordering an entry therefore means changing all three together.
     */
    private static final String[] ITEMS = {"Home", "Block List", "Update Profile", "Settings", "Share", "Rate Us", "More Apps"};
    private static final int[] ICONS = {R.drawable.ic_home, R.drawable.ic_block, R.drawable.ic_profile,
            R.drawable.ic_settings, R.drawable.ic_share, R.drawable.ic_rate, R.drawable.ic_more};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_fragment, container, false);
        txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        // PrefUtils returns "" for a key never saved, so before a name is stored the field is
        // simply empty.
        txtUserName.setText(new PrefUtils(getActivity()).getString(Constant.display_name));

        ArrayList<DrawerModel> drawerModels = new ArrayList<>();
        for (int i = 0; i < ITEMS.length; i++) {
            DrawerModel drawerModel = new DrawerModel();
            drawerModel.setName(ITEMS[i]);
            drawerModel.setImage(ICONS[i]);
            // Only Home, at index 0, starts selected.
            drawerModel.setSelected(i == 0);
            drawerModels.add(drawerModel);
        }
        DrawerAdapter drawerAdapter = new DrawerAdapter(getActivity(), drawerModels);
        drawerAdapter.setItemClickCallback(new OnClickCallback<ArrayList<DrawerModel>, Integer>() {
            @Override
            public void onClickCallBack(ArrayList<DrawerModel> drawerModels, Integer position) {
                // The adapter reports the tapped row's position, which is used directly as the
                // index into ITEMS.
                onItemClick(position);
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(drawerAdapter);
        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));
        return view;
    }

    private void onItemClick(int position) {
        MainActivity activity = (MainActivity) getActivity();
        // The drawer closes first, before any fragment swap or new screen.
        activity.closeDrawer();
        switch (position) {
            case 0:
                // Home puts a new MainFragment into the content container.
                showFragment(new MainFragment());
                break;
            case 1:
                showFragment(new BlockContactFragment());
                // Sets the title from ITEMS[1], so the bar reads "Block List".
                MainActivity.txtTitle.setText(ITEMS[position]);
                break;
            case 2:
                startActivity(new Intent(activity, UpdateProfileActivity.class));
                break;
            case 3:
                startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 4:
                activity.toShare();
                break;
            case 5:
                activity.displayRatingDialogue();
                break;
            case 6:
                activity.moreApp();
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap happen even after the activity's state has been
        // saved, at the cost of the swap being lost if the activity is later restored from that
        // state.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }
}
