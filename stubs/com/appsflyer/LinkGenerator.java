package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Appsflyer invite link builder (see AppsFlyerLib): it builds the link on the
 * brand domain and the invite template it is given, with the channel, campaign, referrer and
 * parameters in its query, and hands it to the listener at once.
 */
public class LinkGenerator {
    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }

    private final AppsFlyerLib sdk;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String brandDomain;

    LinkGenerator(AppsFlyerLib sdk) {
        this.sdk = sdk;
        parameters.put("pid", "af_app_invites");
    }

    public LinkGenerator setBrandDomain(String domain) {
        brandDomain = domain;
        return this;
    }

    public LinkGenerator setChannel(String channel) {
        return put("af_channel", channel);
    }

    public LinkGenerator setCampaign(String campaign) {
        return put("c", campaign);
    }

    public LinkGenerator setReferrerCustomerId(String id) {
        return put("af_referrer_customer_id", id);
    }

    public LinkGenerator addParameters(Map<String, String> values) {
        parameters.putAll(values);
        return this;
    }

    private LinkGenerator put(String key, String value) {
        if (value != null) {
            parameters.put(key, value);
        }
        return this;
    }

    public void generateLink(Context context, ResponseListener listener) {
        if (brandDomain == null || brandDomain.isEmpty() || sdk.oneLinkId == null || sdk.oneLinkId.isEmpty()) {
            AppsFlyerLib.record("link failed: no domain or invite template");
            listener.onResponseError("no domain or invite template");
            return;
        }
        Uri.Builder link = new Uri.Builder().scheme("https").authority(brandDomain).appendPath(sdk.oneLinkId);
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            link.appendQueryParameter(p.getKey(), p.getValue());
        }
        AppsFlyerLib.record("link " + link);
        listener.onResponse(link.toString());
    }
}
