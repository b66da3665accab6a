package com.imooc.lib_audio;

public final class R {
    private R() {
    }
    public final static class id{
        public final static int item_layout=0x7f0a01a9;
        public final static int album_view=0x7f0a0041;
        public final static int start_time_view=0x7f0a02d2;
        public final static int total_time_view=0x7f0a032e;
        public final static int progress_view=0x7f0a0252;
        public final static int show_list_view=0x7f0a02b0;
        public final static int operation_view=0x7f0a021f;
        public final static int mode_text_view=0x7f0a01f8;
        public final static int item_name=0x7f0a01aa;
        public final static int share_view=0x7f0a02ab;
        public final static int item_author=0x7f0a01a8;
        public final static int play_view=0x7f0a0247;
        public final static int tip_view=0x7f0a0313;
        public final static int next_view=0x7f0a0211;
        public final static int music_layout=0x7f0a0205;
        public final static int favourite_view=0x7f0a014e;
        public final static int recycler=0x7f0a0267;
        public final static int back_view=0x7f0a0066;
        public final static int time_layout=0x7f0a0310;
        public final static int title_layout=0x7f0a031d;
        public final static int author_view=0x7f0a005a;
        public final static int audio_name_view=0x7f0a0058;
        public final static int root_layout=0x7f0a027a;
        public final static int title_view=0x7f0a031f;
        public final static int audio_play_view=0x7f0a0059;
        public final static int play_mode_view=0x7f0a0246;
        public final static int previous_view=0x7f0a024c;
        public final static int circle_view=0x7f0a00af;
        public final static int audio_album_view=0x7f0a0056;
        public final static int image_view=0x7f0a018e;
        public final static int mode_image_view=0x7f0a01f7;
        public final static int bottom_layout=0x7f0a0086;
        public final static int ci_view=0x7f0a00ad;
        public final static int content_view=0x7f0a00c6;
        public final static int delete_view=0x7f0a00e5;
        public final static int divider=0x7f0a00f5;
        public final static int view_pager=0x7f0a0368;
    }

    public final static class string{
        public final static int app_name=0x7f110027;


    }

    public final static class drawable{
        public final static int bg_seekbar=0x7f080090;
        public final static int bg_thumb=0x7f08009b;
        public final static int shape_seekbar_btn=0x7f080216;

    }
    public final static class mipmap{
        public final static int a0a=0x7f0e0000;
        public final static int a0f=0x7f0e0001;
        public static final int audio_aef = 0x7f0e0005;
        public static final int audio_aeh = 0x7f0e0006;
        public static final int audio_aj6 = 0x7f0e0008;
        public static final int audio_aj7 = 0x7f0e0009;
        public final static int aj9=0x7f0e0002;
        public final static int audio_aj8=0x7f0e000a;
        public final static int audio_aja=0x7f0e000b;
        public final static int audio_ajb=0x7f0e000c;
        public final static int audio_af9=0x7f0e0007;
        public final static int audio_ajc=0x7f0e000d;
        public final static int audio_akg=0x7f0e000e;
        public final static int audio_ano=0x7f0e000f;
        public final static int audio_anu=0x7f0e0010;
        public final static int audio_anw=0x7f0e0011;
        public final static int audio_anx=0x7f0e0012;
        public final static int audio_apa=0x7f0e0013;
        public final static int audio_b2i=0x7f0e0014;
        public final static int audio_black_cat=0x7f0e0017;
        public final static int audio_b3b=0x7f0e0015;
        public final static int audio_b3f=0x7f0e0016;
        public final static int audio_cat=0x7f0e0018;
        public final static int audio_share=0x7f0e001a;
        public final static int ic_launcher=0x7f0e0076;
        public final static int audio_middle=0x7f0e0019;
        public final static int note_btn_love_white=0x7f0e00d3;
        public final static int note_btn_loved=0x7f0e00d4;
        public final static int note_btn_next_white=0x7f0e00d5;
        public final static int note_btn_pre_white=0x7f0e00d8;
        public final static int note_btn_play_white=0x7f0e00d7;
        public final static int note_btn_pause_white=0x7f0e00d6;
        public final static int loop=0x7f0e00c1;
        public final static int once=0x7f0e00db;
        public final static int player_loop=0x7f0e00df;
        public final static int player_once=0x7f0e00e0;
        public final static int player_random=0x7f0e00e1;
        public final static int player_settings_bright_thumb=0x7f0e00e2;
        public final static int random=0x7f0e00e3;
        public final static int b4i=0x7f0e0021;
        public final static int b6o=0x7f0e0023;

    }
    public final static class layout{
        public final static int activity_music_service_layout=0x7f0d0050;
        public final static int dialog_bottom_sheet=0x7f0d0091;
        public final static int indictor_view=0x7f0d00ea;
        public final static int bottom_view=0x7f0d007f;
        public final static int indictor_item_view=0x7f0d00e9;
        public final static int notification_big_layout=0x7f0d013b;
        public final static int notification_small_layout=0x7f0d013e;
        public final static int dialog_bottom_sheet_item=0x7f0d0092;


    }
    public final static class transition
    {
        public static final int transition_bottom2top=0x7f140000;
    }

}
