/*
 * Models what happens when a user acts on an ad: fromJson reads actionType and builds a URL, APK
 * or mini-game action from the matching JSON section, returning null for any other type. Each
 * subclass supplies its button text, its action type, view inflation through ActionInflater, a
 * parameter Bundle and onAction. APK actions launch the installed app or download the package,
 * mini-game actions open the game through AppLauncher, and URL actions open either the system
 * browser or an in-app page depending on their type code.
 */
package cn.m4399.ad.model.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.ad.widget.action.ActionInflater;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.control.ui.TargetBrowseActivity;
import cn.m4399.ad.model.track.AdEventListener;
import cn.m4399.support.AppEnv;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResUtils;
import cn.m4399.support.SupportUtils;
import cn.m4399.support.serialize.SerializableJSONArray;
import cn.m4399.support.webview.SimpleWebviewDialog;

import java.io.Serializable;

import org.json.JSONObject;

/** Representation of conversion action, such as browsing, download, play. */
public abstract class AdAction implements Serializable {
    /**
     * Type code from the JSON; isApkType tests it and TargetUrl.onAction branches on it.
     */
    final int actionType;
    /**
     * Short description filled in by each subclass constructor and returned by getShortDesc.
     */
    String description;

    AdAction(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Started from the application context, which requires the new-task flag; any failure is
     * logged and shown as a toast rather than thrown.
     */
    private static void openUri(Uri url) {
        // Open the url with default browser directly.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnv.getAppContext().startActivity(intent);
        }
        catch (Exception e) {
            Logger.e("Execute intent action failed: %s", e.getMessage());

            int text = ResUtils.stringId("m4399ad_message_exe_action_failed");
            Toast.makeText(AppEnv.getAppContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static AdAction fromJson(JSONObject jsonAction) {
        // A missing or unknown code, where optInt gives 0, leaves action null. Codes 1 and 2 both
        // read targetInfo and keep their code to choose browser or in-app page; 6 reads appInfo
        // and 7 reads minigameInfo. A missing section gives a null JSONObject, and the constructor
        // then throws NullPointerException.
        int actionType = jsonAction.optInt("actionType");
        AdAction action = null;

        switch (actionType) {
            case 1:
                action = new AdAction.TargetUrl(jsonAction.optJSONObject("targetInfo"), 1);
                break;
            case 2:
                action = new AdAction.TargetUrl(jsonAction.optJSONObject("targetInfo"), 2);
                break;
            case 6:
                action = new AdAction.TargetApk(jsonAction.optJSONObject("appInfo"));
                break;
            case 7:
                action = new AdAction.TargetMiniGame(jsonAction.optJSONObject("minigameInfo"));
                break;
        }

        return action;
    }

    /** Get action text resource id. */
    public abstract int getActionText();

    /** Get the action name. May be one of Browse, Play or Download. */
    public abstract MobileAds.Native.ActionType getActionType();

    /** Get short-desc of the target. */
    public final String getShortDesc() {
        return description;
    }

    /** Inflate the action's view into {@code container}. */
    public abstract void inflate(ViewGroup container);

    /** Perform the action. */
    public abstract void onAction(Context ctx, AdEventListener listener);

    public boolean isApkType() {
        // True only for code 6, the code fromJson uses for TargetApk.
        return (actionType == 6);
    }

    /** Get the parameters of the current action. */
    public abstract Bundle toBundle();

    /**
     * Downloadable app from the appInfo section; whether it offers play or download depends on
     * installation state at the moment of the call.
     */
    public static class TargetApk extends AdAction {
        private final String pkgName;
        private final int versionCode;
        private final String icon;
        private final String detail;
        private final String appName;
        private final String downloadUrl;
        private final String fileMd5;
        private final long size;
        private final long downloadTimes;
        private final SerializableJSONArray tags;
        private final SerializableJSONArray imgs;

        TargetApk(JSONObject target) {
            super(6);

            // Missing strings default to empty, the version code to 0, and size and download count
            // to 0; detail relies on optString's own empty default.
            pkgName = target.optString("pkg", "");
            versionCode = target.optInt("versionCode", 0);
            icon = target.optString("icon", "");
            fileMd5 = target.optString("", "");
            downloadUrl = target.optString("downloadUrl", "");
            appName = target.optString("appName", "");
            description = target.optString("description", "");
            size = target.optLong("size");
            downloadTimes = target.optLong("downloadTimes");
            tags = SerializableJSONArray.fromJSONObject(target, "tags");
            imgs = SerializableJSONArray.fromJSONObject(target, "imgs");
            detail = target.optString("detail");
        }

        @Override
        public int getActionText() {
            // The installed check is repeated on every call, so the text changes from download to
            // play as soon as the check reports the app installed.
            return isAppInstalled() ? ResUtils.stringId("m4399ad_action_play") :
                    ResUtils.stringId("m4399ad_action_download_immediately");
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return isAppInstalled() ? MobileAds.Native.ActionType.Play :
                    MobileAds.Native.ActionType.Download;
        }

        public long getAmountDownload() {
            return downloadTimes;
        }

        public String getAppIcon() {
            return icon;
        }

        public String getAppName() {
            return appName;
        }

        public String getIconUrl() {
            return icon;
        }

        public SerializableJSONArray getLabels() {
            return tags;
        }

        public String getLongDesc() {
            return detail;
        }

        public SerializableJSONArray getScreenShots() {
            return imgs;
        }

        public long getSizeInByte() {
            return size;
        }

        @Override
        public void inflate(ViewGroup container) {
            new ActionInflater().inflate(this, container);
        }

        public boolean isAppInstalled() {
            // Both the package name and the versionCode from the ad data are passed to the check.
            return SupportUtils.isAppInstalled(pkgName, versionCode);
        }

        @Override
        public void onAction(Context ctx, AdEventListener listener) {
            // When installed, the app is launched and any failure message is toasted; otherwise
            // the download bundle and the listener go to ApkDownloader.
            if (isAppInstalled()) {
                Result result = new AppLauncher().openApp(ctx, pkgName);
                if (!result.isSuccess()) {
                    Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                // Download the apk file.
                new ApkDownloader().download(ctx, toBundle(), listener);
            }
        }

        @Override
        public Bundle toBundle() {
            Bundle ext = new Bundle();

            // The package name and download URL are each stored under two keys; TargetUrl.onAction
            // reads the same KEY_BUNDLE_NORMAL_URL key for its own URL.
            ext.putString("packageName", pkgName);
            ext.putString("appName", appName);
            ext.putString("iconPath", icon);
            ext.putString("fileMD5", fileMd5);

            ext.putString("downloadUrl", downloadUrl);
            ext.putString("KEY_BUNDLE_NORMAL_URL", downloadUrl);

            ext.putString("KEY_BUNDLE_PACKAGE_NAME", pkgName);
            return ext;
        }

        @NonNull
        @Override
        public String toString() {
            return "TargetApk{" +
                    "mPkgName='" + pkgName + '\'' +
                    ", mVersionCode=" + versionCode +
                    ", mAppIcon='" + icon +
                    "" + fileMd5 +
                    "', mApkUrl='" + downloadUrl + '\'' +
                    ", mAppName='" + appName + '\'' +
                    ", mSizeInByte=" + size +
                    ", mAmountDownload=" + downloadTimes +
                    ", mLabels=" + tags +
                    ", mScreenShots=" + imgs +
                    ", mLongDesc='" + detail + '\'' +
                    '}';
        }
    }

    /**
     * Mini-game target from the minigameInfo section; it reports the Play type but uses the browse
     * button text.
     */
    public static class TargetMiniGame extends AdAction {
        private final String gameId;
        private final String gameName;
        private final String icon;

        TargetMiniGame(JSONObject target) {
            super(7);

            gameId = target.optString("gameId", "");
            gameName = target.optString("gameName", "");
            icon = target.optString("icon", "");
            description = target.optString("description", "");
        }

        @Override
        public int getActionText() {
            return ResUtils.stringId("m4399ad_action_browse");
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return MobileAds.Native.ActionType.Play;
        }

        public String getGameDesc() {
            return description;
        }

        public String getGameIcon() {
            return icon;
        }

        public String getGameName() {
            return gameName;
        }

        @Override
        public void inflate(ViewGroup container) {
            new ActionInflater().inflate(this, container);
        }

        @Override
        public void onAction(Context ctx, AdEventListener l) {
            // A failed open with code 21 shows a web page dialog; any other failure toasts the
            // result message. The listener is not used.
            Result r = new AppLauncher().openMiniGame(ctx, gameId);
            if (!r.isSuccess()) {
                if (r.getCode() == 21) {
                    new SimpleWebviewDialog(ctx, "https://apps.vendor.example/sdk-download.html")
                            .show();
                }
                else {
                    Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public Bundle toBundle() {
            // Mini-game actions carry no parameters.
            return new Bundle();
        }
    }

    /**
     * Web target for type codes 1 and 2.
     */
    public static class TargetUrl extends AdAction {
        private final String url;

        TargetUrl(JSONObject target, int type) {
            super(type);

            url = target.optString("url", "");
            // The description falls back to the URL itself, so a target with only url set shows
            // that URL as its description.
            description = target.optString("description", url);
        }

        @Override
        public int getActionText() {
            return ResUtils.stringId("m4399ad_action_browse");
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return MobileAds.Native.ActionType.Browse;
        }

        @Override
        public void inflate(ViewGroup container) {
            new ActionInflater().inflate(this, container);
        }

        public String getUrlDesc() {
            return description;
        }

        @Override
        public void onAction(Context ctx, AdEventListener l) {
            // Code 2 opens the system browser with the URL read back from toBundle; code 1 starts
            // TargetBrowseActivity with the URL as an extra, so actionType 1 from JSON stays
            // inside the app. Any other code does nothing.
            switch (actionType) {
                case 2:
                    openUri(Uri.parse(toBundle().getString("KEY_BUNDLE_NORMAL_URL")));
                    break;
                case 1:
                    Intent intent = new Intent(ctx, TargetBrowseActivity.class);
                    intent.putExtra("cn.m4399.ad.KEY_TARGET_URL", url);
                    // No new-task flag is added here, so ctx has to be an activity context.
                    ctx.startActivity(intent);
                    break;
            }
        }

        @Override
        public Bundle toBundle() {
            Bundle ext = new Bundle();

            ext.putString("KEY_BUNDLE_NORMAL_URL", url);

            return ext;
        }
    }
}
