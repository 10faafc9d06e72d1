/*
 * Tests the settings screen, opened the way a user would: through the home screen's setting icon,
 * with its enter animation. The three switches must start on, keep their state across reopening,
 * and hide the home feedback button once showFab is off. Every feedback view must send an email
 * intent, and both Up and Back must finish the screen.
 */
package org.norretor.onecule.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norretor.onecule.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Opens the settings screen from the home screen's setting icon. */
    static SettingActivity open() {
        HomeActivity home = HomeActivityTest.start();
        home.findViewById(R.id.setting).performClick();
        // Home must use the same enter animation as the fragments attached through OneCuleUtils.
        assertEquals(R.anim.attach_fragment, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        return Robolectric.buildActivity(SettingActivity.class, HomeActivityTest.sent()).setup().get();
    }

    static String switches(SettingActivity activity) {
        String on = "";
        for (int id : new int[] {R.id.enableSplashAds, R.id.enableExitAds, R.id.showFab}) {
            // Reads the switches in a fixed order (splash ads, exit ads, show button), giving a
            // string such as "off on off ".
            on += ((SwitchCompat) activity.findViewById(id)).isChecked() ? "on " : "off ";
        }
        return on;
    }

    @Test
    public void switchesShowAndSaveTheirSettings() {
        SettingActivity activity = open();
        assertEquals("on on on ", switches(activity));
        activity.findViewById(R.id.enableSplashAds).performClick();
        activity.findViewById(R.id.showFab).performClick();
        // Reopening builds a new activity, so matching states prove the clicks were saved to
        // preferences and not just kept in the old views.
        activity = open();
        assertEquals("off on off ", switches(activity));
        activity.findViewById(R.id.enableExitAds).performClick();
        assertEquals("off off off ", switches(open()));
        assertEquals(View.GONE, HomeActivityTest.start().findViewById(R.id.fab_feedback_rating).getVisibility());
    }

    @Test
    public void feedbackViewsSendTheEmailAndUpOrBackCloses() {
        SettingActivity activity = open();
        for (int id : new int[] {R.id.feedBackImage, R.id.feedBackButton, R.id.feedBackCard, R.id.feedBackText}) {
            activity.findViewById(id).performClick();
            assertEquals(Intent.ACTION_SENDTO, HomeActivityTest.sent().getAction());
        }
        // Masks the display options so that only the Up flag is compared.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.detatch_fragment, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
