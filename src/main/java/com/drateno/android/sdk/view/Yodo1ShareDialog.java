/*
 * Builds the dialog's content in the constructor: a vertical list with one button per type, in the
 * list's order, then a cancel button. Share clicks go to the subclass's callShare. Only cancelling
 * reaches the exit listener, which may be set after construction because it is read when the
 * cancel happens.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drateno.sdk.share.constants.Yodo1SNSType;

import java.util.ArrayList;

/**
 * Offers one button per share target: a click calls callShare with it; cancel (its button or
 * back) tells the exit listener.
 */
public abstract class Yodo1ShareDialog extends Dialog {
    private ShareExitListener exitListener;

    public interface ShareExitListener {
        void onExit();
    }

    public Yodo1ShareDialog(Activity activity, ArrayList<Yodo1SNSType> types) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final Yodo1SNSType type : types) {
            Button button = new Button(activity);
            // the name without its prefix, e.g. WeixinMoments
            button.setText(type.name().substring("Yodo1SNSType".length()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog does not close itself here; callShare decides what follows.
                    callShare(type);
                }
            });
            layout.addView(button);
        }
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel rather than dismiss, so the cancel listener set below runs.
                cancel();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // With no listener set, cancelling just closes the dialog.
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
    }

    public abstract void callShare(Yodo1SNSType type);

    public void setExitListener(ShareExitListener listener) {
        exitListener = listener;
    }
}
