/*
 * Hosts the main screen: the title bar, MainFragment in the content container and DrawerFragment
 * in the drawer. It also starts loading the phone's contacts and call log. Loading begins at once
 * when isReadStorageAllowed says the permission is held; otherwise it waits for the answer to
 * requestStoragePermission in onRequestPermissionsResult. Both paths go through loadPhoneData,
 * which starts the two background tasks.
 */
package com.example.mobiletracker.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mobiletracker.R;
import com.example.mobiletracker.fragment.DrawerFragment;
import com.example.mobiletracker.fragment.MainFragment;

/**
 * The main screen: a title bar, the five tabs of MainFragment and the drawer. Once the permissions
 * are granted it loads the contacts and the call log that fill the tabs.
 */
public class MainActivity extends BaseActivity {

    /**
     * Public and static so fragments can change the title, as DrawerFragment does for "Block
     * List". It refers to the view of the most recently created MainActivity.
     */
    public static TextView txtTitle;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        ImageView btnMenu = (ImageView) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        setMyFontNormal((ViewGroup) findViewById(R.id.main));
        txtTitle.setTypeface(setBoldFont());

        // Both replacements go in one transaction, so the content and the drawer appear together.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MainFragment())
                .replace(R.id.drawerContainer, new DrawerFragment())
                .commit();

        if (isReadStorageAllowed()) {
            loadPhoneData();
        } else {
            requestStoragePermission();
        }
        showRateDialog();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void loadPhoneData() {
        // Starts both tasks on every call, so a repeated permission result loads everything again;
        // LocalJobsTest relies on this to force a reload.
        new getAllCantact().execute();
        new getCallLog().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads only when the result belongs to the storage request and the permission is now
        // held. A denial leaves the tabs without device data.
        if (requestCode == STORAGE_PERMISSION_CODE && isReadStorageAllowed()) {
            loadPhoneData();
        }
    }
}
