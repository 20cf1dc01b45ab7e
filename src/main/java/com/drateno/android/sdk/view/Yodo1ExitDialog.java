/*
 * Shows a two-button exit confirmation and reports the choice through a ChannelSDKPayCallback:
 * code 1 for yes, and code 2 for no or the back key. Result 0 and an empty message go with both
 * codes.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

public class Yodo1ExitDialog {
    public static void dialog(final Activity context, final ChannelSDKPayCallback callback){
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle(RR.stringTo(context, "drateno_string_exit_title"))
                .setPositiveButton(RR.stringTo(context, "drateno_string_exit_yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        if (callback != null)
                            callback.onResult(1, 0, "");
                    }
                }).setNegativeButton(RR.stringTo(context, "drateno_string_exit_no"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (callback != null)
                    callback.onResult(2, 0, "");
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first down event of a back press counts, so a held key or its release
                // does not report again.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    YLog.d("ExitDialog, back down");
                    if (callback != null)
                        callback.onResult(2, 0, "");
                    mMaterialDialog.dismiss();
                }
                // Returning false leaves the key event unconsumed, so the dialog's normal key
                // handling still runs.
                return false;
            }
        }).show();
    }
}
