package com.drateno.mas.bridge;

/** 
 * 申明系统常量文件，代替R文件
 */
public final class R {

	
    private R() { }

    public static final class string {
        public static final int app_name = 0x7f030000;
		
        private string() { }
    }
}
