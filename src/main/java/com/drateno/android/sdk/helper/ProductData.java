/*
 * Serializable description of one purchasable product and, once it is bought, of its order.
 * Instances come from build(), which asks Yodo1ProductFactory for the entry configured under a
 * product id. The protected constructor and the protected setters can be reached from this
 * package, where that factory lives, and from subclasses. Purchase callbacks carry the object, and
 * getJson flattens it into a JSONObject under its own key names. Several setters ignore empty
 * input so that earlier values survive, and the display price is derived from the currency and
 * price on first read.
 */
package com.drateno.android.sdk.helper;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.constants.SkuType;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Field initializers run top to bottom, so productDesc copies productName while that is still null
 * and starts out null. The other defaults are a consumable sku type, CNY currency, zero coin, an
 * empty priceDisplay that getPriceDisplay fills on first read, and autoRenewing true.
 */
public class ProductData implements Serializable {
    /**
     * 订单编号
     */
    private String orderId;
    /**
     * 产品Id
     */
    private final String productId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品价格
     */
    private double productPrice;
    /**
     * 产品描述
     */
    private String productDesc = productName;

    /**
     * 是否重复购买
     */
    private int isRepeated = SkuType.Consumables.val();

    /**
     * 货币种类
     * <pre>
     * ProductInfo.CURRENCY_CNY;
     * </pre>
     *
     * @see #CURRENCY_CNY
     */
    private String currency = CURRENCY_CNY;
    /**
     * 购买商品获得的金币
     */
    private int coin = 0;

    /**
     * 获取商品显示的货币价格 ，例如￥6
     */
    private String priceDisplay = "";

    /**
     * 渠道商品的编号
     */
    private String channelFid;
   /**
    * 购买时间
    */
    private long paytime;

   /**
    * 过期时间
    */
    private long expiresTime;

    /**
     * 自定义请求信息
     */
    private String extras;

    /**
     * 折扣
     */
    private double discount;

    /**
     * 是否自动续费：谷歌的订阅、iOS，渠道返回的数据；
     */
    private boolean autoRenewing = true;
    /**
     * 美元
     */
    public static final String CURRENCY_USD = "USD";
    /**
     * 日元
     */
    public static final String CURRENCY_JPY = "JPY";
    /**
     * 加拿大元
     */
    public static final String CURRENCY_CAD = "CAD";
    /**
     * 欧元
     */
    public static final String CURRENCY_EUR = "EUR";
    /**
     * 人民币
     */
    public static final String CURRENCY_CNY = "CNY";
    /**
     * 港币
     */
    public static final String CURRENCY_HKD = "HKD";
    /**
     * 澳元
     */
    public static final String CURRENCY_AUD = "AUD";

    /**
     * Only productId is fixed at construction; every other field keeps the defaults above until a
     * setter changes it.
     */
    protected ProductData(String productId) {
        this.productId = productId;
    }

    /**
     * 构造器
     *
     * @param productId
     */
    public static ProductData build(String productId) {
        ProductData data = Yodo1ProductFactory.getInstance().getProductData(productId);
        // A missing product is logged as an error pointing at yodo1_payinfo.xml in assets, and
        // null is still returned, so callers must check the result.
        if (null == data) {
            YLog.e("ProductData", "未读取到productId为" + productId + "的商品，请检查assets内的yodo1_payinfo.xml是否配置正确");
        }
        return data;
    }

    @Override
    public String toString() {
        // Every field is printed, with nulls shown as the text null; priceDisplay here is the raw
        // field, so it stays empty until getPriceDisplay has run.
        return "ProductData{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productPrice=" + productPrice +
                ", productDesc='" + productDesc + '\'' +
                ", isRepeated=" + isRepeated +
                ", currency='" + currency + '\'' +
                ", coin=" + coin +
                ", priceDisplay='" + priceDisplay + '\'' +
                ", channelFid='" + channelFid + '\'' +
                ", paytime=" + paytime +
                ", expiresTime=" + expiresTime +
                ", extras='" + extras + '\'' +
                ", discount=" + discount +
                ", autoRenewing=" + autoRenewing +
                '}';
    }

