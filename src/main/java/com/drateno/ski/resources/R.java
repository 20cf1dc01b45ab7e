package com.drateno.ski.resources;

public final class R {
    private R(){};
    public static final class xml{
        public static final int network_security_config=0x7f050000;
        public static final int drateno_backup_rules=0x7f050001;
        private xml(){};
    }
    public static final class raw {
        public static final int drateno_games_config=0x7f020000;
        private raw(){};
    }
}
