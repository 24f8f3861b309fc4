package com.zalrirex.advert;

public final class R {

    public static final class color {
        public static final int black = 2131165185;
        public static final int blacktran = 2131165189;
        public static final int darkgrey = 2131165187;
        public static final int grey = 2131165186;
        public static final int translate = 2131165188;
        public static final int white = 2131165184;
    }

    public static final class dimen {
        public static final int img_nomol = 2131230720;
        public static final int padding_12 = 2131230723;
        public static final int padding_16 = 2131230724;
        public static final int padding_toBottom = 2131230721;
        public static final int padding_view = 2131230722;
    }

    public static final class drawable {
        public static final int adfirst_select = 2130837506;
        public static final int adsec_select = 2130837515;
        public static final int arrow = 2130837520;
        public static final int battle = 2130837524;
        public static final int flow = 2130837552;
        public static final int ic_launcher = 2130837558;
        public static final int install = 2130837567;
        public static final int memory = 2130837596;
        public static final int progress_gent = 2130837613;
        public static final int temp = 2130837638;
        public static final int uninstall = 2130837703;
        public static final int wifi = 2130837708;
    }

    public static final class id {
        public static final int AD_sec_title = 2131558413;
        public static final int ADfirstLayout = 2131558409;
        public static final int ad_first_img = 2131558410;
        public static final int ad_first_img_go = 2131558412;
        public static final int ad_first_text = 2131558411;
        public static final int custom_icon = 2131558554;
        public static final int item_ad_sec_btn_go = 2131558637;
        public static final int item_ad_sec_img = 2131558635;
        public static final int item_ad_sec_text = 2131558636;
        public static final int lvw_custom_description = 2131558557;
        public static final int notice_progreBar_id = 2131558556;
        public static final int tv_custom_title = 2131558555;
    }

    public static final class layout {
        public static final int activity_adwarn_first = 2130903040;
        public static final int activity_adwarn_second = 2130903041;
        public static final int ad_main_activity = 2130903058;
        public static final int caini_xihuan_notice = 2130903070;
        public static final int item_sec = 2130903080;
    }

    public static final class raw {
        public static final int daemon = 2131099650;
    }

    public static final class string {
        public static final int ad_first_text_wifi = 2131296260;
        public static final int ad_sec_title = 2131296261;
        public static final int ad_sec_use = 2131296262;
        public static final int app_name = 2131296256;
        public static final int hello_world = 2131296257;
        public static final int title_activity_adwarn_first = 2131296258;
        public static final int title_activity_adwarn_second = 2131296259;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int textStyle = 2131361794;
    }
}
