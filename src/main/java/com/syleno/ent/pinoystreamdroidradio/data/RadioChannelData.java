/*
 * Holds one station's name and stream URL, plus whether it is playing and the string resource
 * shown as its status.
 */
package com.syleno.ent.pinoystreamdroidradio.data;

import com.syleno.ent.pinoystreamdroidradio.R;

public class RadioChannelData {
    public String radioStationName;
    public String radioStationURL;
    public boolean playing = false;
    public int status = R.string.no_text;

    public RadioChannelData(String stationName, String radioStationUrl){
        radioStationName = stationName;
        radioStationURL = radioStationUrl;
    }

}
