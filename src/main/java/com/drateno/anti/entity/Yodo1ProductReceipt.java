/*
 * Records one purchase: order id, item code, item type, amount as a whole int, currency and the
 * date it was made. Both constructors stamp spendDate from TimeClock.getNowDate() through
 * StringUtils.getDateString; one takes an ItemType directly, the other maps a numeric code string
 * through setItemType(String).
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Date;

public class Yodo1ProductReceipt {
    private String _id;
    private String itemCode;
    private ItemType itemType;
    private int cent;
    private String currency;
    private String orderId;
    private String spendDate;

    /**
     * The first argument, productId, is stored as orderId; the double amount is rounded to an int
     * by setCent(double).
     */
    public Yodo1ProductReceipt(String productId, String itemCode, ItemType itemType, double cent, String currency) {
        this.setOrderId(productId);
        this.setItemCode(itemCode);
        this.setItemType(itemType);
        this.setCent(cent);
        this.setCurrency(currency);
        this.spendDate = StringUtils.getDateString(TimeClock.getNowDate());
    }

    public Yodo1ProductReceipt(String productId, String itemCode, String itemType, double cent, String currency) {
        this.setOrderId(productId);
        this.setItemCode(itemCode);
        this.setItemType(itemType);
        this.setCent(cent);
        this.setCurrency(currency);
        this.spendDate = StringUtils.getDateString(TimeClock.getNowDate());
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * Matches the text against each type's numeric value, so "2" gives AutoSubscription. An
     * unmatched or null string leaves itemType unchanged, which is null when called from the
     * constructor.
     */
    public void setItemType(String itemType) {
        ItemType[] itemTypes = ItemType.values();
        for (ItemType type : itemTypes) {
            String itemTypeString = "" + type.value();
            if (itemTypeString.equals(itemType))
                this.itemType = type;
        }
    }

    public int getCent() {
        return cent;
    }

    public void setCent(int cent) {
        this.cent = cent;
    }

    public void setCent(double cent) {
        // DecimalFormat("0") rounds to no decimals with its default half-even mode: 199.6 gives
        // 200, 12.5 gives 12, 13.5 gives 14.
        this.cent = Integer.parseInt(new DecimalFormat("0").format(cent));
    }

    public String getCurrency() {
        // An empty or null stored currency reads back as "CNY"; the field itself is not changed.
        if(TextUtils.isEmpty(currency))
            return "CNY";
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSpendDate() {
        return spendDate;
    }

    public void setSpendDate(String spendDate) {
        this.spendDate = spendDate;
    }

    /**
     * A null date is ignored, keeping the earlier spendDate.
     */
    public void setSpendDate(Date date) {
        if (date != null)
            this.spendDate = StringUtils.getDateString(date);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * value is the numeric code matched by setItemType(String); toString returns the Chinese
     * display label, not the constant name.
     */
    public enum ItemType {
        NonConsumables("非消耗品", 0),
        Consumables("消耗品", 1),
        AutoSubscription("订阅商品", 2);

        private String name;
        private int value;

        ItemType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return this.name;
        }

        public int value() {
            return this.value;
        }
    }
}
