/*
 * Shows a download prompt whose Yes button opens a fixed URL and closes the activity. Both entry
 * points, autoLaunchRateApp and the click listener's launchDownloadAppMsg, open the dialog only
 * when AndroidExtConstants.s_stateDownload is not 0. downloadAppDialog sets the state to 0 while
 * the dialog is up, and the buttons or a cancel then move it to 1 or 2.
 */
package com.syleno.tools.general.android.development;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class DownloadAppHandler extends ButtonExtension {
    private Activity m_activity;
    private String m_url;

    public DownloadAppHandler(Activity p_activity){
        m_activity = p_activity;
        m_url = "http://downloads.example/app.php";
    }

    public View.OnClickListener createOnClickListener() {
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                launchDownloadAppMsg(v);
            }
        };
    }

    /**
     * Sets the state to 3, then downloadAppDialog resets it to 0. If building or showing the
     * dialog throws, -1 is stored, and because that is nonzero a later call can try again.
     */
    public void autoLaunchRateApp(){
    	if (AndroidExtConstants.s_stateDownload != 0){
			AndroidExtConstants.s_stateDownload = 3;
			try{ downloadAppDialog().show(); }
			catch(Exception e){ AndroidExtConstants.s_stateDownload = -1; }
		}
    }

    /**
     * Same state checks as autoLaunchRateApp; the clicked view is not used.
     */
    public void launchDownloadAppMsg(View target){
    	if (AndroidExtConstants.s_stateDownload != 0){
			AndroidExtConstants.s_stateDownload = 3;
			try{ downloadAppDialog().show(); }
			catch(Exception e){ AndroidExtConstants.s_stateDownload = -1; }
		}
    }

    public AlertDialog.Builder downloadAppDialog(){
    	AndroidExtConstants.setDownloadState(0);
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
	    	builder
	    	.setTitle(AndroidExtConstants.DOWNLOAD_TITLE)
	    	.setMessage(AndroidExtConstants.DOWNLOAD_MESSAGE)
	    	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Yes opens m_url with ACTION_VIEW and finishes the
											// hosting activity before marking the state 1.
											Intent marketIntent = new Intent(Intent.ACTION_VIEW);
											marketIntent.setData(Uri.parse(m_url));
											m_activity.startActivity(marketIntent);
											m_activity.finish();
											AndroidExtConstants.setDownloadState(1);
									    	}
									  })
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
										 public void onClick(DialogInterface dialog, int id) {
											 AndroidExtConstants.setDownloadState(1);
									    	 }
									   })
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
			             			// Back or a tap outside cancels the dialog and stores 2,
			             			// distinct from the 1 of an answered dialog.
			             			public void onCancel(DialogInterface dialog){
			             				AndroidExtConstants.setDownloadState(2);
			             				}
			             			});
		
		return builder;
    }
}
