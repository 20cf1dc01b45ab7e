package com.mob4399.adunion;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the 4399 ad SDK (an ad service): its ads are plain blocks of one colour with a
 * title and buttons, and it prints what it does.
 */
final class AdViews {
    private AdViews() {
    }

    static void log(String message) {
        System.out.println("[4399 ad] " + message);
    }

    static LinearLayout box(Context context, int background, String title) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(background);
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextSize(24);
        text.setTextColor(background == Color.WHITE || background == Color.YELLOW ? Color.BLACK : Color.WHITE);
        box.addView(text);
        return box;
    }

    static TextView title(LinearLayout box) {
        return (TextView) box.getChildAt(0);
    }

    static void button(LinearLayout box, String text, View.OnClickListener listener) {
        Button button = new Button(box.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        box.addView(button);
    }
}
