/*
 * Wraps a plain Dialog whose content view is built in code: a vertical layout with the title, the
 * message and a row of three buttons, all hidden at first. Each setter fills one view through set
 * and returns this for chaining; show and dismiss pass straight to the dialog.
 */
package com.drateno.android.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog built by chained calls: a title, a message and up to three buttons (neutral, negative,
 * positive from left to right). A part given no text stays hidden.
 */
public class MaterialDialog {
    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final Button neutral;
    private final Button negative;
    private final Button positive;

    public MaterialDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back does not close it: only its buttons, or a key listener of its caller, end it.
        dialog.setCancelable(false);
        // 16 dp in pixels, e.g. 32 px at density 2; the bottom padding uses half of it.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        title = new TextView(context);
        title.setTextSize(18);
        message = new TextView(context);
        message.setPadding(0, pad / 2, 0, pad / 2);
        LinearLayout buttons = new LinearLayout(context);
        // Gravity.END pushes the visible buttons to the right edge of the row.
        buttons.setGravity(Gravity.END);
        neutral = new Button(context);
        negative = new Button(context);
        positive = new Button(context);
        for (TextView view : new TextView[]{title, message}) {
            view.setVisibility(View.GONE);
            root.addView(view);
        }
        for (Button button : new Button[]{neutral, negative, positive}) {
            button.setVisibility(View.GONE);
            buttons.addView(button);
        }
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private MaterialDialog set(TextView view, String text, View.OnClickListener listener) {
        view.setText(text);
        // Null or empty text hides the view again, and a GONE view takes no space in the layout.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A null listener keeps whatever listener the view already had. A click runs only the
        // given listener, so the dialog stays open until the caller calls dismiss.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public MaterialDialog setTitle(String text) {
        return set(title, text, null);
    }

    public MaterialDialog setMessage(String text) {
        return set(message, text, null);
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return set(positive, text, listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return set(negative, text, listener);
    }

    public MaterialDialog setNeutralButton(String text, View.OnClickListener listener) {
        return set(neutral, text, listener);
    }

    public MaterialDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    /**
     * In Android's Dialog, passing true also makes the dialog cancelable, which undoes the
     * constructor's setCancelable(false); back then closes it as well.
     */
    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
