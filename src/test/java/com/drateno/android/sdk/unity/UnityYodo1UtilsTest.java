/*
 * Checks the engine's utility calls with 4399 as the publishing channel. These cover device and
 * config values, the channel's community pages, store and web pages, the alert and exit dialogs,
 * activation codes, policy links and a runtime key-value store. Tests launch the app and call
 * through Host, then read the messages sent back, the intents started or the texts on screen.
 * Where a value depends on the network, as with activation codes and links, the test waits for the
 * last message or the link to change.
 */
package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.view.Yodo1WebActivity;
import com.drateno.sdk.adapter.ChannelAdapterFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1UtilsTest {

    /**
     * Returns "" when nothing has been sent yet, so startsWith checks inside Host.until stay false
     * instead of failing on an empty list.
     */
    private static String last() {
        return Host.messages().isEmpty() ? "" : Host.messages().get(Host.messages().size() - 1);
    }

    @Test
    public void informationComesFromTheConfigThenTheManifest() throws Exception {
        Activity activity = Host.launch();
        assertEquals(YDeviceUtils.getDeviceId(activity), Host.call("UnityYodo1Utils", "getDeviceId"));
        // sdk_code comes from the configuration and lists 4399 then Drateno.
        assertEquals("4399,Drateno", Host.call("UnityYodo1Utils", "getConfigParameter", "sdk_code"));
        Bundle metaData = new Bundle();
        metaData.putString("Y_SDK_LOG", "true");
        // Puts Y_SDK_LOG into the application meta-data after launch, so a key missing from the
        // configuration is read from the manifest.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("true", Host.call("UnityYodo1Utils", "getConfigParameter", "Y_SDK_LOG"));
        // A key found in neither place comes back as the text "null".
        assertEquals("null", Host.call("UnityYodo1Utils", "getConfigParameter", "no_such_key"));
        assertEquals("1.0.0", Host.call("UnityYodo1Utils", "getVersion"));
        assertEquals("4399", Host.call("UnityYodo1Utils", "getPublishChannelCode"));
        assertEquals("US", Host.call("UnityYodo1Utils", "getCountryCode"));
        assertEquals(true, Host.call("UnityYodo1Utils", "IsChineseMainland"));
    }

    @Test
    public void theChannelPagesAreThoseOf4399() throws Exception {
        Host.launch();
        assertEquals(false, Host.call("UnityYodo1Utils", "hasMoreGame"));
        assertEquals(true, Host.call("UnityYodo1Utils", "hasCommunity"));
        for (String page : new String[]{"openCommunity", "openBBS", "openFeedback"}) {
            Host.call("UnityYodo1Utils", page);
        }
        List<String> calls = OperateCenter.calls;
        assertEquals(Arrays.asList("startGameBox", "showGameForum", "showGameCommentArea"),
                calls.subList(calls.size() - 3, calls.size()));
    }

    @Test
    public void theReviewPageOpensInTheStoreAndWebPagesInTheAppOrTheBrowser() throws Exception {
        Activity activity = Host.launch();
        // Registers an activity for market: links, so the started intent can be resolved to it
        // below.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName store = new ComponentName("com.store", "com.store.Details");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, market);
        Host.call("UnityYodo1Utils", "openReviewPage");
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.drateno.SkiSafari.A4399_01", review.getDataString());
        assertEquals(store, review.resolveActivity(activity.getPackageManager()));

        Host.call("UnityYodo1Utils", "openWebPage", "https://example.org/news", "{\"title\":\"News\",\"id\":3}");
        Host.settle(200);
        assertTrue(Host.top() instanceof Yodo1WebActivity);
        Intent web = Host.top().getIntent();
        assertEquals("https://example.org/news", web.getStringExtra("url"));
        // The options JSON gives id as the number 3, and the web page receives it as the string
        // extra "3".
        assertEquals("3", web.getStringExtra("id"));
        Host.back();

        // With "1" as the second argument the page opens outside the app, as an ACTION_VIEW intent
        // with the URL as its data.
        Host.call("UnityYodo1Utils", "openWebPage", "https://example.org/a", "1");
        assertEquals("https://example.org/a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showAlertStaysOnBackAndSendsTheButtonPressed() throws Exception {
        Host.launch();
        String[][] answers = {{"Yes", "1"}, {"No", "0"}, {"Later", "2"}};
        for (String[] answer : answers) {
            // Shows the alert anew in each round; back must not close it, and the buttons appear
            // as Later, No, Yes.
            Host.call("UnityYodo1Utils", "showAlert", "Title", "Message", "Yes", "No", "Later", "Obj", "Cb");
            Host.settle(100);
            Host.back();
            assertEquals(Arrays.asList("Title", "Message", "Later", "No", "Yes"), Host.texts());
            Host.tap(answer[0]);
            // Yes answers 1, No answers 0 and Later answers 2, as the pairs in answers give.
            assertEquals("Obj.Cb <- " + answer[1], last());
            assertFalse(Host.texts().contains("Title"));
        }
    }

    /**
     * 4399 asks through its SDK and ends the process on a quit, so only staying is tried here; the
     * base channel asks with its own dialog.
     */
    @Test
    public void exitAsksTheChannelOrTheBaseDialog() throws Exception {
        Activity activity = Host.launch();
        Host.call("UnityYodo1Utils", "exit", "Obj", "OnExit");
        Host.settle(100);
        assertTrue(Host.texts().contains("Quit the game?"));
        // Stay answers the exit call with code 0.
        Host.tap("Stay");
        assertEquals("Obj.OnExit <- {\"code\":0}", last());

        int[] code = new int[1];
        for (String answer : new String[]{"Quit", "back"}) {
            ChannelAdapterFactory.getInstance().getChannelAdapter("Drateno").getUIAdapter()
                    .exit(activity, (c, result, msg) -> code[0] = c);
            Host.settle(100);
            assertEquals(Arrays.asList("Quit the game?", "Cancel", "Quit"), Host.texts());
            if (answer.equals("back")) {
                Host.back();
            } else {
                Host.tap(answer);
            }
            // Quit gives 1, and dismissing with back gives 2.
            assertEquals(answer.equals("Quit") ? 1 : 2, code[0]);
        }
    }

    @Test
    public void anActivationCodeGivesItsRewardOnce() throws Exception {
        Host.launch();
        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        Host.call("UnityYodo1Utils", "verifyActivationcode", "SKI-GOLD-500", "Obj", "OnCode");
        assertTrue(Host.until(() -> last().startsWith("Obj.OnCode")));
        JSONObject result = new JSONObject(last().substring("Obj.OnCode <- ".length()));
        assertEquals(7001, result.getInt("resulType"));
        assertEquals(1, result.getInt("code"));
        assertEquals(500, result.getJSONObject("reward").getInt("coins"));
        assertEquals("500 coins", result.getString("rewardDes"));

        Host.call("UnityYodo1Utils", "verifyActivationcode", "SKI-GOLD-500", "Obj", "Again");
        assertTrue(Host.until(() -> last().startsWith("Obj.Again")));
        result = new JSONObject(last().substring("Obj.Again <- ".length()));
        // The second try with the same code fails with errorCode 2 and carries no reward.
        assertEquals(0, result.getInt("code"));
        assertEquals(2, result.getInt("errorCode"));
        assertFalse(result.has("reward"));
    }

    @Test
    public void linksFollowTheLanguageUntilTheOnlineConfigGivesThem() throws Exception {
        Host.launch();
        Host.call("UnityYodo1Utils", "setLocalLanguage", "ja");
        assertEquals("ja", YSharedPreferences.getString(null, "Yodo1LocalLanguage"));
        String terms = (String) Host.call("UnityYodo1Utils", "getTermsLink");
        // Before any online config, the terms link follows the stored language, ja here, and
        // carries sdkVersion.
        assertTrue(terms, terms.startsWith("https://policy.example/terms_of_Service_jpn.html?sdkVersion=6.1.11.6&"));

        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        assertTrue(Host.until(() -> {
            try {
                // After initSDK the policy link switches to the one from the online config, still
                // followed by a query string.
                return ((String) Host.call("UnityYodo1Utils", "getPolicyLink"))
                        .startsWith("https://policy.example/skisafari/privacy_policy_zh.html?");
            } catch (Exception e) {
                // Host.call throws a checked exception that the lambda cannot pass on, so it is
                // wrapped.
                throw new IllegalStateException(e);
            }
        }));

        Host.call("UnityYodo1Utils", "saveToNativeRuntime", "level", "7");
        // A value saved under a key is read back as given.
        assertEquals("7", Host.call("UnityYodo1Utils", "getNativeRuntime", "level"));
    }
}
