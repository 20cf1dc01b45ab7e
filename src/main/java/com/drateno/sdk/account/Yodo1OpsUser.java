/*
 * Keeps one process-wide current User. getUser replaces a missing user with a fresh User, so it
 * never returns null, and the id getters read from it. isLogin counts the user as logged in when
 * its own flag is set or when either the ops uid or the yid is non-empty.
 */
package com.drateno.sdk.account;

import android.text.TextUtils;

import com.drateno.sdk.adapter.entity.User;

public class Yodo1OpsUser {

    private static Yodo1OpsUser mInstance = null;

    private User user = null;

    private Yodo1OpsUser() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized Yodo1OpsUser getInstance() {
        if (mInstance == null) {
            mInstance = new Yodo1OpsUser();
        }
        return mInstance;
    }

    public synchronized User getUser() {
        if (user == null) {
            setUser(new User());
        }
        return user;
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

    /**
     * 判断用户是否已登录
     */
    public boolean isLogin() {
        User user = getUser();
        if (user == null) {
            return false;
        }
        return this.getUser().isLogin() || !TextUtils.isEmpty(getUid()) || !TextUtils.isEmpty(getYid());
    }
}
