/*
 * Shows a dialog asking the user to rate the app and, on "Yes", opens the app's store page and
 * finishes the activity. AndroidExtConstants holds the rate state shared with other code:
 * launching sets 3, building the dialog sets 0, "Yes" or "No" sets 1, cancelling sets 2, and a
 * failure while building or showing sets -1. While the state is 0, further launches do nothing.
 */
package com.syleno.tools.general.android.development;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class RateAppHandler extends ButtonExtension {

	private Activity m_activity;
	private String m_url;

	public RateAppHandler(Activity p_activity) {
		m_activity = p_activity;
		// A market: URI is handled by an installed store app rather than a browser.
		m_url = "market://details?id=" + p_activity.getPackageName();
	}

	
	@Override
	public View.OnClickListener createOnClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				launchRateAppMsg(v);
			}
		};
	}

	
	
	/**
	 * init RateAppDialog if conditions are met
	 */
	public void autoLaunchRateApp() {
		// Building the dialog sets the state to 0, so a second launch returns here until the user
		// answers.
		if (AndroidExtConstants.s_stateRate == 0)
			return;
		AndroidExtConstants.s_stateRate = 3;
		try {
			rateAppDialog().show();
		} catch (Exception e) {
			AndroidExtConstants.s_stateRate = -1;
		}
	}

	/**
	 * launch RateAppDialog
	 */
	public void launchRateAppMsg(View target) {
		if (AndroidExtConstants.s_stateRate == 0)
			return;
		AndroidExtConstants.setRateState(3);
		try {
			rateAppDialog().show();
		} catch (Exception e) {
			AndroidExtConstants.setRateState(-1);
		}
	}

	/**
	 * The state becomes 0 as soon as this is called, even if the returned builder is never shown.
	 */
	public AlertDialog.Builder rateAppDialog() {
		// set flag
		AndroidExtConstants.setRateState(0);

		AlertDialog.Builder dialog = new AlertDialog.Builder(m_activity);
		dialog.setTitle(AndroidExtConstants.RATE_TITLE)
				.setMessage(AndroidExtConstants.RATE_MESSAGE)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse(m_url));
						// The activity is finished only when the store app actually started.
						try {
							m_activity.startActivity(marketIntent);
							m_activity.finish();
						} catch (ActivityNotFoundException e) {
							// Without a store app the activity stays open.
						}
						// Set on "Yes" whether or not the store app could be opened.
						AndroidExtConstants.setRateState(1);
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AndroidExtConstants.setRateState(1);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Back or an outside touch cancels the dialog and records state 2 instead of
					// 1.
					public void onCancel(DialogInterface dialog) {
						AndroidExtConstants.setRateState(2);
					}
				});

		return dialog;
	}

}
