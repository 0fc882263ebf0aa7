package com.baoyz.swipemenulistview;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837829;
        public static final int icon_head4 = 2130837865;
    }
    public static final class id {
        public static final int xlistview_footer_content = 2131166100;
        public static final int xlistview_footer_hint_textview = 2131166102;
        public static final int xlistview_footer_progressbar = 2131166101;
        public static final int xlistview_header_arrow = 2131166107;
        public static final int xlistview_header_content = 2131166103;
        public static final int xlistview_header_hint_textview = 2131166105;
        public static final int xlistview_header_progressbar = 2131166108;
        public static final int xlistview_header_text = 2131166104;
        public static final int xlistview_header_time = 2131166106;
    }
    public static final class layout {
        public static final int xlistview_footer = 2130903253;
        public static final int xlistview_header = 2130903254;
    }
    public static final class string {
        public static final int action_settings = 2131034114;
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034113;
        public static final int load_fail = 2131034136;
        public static final int load_succeed = 2131034135;
        public static final int loading = 2131034124;
        public static final int ptr_last_updated = 2131034128;
        public static final int ptr_pull_to_refresh = 2131034125;
        public static final int ptr_refreshing = 2131034127;
        public static final int ptr_release_to_refresh = 2131034126;
        public static final int pull_to_refresh_header_hint_loading = 2131034115;
        public static final int pull_to_refresh_header_hint_normal = 2131034116;
        public static final int pull_to_refresh_header_hint_normal2 = 2131034119;
        public static final int pull_to_refresh_header_hint_ready = 2131034118;
        public static final int pull_to_refresh_header_last_time = 2131034117;
        public static final int pullup_to_load = 2131034137;
        public static final int pushmsg_center_no_more_msg = 2131034120;
        public static final int refresh_fail = 2131034122;
        public static final int refresh_succeed = 2131034121;
        public static final int release_to_load = 2131034123;
        public static final int xlistview_footer_hint_normal = 2131034133;
        public static final int xlistview_footer_hint_ready = 2131034134;
        public static final int xlistview_header_hint_loading = 2131034131;
        public static final int xlistview_header_hint_normal = 2131034129;
        public static final int xlistview_header_hint_ready = 2131034130;
        public static final int xlistview_header_last_time = 2131034132;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
