package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.android.sdk.utils.YPrivacyUtils;
import com.drateno.android.sdk.view.Yodo1WebActivity;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;

import org.json.JSONObject;

/**
 * The UI of the channel (exit, more games, community, forum, feedback), reached through the UI
 * adapter of the channel in use, and the user agreement: its consent dialog and its online state.
 */
public class Yodo1UIHelper {
    /**
     * Log tag of this class; YLog prints it only while logging is on.
     */
    private static final String TAG = "[Yodo1UIHelper]";
    /** Preference keys of the agreement's links, as the online config last gave them. */
    public static final String TERMSAGREEMENT_LINK = "TERMSAGREEMENT_LINK";
    public static final String PLOICYAGREEMENT_LINK = "PLOICYAGREEMENT_LINK";
    /** The age under which the user is a child for GDPR (its default age of consent). */
    private static final int GDPR_AGE_LIMIT = 16;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Yodo1UIHelper instance;

    private Yodo1UIHelper() {
    }

    public static Yodo1UIHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1UIHelper();
        }
        return instance;
    }

    /**
     * The UI adapter of the channel in use, else the base one, whose exit still asks the player.
     */
    private UIAdapterBase getUIAdapter() {
        // The adapter is looked up anew on every call and never cached, so a change of channel
        // code takes effect on the next call.
        ChannelAdapterBase channel = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        UIAdapterBase adapter = channel == null ? null : channel.getUIAdapter();
        // Neither a missing channel nor a channel without a UI adapter gives null here.
        return adapter != null ? adapter : new UIAdapterBase();
    }

    public void exit(Activity activity, ChannelSDKPayCallback callback) {
        getUIAdapter().exit(activity, callback);
    }

    public void moreGame(Activity activity) {
        getUIAdapter().moreGame(activity);
    }

    public boolean hasMoreGame() {
        return getUIAdapter().hasMoreGame();
    }

    public void openCommunity(Activity activity, ChannelSDKPayCallback callback) {
        getUIAdapter().openCommunity(activity, callback);
    }

    public boolean hasCommunity() {
        return getUIAdapter().hasCommunity();
    }

    public void openBBS(Activity activity) {
        getUIAdapter().openBBS(activity);
    }

    public void openFeedback(Activity activity) {
        getUIAdapter().openFeedback(activity);
    }

    /**
     * Shows the user agreement: its terms and privacy links, an age entry, accept and decline.
     * The answer is stored under Yodo1Builder.PrivacyDialog and given to the callback as (accept,
     * age, GDPR age limit, device id, country, "", ""). Without a callback (at start) it shows only
     * while the user has not agreed.
     */
    public void showUserConsent(final Yodo1UserContentCallback callback) {
        // With no activity nothing is shown and the callback is never called.
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        if (activity == null) {
            YLog.d(TAG, "showUserConsent, no activity");
            return;
        }
        // Only the start-up call, with no callback, is skipped after agreement. A call with a
        // callback always shows the dialog.
        if (callback == null && YSharedPreferences.getBoolean(activity, Yodo1Builder.PrivacyDialog)) {
            YLog.d(TAG, "showUserConsent, already agreed");
            return;
        }
        // The caller may be on any thread, but the dialog and its views must be built on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(RR.layout(activity, "drateno_games_consent"));
                // Back and outside taps cannot close the dialog, so it only goes away through
                // accept or decline, which always store an answer.
                dialog.setCancelable(false);
                final EditText age = dialog.findViewById(RR.id(activity, "drateno_consent_age"));
                dialog.findViewById(RR.id(activity, "drateno_consent_terms")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(activity, YPrivacyUtils.getTermsLicense(activity));
                    }
                });
                dialog.findViewById(RR.id(activity, "drateno_consent_privacy")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(activity, YPrivacyUtils.getPrivacyLicense(activity));
                    }
                });
                dialog.findViewById(RR.id(activity, "drateno_consent_accept")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The age is read when the button is pressed, not when the dialog opens.
                        answer(activity, dialog, true, age.getText().toString(), callback);
                    }
                });
                dialog.findViewById(RR.id(activity, "drateno_consent_decline")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answer(activity, dialog, false, age.getText().toString(), callback);
                    }
                });
                dialog.show();
            }
        });
    }

    private static void openLink(Activity activity, String url) {
        // The page opens in the SDK's own web activity, which reads the address from the "url"
        // extra.
        activity.startActivity(new Intent(activity, Yodo1WebActivity.class).putExtra("url", url));
    }

    /**
     * An age that is not a number counts as 0, which makes the user a child.
     */
    private static void answer(Activity activity, Dialog dialog, boolean accept, String ageText, Yodo1UserContentCallback callback) {
        int age;
        try {
            // " 18 " gives 18 and "-5" gives -5. "", "abc" and a number too large for an int throw
            // and fall to 0.
            age = Integer.parseInt(ageText.trim());
        } catch (NumberFormatException e) {
            age = 0;
        }
        YLog.d(TAG, "showUserConsent, accept: " + accept + ", age: " + age);
        // Stored before the callback runs. A decline stores false, so the dialog shows again at
        // the next start.
        YSharedPreferences.put(activity, Yodo1Builder.PrivacyDialog, accept);
        dialog.dismiss();
        if (callback != null) {
            // The limit goes with the age so the receiver can compare them itself: an age of 15 is
            // under 16, so that user is a child.
            callback.onResult(accept, age, GDPR_AGE_LIMIT, YDeviceUtils.getDeviceId(activity),
                    YDeviceUtils.getCountryCode(activity), "", "");
        }
    }

    /**
     * The state of the user agreement, from the online config that initSDK fetches: hasUpdates,
     * license_edition, license_version and the term and privacy urls and texts, under these names.
     */
    public void getOnlineUserConsent(final Yodo1UserContentCallback callback) {
        Context context = Yodo1Builder.getInstance().getApplication();
        Yodo1OnlineConfig.getInstance().getOnlineConfig(context, new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String data) {
                JSONObject config;
                try {
                    config = new JSONObject(data);
                } catch (Exception e) {
                    YLog.d(TAG, "getOnlineUserConsent, no online config: " + code);
                    // Null, empty or invalid data gives an empty object, so the callback still
                    // runs with false, 0, 0 and "" for the texts.
                    config = new JSONObject();
                }
                callback.onResult(config.optBoolean("hasUpdates"), config.optInt("license_edition"),
                        config.optInt("license_version"), config.optString("license_info_term_url"),
                        config.optString("license_info_term"), config.optString("license_info_privacy_url"),
                        config.optString("license_info_privacy"));
            }
        });
    }
}
