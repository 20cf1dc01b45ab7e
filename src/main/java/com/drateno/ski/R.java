package com.drateno.ski;

public final class R {
    public static final class xml{
        public static final int network_security_config=0x7f050000;
        public static final int drateno_backup_rules=0x7f050001;
    }
    public static final class style{
        public static final int BaseGameTheme=0x7f040000;
        public static final int BaseUnityTheme=0x7f040001;
        public static final int GameTheme=0x7f040002;
        public static final int GameTheme_Translucent=0x7f040003;
        public static final int UnityThemeSelector=0x7f040004;
        public static final int UnityThemeSelector_Translucent=0x7f040005;
    }
    public static final class string{
        public static final int app_name=0x7f030000;
        public static final int game_view_content_description=0x7f030001;
    }
    public static final class raw{
        public static final int drateno_games_config=0x7f020000;
    }
    public static final class drawable{
        public static final int app_banner=0x7f010000;
        public static final int app_icon=0x7f010001;
        public static final int icon_back=0x7f010002;
        public static final int icon_cross=0x7f010003;
    }
}
