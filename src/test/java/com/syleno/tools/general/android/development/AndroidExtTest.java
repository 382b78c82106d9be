/*
 * Tests AndroidExt's buttons, ad views, sizing and launch prompts on a plain Robolectric activity.
 * Each test resets the static dialog states to 1 and stores launch counters past the prompts, so
 * building AndroidExt in setUp opens no dialog. The helpers click a button and return the newest
 * dialog, answer a dialog and run the main looper, or read the next started intent.
 * checkActivities(true) makes an intent that no app can take fail, which exercises the failure
 * paths.
 */
package com.syleno.tools.general.android.development;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidExtTest {
	private Activity m_activity;
	private AndroidExt m_androidExt;

	@Before
	public void setUp() {
		AndroidExtConstants.setFeedBackState(1);
		AndroidExtConstants.setHelpState(1);
		AndroidExtConstants.setRateState(1);
		AndroidExtConstants.setDownloadState(1);
		AndroidExtConstants.setShareState(1);
		m_activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Past the launch prompts, which have a test of their own.
		m_activity.getSharedPreferences("settings", Activity.MODE_PRIVATE).edit().putInt("rateCount", 6).putInt("downloadCount", 1).commit();
		m_androidExt = new AndroidExt(m_activity);
	}

	private AlertDialog tap(Button p_button) {
		// The newest dialog is the one this click opened, or the one still open if the click
		// opened none.
		p_button.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answer(AlertDialog p_dialog, int p_button) {
		p_dialog.getButton(p_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		return shadowOf(m_activity).getNextStartedActivity();
	}

	private ViewGroup content() {
		return (ViewGroup) m_activity.findViewById(android.R.id.content);
	}

	@Test
	public void feedbackButtonMailsSupportOneDialogAtATime() {
		Button button = m_androidExt.addFeedBackBtn("Radio", Gravity.TOP);
		AlertDialog dialog = tap(button);
		// A second tap while the dialog is open shows no new one.
		assertSame(dialog, tap(button));
		answer(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@company.example", Uri.decode(mail.getDataString()));
		assertEquals("Radio Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(m_activity.getApplication()).checkActivities(true);
		// With no mail app the start fails and a toast reports it.
		answer(tap(button), AlertDialog.BUTTON_POSITIVE);
		assertEquals(m_activity.getString(R.string.fdbk_exception), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpButtonShowsTheMessageUntilClosed() {
		Button button = m_androidExt.addHelpBtn("How to", Gravity.TOP);
		AlertDialog dialog = tap(button);
		assertEquals(AndroidExtConstants.APP_HELP_TITLE, shadowOf(dialog).getTitle().toString());
		assertEquals("How to", shadowOf(dialog).getMessage().toString());
		assertSame(dialog, tap(button));
		answer(dialog, AlertDialog.BUTTON_NEUTRAL);
		// After the dialog closes, the next tap opens a new one.
		assertNotSame(dialog, tap(button));
	}

	@Test
	public void rateButtonOpensTheStorePage() {
		Button button = m_androidExt.addRateBtn(Gravity.TOP);
		AlertDialog dialog = tap(button);
		assertEquals(AndroidExtConstants.RATE_TITLE, shadowOf(dialog).getTitle().toString());
		// Without a store app the activity stays open.
		shadowOf(m_activity.getApplication()).checkActivities(true);
		answer(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(m_activity.isFinishing());

		// With the store page resolvable the activity opens it and finishes.
		shadowOf(m_activity.getApplication()).checkActivities(false);
		answer(tap(button), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + m_activity.getPackageName(), started().getDataString());
		assertTrue(m_activity.isFinishing());
	}

	@Test
	public void downloadButtonOpensTheDownloadPageOnYesOnly() {
		Button button = m_androidExt.addDownloadAppBtn(Gravity.TOP);
		// No opens nothing; yes opens the download page and finishes the activity.
		answer(tap(button), AlertDialog.BUTTON_NEGATIVE);
		assertNull(started());
		answer(tap(button), AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://downloads.example/app.php", started().getDataString());
		assertTrue(m_activity.isFinishing());
	}

	@Test
	public void shareButtonOpensTheChooserAndThanksOnce() {
		// Before any share there is nothing to thank for, so no toast shows.
		m_androidExt.sayArigatoShare();
		assertEquals(0, ShadowToast.shownToastCount());
		m_androidExt.addShareAppBtn(Gravity.TOP).performClick();
		Intent chooser = started();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + m_activity.getPackageName()));
		assertEquals(AndroidExtConstants.SHARE_REPLY, ShadowToast.getTextOfLatestToast());
		m_androidExt.sayArigatoShare();
		m_androidExt.sayArigatoShare();
		// The click leaves the thanks as the latest toast, and two more calls bring the count only
		// to 2, so the calls do not each thank again.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void moreAppsButtonSearchesThePublisher() {
		m_androidExt.addMoreAppsBtn(Gravity.TOP).performClick();
		assertEquals("market://search?q=pub:example.dev", started().getDataString());
		// The publisher search also finishes the activity.
		assertTrue(m_activity.isFinishing());
	}

	@Test
	public void overloadsAndDeprecatedNamesAddButtonsThatMove() {
		int before = content().getChildCount();
		// A null text, a gravity of 0, or a gravity of 0 with an icon each return null and add no
		// view.
		assertNull(m_androidExt.addFeedBackBtn(null, Gravity.TOP));
		assertNull(m_androidExt.addHelpBtn("Help", 0));
		assertNull(m_androidExt.addShareAppBtn(0, R.drawable.ic_mic));
		assertEquals(before, content().getChildCount());

		// The capitalized names add buttons just as the camelCase ones do.
		List<Button> added = Arrays.asList(m_androidExt.AddFeedBackBTN("Radio", Gravity.TOP), m_androidExt.AddHelpBTN("Help", Gravity.TOP),
				m_androidExt.AddMoreAppsBTN(Gravity.TOP), m_androidExt.addHelpBtn("Help", Gravity.TOP, R.drawable.ic_mic));
		for (Button button : added)
			assertSame(content(), button.getParent());
		assertEquals(before + 4, content().getChildCount());

		// translateHelp moves the help button added last, setting the same top-left gravity and
		// margins that ButtonExtension.setButtonPosition sets.
		m_androidExt.translateHelp(30, 40);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) added.get(3).getLayoutParams();
		assertEquals(Arrays.asList(Gravity.TOP | Gravity.LEFT, 30, 40), Arrays.asList(lp.gravity, lp.leftMargin, lp.topMargin));
	}

	@Test
	public void adViewsAreAddedAndDestroyed() {
		View menue = m_androidExt.addMenueAdLayoutBtn(Gravity.BOTTOM);
		View mopub = m_androidExt.addMopubBtn("unit-id", Gravity.TOP);
		assertSame(content(), menue.getParent());
		// The ad view keeps the gravity it was added with.
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) menue.getLayoutParams()).gravity);
		assertSame(content(), mopub.getParent());
		// Destroying each ad view removes it from the content frame.
		m_androidExt.destroyMenueAdLayoutBtn();
		m_androidExt.destroyMopubBtn();
		assertNull(menue.getParent());
		assertNull(mopub.getParent());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-hdpi")
	public void sizesFollowTheScreen() {
		AndroidExt androidExt = new AndroidExt(m_activity);
		// hdpi has density 1.5: 11 × 1.5 = 16.5 rounds to 17, and 100 scales to 150 on both axes.
		assertEquals(17, androidExt.getDP(11));
		assertEquals(150, androidExt.normalizeX(100));
		assertEquals(150, androidExt.normalizeY(100));
	}

	@Test
	public void launchCountersPromptDownloadFirstAndRateSixth() {
		// Cleared counters make the first new AndroidExt the first launch.
		m_activity.getSharedPreferences("settings", Activity.MODE_PRIVATE).edit().clear().commit();
		List<String> prompts = new ArrayList<String>();
		AlertDialog last = null;
		for (int launch = 1; launch <= 8; launch++) {
			AndroidExt androidExt = new AndroidExt(m_activity);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// getLatestAlertDialog keeps returning the old dialog when a launch shows none, so
			// only a changed dialog counts as a prompt.
			if (dialog != last) prompts.add(launch + " " + shadowOf(dialog).getTitle());
			last = dialog;
			// Called on every launch though no rate button was added; it must return without
			// error.
			androidExt.translateRate(10, 10);
		}
		assertEquals(Arrays.asList("1 " + AndroidExtConstants.DOWNLOAD_TITLE, "6 " + AndroidExtConstants.RATE_TITLE), prompts);
	}
}
