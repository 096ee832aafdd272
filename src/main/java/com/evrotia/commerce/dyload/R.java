package com.evrotia.commerce.dyload;

public final class R {
    public static final class layout {
        public static final int cl_screen_notification
                = 2130968623;
    }
    public static final class id{
        public static final int cl_plugin_icon=2131689787;
        public static final int cl_screen_notification=2131689786;
        public static final int dl_plugin_msg=2131689788;
    }
    public static final class drawable{
        public static final int cl_pluginicon_battery=2130837629;
        public static final int cl_pluginicon_boost=2130837630;
        public static final int cl_pluginicon_games=2130837631;
    }
}
