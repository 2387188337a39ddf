// Stand-in for the AppIntro library (com.github.paolorotolo.appintro; the served 4.1.0 has no
// SliderPage and uses the old support library): a small working replacement.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added slides one at a time, above a bar with Skip (when shown), Next and, on the last
 * slide, Done. Subclasses add their slides in onCreate and react through the three hooks.
 */
public class AppIntro extends AppCompatActivity {
    private static final int CONTAINER_ID = android.R.id.tabcontent;
    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private boolean showSkip = true;
    private LinearLayout bar;
    private View separator;
    private Button skip;
    private Button next;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        separator = new View(this);
        root.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        // The bar holds no page indicator, unlike the library, which shows one dot per slide.
        bar = new LinearLayout(this);
        skip = addButton("Skip", v -> onSkipPressed(slides.get(current)));
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        // Next is the only way between slides and nothing goes back, while the library's pager
        // also lets the user swipe both ways.
        next = addButton("Next", v -> showSlide(current + 1));
        done = addButton("Done", v -> onDonePressed(slides.get(current)));
        root.addView(bar);
        setContentView(root);
    }

    private Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button);
        return button;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) showSlide(0);
    }

    private void showSlide(int index) {
        Fragment old = current >= 0 ? slides.get(current) : null;
        current = index;
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, slides.get(index)).commitNow();
        boolean last = index == slides.size() - 1;
        skip.setVisibility(showSkip ? View.VISIBLE : View.GONE);
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        done.setVisibility(last ? View.VISIBLE : View.GONE);
        if (old != null) onSlideChanged(old, slides.get(index));
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void showSkipButton(boolean show) {
        showSkip = show;
        if (current >= 0) skip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
