/*
 * Hosts the app's main settings fragment in a layout that also holds a banner ad view. On the
 * first launch only, it starts the tutorial on top of itself. A "firstTime" flag in the default
 * shared preferences records that the tutorial has already been launched.
 */
package com.blogspot.bridano.dualclock.preferences.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.blogspot.bridano.dualclock.R;
import com.blogspot.bridano.dualclock.intro.IntroActivity;
import com.google.android.gms.ads.AdView;

import ads.BannerAdLoader;
import mainsettings.MainPreferenceFragment;

/**
 * This activity represents the container for the main preferences screen.
 */
public final class PreferenceActivityMain extends AppCompatActivity {
    /**
     * Kept as a field so the loader lives as long as the activity.
     */
    private BannerAdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_activity_preferences);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainPreferenceFragment()).commit();

        String adId = getResources().getString(R.string.banner_ad_unit_id);
        AdView adView = findViewById(R.id.adView);
        adLoader = new BannerAdLoader(adView, adId, 0L, 4, null);

        // show the intro on first launch
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as false and therefore counts as the first launch. The flag is
        // written right after starting the intro, so skipping or abandoning the tutorial still
        // keeps it from showing again. apply() writes in the background.
        if (!prefs.getBoolean("firstTime", false)) {
            startActivity(new Intent(this, IntroActivity.class));

            // mark first time has ran.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTime", true);
            editor.apply();
        }
    }

}
