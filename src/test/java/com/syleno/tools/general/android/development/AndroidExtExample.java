/*
 * Builds a plain Robolectric activity, adds AndroidExt's help and feedback buttons, clicks help
 * and prints the newest dialog's title and message.
 */
package com.syleno.tools.general.android.development;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Gives a plain activity a help button and a feedback button, taps help and prints the dialog.
 * Run with: mvn -B test -Dtest=AndroidExtExample
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidExtExample {

	@Test
	public void helpButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// On this first launch the constructor shows the download prompt; the help dialog opened
		// after it is the one printed.
		AndroidExt androidExt = new AndroidExt(activity);
		// addHelpBtn returns the new button, so it can be clicked at once.
		androidExt.addHelpBtn("Tap a station to play it, tap it again to stop.", Gravity.TOP | Gravity.RIGHT).performClick();
		androidExt.addFeedBackBtn("Example", Gravity.TOP | Gravity.LEFT);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(shadowOf(help).getTitle() + ": " + shadowOf(help).getMessage());
	}
}
