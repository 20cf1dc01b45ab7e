/*
 * Checks UnityYodo1SDK.share for three cases: a single target, a mask with several targets, and a
 * mask with no known target. The outcome is read from the last engine message, whose code is 1 on
 * success, 0 on cancel and 2 on failure.
 */
package com.drateno.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ShareAdapterDratenoTest {
    /**
     * A path relative to the working directory, used as the poster's image.
     */
    private static final String PICTURE = "src/main/res/drawable/app_banner.png";

    private static String last() {
        return Host.messages().get(Host.messages().size() - 1);
    }

    @Test
    public void oneTargetSharesThePosterThroughTheSystemOnceStorageIsAllowed() throws Exception {
        Activity activity = Host.launch();
        String json = "{\"snsType\":8,\"image\":\"" + PICTURE + "\",\"url\":\"https://ski.example/s\",\"desc\":\"My run\"}";
        Host.call("UnityYodo1SDK", "share", "Obj", "Cb", json);
        // Before storage is allowed, the share fails with code 2.
        assertEquals("Obj.Cb <- {\"resulType\":4001,\"code\":2,\"snsType\":8}", last());

        // Grants the permission last requested and delivers the result to the activity, so the
        // repeated share can succeed.
        Host.allow();
        Host.call("UnityYodo1SDK", "share", "Obj", "Cb", json);
        assertEquals("Obj.Cb <- {\"resulType\":4001,\"code\":1,\"snsType\":8}", last());
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the desc, then a newline, then the url.
        assertEquals("My run\nhttps://ski.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        String[] posters = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list();
        // The poster is written into the app's pictures directory under a drateno_poster name.
        assertTrue(posters[0].startsWith("drateno_poster"));
    }

    @Test
    public void severalTargetsOfferTheChoiceAndLeavingItCancels() throws Exception {
        Host.launch();
        Host.call("UnityYodo1SDK", "share", "Obj", "Cb", "{\"snsType\":6,\"composite\":false}");
        Host.tap("WeixinContacts");
        // The answer reports the chosen target's snsType (4), not the mask that was passed.
        assertEquals("Obj.Cb <- {\"resulType\":4001,\"code\":1,\"snsType\":4}", last());

        Host.call("UnityYodo1SDK", "share", "Obj", "Cb", "{\"snsType\":0,\"composite\":false}");
        // Settling lets the choice dialog show before its texts are read.
        Host.settle(100);
        assertTrue(Host.texts().containsAll(List.of("WeixinContacts", "TencentQQ", "Messager")));
        Host.back();
        // Leaving the choice with back cancels, giving code 0 and snsType -1.
        assertEquals("Obj.Cb <- {\"resulType\":4001,\"code\":0,\"snsType\":-1}", last());
    }

    @Test
    public void aMaskWithNoKnownTargetFails() throws Exception {
        Host.launch();
        Host.call("UnityYodo1SDK", "share", "Obj", "Cb", "{\"snsType\":256}");
        // Mask 256 matches no known target, so the answer is code 2 and carries no snsType.
        assertEquals("Obj.Cb <- {\"resulType\":4001,\"code\":2}", last());
    }
}
