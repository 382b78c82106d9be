/*
 * Creates its single instance lazily on the first getInstance call; the list stays null until a
 * caller assigns it, and every caller shares that same list.
 */
package com.syleno.ent.pinoystreamdroidradio.data;

import java.util.ArrayList;

/**
 * The one shared holder of the station list: MainActivity fills it, ChannelListActivity reads it.
 */
public class AppData {
    private static AppData instance = null;
    public ArrayList<RadioChannelData> currentRadioChannels;

    public static AppData getInstance(){
        if(instance == null)
            instance = new AppData();
        return instance;
    }

}
