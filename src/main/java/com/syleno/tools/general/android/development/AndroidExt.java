/*
 * Adds overlay buttons and ad views to an Activity and runs launch-count prompts. The constructor
 * stores screen metrics in AndroidExtConstants, then reads counters from the private "settings"
 * preferences to auto-show a rate prompt and a download prompt. Each addXxxBtn call builds a
 * handler, creates a Button through createButton with that handler's click listener, keeps the
 * handler in a field and returns the button. The matching translateXxx call then acts on that
 * stored handler. The ad, analytics and sizing helpers wrap their libraries or the stored screen
 * values.
 */
package com.syleno.tools.general.android.development;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

public class AndroidExt {

    /**
     * Every created view is added to this activity and every handler is bound to it; the
     * constructor dereferences it, so it must not be null.
     */
    private Activity m_activity = null;

    /**
     * Each handler field holds only the most recent handler of its kind. A second add call
     * replaces it, so translate calls then reach only the newest button.
     */
    private FeedBackHandler m_feedBackHandler = null;
    private HelpHandler m_helpHandler = null;    
    private  DownloadAppHandler m_downloadAppHandler = null;
    private RateAppHandler m_rateAppHandler = null;
    private ShareAppHandler m_shareAppHandler = null;
    private MoreAppsHandler m_moreAppsHandler = null;
    /**
     * Last ad views added, kept so the destroy methods can release them.
     */
    private com.mopub.mobileads.MoPubView m_adView = null;
    private cn.menue.ad.MenueAdLayout m_menueAdView = null; //menueAd
    /**
     * Private "settings" preferences holding the rateCount and downloadCount launch counters; the
     * one editor is reused for every write.
     */
    private SharedPreferences m_playerPrefs = null;
    private SharedPreferences.Editor m_playerPrefsEditor = null;

    /**
     * Each construction counts as one launch. For rateCount, the first five constructions read 0
     * to 4 and store 1 to 5. The sixth reads 5, auto-launches the rate prompt and stores 6. After
     * that the value is neither 5 nor below 5, so it never changes again. downloadCount triggers
     * only when it reads 0, on the first construction, and then stays 1.
     */
    public AndroidExt(Activity p_activity){
        m_activity = p_activity;

        //set screen parameters
        AndroidExtConstants.setScreenDensity(m_activity.getResources().getDisplayMetrics().density);
        AndroidExtConstants.setCameraWidth( m_activity.getResources().getDisplayMetrics().widthPixels);
        AndroidExtConstants.setCameraHeight(m_activity.getResources().getDisplayMetrics().heightPixels);

        m_playerPrefs     = m_activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        m_playerPrefsEditor = m_playerPrefs.edit();

        Log.i("RATECOUNT", m_playerPrefs.getInt("rateCount", 0)+"");
        // The branch is chosen on the value read before writing, so the prompt fires at 5 and the
        // count stops at 6.
        if (m_playerPrefs.getInt("rateCount", 0)== 5) {
        	autoLaunchRate();
        	m_playerPrefsEditor.putInt("rateCount", m_playerPrefs.getInt("rateCount", 0)+1);
	        // commit writes synchronously, so the incremented count is persisted before a later
	        // construction reads it.
	        m_playerPrefsEditor.commit();
        } else if(m_playerPrefs.getInt("rateCount", 0)<5){
        	m_playerPrefsEditor.putInt("rateCount", m_playerPrefs.getInt("rateCount", 0)+1);
        	m_playerPrefsEditor.commit();
        }
        
        Log.i("DOWNCOUNT", m_playerPrefs.getInt("downloadCount", 0)+"");
        // The download prompt is attempted only on the first construction; whether it actually
        // shows depends on DownloadAppHandler's shared state check.
        if (m_playerPrefs.getInt("downloadCount", 0)==0) {
        	autoLaunchDownload();
        	m_playerPrefsEditor.putInt("downloadCount", m_playerPrefs.getInt("downloadCount", 0)+1);
	        m_playerPrefsEditor.commit();
        }
    }

    /**
     * Creates a clickable Button with the given background and listener and overlays it on the
     * activity's existing content with addContentView. FrameLayout params with wrap_content size
     * and the given gravity place it, for example Gravity.TOP | Gravity.RIGHT. Every call adds
     * another view, and none is removed here.
     */
    private Button createButton(int p_gravity, int p_resourceId, View.OnClickListener p_onClickListener) {
        Button b = new Button(m_activity);
        b.setBackgroundResource(p_resourceId);
        b.setClickable(true);
        b.setOnClickListener(p_onClickListener);
        
        ViewGroup.LayoutParams lp 
            = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 
                    p_gravity);
        
