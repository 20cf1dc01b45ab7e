/*
 * Landscape host activity whose back key is offered first to its first fragment, when that
 * fragment is BackPressable.
 */
package cn.m4399.ad.control.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

public class VideoLandActivity extends FragmentActivity {
    @Override
    public void onBackPressed() {
        // Let the first fragment consume the back press if it can.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // An empty list gives null, which fails the instanceof test and falls through to default
        // back handling.
        Fragment fragment = fragments.isEmpty() ? null : fragments.get(0);
        if (fragment instanceof BackPressable && ((BackPressable) fragment).onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
}
