/*
 * Shows a feedback dialog from a button click; on the positive answer it opens an email app
 * addressed to support, with the app name in the subject. launchFeedBackMsg runs only when
 * AndroidExtConstants.s_stateFeedBack is not 0. feedbackDialog sets the state to 0 while the
 * dialog is up, either button stores 1, and a cancel stores 2.
 */
package com.syleno.tools.general.android.development;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class FeedBackHandler extends ButtonExtension {
    private Context m_context;
    private String m_appName;

    public FeedBackHandler(String p_appName, Context p_context){
        m_context = p_context;
        m_appName = p_appName;
    }

    public View.OnClickListener createOnClickListener() {
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                launchFeedBackMsg(v);
            }
        };
    }

    public void launchFeedBackMsg(View target){
		// Stores 3, then feedbackDialog resets the state to 0. A failure to build or show stores
		// -1, which is nonzero, so the next click retries.
		if (AndroidExtConstants.s_stateFeedBack != 0){
			AndroidExtConstants.setFeedBackState(3);
			try{ feedbackDialog().show(); }
			catch(Exception e){ AndroidExtConstants.setFeedBackState(-1); }
			}
	}
	
	public AlertDialog.Builder feedbackDialog(){
		AndroidExtConstants.setFeedBackState(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.fdbk_title)
		.setMessage(R.string.fdbk_msg)
		.setPositiveButton(R.string.fdbk_pos, new DialogInterface.OnClickListener() {
			                             public void onClick(DialogInterface dialog, int id) {
										    // The state is set to 1 before the email attempt, so
										    // it reads as answered even if no mail app exists.
										    AndroidExtConstants.setFeedBackState(1);
										    try {
											Intent i = new Intent(Intent.ACTION_SENDTO,
													   Uri.fromParts("mailto", "support@company.example", null));
											// String.format fills in the app name; for example,
											// "Radio" gives the subject "Radio Support".
											i.putExtra(Intent.EXTRA_SUBJECT, String.format("%1$s Support", m_appName));
											m_context.startActivity(i);
									        }
									        catch (ActivityNotFoundException anfe) {
										    // Without an app that handles mailto, the exception is
										    // caught and the fdbk_exception toast is shown
										    // instead.
										    Toast.makeText(m_context, R.string.fdbk_exception, Toast.LENGTH_LONG).show();
									        }
									    }
									 })
		.setNegativeButton(R.string.fdbk_neg, new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int id) {
									     AndroidExtConstants.setFeedBackState(1);
									    }
									 })
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
						     			public void onCancel(DialogInterface dialog){
						     				AndroidExtConstants.setFeedBackState(2);
						     				}
						     			});
		
		return builder;
	}
    }
