/*
 * Shows the clock 2 settings fragment full-screen in the content area, on top of the shared base
 * preference activity.
 */
package com.blogspot.bridano.dualclock.preferences.clock;

import android.os.Bundle;

import settings.BasePreferenceActivity;
import settings.Clock2PreferenceFragment;

/**
 * This activity represents the container for the clock 2 preferences screen.
 */
public final class PreferenceActivityClock2 extends BasePreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the existing fragment itself. Replacing it
        // again would discard that restored instance and its state.
        if (savedInstanceState != null)
            return;

        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new Clock2PreferenceFragment())
                .commit();
    }
}