    /**
     * Keys differ from field names: channelFid becomes marketId, productPrice becomes price,
     * productDesc becomes description and isRepeated becomes ProductType. With org.json, putting a
     * null value removes the key, so an unset orderId, extras or name is left out. A NaN or
     * infinite price or discount makes put throw; the stack trace is then printed and null is
     * returned.
     */
    public JSONObject getJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            object.put("productId", productId);
            object.put("marketId", channelFid);
            object.put("productName", productName);
            object.put("price", productPrice);
            object.put("description", productDesc);
            // getPriceDisplay fills the cached field first, so the later put of the raw field
            // under the same key writes the same string.
            object.put("priceDisplay", getPriceDisplay());
            object.put("currency", currency);
            object.put("coin", coin);
            object.put("priceDisplay", priceDisplay);
            object.put("paytime", paytime);
            object.put("extras", extras);
            object.put("expiresTime", expiresTime);
            object.put("autoRenewing", autoRenewing);
            object.put("discount", discount);
            object.put("ProductType", isRepeated);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    /**
     * 过期时间
     *
     * @return
     */
    public long getexpiresTime() {
        return expiresTime;
    }

    public void setexpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /**
     * 订单编号
     *
     * @return
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 订单编号
     *
     * @param orderId
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 产品Id
     *
     * @return
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 产品名称
     *
     * @return
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 产品名称
     *
     * @param productName
     */
    public void setProductName(String productName) {
        // The name serves as the description only while no description exists. For example,
        // setProductName("Gem") on a fresh product sets both fields, but once a description has
        // been set, renaming leaves it unchanged.
        this.productName = productName;
        if (productDesc == null) {
            this.productDesc = productName;
        }
    }

    /**
     * 产品价格
     *
     * @return
     */
    public double getProductPrice() {
        return productPrice;
    }

    /**
     * 产品价格
     *
     * @param productPrice
     */
    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * 产品描述
     *
     * @return
     */
    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 产品描述
     *
     * @param productDesc
     */
    public void setProductDesc(String productDesc) {
        // Null or empty input is ignored, so a description taken from the name is never cleared.
        if (!TextUtils.isEmpty(productDesc)) {
            this.productDesc = productDesc;
        }
    }

    /**
     * 是否重复购买
     *
     * @return
     */
    public int isRepeated() {
        return isRepeated;
    }

    public void setIsRepeated(int isRepeated) {
        this.isRepeated = isRepeated;
    }

    /**
     * 货币种类
     *
     * @return
     * @see #CURRENCY_CNY
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * 货币种类
     *
     * @param currency
     * @see #CURRENCY_CNY
     */
    public void setCurrency(String currency) {
        // Null or empty input keeps the current currency, which is CNY until it is set otherwise.
        if (!TextUtils.isEmpty(currency)) {
            this.currency = currency;
        }

    }

    /**
     * 购买商品获得的金币
     *
     * @return
     */
    public int getCoin() {
        return coin;
    }

    /**
     * 购买商品获得的金币
     *
     * @param coin
     */
    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * Lazily builds and caches the display price from the currency. Any code other than CNY, JPY or
     * EUR gets a "$" sign. For example, CNY with price 6.0 gives "¥6.0". Once cached, later price or
     * currency changes are not reflected.
     */
    public String getPriceDisplay() {
        // TextUtils.isEmpty treats null and "" alike, so setPriceDisplay with either value makes
        // the next call build the string again from the current price and currency.
        if (TextUtils.isEmpty(this.priceDisplay)) {
            if (CURRENCY_CNY.equals(currency) || CURRENCY_JPY.equals(currency)) {
                this.priceDisplay = "¥" + productPrice;
            } else if (CURRENCY_EUR.equals(currency)) {
                this.priceDisplay = "€" + productPrice;
            } else {
                this.priceDisplay = "$" + productPrice;
            }
        }
        return priceDisplay;
    }

    /**
     * Any non-empty value set here is returned by getPriceDisplay unchanged, in place of the
     * symbol-plus-price form.
     */
    protected void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    /**
     * 渠道商品编号
     *
     * @return
     */
    public String getChannelFid() {
        return channelFid;
    }

    /**
     * 渠道商品编号
     *
     * @param channelFid
     */
    protected void setChannelFid(String channelFid) {
        this.channelFid = channelFid;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
}
