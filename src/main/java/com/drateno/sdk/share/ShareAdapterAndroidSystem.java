package com.drateno.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.File;

/**
 * The system's share: the title, description, url and picture (the poster) go to the app the user picks
 * in the system's chooser. Every target without an adapter of its own shares through it.
 */
public class ShareAdapterAndroidSystem extends ShareAdapterBase {
    private static final String TAG = "ShareAdapterAndroidSystem";

    @Override
    public void shareTo(Activity activity, Yodo1SNSType sns, ChannelShareInfo shareInfo, Yodo1ShareCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        // The type stays text/plain unless a picture is attached below, which switches it to
        // image/jpeg.
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getShareTitle());
        String text = shareInfo.getShareDesc();
        // The url follows the description on a new line, for example "Go" and "u" give "Go\nu".
        // With no description the url is sent alone.
        if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
            text = TextUtils.isEmpty(text) ? shareInfo.getShareUrl() : text + "\n" + shareInfo.getShareUrl();
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        String path = shareInfo.getImgPath();
        // A missing or empty path is not an error: the share goes out as text only.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            try {
                // the media store hands the picture to the chosen app, which cannot read our files
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        BitmapFactory.decodeFile(path), shareInfo.getShareTitle(), shareInfo.getShareDesc());
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                // Lets the chosen app read the content uri.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                YLog.e(TAG, e);
                // A failed picture answers 2 and returns before the chooser opens, so no text-only
                // share follows.
                callback.onResult(2, "picture not shared", sns);
                return;
            }
        }
        try {
            activity.startActivity(Intent.createChooser(send, shareInfo.getShareTitle()));
            // The answer is 1 once the chooser opens, whatever the user then does in it.
            callback.onResult(1, "shared", sns);
        } catch (ActivityNotFoundException e) {
            YLog.e(TAG, e);
            callback.onResult(2, "no app to share with", sns);
        }
    }

    @Override
    public String getShareCode() {
        return "AndroidSystem";
    }
}
