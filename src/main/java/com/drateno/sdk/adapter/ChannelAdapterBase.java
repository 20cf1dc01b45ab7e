/*
 * Supplies one lazily created adapter for each function area of a channel: account, basic,
 * community, extra, pay, push and UI. Each getXAdapter method asks its matching getXAdapterClass
 * hook for a class. It creates that class once by reflection, which needs a public no-argument
 * constructor, and caches the result in a private field that later calls return. Subclasses
 * override the hooks to return their own adapter subclasses and must implement getChannelCode. A
 * hook must be overridden before the first getter call for its area, because a cached instance is
 * never replaced.
 */
package com.drateno.sdk.adapter;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.CommunityAdapterBase;
import com.drateno.sdk.adapter.function.ExtraAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.PushAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

public abstract class ChannelAdapterBase implements IAdapterFactory {
    /**
     * One cached instance per area; it is null until its getter first succeeds and is kept once
     * set.
     */
    private AccountAdapterBase accountAdapter;
    private BasicAdapterBase basicAdapter;
    private CommunityAdapterBase communityAdapter;
    private ExtraAdapterBase extraAdapter;
    private PayAdapterBase payAdapter;
    private PushAdapterBase pushAdapter;
    private UIAdapterBase uiAdapter;

    /**
     * Default hook that returns the base class itself, so a channel that doesn't override it gets
     * a plain BasicAdapterBase; the other six hooks follow the same pattern for their areas.
     */
    public Class<?> getBasicAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Basic");
        return BasicAdapterBase.class;
    }

    public Class<?> getAccountAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Account");
        return AccountAdapterBase.class;
    }

    public Class<?> getPayAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Pay");
        return PayAdapterBase.class;
    }

    public Class<?> getExtraAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Extra");
        return ExtraAdapterBase.class;
    }

    public Class<?> getCommunityAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Community");
        return CommunityAdapterBase.class;
    }

    public Class<?> getUIAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> UI");
        return UIAdapterBase.class;
    }

    public Class<?> getPushAdapterClass() {
        YLog.i("ChannelAdapterBase, get super Adapter -> Push");
        return PushAdapterBase.class;
    }

    @Override // com.drateno.sdk.adapter.IAdapterFactory
    public AccountAdapterBase getAccountAdapter() {
        // If newInstance throws (for example, the class is abstract or has no accessible
        // no-argument constructor) or the cast fails, the trace is printed, the field stays null
        // and this call returns null; the next call tries again, and the other six getters behave
        // the same way.
        try {
            if (this.accountAdapter == null) {
                this.accountAdapter = (AccountAdapterBase) getAccountAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.accountAdapter;
    }

    @Override // com.drateno.sdk.adapter.IAdapterFactory
    public BasicAdapterBase getBasicAdapter() {
        try {
            if (this.basicAdapter == null) {
                this.basicAdapter = (BasicAdapterBase) getBasicAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.basicAdapter;
    }

    @Override // com.drateno.sdk.adapter.IAdapterFactory
    public CommunityAdapterBase getCommunityAdapter() {
        try {
            if (this.communityAdapter == null) {
                this.communityAdapter = (CommunityAdapterBase) getCommunityAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.communityAdapter;
    }

    @Override // com.drateno.sdk.adapter.IAdapterFactory
    public ExtraAdapterBase getExtraAdapter() {
        try {
            if (this.extraAdapter == null) {
                this.extraAdapter = (ExtraAdapterBase) getExtraAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.extraAdapter;
    }

    @Override // com.drateno.sdk.adapter.IAdapterFactory
    public PayAdapterBase getPayAdapter() {
        try {
            if (this.payAdapter == null) {
                this.payAdapter = (PayAdapterBase) getPayAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.payAdapter;
    }

    @Override // com.drateno.sdk.adapter.IAdapterFactory
    public UIAdapterBase getUIAdapter() {
        try {
            if (this.uiAdapter == null) {
                this.uiAdapter = (UIAdapterBase) getUIAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.uiAdapter;
    }

    @Override // com.drateno.sdk.adapter.IAdapterFactory
    public PushAdapterBase getPushAdapter() {
        try {
            if (this.pushAdapter == null) {
                this.pushAdapter = (PushAdapterBase) getPushAdapterClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.pushAdapter;
    }

    /**
     * Returns null unless a channel overrides it; ChannelAdapterFactory prints the value in its
     * log line after it creates a channel.
     */
    public String getSDKVersion() {
        return null;
    }

    /**
     * Key under which ChannelAdapterFactory stores this adapter, so two channels that return the
     * same code overwrite each other in its map.
     */
    public abstract String getChannelCode();
}
