/*
 * Lists the hooks a share channel implements to follow the host application's start and each stage
 * of an activity's life, including new intents and results.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * The application and activity callbacks a share channel receives.
 */
public interface ShareLifecycle {
    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    /**
     * Hands over the request code, result code and returned intent of a screen that reports its
     * result back to the given activity.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
