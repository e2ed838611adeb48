package com.example.mobiletracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.example.mobiletracker.network.AdsClass;

/**
 * The launcher: sets up the ads shared by the other screens and opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    public static AdsClass adsClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsClass = new AdsClass(this);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
