/*
 * Shared UI helpers: a layout lookup by name, an exit confirmation that reports through a Handler,
 * a transparent loading dialog, and hiding the soft keyboard. One static Dialog field holds the
 * loading dialog between showLoadingDialog and the hide methods, so every caller shares the same
 * tracked dialog.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

public class UIUtils {
    private static final String TAG = "UIUtils";
    private static final String LAYOUT_LOADING = "drateno_games_loading";

    /**
     * Set when a loading dialog is built and cleared only after a dismiss; a dialog whose show
     * failed stays here but is not showing, so the next show call replaces it.
     */
    static Dialog sLoadingWindow;

    /**
     * Looks up a layout by name in the app package; returns 0 when the resource is missing.
     */
    public static int getResLayout(Context c, String name) {
        String packageName = c.getPackageName();
        String resType = "layout";
        // Uses the fully qualified package:layout/name form, which is why the type and package
        // arguments are null.
        return c.getResources().getIdentifier(packageName + ":" + resType + "/" + name, null, null);
    }

    /**
     * A confirm (code 1 from Yodo1ExitDialog) sends message 1; a cancel or back press (code 2) and
     * any other code send 0. With a null handler the choice is ignored.
     */
    public static void exit(Activity context, Handler handler){
        Yodo1ExitDialog.dialog(context, new ChannelSDKPayCallback() {
            @Override
            public void onResult(int code, int result, String msg) {
                if (code == 1){
                    if (handler != null)
                        handler.sendEmptyMessage(1);
                }else {
                    if (handler != null)
                        handler.sendEmptyMessage(0);
                }
            }
        });
    }
    
    public static void showLoadingDialog(Activity context) {
        showLoadingDialog(context, null);
    }

    public static void showLoadingDialog(Activity context, DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialog(context, cancelListener, false);
    }

    public static void showLoadingDialog(Activity context, DialogInterface.OnCancelListener cancelListener, boolean isCancelable) {
        if (context.isFinishing()) return;
        // Returns when a loading dialog is already visible, so repeated calls do not stack
        // dialogs.
        if(sLoadingWindow!=null && sLoadingWindow.isShowing()) return;
    	
        // Inflates view from XML.
        LayoutInflater factory = LayoutInflater.from(context);
        View loadingView = factory.inflate(getResLayout(context, LAYOUT_LOADING), null);
        sLoadingWindow = new Dialog(context);
        sLoadingWindow.setCancelable(isCancelable);
        if(cancelListener != null) {
            sLoadingWindow.setOnCancelListener(cancelListener);
        }
        Window window = sLoadingWindow.getWindow();
        // requestFeature has to run before setContentView, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A near-zero dim keeps the screen behind fully visible while the dialog is up.
        lp.dimAmount = 0.0001f;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sLoadingWindow.setContentView(loadingView);
        
		try {
			// A failed show is only logged; the field still holds the unshown dialog.
			sLoadingWindow.show();
		} catch (Exception e) {
            YLog.d(TAG, e);
		}
    }

    /**
     * Hides loading dialog.
     */
    public static void hideLoadingDialog() {
    	try {
            // The field is cleared only when the dialog was showing; a built but hidden dialog
            // stays referenced.
            if(sLoadingWindow!=null && sLoadingWindow.isShowing()){
                sLoadingWindow.dismiss();
                sLoadingWindow = null;
            }

		}catch (Exception e){
			e.printStackTrace();
		}
    }

    /**
     * Hides loading dialog.
     */
    public static void hideLoadingDialog(Activity activity) {
    	try {
    		// When the activity is null or finishing, nothing is dismissed and the field keeps its
    		// dialog.
    		if(activity != null && !activity.isFinishing()){
                if(sLoadingWindow!=null && sLoadingWindow.isShowing()){
                    sLoadingWindow.dismiss();
                    sLoadingWindow = null;
                }
    		}
		}catch (Exception e){
			e.printStackTrace();
		}
    }

    /**
     * Hides Soft keyboard.
     */
    public static void HideSoftInput(Activity context, View focusView) {
    	if (focusView == null) {
    		// Without a focused view the decor view's window token is used, which targets this
    		// activity's window.
    		focusView = context.getWindow().peekDecorView();
    	}
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
}
