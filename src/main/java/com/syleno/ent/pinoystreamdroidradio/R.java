package com.syleno.ent.pinoystreamdroidradio;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ads_dummy=0x7f020000;
        public static final int btn_help=0x7f020001;
        public static final int btn_info=0x7f020002;
        public static final int btn_m=0x7f020003;
        public static final int ic_menu_home=0x7f020004;
        public static final int ic_menu_notifications=0x7f020005;
        public static final int ic_mic=0x7f020006;
        public static final int ic_mic_hit=0x7f020007;
        public static final int ic_play=0x7f020008;
        public static final int ic_stop=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int item_bg=0x7f02000b;
        public static final int logo_menue=0x7f02000c;
        public static final int logo_mgray=0x7f02000d;
        public static final int logo_mgreen=0x7f02000e;
        public static final int scr_bg=0x7f02000f;
        public static final int scr_bg_list=0x7f020010;
        public static final int sric80s=0x7f020011;
        public static final int sricalternative=0x7f020012;
        public static final int sricclassical=0x7f020013;
        public static final int sricclassicrock=0x7f020014;
        public static final int sriceasylistening=0x7f020015;
        public static final int sricelectronic=0x7f020016;
        public static final int srichiphop=0x7f020017;
        public static final int sricjazz=0x7f020018;
        public static final int sriclauncher=0x7f020019;
        public static final int sricmetal=0x7f02001a;
        public static final int sricmic=0x7f02001b;
        public static final int sricnews=0x7f02001c;
        public static final int sricoldies=0x7f02001d;
        public static final int sricpop=0x7f02001e;
    }
    public static final class id {
        public static final int bgImageList=0x7f050004;
        public static final int feedBackButton=0x7f050000;
        public static final int itemPlayButton=0x7f050007;
        public static final int itemStopButton=0x7f050008;
        public static final int listGenreTitle=0x7f050001;
        public static final int moreAppsButton=0x7f050002;
        public static final int radioChannelListView=0x7f050003;
        public static final int radioStaionIcon=0x7f050005;
        public static final int radioStationTitle=0x7f050006;
        public static final int statusText=0x7f050009;
    }
    public static final class layout {
        public static final int channel_list_layout=0x7f030000;
        public static final int item_channel_layout=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040008;
        public static final int buffering_text=0x7f04000a;
        public static final int cancel_msg=0x7f04000e;
        public static final int failed_to_get_stream=0x7f04000c;
        public static final int fdbk_close=0x7f040006;
        public static final int fdbk_exception=0x7f040004;
        public static final int fdbk_msg=0x7f040001;
        public static final int fdbk_neg=0x7f040003;
        public static final int fdbk_pos=0x7f040002;
        public static final int fdbk_send=0x7f040005;
        public static final int fdbk_title=0x7f040000;
        public static final int hello=0x7f040007;
        public static final int no_stagefright_player_msg=0x7f04000f;
        public static final int no_text=0x7f040009;
        public static final int playing_text=0x7f04000b;
        public static final int positive_btn_msg=0x7f04000d;
        public static final int yes_stagefright_player_msg=0x7f040010;
    }
}
