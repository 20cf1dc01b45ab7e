/*
 * Holds the single current User for the process; getUser creates an empty User on first use or
 * after setUser(null), so callers get an object rather than null.
 */
package com.drateno.sdk.adapter;

import android.text.TextUtils;

import com.drateno.sdk.adapter.entity.User;

public class Yodo1OpsUser {
    private static Yodo1OpsUser mInstance = null;
    private User user = null;

    private Yodo1OpsUser() {
    }

    public static synchronized Yodo1OpsUser getInstance() {
        if (mInstance == null) {
            mInstance = new Yodo1OpsUser();
        }
        return mInstance;
    }

    public synchronized User getUser() {
        if (this.user == null) {
            setUser(new User());
        }
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUid() {
        return getUser() == null ? "" : getUser().getOpsUid();
    }

    public String getYid() {
        return getUser() == null ? "" : getUser().getYid();
    }

    public boolean isLogin() {
        User user = getUser();
        if (user == null) {
            return false;
        }
        // Counts as logged in when the flag is set or either id is non-empty; a fresh User has
        // null ids and a false flag, so it reports false.
        if (getUser().isLogin() || !TextUtils.isEmpty(getUid()) || !TextUtils.isEmpty(getYid())) {
            return true;
        }
        return false;
    }
}