        m_activity.addContentView(b, lp);

        return b;
    }
    
    /**
     * Delegates unchanged to addFeedBackBtn.
     */
    @Deprecated
    public Button AddFeedBackBTN(String p_appName, int p_gravity){
    	return this.addFeedBackBtn(p_appName, p_gravity);
    }
    
    /**
     * Returns null and creates nothing when the activity or app name is null or the gravity is 0.
     * Otherwise the button uses the btn_info drawable and opens the feedback dialog on click.
     */
    public Button addFeedBackBtn(String p_appName, int p_gravity){
        Button button = null;
        if (m_activity != null && p_appName != null && p_gravity != 0){
            m_feedBackHandler = new FeedBackHandler(p_appName, m_activity);
            m_feedBackHandler.setButton(this.createButton(p_gravity, R.drawable.btn_info, m_feedBackHandler.createOnClickListener()));
            button = m_feedBackHandler.getButton();
        }
        return button;
    }
    
    /**
     * Same as the two-argument form but with a background drawable chosen by the caller.
     */
    public Button addFeedBackBtn(String p_appName, int p_gravity, int p_resourceId){
        Button button = null;
        if (m_activity != null && p_appName != null && p_gravity != 0){
            m_feedBackHandler = new FeedBackHandler(p_appName, m_activity);
            m_feedBackHandler.setButton(this.createButton(p_gravity, p_resourceId, m_feedBackHandler.createOnClickListener()));
            button = m_feedBackHandler.getButton();
        }
        return button;
    }
    
    /**
     * Passes the offset to the stored feedback handler's setButtonPosition, and does nothing if no
     * feedback button has been added.
     */
    public void translateFeedBack(int p_x, int p_y){
    	if (m_feedBackHandler != null) m_feedBackHandler.setButtonPosition(p_x, p_y);
    }
    
    @Deprecated
    public Button AddHelpBTN(String p_msg, int p_gravity){
    	return this.addHelpBtn(p_msg, p_gravity);
    }
    
    /**
     * Same guards as addFeedBackBtn, with p_msg as the text the help dialog shows and btn_help as
     * the default background.
     */
    public Button addHelpBtn(String p_msg, int p_gravity){
        Button button = null;
        if (m_activity != null && p_msg != null && p_gravity != 0){
            m_helpHandler = new HelpHandler(p_msg, m_activity);
            m_helpHandler.setButton(this.createButton(p_gravity, R.drawable.btn_help, m_helpHandler.createOnClickListener()));
            button = m_helpHandler.getButton();
        }
        return button;
    }
    
    public Button addHelpBtn(String p_msg, int p_gravity, int p_resourceId){
        Button button = null;
        if (m_activity != null && p_msg != null && p_gravity != 0){
            m_helpHandler = new HelpHandler(p_msg, m_activity);
            m_helpHandler.setButton(this.createButton(p_gravity, p_resourceId, m_helpHandler.createOnClickListener()));
            button = m_helpHandler.getButton();
        }
        return button;
    }
    
    /**
     * Does nothing until an addHelpBtn call has succeeded.
     */
    public void translateHelp(int p_x, int p_y){
    	if (m_helpHandler != null) m_helpHandler.setButtonPosition(p_x, p_y);
    }
    
    /**
     * Reuses the rate handler if a rate button was added, otherwise creates one lazily, so the
     * constructor can prompt without any button existing.
     */
    public void autoLaunchRate(){
    	if (m_rateAppHandler == null) m_rateAppHandler = new RateAppHandler(m_activity);
    	m_rateAppHandler.autoLaunchRateApp();
    }
    
    /**
     * Replaces any rate handler created by autoLaunchRate or by an earlier call.
     */
    public Button addRateBtn(int p_gravity){
        Button button = null;
        if (m_activity != null && p_gravity != 0){
            m_rateAppHandler = new RateAppHandler(m_activity);
            m_rateAppHandler.setButton(this.createButton(p_gravity, R.drawable.logo_mgray, m_rateAppHandler.createOnClickListener()));
            button = m_rateAppHandler.getButton();
        }
        return button;
    }
    public Button addRateBtn(int p_gravity, int p_resourceId){
        Button button = null;
        if (m_activity != null && p_gravity != 0){
            m_rateAppHandler = new RateAppHandler(m_activity);
            m_rateAppHandler.setButton(this.createButton(p_gravity, p_resourceId, m_rateAppHandler.createOnClickListener()));
            button = m_rateAppHandler.getButton();
        }
        return button;
    }
    public void translateRate(int p_x, int p_y){
    	if (m_rateAppHandler != null) m_rateAppHandler.setButtonPosition(p_x, p_y);
    }
    
    /**
     * Same lazy reuse as autoLaunchRate; the dialog opens only when
     * AndroidExtConstants.s_stateDownload is not 0 at that moment.
     */
    public void autoLaunchDownload(){
    	if (m_downloadAppHandler == null) m_downloadAppHandler = new DownloadAppHandler(m_activity);
    	m_downloadAppHandler.autoLaunchRateApp();
    }
    
    /**
     * Default background is logo_mgreen; clicking runs the same state-checked download dialog.
     */
    public Button addDownloadAppBtn(int p_gravity){
        Button button = null;
        if (m_activity != null && p_gravity != 0){
            m_downloadAppHandler = new DownloadAppHandler(m_activity);
            m_downloadAppHandler.setButton(this.createButton(p_gravity, R.drawable.logo_mgreen, m_downloadAppHandler.createOnClickListener()));
            button = m_downloadAppHandler.getButton();
        }
        return button;
    }
    public Button addDownloadAppBtn(int p_gravity, int p_resourceId){
        Button button = null;
        if (m_activity != null && p_gravity != 0){
            m_downloadAppHandler = new DownloadAppHandler(m_activity);
            m_downloadAppHandler.setButton(this.createButton(p_gravity, p_resourceId, m_downloadAppHandler.createOnClickListener()));
            button = m_downloadAppHandler.getButton();
        }
        return button;
    }
    public void translateDownload(int p_x, int p_y){
    	if (m_downloadAppHandler != null) m_downloadAppHandler.setButtonPosition(p_x, p_y);
    }
    
    /**
     * Shows SHARE_REPLY once. The first call while s_stateShare is 0 sets it to 1, so later calls
     * show nothing while it stays 1.
     */
    public void sayArigatoShare(){
    	if (AndroidExtConstants.s_stateShare == 0)
    	{
    		AndroidExtConstants.s_stateShare = 1;
    		Toast.makeText(m_activity, AndroidExtConstants.SHARE_REPLY, Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Default background is logo_menue; a gravity of 0 returns null.
     */
    public Button addShareAppBtn(int p_gravity){
    	Button button = null;
    	if (m_activity != null && p_gravity != 0){
    		m_shareAppHandler = new ShareAppHandler(m_activity);
    		m_shareAppHandler.setButton(this.createButton(p_gravity, R.drawable.logo_menue, m_shareAppHandler.createOnClickListener()));
    		button = m_shareAppHandler.getButton();
    	}
    	return button;
    }
    public Button addShareAppBtn(int p_gravity, int p_resourceId){
        Button button = null;
        if (m_activity != null && p_gravity != 0){
        	m_shareAppHandler = new ShareAppHandler(m_activity);
        	m_shareAppHandler.setButton(this.createButton(p_gravity, p_resourceId, m_shareAppHandler.createOnClickListener()));
            button = m_shareAppHandler.getButton();
        }
        return button;
    }
    public void translateShare(int p_x, int p_y){
    	if (m_shareAppHandler != null) m_shareAppHandler.setButtonPosition(p_x, p_y);
    }
    
    @Deprecated
    public Button AddMoreAppsBTN(int p_gravity){
    	return this.addMoreAppsBtn(p_gravity);
    }

    /**
     * Default background is btn_m; clicking opens the store search and closes the activity.
     */
    public Button addMoreAppsBtn(int p_gravity){
        Button button = null;
        if (m_activity != null && p_gravity != 0){
            m_moreAppsHandler = new MoreAppsHandler(m_activity);
            m_moreAppsHandler.setButton(this.createButton(p_gravity, R.drawable.btn_m, m_moreAppsHandler.createOnClickListener()));
            button = m_moreAppsHandler.getButton();
        }
        return button;
    }
    public Button addMoreAppsBtn(int p_gravity, int p_resourceId){
        Button button = null;
        if (m_activity != null && p_gravity != 0){
            m_moreAppsHandler = new MoreAppsHandler(m_activity);
            m_moreAppsHandler.setButton(this.createButton(p_gravity, p_resourceId, m_moreAppsHandler.createOnClickListener()));
            button = m_moreAppsHandler.getButton();
        }
        return button;
    }
    
    public void translateMoreApps(int p_x, int p_y){
    	if (m_moreAppsHandler != null) m_moreAppsHandler.setButtonPosition(p_x, p_y);
    }

    @Deprecated
    public com.mopub.mobileads.MoPubView AddMopubBTN(String p_mopubId, int p_gravity){
    	return this.addMopubBtn(p_mopubId, p_gravity);
    }
    
    @Deprecated
    public com.mopub.mobileads.MoPubView addMopubBtn(String p_mopubId, int p_gravity){
        com.mopub.mobileads.MoPubView b = null;
        if (m_activity != null && p_mopubId != null && p_gravity != 0){
            b = new com.mopub.mobileads.MoPubView(m_activity);
            ViewGroup.LayoutParams lp
                = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        p_gravity);

            m_activity.addContentView(b, lp);

            m_adView = b;
            m_adView.setAdUnitId(p_mopubId);
            m_adView.loadAd();
        }

        return b;
    }

    //menueAd
    public cn.menue.ad.MenueAdLayout addMenueAdLayoutBtn(int p_gravity){
        // Stays null when the gravity is 0. Otherwise the layout is added over the content, gets a
        // listener, and is recorded in m_menueAdView for destroyMenueAdLayoutBtn.
        cn.menue.ad.MenueAdLayout b = null;
        if (m_activity != null && p_gravity != 0){
            b = new cn.menue.ad.MenueAdLayout(m_activity);
            ViewGroup.LayoutParams lp
                    = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    p_gravity);

            m_activity.addContentView(b, lp);

            b.setMenueAdLayoutListener(new cn.menue.ad.MenueAdLayoutListener() {
                @Override
                public void onReceiveAd(int i) {
                }

                @Override
                public void onFailedToReceiveAd(int i) {
                }

                @Override
                public void onClickAd(int i) {
                }
            });

            m_menueAdView = b;
        }

        return b;
    }
    
    @Deprecated
    public void destroyMopubBtn() {
        // Only the most recent MoPub view is destroyed; views from earlier add calls are no longer
        // referenced here.
        if (m_adView != null){
            m_adView.destroy();
        }
    }

    /**
     * AdManager.onDestroy is called whether or not a layout was added through this object.
     */
    public void destroyMenueAdLayoutBtn() {
        if (m_menueAdView != null){
            m_menueAdView.onDestroy();
        }
        cn.menue.ad.manager.AdManager.onDestroy();
    }

    /**
     * Each start call should be paired with its end call on the same context. The Umeng pair
     * forwards to MobclickAgent.onResume and onPause, so call it from the matching activity
     * callbacks.
     */
    public void startFlurry(Context p_activityContext, String p_flurryKey){
    	com.flurry.android.FlurryAgent.onStartSession(p_activityContext, p_flurryKey);
    }

    public void endFlurry(Context p_activityContext){
    	com.flurry.android.FlurryAgent.onEndSession(p_activityContext);
    }

    public void startUmeng(Context p_activityContext){
    	com.mobclick.android.MobclickAgent.onResume(p_activityContext);
    }

    public void endUmeng(Context p_activityContext){
    	com.mobclick.android.MobclickAgent.onPause(p_activityContext);
    }

    /**
     * Converts dp to pixels by adding 0.5 before truncating, which rounds to the nearest value:
     * density 1.5 and 11 dp give 16.5 + 0.5 = 17 px. This rounding holds only for non-negative
     * sizes, because the cast truncates toward zero.
     */
    public int getDP(float p_targetSize)
    {
    	return (int)(AndroidExtConstants.s_screenDensity*p_targetSize + 0.5f); // screen density: 1.5f, 1f, 0.75f, 0.5f
    }
    
    /**
     * Scales an x value laid out for a 480-pixel-wide reference screen to the recorded width. The
     * 480.0 literal keeps the ratio fractional, so width 720 and x 100 give 1.5 × 100 = 150.
     */
    public int normalizeX(float p_number)
    {
    	return (int)((AndroidExtConstants.CAMERA_WIDTH/480.0)*p_number);
    }
    
    /**
     * Same scaling against an 800-pixel-high reference: height 1280 and y 100 give 1.6 × 100 =
     * 160.
     */
    public int normalizeY(float p_number)
    {
    	return (int)((AndroidExtConstants.CAMERA_HEIGHT/800.0)*p_number);
    }
}
