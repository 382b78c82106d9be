/*
 * Lets the user share a short text with a web link to the app's store page through the system
 * share chooser. Share state in AndroidExtConstants goes 3 on click, then 0 when the intent is
 * built, and -1 if launching throws.
 */
package com.syleno.tools.general.android.development;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class ShareAppHandler extends ButtonExtension {
	private Activity m_activity;
	private String m_url;
	
	public ShareAppHandler(Activity p_activity) {
		m_activity = p_activity;
		m_url = "https://market.android.com/details?id=" + m_activity.getPackageName();
	}

	
	@Override
	public View.OnClickListener createOnClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				launchShareAppIntentMsg(v);
			}
		};
	}
	
	
	
	

	/**
	 * launch share app intent
	 */
	public void launchShareAppIntentMsg(View target) {
		AndroidExtConstants.setShareState(3);
		try {
			moreAppsIntent();
		} catch (Exception e) {
			AndroidExtConstants.setShareState(-1);
		}
	}

	/**
	 * The toast is shown right after the chooser is launched and does not wait for the user's
	 * choice. If startActivity throws, the toast is skipped and the caller records state -1.
	 */
	public void moreAppsIntent() {
		AndroidExtConstants.setShareState(0);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy this app with your friends! " + m_url);
		m_activity.startActivity(Intent.createChooser(shareIntent, AndroidExtConstants.SHARE_TITLE));
		Toast.makeText(m_activity, AndroidExtConstants.SHARE_REPLY, Toast.LENGTH_LONG).show();
		
	}

}
