/*
 * Robolectric tests that walk IntroActivity's slides through its Next, Skip and Done controls,
 * finding each control and slide by its visible text.
 */
package com.blogspot.bridano.dualclock

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.blogspot.bridano.dualclock.intro.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {
    /**
     * findViewsWithText matches any view whose text contains the string, ignoring case, so only a
     * shown view with exactly this text counts; the cast assumes every match is a TextView.
     */
    private fun Activity.shown(text: String): View? {
        val found = ArrayList<View>()
        window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull { it.isShown && (it as TextView).text == text }
    }

    @Test
    fun nextWalksToTheLastSlideAndDoneCloses() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        assertTrue(intro.shown("Welcome to Dual Clock!") != null)
        // Six taps of Next reach the seventh, last slide; until then Skip is shown and Done is
        // hidden.
        repeat(6) {
            assertTrue(intro.shown("Skip") != null)
            assertEquals(null, intro.shown("Done"))
            intro.shown("Next")!!.performClick()
        }
        assertTrue(intro.shown("More configurations") != null)
        // On the last slide Done takes the place of Next.
        assertEquals(null, intro.shown("Next"))
        intro.shown("Done")!!.performClick()
        assertTrue(intro.isFinishing)
    }

    @Test
    fun skipClosesFromAMiddleSlide() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        intro.shown("Next")!!.performClick()
        intro.shown("Next")!!.performClick()
        // Two taps of Next reach the third slide.
        assertTrue(intro.shown("Open the widgets list") != null)
        intro.shown("Skip")!!.performClick()
        assertTrue(intro.isFinishing)
    }
}
