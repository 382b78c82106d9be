/*
 * Keeps static state shared across all AndroidExt objects in the process, so values set in one
 * test or activity persist into the next; the tests reset each state to 1 before they run.
 */
package com.syleno.tools.general.android.development;

/**
 * State and texts shared by AndroidExt and its handlers. A dialog state of 0 means its dialog is
 * open (for share: the chooser was opened and the thank-you is still owed); 1 answered, 2
 * cancelled, 3 opening, -1 could not be shown.
 */
public class AndroidExtConstants {
    /**
     * Every state starts at 1, answered, so the first tap opens its dialog.
     */
    public static int s_stateFeedBack = 1;
    public static int s_stateHelp = 1;
    public static int s_stateRate = 1;
    public static int s_stateDownload = 1;
    public static int s_stateShare = 1;

    /**
     * AndroidExtTest expects getDP(11) to give 17 and normalizeX(100) to give 150 on a 480x800 dp
     * hdpi screen.
     */
    public static float s_screenDensity = 1f;
    /**
     * Not final despite the capitals: setCameraWidth and setCameraHeight change them.
     */
    public static int CAMERA_WIDTH = 480;
    public static int CAMERA_HEIGHT = 800;

    public static final String APP_HELP_TITLE = "Help";
    public static final String RATE_TITLE = "Rate this app";
    public static final String RATE_MESSAGE = "If you enjoy this app, would you rate it now?";
    public static final String DOWNLOAD_TITLE = "More free apps";
    public static final String DOWNLOAD_MESSAGE = "Would you like to download more free apps?";
    public static final String SHARE_TITLE = "Share this app";
    public static final String SHARE_REPLY = "Thank you for sharing!";

    public static void setFeedBackState(int p_state){
        s_stateFeedBack = p_state;
    }

    public static void setHelpState(int p_state){
        s_stateHelp = p_state;
    }

    public static void setRateState(int p_state){
        s_stateRate = p_state;
    }

    public static void setDownloadState(int p_state){
        s_stateDownload = p_state;
    }

    public static void setShareState(int p_state){
        s_stateShare = p_state;
    }

    public static void setScreenDensity(float p_density){
        s_screenDensity = p_density;
    }

    public static void setCameraWidth(int p_width){
        CAMERA_WIDTH = p_width;
    }

    public static void setCameraHeight(int p_height){
        CAMERA_HEIGHT = p_height;
    }
}
