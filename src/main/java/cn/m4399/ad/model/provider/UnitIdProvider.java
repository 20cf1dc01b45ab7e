/*
 * Requests the list of ad unit keys for a source key and turns the first five into placeholder
 * prototypes for preloading. fetchUnitIds builds the adplan/keys URL from the source key and the
 * media type code. It then enqueues an HttpRequest that parses into UnitIdResponse.
 * PreloadPrototype carries only a unit id and incubates an instance whose show and dismiss merely
 * log.
 */
package cn.m4399.ad.model.provider;

import android.app.Activity;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdInstance;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdEnvironment;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Callback;
import cn.m4399.support.Logger;
import cn.m4399.support.net.HttpRequest;
import cn.m4399.support.net.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitIdProvider {
    private String buildKeysUrl(String sourceKey) {
        return ApiUrls.build(
                String.format("adplan/keys?sourceKey=%s&sourceType=%s",
                        sourceKey, AdEnvironment.getInstance().getAdMedia().getTypeCode()));
    }

    public void fetchUnitIds(String sourceKey, Callback<UnitIdResponse> callback) {
        new HttpRequest<>(buildKeysUrl(sourceKey), UnitIdResponse.class, callback).enqueue();
    }

    public static class UnitIdResponse implements ResponseParser {
        final List<PreloadPrototype> preloads = new ArrayList<>();

        public List<PreloadPrototype> getPreloads() {
            return preloads;
        }

        @Override
        public boolean isSuccess(int resCode, JSONObject response) {
            // Success needs both code 100 and an adpKey array; parse reads that array without a
            // null check.
            return response.optInt("code") == 100 && response.optJSONArray("adpKey") != null;
        }

        @Override
        public void parse(JSONObject response) {
            JSONArray adpKeys = response.optJSONArray("adpKey");

            // Index i counts entries read, not keys added. An entry rejected by getString is
            // skipped yet still uses one of the five slots, and a sixth entry logs and ends the
            // loop.
            for (int i = 0; i < adpKeys.length(); i++) {
                try {
                    if (i < 5) {
                        preloads.add(new PreloadPrototype().withUnitId(adpKeys.getString(i)));
                        continue;
                    }
                    Logger.wtf("Only 5 ads can be preloaded");
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class PreloadPrototype extends AdArchetype {

        @Override
        public AdInstance incubate(AdMaterial material) {
            return new AdInstance() {
                @Override
                public void dismiss() {
                    Logger.log("Abstract ad");
                }

                @Override
                public void show(Activity activity, AdListener listener) {
                    Logger.log("Abstract ad");
                }
            };
        }

        @Override
        public PreloadPrototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }
}
