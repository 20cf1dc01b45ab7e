/*
 * A plain mutable holder with a getter and setter per field and no checks. Fields start at Java
 * defaults until set: null for text, 0 for numbers and false for autoRenewing. A reader therefore
 * has to handle fields that a given channel or query never filled.
 */
package com.drateno.sdk.adapter.entity;

/**
 * One product or order as the pay flow and the channels pass it on.
 */
public class ChannelPayInfo {
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The numeric price is kept apart from priceDisplay, its text form. Being a double, a price
     * such as 0.99 is stored only approximately, so compare it with a tolerance rather than with
     * ==.
     */
    private double productPrice;
    private String priceDisplay;
    private String currency;
    private int coin;
    private double discount;
    private String channelFid;
    /**
     * Set through setIsRepeated and read through isRepeated(), which returns the int, not a
     * boolean. 0 equals SkuType.NonConsumables and is also the unset default, so a product whose
     * flag was never set reads as not repeatable.
     */
    private int isRepeated;
    private String extra;
    private String response;
    /**
     * paytime and expiresTime stay 0 until set, so a 0 cannot be told apart from a time that was
     * never filled in.
     */
    private long paytime;
    private long expiresTime;
    /**
     * false until set, so a subscription is read as not renewing unless a channel sets it.
     */
    private boolean autoRenewing;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getChannelFid() {
        return channelFid;
    }

    public void setChannelFid(String channelFid) {
        this.channelFid = channelFid;
    }

    /**
     * 1 when the product may be bought again (SkuType.Consumables).
     */
    public int isRepeated() {
        return isRepeated;
    }

    public void setIsRepeated(int isRepeated) {
        this.isRepeated = isRepeated;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public long getexpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
}
