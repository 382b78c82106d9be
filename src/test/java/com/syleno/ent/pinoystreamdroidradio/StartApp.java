/*
 * Starts MainActivity, hands the intent it started to a new ChannelListActivity, and prints the
 * genre title and then each station title, numbered from 1, in list order.
 */
package com.syleno.ent.pinoystreamdroidradio;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone's launcher does: MainActivity, then the screen it hands over to.
 * Prints the channel list as shown. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Passing MainActivity's intent gives the list screen the same intent it receives on a
		// device.
		ChannelListActivity screen = Robolectric.buildActivity(ChannelListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		System.out.println("== " + ((TextView) screen.findViewById(R.id.listGenreTitle)).getText());
		ListView list = (ListView) screen.findViewById(R.id.radioChannelListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convert view builds each row afresh, so every title is read from a new view.
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.radioStationTitle);
			System.out.println((i + 1) + ". " + title.getText());
		}
	}
}
