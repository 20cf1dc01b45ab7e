/*
 * Activity with no behaviour of its own beyond FragmentActivity.
 */
package cn.m4399.ad.control.ui;

import android.support.v4.app.FragmentActivity;

public class TargetBrowseActivity extends FragmentActivity {
}
