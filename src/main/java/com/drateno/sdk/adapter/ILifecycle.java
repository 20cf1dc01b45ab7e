/*
 * Each method mirrors an Application or Activity callback and takes the same arguments.
 * BasicAdapterBase implements all of them as no-ops, so a channel overrides only the ones its SDK
 * needs.
 */
package com.drateno.sdk.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The application and activity callbacks the SDK hands on to its parts.
 */
public interface ILifecycle {
    void onApplicationAttach(Application application, Context base);

    void onApplicationCreate(Application application);

    void onApplicationLowMemory(Application application);

    /**
     * level is the memory-trim level the application receives in onTrimMemory.
     */
    void onApplicationTrimMemory(Application application, int level);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    /**
     * The request code, result code and Intent are those the activity receives in
     * onActivityResult; data may be null as the framework hands it over.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityBackPressed(Activity activity);
}
