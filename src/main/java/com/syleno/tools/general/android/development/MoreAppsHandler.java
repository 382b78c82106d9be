/*
 * Opens an app store search for one publisher when its button is clicked, then finishes the
 * activity.
 */
package com.syleno.tools.general.android.development;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class MoreAppsHandler extends ButtonExtension {
    private Activity m_activity;

    public MoreAppsHandler(Activity p_activity){
        m_activity = p_activity;
    }

    public View.OnClickListener createOnClickListener() {
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                launchMoreAppsIntentMsg(v);
            }
        };
    }

    public void launchMoreAppsIntentMsg(View target){
    	// Any exception is swallowed. If startActivity throws, for example with no store app
    	// installed, finish is skipped and the activity stays open.
    	try{
    		moreAppsIntent();
    	}catch (Exception e) {
    	}
    }
    
    public void moreAppsIntent(){
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://search?q=pub:example.dev"));
		m_activity.startActivity(marketIntent);
		m_activity.finish();
    }

}
