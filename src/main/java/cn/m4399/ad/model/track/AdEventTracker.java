/*
 * Fires the tracking URLs of one ad. The constructor splits the tracker JSON into seven URL arrays
 * by event. onAdEvent picks the array for an event code and sends a request to each URL in it. The
 * download-start event also stores the install URLs under the package name from the event bundle.
 */
package cn.m4399.ad.model.track;

import android.os.Bundle;
import android.text.TextUtils;

import cn.m4399.support.Callback;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.SupportRuntime;
import cn.m4399.support.net.EmptyResponse;
import cn.m4399.support.net.HttpRequest;
import cn.m4399.support.serialize.SerializableJSONArray;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdEventTracker implements AdEventListener, Serializable {
    private final SerializableJSONArray showTrackers;
    private final SerializableJSONArray clickTrackers;
    private final SerializableJSONArray videoStartTrackers;
    private final SerializableJSONArray videoEndTrackers;
    private final SerializableJSONArray downloadStartTrackers;
    private final SerializableJSONArray downloadEndTrackers;
    private final SerializableJSONArray installTrackers;

    /**
     * How a tracker key missing from adNotifySet is handled is left to fromJSONObject; both
     * sendTrackUrls and the code-3 branch allow for null arrays.
     */
    public AdEventTracker(JSONObject adNotifySet) {
        this.showTrackers = SerializableJSONArray.fromJSONObject(adNotifySet, "show");
        this.clickTrackers = SerializableJSONArray.fromJSONObject(adNotifySet, "click");
        this.videoStartTrackers = SerializableJSONArray.fromJSONObject(adNotifySet, "videoStart");
        this.videoEndTrackers = SerializableJSONArray.fromJSONObject(adNotifySet, "videoEnd");
        this.downloadStartTrackers = SerializableJSONArray.fromJSONObject(adNotifySet, "downloadStart");
        this.downloadEndTrackers = SerializableJSONArray.fromJSONObject(adNotifySet, "downloadEnd");
        this.installTrackers = SerializableJSONArray.fromJSONObject(adNotifySet, "install");
    }

    /**
     * Empty URLs are skipped, and each run of whitespace becomes one %20, so "a  b" turns into
     * "a%20b". The result is only logged, so a failed request is not retried.
     */
    private static void sendTrackUrl(final String trackUrl) {
        if (!TextUtils.isEmpty(trackUrl)) {
            final String url = trackUrl.replaceAll("\\s+", "%20");
            new HttpRequest<EmptyResponse>(url, EmptyResponse.class, new Callback<EmptyResponse>() {
                @Override
                public void onFinished(Result<EmptyResponse> result) {
                    Logger.v("%s, %s, notify success?: %s", trackUrl, result, result.isSuccess());
                }
            }).enqueue();
        }
    }

    /**
     * A null array sends nothing; otherwise every entry is passed to sendTrackUrl, one request per
     * URL.
     */
    static void sendTrackUrls(JSONArray trackUrls) {
        if (trackUrls != null) {
            for (int i = 0; i < trackUrls.length(); ++i) {
                sendTrackUrl(trackUrls.optString(i));
            }
        }
    }

    @Override
    public void onAdEvent(int type, Bundle extraMsg) {
        Logger.v("=======+++++++++ ****** =================: %s", type);
        // Codes map as 1 show, 2 click, 3 download start, 4 download end, 8 install, 20 video
        // start and 21 video end; any other code only logs.
        switch (type) {
            case 1:
                sendTrackUrls(this.showTrackers);
                break;
            case 2:
                sendTrackUrls(this.clickTrackers);
                break;
            case 20:
                sendTrackUrls(this.videoStartTrackers);
                break;
            case 21:
                sendTrackUrls(this.videoEndTrackers);
                break;
            case 8:
                sendTrackUrls(this.installTrackers);
                break;
            case 3:
                sendTrackUrls(this.downloadStartTrackers);

                // Save install trackers
                if (this.installTrackers != null) {
                    // Runs only for code 3 and reads the package name from extraMsg, so this case
                    // needs a non-null bundle. The install URLs go to save with the app context
                    // and the prefix m4399_admob_.
                    installTrackers.save(SupportRuntime.getAppContext(), "m4399_admob_", extraMsg.getString("KEY_BUNDLE_PACKAGE_NAME"));
                }
                break;
            case 4:
                sendTrackUrls(this.downloadEndTrackers);
                break;
            default:
                Logger.wtf("Unsupported ad event type: %s, %s", type, extraMsg);
        }
    }
}
