/*
 * Holds game settings set through a chained Builder; each setter writes into the one instance that
 * build returns, and only the game key can be read back.
 */
package cn.m4399.operate;

import android.app.Activity;

/**
 * Stand-in for the 4399 operate SDK's settings (see OperateCenter): the game key and the display
 * settings the game gives.
 */
public class OperateConfig {
    public enum PopLogoStyle { POPLOGOSTYLE_ONE }

    public enum PopWinPosition { POS_LEFT }

    private String gameKey;
    private boolean debugEnabled;
    private int orientation;
    private PopLogoStyle popLogoStyle;
    private PopWinPosition popWinPosition;
    private boolean supportExcess;
    private boolean compatNotch;

    public String getGameKey() {
        return gameKey;
    }

    public static class Builder {
        private final OperateConfig config = new OperateConfig();

        public Builder(Activity activity) {
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            config.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            config.popLogoStyle = style;
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            config.popWinPosition = position;
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            config.supportExcess = supportExcess;
            return this;
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public Builder compatNotch(boolean compatNotch) {
            config.compatNotch = compatNotch;
            return this;
        }

        public OperateConfig build() {
            return config;
        }
    }
}
