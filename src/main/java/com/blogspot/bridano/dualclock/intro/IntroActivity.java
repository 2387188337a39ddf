/*
 * Shows a first-run tutorial as a sequence of AppIntro slides that explain how to add, resize and
 * configure the clock widgets. onCreate builds the slides in order through one helper, which gives
 * every slide the same background colour. It then styles the header bar and separator and enables
 * Skip. Skip and Done both let the library run its own handling first and then close the activity,
 * returning to the screen that started it.
 */
package com.blogspot.bridano.dualclock.intro;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blogspot.bridano.dualclock.R;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public class IntroActivity extends AppIntro {

    /**
     * Builds one slide from a title, body text and drawable, and appends it. Slides appear in call
     * order, so reordering the calls reorders the tutorial. Every slide gets the clock_background
     * colour.
     */
    private void addTutorialSlide(String title, String description, int imageRes) {
        SliderPage page = new SliderPage();
        page.setTitle(title);
        page.setDescription(description);
        page.setImageDrawable(imageRes);
        page.setBgColor(ContextCompat.getColor(this, R.color.clock_background));
        addSlide(AppIntroFragment.newInstance(page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seven slides are added in sequence. The last slide's text tells the user to press Done
        // to reach the main screen, so it has to stay last.
        addTutorialSlide(
                "Welcome to Dual Clock!",
                "This short tutorial will cover the basics of managing widgets in Android, a feature used by this app to implement its clocks. If you're already familiar with widgets, you may skip this tutorial.",
                R.drawable.tutorial_splash
        );

        addTutorialSlide(
                "Widgets, not your usual app",
                "Unlike most apps, which are launched from your apps list, widgets are added to your device directly from your Home screen.",
                R.drawable.tut__wid_0__ss
        );

        addTutorialSlide(
                "Open the widgets list",
                "To add a new clock widget, pick an empty area of your home screen, then press and hold it. After a second, you'll get a menu that includes a Widgets option. Select it.",
                R.drawable.tut__wid_1__ss
        );

        addTutorialSlide(
                "Pick your clock",
                "Here you'll find a list of all widgets provided by your installed apps. Scroll through the list to find Dual Clock. There are two clock widgets to pick from based on your preference, digital and analog.",
                R.drawable.tut__wid_2__ss
        );

        addTutorialSlide(
                "Clocks are ticking",
                "After your selection, the widget will activate, using default settings. You'll probably want to change a few things, which you can do while the clocks are running. The next steps will cover how.",
                R.drawable.tut__wid_4__ss
        );

        addTutorialSlide(
                "Resize to your liking",
                "To move the widget, press and hold it for a second, then drag it to a new position. On release, and 4 markers are displayed, that let you resize the widget. When done, tap on an empty area of the home screen to exit resize mode.",
                R.drawable.tut__wid_5__ss
        );

        addTutorialSlide(
                "More configurations",
                "Additional settings, such as renaming the clocks, setting timezones, and many others, are managed from the app's main screen, accessible at any time by opening Dual Clock from your app's list. Press 'Done' to go there now.",
                R.drawable.icon
        );

        // Colors and buttons
        setBarColor(ContextCompat.getColor(this, R.color.tut_header));
        // The separator uses the same colour as the slide backgrounds, so the divider above the
        // buttons blends into the slides.
        setSeparatorColor(ContextCompat.getColor(this, R.color.clock_background));
        showSkipButton(true); // Show "Skip" on all slides
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Closing the activity ends the tutorial at whichever slide is showing. Nothing records
        // which slides were seen.
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Finishing reveals the activity beneath it. When launched from the main settings screen,
        // that is the screen the last slide promises.
        finish();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        // Only delegates to the library; no per-slide behaviour is added.
        super.onSlideChanged(oldFragment, newFragment);
    }

}
