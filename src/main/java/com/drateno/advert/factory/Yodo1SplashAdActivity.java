/*
 * Full-screen, immersive host activity whose only job is to show a splash ad through
 * Yodo1Advert.showSplash and close itself when the ad closes or fails to show.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.android.sdk.kit.YLog;

public class Yodo1SplashAdActivity extends Activity {
    private static final String TAG = "[Yodo1SplashAdActivity] ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature is removed before any content is set, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hides the status and navigation bars and lays the window out beneath them, so the ad
        // fills the screen.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        goShowSplashAd();
    }

    private void goShowSplashAd() {
        // Only closing or failing to show finishes the activity; show and click only log.
        Yodo1Advert.showSplash(this, new SplashCallback() {
            @Override
            public void onSplashClosed() {
                YLog.d(TAG + "splash广告关闭");
                finish();
            }

            @Override
            public void onSplashShow() {
                YLog.d(TAG + "splash广告展示成功");
            }

            @Override
            public void onSplashShowFailed(AdErrorCode code) {
                YLog.d(TAG + "splash广告展示失败: " + code);
                finish();
            }

            @Override
            public void onSplashClicked() {
                YLog.d(TAG + "splash广告点击");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home presses are consumed, so the user cannot leave before the splash callback
        // finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
