package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.drateno.bridge.interfaces.Yodo1SDKInterface;

/**
 * Stand-in for the engine's activity (Unity's player activity), the launcher of the app. As in a
 * game build, it forwards its callbacks to the bridge's Yodo1SDKInterface implementation, which it
 * reaches by name as the engine does.
 */
public class UnityPlayerActivity extends Activity {
    private static final String CLASS_SDK = "com.drateno.android.sdk.unity.UnityYodo1SDK";
    private Yodo1SDKInterface sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameView = new View(this);
        gameView.setContentDescription(getString(getResources().getIdentifier(
                "game_view_content_description", "string", getPackageName())));
        setContentView(gameView);
        try {
            sdk = (Yodo1SDKInterface) Class.forName(CLASS_SDK).newInstance();
        } catch (Exception e) {
            System.out.println("[engine] bridge not in this build: " + CLASS_SDK);
        }
        if (sdk != null) {
            sdk.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sdk != null) {
            sdk.onActivityStarted(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (sdk != null) {
            sdk.onActivityRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sdk != null) {
            sdk.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sdk != null) {
            sdk.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sdk != null) {
            sdk.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sdk != null) {
            sdk.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdk != null) {
            sdk.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (sdk != null) {
            sdk.onActivityNewIntent(this, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (sdk != null) {
            sdk.onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sdk != null) {
            sdk.onActivityConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sdk != null) {
            sdk.onActivitySaveInstanceState(this, outState);
        }
    }

    /**
     * The game handles back itself, so the activity stays.
     */
    @Override
    public void onBackPressed() {
        if (sdk != null) {
            sdk.onActivityBackPress(this);
        }
    }
}
