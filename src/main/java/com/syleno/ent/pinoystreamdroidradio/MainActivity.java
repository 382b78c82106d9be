/*
 * Startup screen that fills the shared AppData singleton with a fixed list of 26 station names and
 * stream URLs, then opens ChannelListActivity and finishes itself. The list must be stored before
 * that launch, because ChannelListActivity reads appData.currentRadioChannels in its own onCreate.
 */
package com.syleno.ent.pinoystreamdroidradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syleno.ent.pinoystreamdroidradio.data.AppData;
import com.syleno.ent.pinoystreamdroidradio.data.RadioChannelData;

import java.util.ArrayList;

public class MainActivity extends Activity
{
	private AppData appData;
	private ArrayList<RadioChannelData> pinoyRadioStation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		appData = AppData.getInstance();
		createPinoyRadioStationHC();
		launchChannelListActivity();
	}

	/**
	 * Builds a new list on each call. The order of rows here is the order shown, and
	 * ChannelListActivity uses these list indices as station positions.
	 */
	private void createPinoyRadioStationHC()
	{
		pinoyRadioStation = new ArrayList<RadioChannelData>();
		pinoyRadioStation.add(new RadioChannelData("100.5 BiG Sound FM - Tuguegarao", "http://112.211.181.221:8000"));
		pinoyRadioStation.add(new RadioChannelData("Atlantis Radio Philippines", "http://75.75.239.13:8000"));
		pinoyRadioStation.add(new RadioChannelData("AWFM 101.1 - Mellow Touch", "http://204.45.16.54:8026"));
		pinoyRadioStation.add(new RadioChannelData("BETH FM PHILIPPINES", "http://24.196.234.171:8001"));
		pinoyRadioStation.add(new RadioChannelData("Classical Philippine Radio 1670 AM", "http://109.169.26.78:9246"));
		pinoyRadioStation.add(new RadioChannelData("COOL FM, Naga", "http://68.68.28.166:8000"));
		pinoyRadioStation.add(new RadioChannelData("COOLFM901 PHILIPPINES", "http://91.121.145.104:8046"));
		pinoyRadioStation.add(new RadioChannelData("CyberPinoy Radio", "http://184.107.208.227:8006"));
		pinoyRadioStation.add(new RadioChannelData("DjKoRn Pinoy", "http://69.175.60.166:80"));
		pinoyRadioStation.add(new RadioChannelData("Heat Wave Radio Pacific", "http://188.138.16.143:8240"));
		pinoyRadioStation.add(new RadioChannelData("i-Radio Pilipinas", "http://76.73.127.154:8014"));
		pinoyRadioStation.add(new RadioChannelData("Leviathan Philippines", "http://178.159.0.11:7510"));
		pinoyRadioStation.add(new RadioChannelData("MANILA GRACE", "http://94.23.2.73:7240"));
		pinoyRadioStation.add(new RadioChannelData("My Pinoy Radio Live", "http://74.54.88.66:7455"));
		pinoyRadioStation.add(new RadioChannelData("Pinoy FM: http://pinoyfm.co.nr", "http://175.204.60.228:8888"));
		pinoyRadioStation.add(new RadioChannelData("Pinoy Radio UK", "http://204.45.16.54:8036"));
		pinoyRadioStation.add(new RadioChannelData("Pinoy Rap.HipHop.R&B | Radyo Kalibre", "http://75.126.73.136:8002"));
		pinoyRadioStation.add(new RadioChannelData("Pinoy Sound Radio", "http://178.159.0.13:7292"));
		pinoyRadioStation.add(new RadioChannelData("PINOY-K RADIO", "http://216.104.37.26:8008"));
		pinoyRadioStation.add(new RadioChannelData("PinoyMusicBox", "http://74.86.76.2:7354"));
		pinoyRadioStation.add(new RadioChannelData("RadioManila", "http://76.79.206.124:8000"));
		pinoyRadioStation.add(new RadioChannelData("Radyo KBYN", "http://69.175.127.154:9044"));
		pinoyRadioStation.add(new RadioChannelData("Radyo Pinas Online", "http://76.108.13.209:8025"));
		pinoyRadioStation.add(new RadioChannelData("TUNOGPINOY24/7", "http://72.13.82.10:27226"));
		pinoyRadioStation.add(new RadioChannelData("www.RadyoRomansa.net", "http://178.159.0.80:7496"));
		pinoyRadioStation.add(new RadioChannelData("XPiDERNET Radio", "http://70.79.7.44:8000"));

		// Replaces any earlier list in AppData, so playing and status flags left on the old list
		// no longer apply.
		appData.currentRadioChannels = pinoyRadioStation;
	}

	private void launchChannelListActivity()
	{
		// Calling finish() right after starting the list removes this screen from the back stack,
		// so Back from the list does not return here.
		Intent LaunchChannelList = new Intent(this, ChannelListActivity.class);
		startActivity(LaunchChannelList);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
