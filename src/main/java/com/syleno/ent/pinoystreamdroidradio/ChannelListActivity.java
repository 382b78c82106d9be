/*
 * Shows the station list held by AppData and plays one stream at a time through a single shared
 * MediaPlayer. A row tap records the chosen index in currentStation, sets that row's playing flag
 * and status text, and posts a PLAY_STREAM message. Its handler, bound to the main looper, sets
 * the data source and prepares asynchronously, and on API level 8 without Stagefright the URL is
 * first routed through a local StreamProxy. Switching or stopping runs a StopStreamTask that stops
 * and resets the player in the background, and both the next play and onDestroy wait on that task
 * before touching the player. Prepare callbacks, error callbacks and failures write status back
 * into the row and refresh the adapter.
 */
package com.syleno.ent.pinoystreamdroidradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.StreamProxy;
import com.syleno.ent.pinoystreamdroidradio.data.AppData;
import com.syleno.ent.pinoystreamdroidradio.data.RadioChannelData;
import com.syleno.tools.general.android.development.AndroidExt;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ChannelListActivity extends Activity {

	//Determine if stagefight is being used or not.
	private boolean stageFrightEnabled;
	/**
	 * The same list object as AppData.currentRadioChannels, so the playing and status fields set
	 * here stay in it after this activity is gone.
	 */
	private ArrayList<RadioChannelData> radioChannels;
	private MediaPlayer streamingMediaPlayer;
	private Thread streamThread;
	private AppData appData;
	private ListView radioChannelList;
	private RadioChannelListAdapter radioChannelListAdapter;
	private RadioRunnableInner radioRunnable;
	private Handler runnableHandler;
	/**
	 * Index of the selected row, or 40 when nothing is selected. Taps compare it against 40 to
	 * choose between play, switch and stop, and callbacks write a row's status only when the value
	 * is under 40.
	 */
	private int currentStation = 40;
	private StopStreamTask stopStreamTask;

	//Stream Proxy
	private StreamProxy proxy;
	private AndroidExt mAndroidExt;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_list_layout);

		// Adds a menu/ad button anchored bottom-centre, which onDestroy removes through
		// destroyMenueAdLayoutBtn.
		mAndroidExt = new AndroidExt(this);
		mAndroidExt.addMenueAdLayoutBtn(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

		appData = AppData.getInstance();
		((TextView)findViewById(R.id.listGenreTitle)).setText("Pinoy Radio");
		radioChannels = appData.currentRadioChannels;
		// Runs before any play message can be handled, since the PLAY_STREAM handler reads
		// stageFrightEnabled.
		checkStageFright();

		streamingMediaPlayer = new MediaPlayer();
		// Marks the selected row as failed on a player error. Returning false leaves the error
		// unhandled, so the player then calls its completion listener, though none is set here.
		streamingMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@SuppressWarnings("deprecation")
			public boolean onError(MediaPlayer mp, int what, int extra) 
			{
				if(currentStation < 40)
				radioChannels.get(currentStation).status = R.string.failed_to_get_stream;
				radioChannelListAdapter.notifyDataSetChanged();
				return false;
			}
		});

		// The handler is a field of the runnable, created here on the main thread, so PLAY_STREAM
		// messages are handled on the main looper rather than on streamThread.
		radioRunnable = new RadioRunnableInner();
		streamThread = new Thread(radioRunnable);
		runnableHandler = radioRunnable.getHandler();
		streamThread.start();

		radioChannelList = (ListView) findViewById(R.id.radioChannelListView);
		radioChannelListAdapter = new RadioChannelListAdapter();
		radioChannelList.setAdapter(radioChannelListAdapter);

		radioChannelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {

				// Nothing is selected, so the tapped row starts without a stop task: the player
				// either has no source yet or was reset by the last stop task.
				if(currentStation == 40)
				{
					Message msg = runnableHandler.obtainMessage();
					msg.arg1 = RadioRunnableInner.PLAY_STREAM;
					// obj carries the row's own RadioChannelData, and the handler may swap in a
					// proxied copy.
					msg.obj = radioChannels.get(position);
					runnableHandler.sendMessage(msg);
					currentStation = position;
					radioChannels.get(position).playing = true;
					radioChannels.get(position).status = R.string.buffering_text;
					radioChannelListAdapter.notifyDataSetChanged();
				}
				else
				{
					// Another row was tapped: stop the current stream, then queue the new one, so
					// that only the tapped row keeps playing set to true.
					if(position!=currentStation)
					{
						// An earlier task still flagged isRunning is cancelled before a new one
						// replaces it; the flag is set in its constructor and cleared only here.
						if(stopStreamTask!=null)
						{
							if(stopStreamTask.isRunning)
							{
								stopStreamTask.isRunning = false;
								stopStreamTask.cancel(true);
								stopStreamTask = null;
							}
						}
						// Stops and resets the shared player off the main thread. setDataSource
						// needs the player back in its idle state before the next stream can be
						// set, so executeStreamRadio waits for this task.
						stopStreamTask = new StopStreamTask();
						stopStreamTask.execute(position);

						// Sent after the stop task has started. The handler's play waits on that
						// task, so the reset finishes before the new source is set.
						Message msg = runnableHandler.obtainMessage();
						msg.arg1 = RadioRunnableInner.PLAY_STREAM;
						msg.obj = radioChannels.get(position);
						runnableHandler.sendMessage(msg);
						currentStation = position;
						for(int i=0; i<radioChannels.size(); i++)
							if(i!=position)
								radioChannels.get(i).playing = false;
						radioChannels.get(position).playing = true;
						radioChannels.get(position).status = R.string.buffering_text;
						radioChannelListAdapter.notifyDataSetChanged();
					}
					else
					{
						// The same row was tapped again: stop it and return currentStation to 40,
						// so the next tap starts a fresh stream.
						if(position==currentStation)
						{
							if(stopStreamTask!=null)
							{
								if(stopStreamTask.isRunning)
								{
									stopStreamTask.isRunning = false;
									stopStreamTask.cancel(true);
									stopStreamTask = null;
								}
							}
							stopStreamTask = new StopStreamTask();
							stopStreamTask.execute(position);
							currentStation = 40;
							radioChannels.get(position).playing = false;
							radioChannelListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

	}

	/**
	 * Reads /system/build.prop one byte at a time and takes the 37 characters starting at the
	 * first media.stagefright.enable-player key, exactly the length of that key followed by
	 * =false. Any other value sets the flag to true. If the key is absent, indexOf gives -1,
	 * substring throws, and the silent catch leaves the flag at its default false with no toast.
	 */
	private void checkStageFright()
	{
		try
		{
			FileInputStream fis = new FileInputStream(new File("/system/build.prop"));
			StringBuffer stringBuffer = new StringBuffer("");
			while(true)
			{
				int i = fis.read();
				if(i!=-1)
				{
					stringBuffer.append((char)i);
					continue;
				}
				else
					break;
			}
			fis.close();

			String stageFrightValue = stringBuffer.substring(stringBuffer.indexOf("media.stagefright.enable-player"), stringBuffer.indexOf("media.stagefright.enable-player")+37);
			if(stageFrightValue.equals("media.stagefright.enable-player=false"))
			{
				stageFrightEnabled = false;
				Toast.makeText(this, R.string.no_stagefright_player_msg, Toast.LENGTH_LONG).show();
			}
			else
			{
				stageFrightEnabled = true;
				Toast.makeText(this, R.string.yes_stagefright_player_msg, Toast.LENGTH_LONG).show();
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e)
		{

		}
	}

	@Override
	protected void onResume() 
	{
		// Volume keys adjust the music stream while this screen is in front; onPause restores the
		// default mapping.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		this.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Every arg1 falls to the default case, so messages sent to this handler are ignored.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.arg1)
			{
			default:
				break;
			}
		}
	};

	public Handler getHandler() 
	{
		return this.mHandler;
	}

	@Override
	public void onDestroy()
	{
		// Order matters: wait for any stop task, then stop, reset and release the player, and only
		// then stop the proxy.
		if( streamingMediaPlayer != null )
		{
			try
			{
				// A stop task still running in the background must be done with the player before
				// it is released.
				if(stopStreamTask!=null)
					stopStreamTask.get();
			}
			catch(Exception e)
			{
			}
			streamingMediaPlayer.stop();
			streamingMediaPlayer.reset();
			streamingMediaPlayer.release();
			streamingMediaPlayer = null;
		}

		if(proxy!=null)
			proxy.stop();

		if (streamThread!=null)
		{
			Thread dummyThread = streamThread;
			streamThread = null; 
			dummyThread.interrupt();
		}

		// Clears the flags and status on the shared list, so a later screen using AppData starts
		// with every row idle. If that fails, the list is emptied instead.
		if(radioChannels!=null)
		{
			try
			{
				for(int i=0; i<radioChannels.size(); i++)
				{
					radioChannels.get(i).playing = false;
					radioChannels.get(i).status = R.string.no_text;
				}
			}
			catch(Exception e)
			{
				Log.e("Pinoy Streamdroid Error log", ""+e);
				radioChannels.clear();
			}
		}
		super.onDestroy();
		mAndroidExt.destroyMenueAdLayoutBtn();
	}

	private class RadioChannelListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			// A null list shows as an empty list.
			return radioChannels == null ? 0 : radioChannels.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Items and ids are not used; the click listener indexes radioChannels by position
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both branches bind the row the same way, and a view is inflated only when there is
			// none to recycle. Every field is rebound, because a recycled row may still show
			// another station's state.
			if(convertView==null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_channel_layout, null);
				TextView itemRadioTitle = (TextView) convertView.findViewById(R.id.radioStationTitle);
				String radioTitleUnAppend = (radioChannels.get(position)).radioStationName;
				String radioTitle = new String();
				// Names over 30 characters are cut: a 35-character name shows its first 30
				// characters plus "...", 33 characters in all.
				if(radioTitleUnAppend.length() > 30)
					radioTitle = radioTitleUnAppend.substring(0, 30)+"...";
				else
					radioTitle = radioTitleUnAppend;
				itemRadioTitle.setText(radioTitle);

				ImageView playBtn = (ImageView) convertView.findViewById(R.id.itemPlayButton);
				ImageView stopBtn = (ImageView) convertView.findViewById(R.id.itemStopButton);

				TextView statusText = (TextView) convertView.findViewById(R.id.statusText);

				ImageView radioStationListIcon = (ImageView) convertView.findViewById(R.id.radioStaionIcon);
				ImageView itemBackground = (ImageView) convertView.findViewById(R.id.bgImageList);
				if(position<=21)
					radioStationListIcon.setImageResource(R.drawable.sricclassical);
				else
					radioStationListIcon.setImageResource(R.drawable.sricclassical);

				// A playing row shows its status text, with the stop button and background opaque
				// and the play button dimmed to 50. An idle row reverses the two buttons, fades
				// the background to 100 and hides the status.
				if(radioChannels.get(position).playing)
				{
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(radioChannels.get(position).status);
					stopBtn.setAlpha(255);
					playBtn.setAlpha(50);
					itemBackground.setAlpha(255);

				}
				else
				{
					stopBtn.setAlpha(50);
					playBtn.setAlpha(255);
					itemBackground.setAlpha(100);
					statusText.setVisibility(View.INVISIBLE);
				}
			}
			else
			{			
				TextView itemRadioTitle = (TextView) convertView.findViewById(R.id.radioStationTitle);
				String radioTitleUnAppend = (radioChannels.get(position)).radioStationName;
				String radioTitle = new String();
				if(radioTitleUnAppend.length() > 30)
					radioTitle = radioTitleUnAppend.substring(0, 30)+"...";
				else
					radioTitle = radioTitleUnAppend;
				itemRadioTitle.setText(radioTitle);

				ImageView playBtn = (ImageView) convertView.findViewById(R.id.itemPlayButton);
				ImageView stopBtn = (ImageView) convertView.findViewById(R.id.itemStopButton);

				TextView statusText = (TextView) convertView.findViewById(R.id.statusText);

				ImageView radioStationListIcon = (ImageView) convertView.findViewById(R.id.radioStaionIcon);
				ImageView itemBackground = (ImageView) convertView.findViewById(R.id.bgImageList);
				if(position<=21)
					radioStationListIcon.setImageResource(R.drawable.sricclassical);
				else
					radioStationListIcon.setImageResource(R.drawable.sricclassical);

				if(radioChannels.get(position).playing)
				{
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(radioChannels.get(position).status);
					stopBtn.setAlpha(255);
					playBtn.setAlpha(50);
					itemBackground.setAlpha(255);
				}
				else
				{
					stopBtn.setAlpha(50);
					playBtn.setAlpha(255);
					itemBackground.setAlpha(100);
					statusText.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
	}

	private class RadioRunnableInner implements Runnable
	{
		/**
		 * Message code carried in arg1, which the handler switches on.
		 */
		public static final int PLAY_STREAM = 12345;

		public void run() 
		{

		}

		private Handler mHandlerRunnable = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch(msg.arg1)
				{
				// Only API level 8 looks at the Stagefright flag. With the flag off, the stream
				// plays through a StreamProxy that is started once and then reused.
				case PLAY_STREAM:
					RadioChannelData radioCHData = (RadioChannelData) msg.obj;
					if(Build.VERSION.SDK_INT==8)
					{
						if(stageFrightEnabled)
							executeStreamRadio(streamingMediaPlayer, radioCHData);
						else
						{
							if(proxy==null)
							{
								proxy = new StreamProxy();
								proxy.init();
								proxy.start();
							}

							// The station's full URL becomes the path after the proxy's local host
							// and port.
							String proxyURL = String.format("http://127.0.0.1:%d/%s", proxy.getPort(), radioCHData.radioStationURL);
							// A copy carries the proxied address, so the row keeps the station's own.
							radioCHData = new RadioChannelData(radioCHData.radioStationName, proxyURL);
							executeStreamRadio(streamingMediaPlayer, radioCHData);
						}
					}
					else
						executeStreamRadio(streamingMediaPlayer, radioCHData);
				default:
					break;
				}
			}
		};

		public Handler getHandler()
		{
			return this.mHandlerRunnable;
		}

		/**
		 * Runs on the main looper. Waiting on the stop task blocks that thread until the
		 * background reset is done. The player then prepares without blocking, and onPrepared
		 * marks the selected row as playing and starts playback. Any exception marks the selected
		 * row as failed instead.
		 */
		private void executeStreamRadio(MediaPlayer mediaPlayer, RadioChannelData radioChannelData)
		{
			String streamURL = radioChannelData.radioStationURL;
			try 
			{
				// The last stop task resets the player in the background; it must be done before the
				// new stream is set.
				if(stopStreamTask!=null)
					stopStreamTask.get();
				mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(streamURL));
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
					@SuppressWarnings("deprecation")
					public void onPrepared(MediaPlayer mp)
					{
						// currentStation is read when preparation ends, so the status goes to
						// whichever row is selected at that moment.
						if(currentStation < 40)
						radioChannels.get(currentStation).status = R.string.playing_text;
						radioChannelListAdapter.notifyDataSetChanged();
						mp.start();
					}
				});
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			} 
			catch (IllegalArgumentException e) 
			{
				if(currentStation < 40)
				radioChannels.get(currentStation).status = R.string.failed_to_get_stream;
				radioChannelListAdapter.notifyDataSetChanged();
			} 
			catch (IllegalStateException e) 
			{
				if(currentStation < 40)
				radioChannels.get(currentStation).status = R.string.failed_to_get_stream;
				radioChannelListAdapter.notifyDataSetChanged();
			} 
			catch (IOException e) 
			{
				if(currentStation < 40)
				radioChannels.get(currentStation).status = R.string.failed_to_get_stream;
				radioChannelListAdapter.notifyDataSetChanged();
			}
			catch(Exception e)
			{
				if(currentStation < 40)
				radioChannels.get(currentStation).status = R.string.failed_to_get_stream;
				radioChannelListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stops and resets the shared player on the AsyncTask background thread, leaving it idle for
	 * the next setDataSource.
	 */
	private class StopStreamTask extends AsyncTask<Integer, Integer, Integer>
	{
		public boolean isRunning = false;
		public StopStreamTask()
		{
			isRunning = true;
		}

		protected Integer doInBackground(Integer... param) 
		{

			if( streamingMediaPlayer != null )
			{
				streamingMediaPlayer.stop();
				streamingMediaPlayer.reset();
			}
			return null;
		}

		protected void onPostExecute( Integer result )
		{
			super.onPostExecute(result);
		}
	}


	/**
	 * Asks for confirmation, then opens an email app addressed to support with a preset subject.
	 * Cancel just closes the dialog.
	 */
	public void launchFeedBackMsg(View view)
	{
		new AlertDialog.Builder(this)
		.setTitle(R.string.fdbk_title)
		.setMessage(R.string.fdbk_msg)
		.setPositiveButton(R.string.positive_btn_msg, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {


				//Send feedback by email
				Intent i = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", "support@radio-app.example", null));
				i.putExtra(Intent.EXTRA_SUBJECT, "Pinoy Radio Support");
				startActivity(i);
			}
		}).setNegativeButton(R.string.cancel_msg, null)
		.show();
	}

	/**
	 * Opens a store search for the publisher's apps.
	 */
	public void moreAppsBackMsg(View view)
	{
		//Open Google Play to more apps search
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://search?q=pub:sample.publisher"));
		try
		{
			startActivity(marketIntent);
		}
		catch(ActivityNotFoundException e)
		{
			// No store app: the tap does nothing.
		}
	}

}
