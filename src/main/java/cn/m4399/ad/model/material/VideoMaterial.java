/*
 * Describes a video ad. The constructor reads the URL, duration, reward and close flag from the
 * JSON and starts VideoCache preloading. fillContent probes the video on a background task to
 * learn its duration, width and height. isPrepared waits for both a positive duration and a cached
 * file. transform and the getters then pass these values on.
 */
package cn.m4399.ad.model.material;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.AdModule;
import cn.m4399.ad.core.AdViewBinder;
import cn.m4399.support.Callback;
import cn.m4399.support.Logger;
import cn.m4399.support.videoplay.VideoMetaTask;

import org.json.JSONObject;

/**
 * video material.
 */
public class VideoMaterial extends AdMaterial {
    private String videoUrl;
    private int mDuration;
    private int height;
    private int width;
    /**
     * Defaults to false when the JSON has no video object, but to true when the object only omits
     * closeable.
     */
    private boolean closable;
    private boolean impressDetail;
    private double reward;

    public VideoMaterial(JSONObject mediaInfo) {
        super(mediaInfo);

        // A missing impressDetail counts as 1, so the flag is true unless the JSON gives another
        // value.
        this.impressDetail = mediaInfo.optInt("impressDetail", 1) == 1;
        final JSONObject video = mediaInfo.optJSONObject("video");
        if (null != video) {
            this.videoUrl = video.optString("url");
            // Preloading begins in the constructor, before fillContent, so the file may already be
            // cached by the time isPrepared is asked.
            VideoCache.preload(this.videoUrl);
            this.mDuration = video.optInt("duration");
            this.reward = video.optDouble("exchange", 0);
            this.closable = video.optInt("closeable", 1) == 1;
        }
    }

    @Override
    public void fillContent(final Callback<AdMaterial> callback) {
        // Returns at once; the probe of videoUrl runs on AsyncTask's thread pool and the callback
        // fires later from onPostExecute.
        parseVideoMeta(videoUrl, callback, this);
    }

    // Obtain duration, width and height of the video asynchronously.
    private static void parseVideoMeta(final String uri,
                                       final Callback<AdMaterial> callback,
                                       final VideoMaterial material) {
        (new VideoMetaTask() {
            // Holds the caller's callback only from onPreExecute until handleResult has delivered
            // a result, then drops it.
            Callback<AdMaterial> resultCallback;

            @Override
            protected void onPreExecute() {
                resultCallback = callback;
            }

            @Override
            protected void onPostExecute(Integer[] integers) {
                handleResult(integers);
            }

            // Expects exactly three numbers. An array such as [15000, 1280, 720] overwrites
            // duration with 15000, width with 1280 and height with 720. A null array or any other
            // length reports failure with code 3 and keeps the earlier values.
            protected void handleResult(Integer[] resultAlbum) {
                // Get result album.
                if (null != resultAlbum && resultAlbum.length == 3) {
                    material.mDuration = resultAlbum[0];
                    material.width = resultAlbum[1];
                    material.height = resultAlbum[2];
                    Logger.v("Video Material parsed success: %s", material);
                    resultCallback.onFinished(new cn.m4399.support.Result<AdMaterial>(0, true, "success", material));
                } else {
                    resultCallback.onFinished(new cn.m4399.support.Result<AdMaterial>(3, false,
                            cn.m4399.support.ResourceHelper.getString("m4399ad_error_parse_video_meta"), material));
                }

                resultCallback = null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    }

    @Override
    public MobileAds.Native.MaterialType getDescriptor() {
        return MobileAds.Native.MaterialType.Video;
    }

    public int getDuration() {
        return mDuration;
    }

    public double getReward() {
        return reward;
    }

    public int getVideoHeight() {
        return height;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoWidth() {
        return width;
    }

    @Override
    public View inflate(final View.OnClickListener closeListener,
                        final AdViewBinder moduleCase,
                        final AdModule binder,
                        final AdArchetype archetype) {
        return moduleCase.createView(closeListener, VideoMaterial.this, binder, archetype.getAdCloseMode());
    }

    public boolean isClosable() {
        return closable;
    }

    public boolean isImpressDetail() {
        return impressDetail;
    }

    @Override
    public boolean isPrepared() {
        // Needs a positive duration, taken from the JSON or from the probe, and a file that
        // VideoCache reports as cached.
        return mDuration > 0 && VideoCache.isCached(videoUrl);
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoMaterial{" +
                "mDuration=" + mDuration +
                ", mVideoUrl='" + videoUrl + '\'' +
                ", mVideoHeight=" + height +
                ", mVideoWidth=" + width +
                ", mReward=" + reward +
                ", mCloseable=" + closable +
                ", mImpressDetail=" + impressDetail +
                '}';
    }

    @Override
    public AbsNativeAd.MediaSource transform() {
        // width and height stay 0 unless the probe succeeded.
        return new MobileAds.Native.VideoNativeAd(videoUrl, width, height, mDuration);
    }
}
