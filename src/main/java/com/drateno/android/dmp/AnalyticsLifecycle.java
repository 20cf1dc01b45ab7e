/*
 * The callbacks an analytics plugin receives as the host forwards application and activity
 * lifecycle events, activity results and new intents. The three splash methods are a separate set
 * for a splash activity, apart from the main activity calls.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * The application and activity callbacks an analytics plugin receives.
 */
public interface AnalyticsLifecycle {
    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    /**
     * Carries the request and result codes and the returned Intent unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onSplashOnCreate(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashNewIntent(Activity activity, Intent intent);
}
