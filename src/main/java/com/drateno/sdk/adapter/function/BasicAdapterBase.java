/*
 * Implements ILifecycle with empty bodies and adds splash-screen hooks and a music check. A
 * channel subclass overrides only the callbacks its SDK uses. Because every default does nothing,
 * calling any of them, in any order or any number of times, has no effect unless a subclass
 * overrides it.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.sdk.adapter.ILifecycle;

/**
 * Lifecycle hooks of a channel's SDK. A channel overrides those its SDK needs; the rest do nothing.
 */
public class BasicAdapterBase implements ILifecycle {

    /**
     * The splash hooks are not part of ILifecycle, so only code that holds a BasicAdapterBase can
     * call them. They mirror the activity callbacks for the splash screen.
     */
    public void onSplashCreate(Activity activity) {
    }

    public void onSplashStart(Activity activity) {
    }

    public void onSplashResume(Activity activity) {
    }

    public void onSplashPause(Activity activity) {
    }

    public void onSplashStop(Activity activity) {
    }

    public void onSplashRestart(Activity activity) {
    }

    public void onSplashDestroy(Activity activity) {
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Results for the splash screen come here, not to onActivityResult, so a channel that starts a
     * screen from the splash has to override this method to see the result.
     */
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onApplicationAttach(Application application, Context base) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationLowMemory(Application application) {
    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
    }

    /**
     * Returns true by default, so music stays on unless a channel overrides this method to turn it
     * off.
     */
    public boolean isMusicEnabled(Activity activity) {
        return true;
    }
}
