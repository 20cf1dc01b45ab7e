/*
 * Game detail screen whose back key first closes an open screenshot viewer with a fade-out on the
 * pager, and otherwise hides the content and close button before playing the exit transition with
 * a 150 argument.
 */
package cn.m4399.ad.control.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;

import cn.m4399.support.AppEnv;
import cn.m4399.support.ResUtils;
import cn.m4399.support.transition.ActivityTransitions;

/**
 * Detail page of an Android game.
 */
public class AndroidGameDetails extends FragmentActivity {
    /**
     * Must be assigned before a back press arrives while screenshots are visible, because
     * hideScreenshot animates it.
     */
    private ViewPager screenshotPager;

    private void hideScreenshot() {
        // The container disappears at once while the pager plays its fade-out animation.
        findViewById(ResUtils.viewId("m4399ad_id_fl_target_screenshot_container")).setVisibility(View.GONE);
        screenshotPager.startAnimation(AnimationUtils.loadAnimation(AppEnv.getAppContext(),
                ResUtils.animId("m4399ad_anim_fade_out")));
    }

    private boolean isScreenshotShown() {
        return (findViewById(ResUtils.viewId("m4399ad_id_fl_target_screenshot_container")).getVisibility()
                == View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (isScreenshotShown()) {
            hideScreenshot();
        }
        else {
            // INVISIBLE rather than GONE keeps the layout's space in place while the exit
            // transition runs.
            findViewById(ResUtils.viewId("m4399ad_id_ll_detail_content")).setVisibility(View.INVISIBLE);
            findViewById(ResUtils.viewId("m4399ad_id_close_page_or_dialog")).setVisibility(View.INVISIBLE);

            ActivityTransitions.playExit(AndroidGameDetails.this, 150L);
        }
    }
}
