package com.syleno.tools.general.android.development;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int ads_dummy = 2130837504;
		public static final int btn_help = 2130837505;
		public static final int btn_info = 2130837506;
		public static final int btn_m = 2130837507;
		public static final int ic_menu_home = 2130837508;
		public static final int ic_menu_notifications = 2130837509;
		public static final int ic_mic = 2130837510;
		public static final int ic_mic_hit = 2130837511;
		public static final int ic_play = 2130837512;
		public static final int ic_stop = 2130837513;
		public static final int icon = 2130837514;
		public static final int item_bg = 2130837515;
		public static final int logo_menue = 2130837516;
		public static final int logo_mgray = 2130837517;
		public static final int logo_mgreen = 2130837518;
		public static final int scr_bg = 2130837519;
		public static final int scr_bg_list = 2130837520;
		public static final int sric80s = 2130837521;
		public static final int sricalternative = 2130837522;
		public static final int sricclassical = 2130837523;
		public static final int sricclassicrock = 2130837524;
		public static final int sriceasylistening = 2130837525;
		public static final int sricelectronic = 2130837526;
		public static final int srichiphop = 2130837527;
		public static final int sricjazz = 2130837528;
		public static final int sriclauncher = 2130837529;
		public static final int sricmetal = 2130837530;
		public static final int sricmic = 2130837531;
		public static final int sricnews = 2130837532;
		public static final int sricoldies = 2130837533;
		public static final int sricpop = 2130837534;
	}

	public static final class id {
		public static final int bgImageList = 2131034116;
		public static final int feedBackButton = 2131034112;
		public static final int itemPlayButton = 2131034119;
		public static final int itemStopButton = 2131034120;
		public static final int listGenreTitle = 2131034113;
		public static final int moreAppsButton = 2131034114;
		public static final int radioChannelListView = 2131034115;
		public static final int radioStaionIcon = 2131034117;
		public static final int radioStationTitle = 2131034118;
		public static final int statusText = 2131034121;
	}

	public static final class layout {
		public static final int channel_list_layout = 2130903040;
		public static final int item_channel_layout = 2130903041;
		public static final int main = 2130903042;
	}

	public static final class string {
		public static final int app_name = 2130968584;
		public static final int buffering_text = 2130968586;
		public static final int cancel_msg = 2130968590;
		public static final int failed_to_get_stream = 2130968588;
		public static final int fdbk_close = 2130968582;
		public static final int fdbk_exception = 2130968580;
		public static final int fdbk_msg = 2130968577;
		public static final int fdbk_neg = 2130968579;
		public static final int fdbk_pos = 2130968578;
		public static final int fdbk_send = 2130968581;
		public static final int fdbk_title = 2130968576;
		public static final int hello = 2130968583;
		public static final int no_stagefright_player_msg = 2130968591;
		public static final int no_text = 2130968585;
		public static final int playing_text = 2130968587;
		public static final int positive_btn_msg = 2130968589;
		public static final int yes_stagefright_player_msg = 2130968592;
	}
}
