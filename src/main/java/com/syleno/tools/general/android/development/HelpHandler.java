/*
 * Shows a help dialog with a message supplied by the caller when its button is clicked.
 * launchHelpMsg opens it only while AndroidExtConstants.s_stateHelp is not 0. helpDialog sets the
 * state to 0 while the dialog is open, Close stores 1 and cancelling stores 2.
 */
package com.syleno.tools.general.android.development;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class HelpHandler extends ButtonExtension {
    private Context m_context;
    private String m_msg;

    public HelpHandler(String p_msg, Context p_context){
        m_context = p_context;
        m_msg = p_msg;
    }

    public View.OnClickListener createOnClickListener() {
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                launchHelpMsg(v);
            }
        };
    }

    public void launchHelpMsg (View target){
		// Stores 3 before building the dialog; if building or showing throws, -1 is stored and the
		// next click can retry.
		if (AndroidExtConstants.s_stateHelp != 0){
			AndroidExtConstants.setHelpState(3);
			try{ helpDialog().show(); }
			catch(Exception e){ AndroidExtConstants.setHelpState(-1); }
			}
	}
	
	public AlertDialog.Builder helpDialog(){
		AndroidExtConstants.setHelpState(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder
		.setTitle(AndroidExtConstants.APP_HELP_TITLE)
		.setMessage(m_msg)
		.setNeutralButton("Close", new DialogInterface.OnClickListener() {
									  // Close is the only button, so state 1 means the user
									  // dismissed the dialog and 2 means it was cancelled.
									  public void onClick(DialogInterface dialog, int id) {
										  AndroidExtConstants.setHelpState(1);
									     }
									   })
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			             			public void onCancel(DialogInterface dialog){
			             				AndroidExtConstants.setHelpState(2);
			             				}
			             			});
		
		return builder;
	 }
    }
