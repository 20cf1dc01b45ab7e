/*
 * Loads the picture of an image ad. The constructor keeps the URL from the img object. fillContent
 * fetches the bitmap through the shared Volley ImageLoader and reports through the callback.
 * Afterwards isPrepared, getImage and transform expose what was loaded. transform reads the
 * bitmap's size, so it needs a finished, successful fill first.
 */
package cn.m4399.ad.model.material;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.AdModule;
import cn.m4399.ad.core.AdViewBinder;
import cn.m4399.support.Callback;
import cn.m4399.support.Result;
import cn.m4399.support.SupportRuntime;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONObject;

/**
 * Image material
 *
 * @see AdMaterial
 */
public class ImageMaterial extends AdMaterial {
    /**
     * Stays null when the JSON has no img object; an empty or null URL makes fillContent fail at
     * once.
     */
    private String imageUrl;
    private Bitmap image;
    private boolean prepared;

    public ImageMaterial(JSONObject materialInfo) {
        super(materialInfo);

        final JSONObject img = materialInfo.optJSONObject("img");
        if (null != img)
            this.imageUrl = img.optString("url");
    }

    private boolean hasImageUrl() {
        return !TextUtils.isEmpty(imageUrl);
    }

    @Override
    public void fillContent(final Callback<AdMaterial> callback) {
        // Without a URL no request is made; the result carries code 18 and the material itself.
        if (!hasImageUrl()) {
            callback.onFinished(new Result<>(18, false,
                    cn.m4399.support.ResourceHelper.getString("m4399ad_error_fill_img_content"), this));
            return;
        }

        SupportRuntime.getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error reports code 17 with the same message as a missing URL, and
                // leaves prepared false.
                callback.onFinished(new Result<AdMaterial>(17, false,
                        cn.m4399.support.ResourceHelper.getString("m4399ad_error_fill_img_content"), ImageMaterial.this));
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A response without a bitmap is ignored; Volley sends one first when the image is
                // not cached yet. Only a response with a bitmap stores it and reports success.
                if (response.getBitmap() != null) {
                    image = response.getBitmap();
                    callback.onFinished(new Result<AdMaterial>(0, true, "success", ImageMaterial.this));
                    prepared = true;
                }
            }
        });
    }

    @Override
    public MobileAds.Native.MaterialType getDescriptor() {
        return MobileAds.Native.MaterialType.Image;
    }

    /**
     * Get bitmap of this material.
     *
     * @return bitmap of this material.
     */
    public Bitmap getImage() {
        return image;
    }

    @Override
    public View inflate(final View.OnClickListener closeListener,
                        final AdViewBinder moduleCase, final AdModule binder,
                        final AdArchetype archetype) {
        return moduleCase.createView(closeListener, ImageMaterial.this, binder, archetype.getAdCloseMode());
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public AbsNativeAd.MediaSource transform() {
        // Throws if image is still null, so call it only after fillContent succeeded.
        return new MobileAds.Native.ImageNativeAd(imageUrl, image.getWidth(), image.getHeight(), image);
    }
}
