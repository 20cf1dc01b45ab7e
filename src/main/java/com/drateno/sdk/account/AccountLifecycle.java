/*
 * Declares the callbacks through which an account plugin receives the host's activity lifecycle
 * events, activity results and new intents, along with application creation, each passing the
 * Activity or Application involved.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

interface AccountLifecycle {

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onApplicationCreate(Application application);
}
