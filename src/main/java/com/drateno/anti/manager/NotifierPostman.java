/*
 * Delivers anti-addiction events to the app's listener. The target picks between the player
 * disconnection callback and the time limit callback. When an activity was supplied, delivery is
 * posted to its UI thread; otherwise the listener runs on the caller's thread. Each delivery
 * stamps a time that checkDelay uses to let callers space out notices.
 */
package com.drateno.anti.manager;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;

public class NotifierPostman {

    public static final int TARGET_TIME_LIMIT_NOTIFY = 101;
    public static final int TARGET_PLAYER_DISCONNECTION = 102;
    /**
     * 1000 * 60 * 10 = 600000 milliseconds.
     */
    public static final int _NOTICE_ONLY_DELAYTIME = 1000 * 60 * 10;//10 minutes
    private static final String TAG = "[Yodo1AntiAddiction][NotifierPostman]";
    /**
     * Starts at zero, so checkDelay returns true until the first send.
     */
    private long mReportNotifyTime = 0;
    private Yodo1AntiAddictionListener mListener;
    private Activity mActivity;

    public NotifierPostman(Activity activity, Yodo1AntiAddictionListener listener) {
        mListener = listener;
        mActivity = activity;
    }


    public void push(final int target, final Yodo1AntiAddictionEvent event) {
        // Null events are dropped here because send reads the event for its log line before any
        // other check.
        if (event == null) {
            YLog.d(TAG, "send notify error, event is null!");
            return;
        }
        send(target, event);
    }


    /**
     * True when more than 600000 ms have passed since the last send. For a send at time t, a check
     * at t+600000 gives false and one at t+600001 gives true. push does not consult this, so
     * callers must.
     */
    public boolean checkDelay() {
        long diffTime = System.currentTimeMillis() - mReportNotifyTime;
        return diffTime > _NOTICE_ONLY_DELAYTIME;
    }


    private void send(final int target, final Yodo1AntiAddictionEvent event) {
        YLog.d(TAG, "Notifier, send notify, action = " + event.getAction().toString() + ", event = " + event.getEventCode());
        // With no listener nothing is delivered and the timestamp is not updated, so checkDelay is
        // unaffected.
        if (mListener == null) {
            YLog.d(TAG, "Notifier, send notify error! listener is null, beacauce not-init");
            return;
        }
        if (event != null) {
            // Stamped when the delivery is posted, before the UI thread runs the callback.
            mReportNotifyTime = System.currentTimeMillis();
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any target other than TARGET_PLAYER_DISCONNECTION, including unknown
                        // values, goes to onTimeLimitNotify.
                        if (target == TARGET_PLAYER_DISCONNECTION) {
                            mListener.onPlayerDisconnection(event.getTitle(), event.getContent());
                        } else {
                            mListener.onTimeLimitNotify(event, event.getTitle(), event.getContent());
                        }
                    }
                });
            } else {
                if (target == TARGET_PLAYER_DISCONNECTION) {
                    mListener.onPlayerDisconnection(event.getTitle(), event.getContent());
                } else {
                    mListener.onTimeLimitNotify(event, event.getTitle(), event.getContent());
                }
            }
        }
    }


}
