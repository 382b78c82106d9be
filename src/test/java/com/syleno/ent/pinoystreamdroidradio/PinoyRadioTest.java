/*
 * Tests the radio app through its start screen and channel list under Robolectric: MainActivity
 * fills the shared station list and starts ChannelListActivity, whose rows play, stop and report
 * streams. Each test starts from launch(), which captures the player created last and both
 * activities. The helpers rebuild a row from the adapter, register a playable stream, tap a row or
 * answer the newest dialog, then run the main looper so posted callbacks take effect. Static
 * prompt states are reset because they outlive each test.
 */
package com.syleno.ent.pinoystreamdroidradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.menue.ad.MenueAdLayout;
import com.sun.net.httpserver.HttpServer;
import com.syleno.ent.pinoystreamdroidradio.data.AppData;
import com.syleno.ent.pinoystreamdroidradio.data.RadioChannelData;
import com.syleno.tools.general.android.development.AndroidExtConstants;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PinoyRadioTest {
	private MainActivity m_main;
	private ActivityController<ChannelListActivity> m_controller;
	private ChannelListActivity m_screen;
	private ListView m_list;
	private List<RadioChannelData> m_rows;
	private MediaPlayer m_player;

	@Before
	public void launch() {
		// Both are static in AndroidExtConstants; 1 lets the launch prompts open again in this
		// test.
		AndroidExtConstants.setDownloadState(1);
		AndroidExtConstants.setRateState(1);
		// The player's stop and reset run in the task at once, as a phone's idle background would.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Keeps the player created last.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> m_player = player);
		m_main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Feeds the intent MainActivity started to ChannelListActivity, as the system would.
		m_controller = Robolectric.buildActivity(ChannelListActivity.class, shadowOf(m_main).getNextStartedActivity()).setup();
		m_screen = m_controller.get();
		m_list = (ListView) m_screen.findViewById(R.id.radioChannelListView);
		// The same list the adapter shows, so tests can read and change the station data.
		m_rows = AppData.getInstance().currentRadioChannels;
	}

	private View row(int p_position) {
		// A null convert view makes the adapter build a new row from the current data.
		return m_list.getAdapter().getView(p_position, null, m_list);
	}

	private String status(int p_position) {
		TextView status = (TextView) row(p_position).findViewById(R.id.statusText);
		// null while the status line is hidden, as before any tap and after a stop.
		return status.getVisibility() == View.VISIBLE ? status.getText().toString() : null;
	}

	private void playable(int p_position) {
		// Without this entry the shadow player cannot prepare the URL, which
		// failuresShowFailedToGetStream relies on; 60000 is the duration in ms and 0 the
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m_rows.get(p_position).radioStationURL), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private void tap(int p_position) {
		// Clicks the row directly, with no view, then runs the main looper so posted player
		// callbacks fire.
		m_list.performItemClick(null, p_position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(int p_button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(p_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int p_id) {
		return m_screen.getString(p_id);
	}

	private MenueAdLayout adLayout() {
		ViewGroup content = (ViewGroup) m_screen.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof MenueAdLayout) return (MenueAdLayout) content.getChildAt(i);
		return null;
	}

	@Test
	public void startOpensTheChannelList() {
		// MainActivity finishes once it has started the channel list.
		assertTrue(m_main.isFinishing());
		assertEquals(26, m_rows.size());
		assertEquals("Pinoy Radio", ((TextView) m_screen.findViewById(R.id.listGenreTitle)).getText().toString());
		assertEquals(26, m_list.getAdapter().getCount());
		View first = row(0);
		// A long title is cut short and ends with three dots.
		assertEquals("100.5 BiG Sound FM - Tuguegara...", ((TextView) first.findViewById(R.id.radioStationTitle)).getText().toString());
		assertEquals("Atlantis Radio Philippines", ((TextView) row(1).findViewById(R.id.radioStationTitle)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.radioStaionIcon)).getDrawable());
		assertEquals(255, ((ImageView) first.findViewById(R.id.itemPlayButton)).getImageAlpha());
		// A stop button at alpha 50 is dimmed while nothing plays; tapPlaysTheRow sees it reach
		// 255.
		assertEquals(50, ((ImageView) first.findViewById(R.id.itemStopButton)).getImageAlpha());
		assertNull(status(0));
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) adLayout().getLayoutParams()).gravity);
	}

	@Test
	public void stagefrightCheckWithoutBuildPropShowsNoToast() {
		assertNull(ShadowToast.getLatestToast());
		assertFalse(m_screen.isFinishing());
	}

	@Test
	public void tapPlaysTheRow() {
		playable(2);
		m_list.performItemClick(null, 2, 0);
		// Before the looper runs, the row already shows buffering; preparing completes only after
		// idle.
		assertEquals(text(R.string.buffering_text), status(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.playing_text), status(2));
		assertEquals(State.STARTED, shadowOf(m_player).getState());
		assertEquals(DataSource.toDataSource(m_rows.get(2).radioStationURL), shadowOf(m_player).getDataSource());
		assertEquals(255, ((ImageView) row(2).findViewById(R.id.itemStopButton)).getImageAlpha());
	}

	@Test
	public void tapAnotherRowSwitchesTheStream() throws Exception {
		playable(0);
		playable(5);
		tap(0);
		// The old stream's stop and reset come late, on a background thread of their own.
		CountDownLatch stopped = new CountDownLatch(1);
		// The latch lets the test wait for that late task before checking the result.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			task.run();
			stopped.countDown();
		}).start());
		tap(5);
		stopped.await();
		shadowOf(Looper.getMainLooper()).idle();
		// The late stop must leave the new stream, its status and the row flags alone: only row 5
		// is marked playing.
		assertEquals(DataSource.toDataSource(m_rows.get(5).radioStationURL), shadowOf(m_player).getDataSource());
		assertEquals(State.STARTED, shadowOf(m_player).getState());
		assertEquals(text(R.string.playing_text), status(5));
		for (int i = 0; i < m_rows.size(); i++)
			assertEquals(i == 5, m_rows.get(i).playing);
	}

	@Test
	public void tapThePlayingRowStops() {
		playable(0);
		tap(0);
		// A second tap on the playing row stops it and resets the player to IDLE.
		tap(0);
		assertNull(status(0));
		for (RadioChannelData row : m_rows)
			assertFalse(row.playing);
		assertEquals(State.IDLE, shadowOf(m_player).getState());
	}

	@Test
	public void failuresShowFailedToGetStream() {
		// Row 0 was never made playable, so preparing fails at once.
		tap(0);
		assertEquals(text(R.string.failed_to_get_stream), status(0));

		playable(1);
		tap(1);
		// An error after playback has started also marks the row as failed.
		shadowOf(m_player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals(text(R.string.failed_to_get_stream), status(1));
	}

	@Test
	public void android22WithoutStagefrightStreamsThroughTheProxy() throws Exception {
		HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 5);
			exchange.getResponseBody().write("audio".getBytes());
			exchange.close();
		});
		upstream.start();
		String station = "http://127.0.0.1:" + upstream.getAddress().getPort() + "/live";
		m_rows.get(0).radioStationURL = station;
		// Accepts any data source, since the proxy URL is not known in advance.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced low only for the tap and restored in finally, so later tests see the
		// real value.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
		try {
			tap(0);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		String proxied = ReflectionHelpers.getField(shadowOf(m_player).getDataSource(), "dataSource");
		// The player gets a local proxy URL whose path is the whole station URL.
		assertTrue(proxied, proxied.matches("http://127\\.0\\.0\\.1:\\d+/" + station));
		try (InputStream in = new URL(proxied).openStream()) {
			// Reading through the proxy returns the upstream's bytes, so the proxy relays the
			// stream.
			assertEquals("audio", new String(in.readAllBytes()));
		}
		upstream.stop(0);
	}

	@Test
	public void volumeKeysSetTheMusicStreamWhileShown() {
		assertEquals(AudioManager.STREAM_MUSIC, m_screen.getVolumeControlStream());
		m_controller.pause();
		// Pausing hands the volume keys back to the default stream.
		assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, m_screen.getVolumeControlStream());
	}

	@Test
	public void feedbackButtonMailsSupport() {
		m_screen.findViewById(R.id.feedBackButton).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		// No opens no mail screen.
		assertNull(shadowOf(m_screen).getNextStartedActivity());

		m_screen.findViewById(R.id.feedBackButton).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent mail = shadowOf(m_screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@radio-app.example", Uri.decode(mail.getDataString()));
		assertEquals("Pinoy Radio Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void moreAppsButtonSearchesThePublisher() {
		m_screen.findViewById(R.id.moreAppsButton).performClick();
		Intent market = shadowOf(m_screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:sample.publisher", market.getDataString());

		// With activity checks on, no app resolves the store link, so no start is recorded and the
		// click must not crash the test.
		shadowOf(m_screen.getApplication()).checkActivities(true);
		m_screen.findViewById(R.id.moreAppsButton).performClick();
		assertNull(shadowOf(m_screen).getNextStartedActivity());
	}

	@Test
	public void launchPromptsDownloadFirstAndRateOnTheSixth() {
		// The first launch shows the download prompt.
		assertEquals(AndroidExtConstants.DOWNLOAD_TITLE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://downloads.example/app.php", shadowOf(m_screen).getNextStartedActivity().getDataString());
		assertTrue(m_screen.isFinishing());

		// Five earlier launches are stored, so the next one counts as the sixth and shows the rate
		// prompt.
		m_screen.getSharedPreferences("settings", 0).edit().putInt("rateCount", 5).commit();
		// Built without MainActivity's intent, since only the launch count matters here.
		ChannelListActivity sixth = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
		assertEquals(AndroidExtConstants.RATE_TITLE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.syleno.ent.pinoystreamdroidradio", shadowOf(sixth).getNextStartedActivity().getDataString());
		assertTrue(sixth.isFinishing());
	}

	@Test
	public void leavingReleasesThePlayerAndResetsTheRows() {
		playable(0);
		tap(0);
		MenueAdLayout ad = adLayout();
		// Leaving the screen must release the player, clear each row's playing flag and status,
		// and remove the ad view from the frame.
		m_controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(m_player).getState());
		for (RadioChannelData row : m_rows) {
			assertFalse(row.playing);
			assertEquals(R.string.no_text, row.status);
		}
		assertNull(ad.getParent());
	}
}
