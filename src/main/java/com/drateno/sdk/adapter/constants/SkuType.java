package com.drateno.sdk.adapter.constants;

/**
 * Kind of product: a consumable may be bought again, a non-consumable once.
 */
public enum SkuType {
    /**
     * val() is what ChannelPayInfo.isRepeated holds: 1 or 0.
     */
    Consumables(1), NonConsumables(0);

    private final int val;

    SkuType(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }
}
