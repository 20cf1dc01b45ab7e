/*
 * Sends in-app purchases from the game to the configured channel payment adapter and delivers
 * every outcome through one purchase listener. A purchase runs through pay, startPay and then the
 * private pay, which logs the user in first if needed. It then gets an order id from the server,
 * creates the order on the server, hands it to the channel SDK, and confirms it by polling,
 * submitting or trusting the adapter before calling purchased. Orders given to a channel are
 * cached as JSON in shared preferences, and queryMissOrder later reconciles that cache against the
 * server and the channel. Lifecycle events are forwarded to every non-null registered channel
 * adapter, and init must succeed before the payment calls act.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.Yodo1Sensor;
import com.drateno.android.sdk.base.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.kit.JsonUtils;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.android.sdk.ops.payment.GeneratorOrderBean;
import com.drateno.android.sdk.ops.payment.PaymentHelper;
import com.drateno.android.sdk.ops.payment.QeryMissOrderResultListener;
import com.drateno.android.sdk.ops.payment.QueryMissOrders;
import com.drateno.android.sdk.ops.payment.QueryResult;
import com.drateno.android.sdk.ops.payment.ReportOrderBean;
import com.drateno.android.sdk.ops.payment.RequestCreateOrder;
import com.drateno.android.sdk.ops.payment.SyncPayResultListener;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.android.sdk.view.Yodo1PayActivity;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Implements Yodo1PurchaseListener itself so that each result goes through the methods near the
 * end of the class. Those methods forward it to the game's listener and also sync, report or track
 * the order.
 */
public class Yodo1PayHelper implements Yodo1PurchaseListener{

    /**
     * Holds the single object that getInstance creates. All payment state lives in instance fields
     * on it, except productALLDatas and channelErrorCode, which are static.
     */
    public static Yodo1PayHelper instance;

    /**
     * Set by init. When it is null, results are still synced, reported and tracked, but nothing is
     * delivered to the game.
     */
    private Yodo1PurchaseListener listener;

    /**
     * Set through lock by showLoading and cleared by unlock from hideLoading or by the lock timer;
     * pay checks it before anything else.
     */
    private boolean isLock = false;
    private static final long LOCK_MAX_TIME = 60 * 1000;
    /**
     * Time of the last channel pay callback that channelPay accepted. The private pay resets it to
     * 0 so that the first callback of a new order always passes the 2 s duplicate check.
     */
    private long pay_time = 0;
    private Timer lockTimer;

    private static final String TAG = "[Yodo1PayHelper]";

    /**
     * Polling schedule for queryOrderByOps. With a 2 s first delay and a 2 s period, queries go
     * out about every 2 s for the first 10 s, then on every other tick (about every 4 s). The
     * first tick after 30 s ends polling with code 203.
     */
    private static final long PAYQUERY_FIRST_DELAY = 2000;
    private static final long PAYQUERY_PERIOD = 2000;

    private static final long PAYQUERY_TIMEOUT = 30 * 1000;

    private static final long PAYQUERY_REMAINDER = 10 * 1000;

    /**
     * Each unknown or network-error query answer adds one to retryCount. The 21st such answer (21
     * > 20) stops polling with code 203, even before the 30 s timeout.
     */
    private static final int STOP_LOOP_UNKNOWN_RETRY_MAX_COUNT = 20;

    /**
     * Shared by all query responses of the current purchase. startPay resets it to 0, and each
     * response from overlapping requests adds one.
     */
    private int retryCount;

    /**
     * True only after the product factory initialised without throwing. pay, startPay,
     * requestProductInfo, restorePurchase, querySubscriptions, inAppVerify, sendGoods and
     * sendGoodsFail all check it first.
     */
    private boolean isInitSuccess = false;

    /**
     * Order details keyed by order id. Entries are added when an order is created
     * (trackOrderCreate) or a missed order is handed back (private queryMissOrder), and removed by
     * trackOrderReceived when the game reports delivery.
     */
    private final HashMap<String, ChannelPayInfo> orderInfo = new HashMap<>();

    /**
     * Event names passed to Yodo1Sensor.track by the track methods near the end of the class.
     */
    private static final String SENSOR_ORDER_REQUEST = "order_Request";
    private static final String SENSOR_ORDER_ERROR = "order_Error";
    private static final String SENSOR_ORDER_ITEM_RECEIVED = "order_Item_Received";
    private static final String SENSOR_ORDER_MISS_ORDER = "order_Pending";
    private static final String SENSOR_ORDER_REPLACE_ORDER = "replace_Order";

    /**
     * Static product cache for requestProductInfo. Once it is non-empty, later calls answer from
     * it and do not ask the channel again while it stays filled.
     */
    private static List<ProductData> productALLDatas = new ArrayList<>();

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private Yodo1PayHelper() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static Yodo1PayHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1PayHelper();
        }
        return instance;
    }

    /**
     * While locked, pay() returns without invoking any callback. The timer clears the lock after
     * 60 s even if hideLoading is never reached; unlock() cancels it, so it cannot clear a later
     * purchase's lock. A second lock() call while locked does not start another timer.
     */
    private void lock() {
        if (isLock) {
            return;
        }
        isLock = true;
        lockTimer = new Timer();
        lockTimer.schedule(new TimerTask() {
            public void run() {
                YLog.d(TAG, "payLock, lockTimer unlock ...");
                isLock = false;
            }
        }, LOCK_MAX_TIME);
        YLog.d(TAG, "payLock, lockTimer start...");
    }

    /**
     * Clears the flag even when lock was never called. A cancelled Timer cannot be scheduled
     * again, so the next lock creates a new one.
     */
    private void unlock() {
        YLog.d(TAG, "payLock, unlock ...");
        isLock = false;
        if (lockTimer != null) {
            lockTimer.cancel();
        }
    }

    /**
     * Forwards the splash activity's create event to the basic adapter of every registered
     * channel, skipping null map values. Each splash, application and activity method below uses
     * the same loop with its own adapter hook, in the map's iteration order.
     */
    public void onSplashCreate(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashCreate(activity);
        }
    }

    public void onSplashStart(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashStart(activity);
        }
    }

    public void onSplashResume(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashResume(activity);
        }
    }

    public void onSplashPause(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashPause(activity);
        }
    }

    public void onSplashStop(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashStop(activity);
        }
    }

    public void onSplashDestroy(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashDestroy(activity);
        }
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashNewIntent(activity, intent);
        }
    }

    public void onSplashRestart(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashRestart(activity);
        }
    }

    /**
     * Every adapter receives every result, whatever request code it carries; the helper does no
     * filtering by code.
     */
    public void onSplashActvityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onSplashActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Application-level hooks are forwarded the same way and hand adapters only the Application
     * and its base context, since they can run before any activity exists.
     */
    public void onApplicationAttach(Application application, Context base) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onApplicationAttach(application, base);
        }
    }

    public void onCreateApplication(Application application) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onApplicationCreate(application);
        }
    }

    public void onLowMemoryApplication(Application application) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onApplicationLowMemory(application);
        }
    }

    public void onTrimMemoryApplication(Application application, int level) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onApplicationTrimMemory(application, level);
        }
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onApplicationConfigurationChanged(application, newConfig);
        }
    }

    /**
     * Besides forwarding activity creation, logs each channel's SDK version, or notes that none is
     * set when getSDKVersion returns null or empty text.
     */
    public void onCreate(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityCreate(activity);

            String channelCode = entry.getValue().getChannelCode();

            String sdkVersion= entry.getValue().getSDKVersion();
            if (TextUtils.isEmpty(sdkVersion)) {
                YLog.d("渠道SDK[" + channelCode + "]暂未设置版本号");
            } else {
                YLog.d("渠道SDK[" + channelCode + "]版本号为: " + sdkVersion);
            }
        }
    }

    public void onStart(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityStop(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityNewIntent(activity, intent);
        }
    }

    public void onDestroy(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityRestart(activity);
        }
    }

    /**
     * Like onSplashActvityResult, this passes every result to every adapter without filtering by
     * request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityBackPressed(activity);
        }
    }

    /**
     * Permission results reach all adapters. startPay separately refuses to pay when
     * YPermissionUtils.requestedPermissions returns false for the chosen adapter.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for(Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().getBasicAdapter().onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 初始化支付
     *
     * @param listener
     *            支付结果回调对象
     */
    public void init(Yodo1PurchaseListener listener) {
        YLog.d(TAG, "init call ...listener:" + listener);
        // Stored before the product config is parsed, so that even after a failed init the later
        // "not init" failures still reach this listener.
        this.listener = listener;
        try {
            Application application = Yodo1Builder.getInstance().getApplication();
            // Loads the product config through the Application. Any exception leaves isInitSuccess
            // false and is only logged, so init itself gives the caller no error callback.
            Yodo1ProductFactory.getInstance().init(application);
            isInitSuccess = true;
        } catch (Exception e) {
            YLog.e("Yodo1Payment, 错误, 解析商品列表失败. 请确认assets是否存在yodo1_payinfo.xml, 并确保格式正确");
        }
    }

    /**
     * 执行支付
     *
     * @param activity
     *            上下文对象
     *
     * @param productId
     *            计费点.
     * 
     * @param discount
     *            游戏折扣，后台不折扣时传0 原价100元， 7折，0.7 原价100元， 8折，0.8
     * 
     * @param extraParam
     *            计费点杠杆计费的额外参数, 不需要可传null.
     */
    public void pay(Activity activity, String productId, double discount, String extraParam) {
        YLog.d(TAG, "startPay call." + "productId:" + productId + " extraParam:" + extraParam + " discount:" + discount
                + " isLock = " + isLock);
        // The lock is taken once order creation starts, so a tap that arrives while a purchase is
        // still running is dropped.
        if(isLock) {
            return;
        }
        // Clears the channel error code left by an earlier purchase, so that trackError does not
        // report a stale code for failures before the channel answers.
        channelErrorCode = null;
        if (!isInitSuccess) {
            YLog.e(TAG, " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            // With a null product, reportOrderStatus skips the report and trackError sends only
            // the code.
            purchased(ERROR_CODE_USER_ERROR, null, "Payment has not been init success.");
            return;
        }
        try {
            if (activity == null) {
                purchased(ERROR_CODE_FAIELD, null, "suitSDK activity null.check integration list.");
                return;
            }
            // ProductData.build returns null for an id the product config does not know, which
            // ends the purchase with ERROR_CODE_FAIELD.
            ProductData productData = ProductData.build(productId);
            if (productData == null) {
                purchased(ERROR_CODE_FAIELD, null, "iap may not exist.");
                return;
            }
            // A discount of 0 keeps the configured price; any other value multiplies it. For
            // example, 100 with discount 0.7 becomes 70.0, and 100 with 0.8 becomes 80.0.
            if (discount != 0) {
                double productPrice = productData.getProductPrice();

                // The product goes through its Double.toString text before rounding half-up to two
                // places. For example, 9.99 × 0.5 prints as 4.995 and is stored as 5.0.
                BigDecimal bigDecimalPrice = new BigDecimal("" + productPrice * discount);
                bigDecimalPrice = bigDecimalPrice.setScale(2, RoundingMode.HALF_UP);//四舍五入，保留2位

                productData.setProductPrice(bigDecimalPrice.doubleValue());
                YLog.d(TAG, "pay 商品原来价格： " + productPrice + " 商品折扣后价格： " + bigDecimalPrice.doubleValue());
            }
            // The public pay always uses the configured channel; other PayType values are
            // reachable only through startPay.
            startPay(activity, PayType.channel, productData, extraParam);
        } catch (Exception e) {
            YLog.e(TAG, e);
            purchased(ERROR_CODE_FAIELD, null, e.getMessage());
        }
    }

    /**
     * 杠杆接口，不常用
     * 
     * 开发者请调用 pay 接口
     * 
     * 特殊情况可调用(请慎用)
     */
    public void startPay(Activity activity, PayType payType, ProductData productData, String extraParam) {
        YLog.d(TAG, "startPay call." + "payType:" + payType + " extraParam:" + extraParam + " productData:" + productData);

        // startPay is public, so it repeats the init check. Past this point productData must be
        // non-null, since it is logged with toString and read by every later step.
        if (!isInitSuccess) {
            YLog.e(TAG, " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            purchased(ERROR_CODE_USER_ERROR, productData, "Payment has not been init success.");
            return;
        }

        YLog.d(TAG, "startPay call.payType = " + payType + ", extra = " + extraParam + ", product = "
                + productData.toString());

        ChannelAdapterBase channelAdapter = null;
        // For PayType.channel the code comes from the builder's configuration. Any other PayType
        // uses its name, so a type named XY selects the adapter registered under XY.
        String channelCode = getPayChannelCode(payType);
        //Yodo1自己的支付
        if (payType == PayType.channel && "Drateno".equals(channelCode)) {
            YLog.d(TAG, "调用Yodo1支付界面 ...");
            Intent intent = new Intent(activity, Yodo1PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("orientation", activity.getResources().getConfiguration().orientation);
            bundle.putSerializable("ProductData", productData);
            bundle.putString("game_extra", extraParam);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        // An empty channel code skips the lookup and ends in the missing-library branch below.
        if (!TextUtils.isEmpty(channelCode)) {
            channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        }

        // 未接入支付插件
        if (channelAdapter == null) {
            YLog.e(TAG, " 获取支付插件失败, 可能该渠道工程没有引入, 当前的支付渠道为 : " + channelCode);
            // The toast is posted to the UI thread, while the failure result is reported on the
            // calling thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    YToastUtils.showToast(activity, "不支持当前运营商支付");
                }
            });
            purchased(ERROR_CODE_NOT_FIND_LIBRARY, productData, "channel lib not exist");
            return;
        }

        PayAdapterBase payAdapter = channelAdapter.getPayAdapter();

        // 支付三方特殊权限检测
        if (!YPermissionUtils.requestedPermissions(activity, payAdapter.getPayPermissions())) {
            purchased(ERROR_CODE_NOT_PERMISSSIONS, productData, "channel lib need permission");
            return;
        }

        // Resets the query retry budget, so each purchase gets its own 20 unknown answers in
        // queryOrderByOps.
        retryCount = 0;
        pay(activity, channelCode, payAdapter, productData, extraParam);
    }

    /**
     * Does not check whether an adapter exists for the returned code; startPay and placeOrderByOps
     * do the lookup.
     */
    public String getPayChannelCode(PayType payType) {
        YLog.d(TAG, " getPayChannelCode call ...payType:" + payType);

        String channelCode;
        if (payType == PayType.channel) {
            channelCode = Yodo1Builder.getInstance().getChannelCode();
        } else {
            channelCode = payType.getName();
        }

        return channelCode;
    }

    private void pay(final Activity activity, String channelCode, PayAdapterBase payAdapter,
            ProductData productData, String extraParam) {
        YLog.d(TAG, "pay call.channelCode:" + channelCode + " payAdapter:" + payAdapter);

        // Without a logged-in user, the method asks for a login and returns. On success it marks
        // the user logged in and re-enters with the same arguments, so the order steps below run
        // only once a user is present. A failed login ends with ERROR_CODE_USER_ERROR.
        if (!Yodo1UserCenter.isLogin()) {
            YLog.d(TAG, "not login, callLogin ...");
            Yodo1AccountHelper.getInstance().loginBeforePay(activity, extraParam, new Yodo1ResultCallback() {

                @Override
                public void onResult(ResultCode resultCode, String msg) {
                    YLog.d(TAG, "callLoginFunction resultCode:" + resultCode + " msg:" + msg);

                    if (resultCode == ResultCode.Success) {
                        Yodo1UserCenter.getUser().setIsLogin(true);
                        pay(activity, channelCode, payAdapter, productData, extraParam);
                    } else {
                        purchased(ERROR_CODE_USER_ERROR, productData, "login fail before pay");
                    }
                }
            });

            return;
        }

        YLog.d(TAG, "createOrder in preparing...");
        // showLoading also calls lock. From here on, new pay calls are ignored until hideLoading
        // runs on a result path or the 60 s lock timer fires.
        showLoading(activity);

        // 组装订单对象
        final ChannelPayInfo channelPayInfo = new ChannelPayInfo();
        channelPayInfo.setExtra(extraParam);
        channelPayInfo.setIsRepeated(productData.isRepeated());
        channelPayInfo.setProductId(productData.getProductId());
        channelPayInfo.setProductName(productData.getProductName());
        channelPayInfo.setProductDesc(productData.getProductDesc());
        channelPayInfo.setProductPrice(productData.getProductPrice());
        channelPayInfo.setCurrency(productData.getCurrency());
        channelPayInfo.setCoin(productData.getCoin());
        channelPayInfo.setDiscount(productData.getDiscount());

        // 组装用户对象
        final User channelUser = Yodo1UserCenter.getUser();

        // 组装支付需要数据.
        final Element payElement = Yodo1ProductFactory.getInstance().getProductElement(productData.getProductId());
        channelPayInfo.setChannelFid(payElement.getAttribute("fid" + channelCode));
        productData.setChannelFid(channelPayInfo.getChannelFid() + "");

        // Starting from 0 lets the first pay callback for this order through the 2 s duplicate
        // filter in channelPay.
        pay_time = 0;
        // 获取订单
        generateOrderIdByOps(productData, new Yodo1OpsCallback() {

            @Override
            public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msgResponse) {
                String orderId = "";
                try {
                    JSONObject jsonObject = new JSONObject(msgResponse);
                    orderId = jsonObject.getJSONObject("data").getString("orderId");
                    YLog.d(TAG, "generateOrderIdByOps成功，orderid:" + orderId);
                } catch (Exception e) {
                    YLog.d(TAG, "generateOrderIdByOps失败.");
                    hideLoading(activity);
                    purchased(ERROR_CODE_CREATE_ORDER, productData,
                            "generateOrderId failed");
                    return;
                }
                // The id goes on both objects, because the adapter and server request read
                // channelPayInfo, while queries, reports and purchased read productData.
                channelPayInfo.setOrderId(orderId);
                productData.setOrderId(orderId);

                // 创建订单
                String orderExtra = payAdapter.createOrderExtra(channelPayInfo, channelUser);
                YLog.d(TAG, "pay, createOrderExtra = " + orderExtra);
                placeOrderByOps(activity, payAdapter, channelCode, channelPayInfo, orderExtra,
                        new Yodo1OpsCallback() {
                            @Override
                            public void onResult(ResultCode resultCode, String msgResponse) {
                                // Tracks order creation whether it succeeded or failed;
                                // trackOrderCreate also stores the info in orderInfo under this
                                // order id.
                                trackOrderCreate(channelPayInfo.getOrderId(), resultCode, channelPayInfo, channelCode);
                                YLog.d(TAG, "pay createOrder callback, resultCode = " + resultCode
                                        + ", msgResponselen = " + (msgResponse != null ? msgResponse.length() : ""));
                                // On success the server response is kept on the pay info, where
                                // saveProductDatatoLocal looks for orderNumber. Payment then
                                // continues with the loading dialog still shown.
                                if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                                    channelPayInfo.setResponse(msgResponse);
                                    channelPay(activity, channelPayInfo, payAdapter, productData, payElement, extraParam, channelUser);
                                } else {
                                    // When the server refuses the order, the adapter can still
                                    // choose to pay by returning true from
                                    // createOrderByOpsCallback. On that path the adapter's status
                                    // goes straight to purchased, with no server query, and the
                                    // order is not cached locally.
                                    hideLoading(activity);
                                    if (payAdapter.createOrderByOpsCallback(resultCode.value(), msgResponse, activity,
                                            channelPayInfo, payElement, extraParam, channelUser)) {
                                        YLog.d(TAG, "createOder, error msg = " + msgResponse);
                                        channelPayInfo.setResponse(msgResponse);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                payAdapter.pay(activity, channelPayInfo, payElement, extraParam,
                                                        channelUser,
                                                        new ChannelSDKPayCallback() {

                                                            @Override
                                                            public void onResult(int status, int channelErrorCode,
                                                                    String msg) {
                                                                Yodo1PayHelper.channelErrorCode = channelErrorCode + "";
                                                                YLog.d(TAG, "pay channelPay callback, status = "
                                                                        + status + ", errorCode = "
                                                                        + channelErrorCode
                                                                        + ", params = " + msg);
                                                                purchased(status, productData, msg);

                                                            }
                                                        });
                                            }
                                        });
                                    } else {
                                        // If the adapter declines to pay, the purchase ends with
                                        // ERROR_CODE_CREATE_ORDER.
                                        purchased(ERROR_CODE_CREATE_ORDER, productData,
                                                "failed by channel order create");
                                    }
                                }
                            }
                        });
            }

        });
    }

    private void channelPay(final Activity activity, ChannelPayInfo channelPayInfo, final PayAdapterBase payAdapter, final ProductData productData, final Element payElement, final String extraParam, final User channelUser){
        // channelPay runs only after the server has created the order. It stamps the id and pay
        // time on productData and caches the order before the SDK sees it, so a payment
        // interrupted after this point can still be found by queryMissOrder.
        final String orderId = channelPayInfo.getOrderId();
        productData.setOrderId(orderId);
        productData.setPaytime(System.currentTimeMillis());
        saveProductDatatoLocal(activity, channelPayInfo);// pay之前缓存订单信息
        payAdapter.pay(activity, channelPayInfo, payElement, extraParam, channelUser, new ChannelSDKPayCallback() {

            @Override
            public void onResult(int status, int errorCode, String params) {
                // Recorded before the duplicate check, so even a dropped second callback
                // overwrites the code that trackError reports.
                Yodo1PayHelper.channelErrorCode = errorCode + "";
                YLog.d(TAG, "pay channelPay callback,status:" + status + " channelErrorCode:" + errorCode + " params:"
                        + params);
                // Because pay_time starts at 0, the first elapsed value is about the current epoch
                // time, far above 2000. A second callback 500 ms later has elapsed 500 and is
                // dropped with no result.
                long time = System.currentTimeMillis() - pay_time;
                if(time < 2000) {
                    YLog.e(TAG, orderId+"支付PayAdapter回调两次,return");
                    return;
                }
                pay_time = System.currentTimeMillis();

                // Only JSON params are kept as extras. They are sent to the server with the query,
                // the submit and any order status report.
                if (JsonUtils.isJson(params)) {
                    productData.setExtras(params);// pay之后缓存部分订单信息
                }

                // On status 1, the adapter's flags pick one path in this order: poll the server,
                // trust the adapter's own verification, or submit the order to the server. Any
                // other status ends the purchase with that status as it stands.
                if (status == 1) {
                    if (payAdapter.needQueryOrder(activity)) {
                        YLog.d(TAG, "正在查询订单状态");

                        queryOrderByOps(activity, productData, new ChannelSDKPayCallback() {

                            @Override
                            public void onResult(int status, int errorCode, String params) {
                                YLog.d(TAG, "pay queryOrder, statusCode:" + status + " message:"
                                        + params);

                                // The loading dialog and lock are released before the adapter
                                // hook, so they are gone whether or not the adapter takes over the
                                // result.
                                hideLoading(activity);
                                // Returning true lets the adapter handle the result itself, and
                                // purchased is then not called from here.
                                if (payAdapter.queryOrderByOpsCallback(status, params, activity, channelPayInfo, payElement, extraParam, channelUser)) {
                                    return;
                                }

                                purchased(status, productData, params);
                            }
                        });
                    } else if (payAdapter.needVerifyOrder(activity)) {
                        YLog.d(TAG, "订单状态校验成功");
                        hideLoading(activity);
                        purchased(status, productData, params);
                    } else {
                        YLog.d(TAG, "正在提交订单状态");
                        submitOrderByOps(productData, new ChannelSDKPayCallback() {

                            @Override
                            public void onResult(int status, int errorCode, String params) {
                                YLog.d(TAG, "pay submitOrder, statusCode:" + status + " message:"
                                        + params);
                                hideLoading(activity);
                                if (payAdapter.queryOrderByOpsCallback(status, params, activity, channelPayInfo, payElement, extraParam, channelUser)) {
                                    return;
                                }
                                purchased(status, productData, params);
                            }
                        });
                    }
                } else {
                    // A non-1 status such as a cancel or failure from the SDK goes to purchased
                    // unchanged, which keys cache and tracking behaviour off that code.
                    hideLoading(activity);
                    purchased(status, productData, params);
                }
            }
        });
    }

    /**
     * Sends one submit request with no polling. STOP_LOOP_SUCCESSFUL becomes status 1 and any
     * other result becomes 0, with errorCode 0 in both cases.
     */
    private void submitOrderByOps(final ProductData productData, final ChannelSDKPayCallback callback) {
        YLog.d(TAG, "submitOrderByOps call ...");
        YLog.d(TAG, "该支付方法无回调函数， 正在向汇报成功状态... orderId = " + productData.getOrderId());

        String orderId = productData.getOrderId();
        String extras = productData.getExtras();
        PaymentHelper.getInstance().netSubmitLocalOrder(orderId, extras, new SyncPayResultListener() {

            @Override
            public void callBack(QueryResult queryResult, String message) {
                if (queryResult == QueryResult.STOP_LOOP_SUCCESSFUL) {
                    YLog.d(TAG, "submit order success, stop loop");
                    callback.onResult(1, 0, message);
                } else {
                    YLog.d(TAG, "submit order error, stop loop");
                    callback.onResult(0, 0, message);
                }
            }
        });
    }

    /**
     * Polls the server on a Timer thread until the order is paid, failed, too uncertain or older
     * than 30 s. It then gives callback one final status: 1 for paid, 0 for failed, 203 for
     * unresolved, with errorCode 0 each time.
     */
    private void queryOrderByOps(final Activity activity, final ProductData productData, final ChannelSDKPayCallback callback) {
        YLog.d(TAG, "queryOrderByOps,call ... orderId = " + productData.getOrderId());
        // 查询订单，开启定时任务轮询.
        final long timeStart = System.currentTimeMillis();
        // Each query gets its own Timer. Cancelling it from a response or from the timeout stops
        // further ticks, but not requests already sent.
        final Timer timer = new Timer();
        // Only the first final answer for the order reaches the callback.
        final AtomicBoolean answered = new AtomicBoolean(false);
        final ChannelSDKPayCallback answer = new ChannelSDKPayCallback() {
            @Override
            public void onResult(int status, int errorCode, String msg) {
                if (answered.compareAndSet(false, true)) {
                    callback.onResult(status, errorCode, msg);
                }
            }
        };
        TimerTask task = new TimerTask() {
            // Read and toggled only on the timer thread. After 10 s, the first tick that finds it
            // false skips, the next one queries, and so on.
            private boolean flag = false;

            @Override
            public void run() {
                long time = System.currentTimeMillis() - timeStart;
                // 轮询超时，停止定时任务.
                if (time > PAYQUERY_TIMEOUT) {
                    YLog.d(TAG, "opsQueryOrder loop time out, stop loop ...");
                    timer.cancel();
                    // The timeout answer is posted to the UI thread, while the other answers are
                    // given on whichever thread calls the query listener.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answer.onResult(203, 0, "订单查询超时,漏单");
                        }
                    });
                    return;
                }

                // 超过PAYQUERY_REMAINDER后每隔一次执行查询.
                if (time >= PAYQUERY_REMAINDER) {
                    if (flag == false) {
                        flag = true;
                        return;
                    } else {
                        flag = false;
                    }
                }

                // Each tick sends a new request without waiting for the previous one. Responses
                // can arrive after timer.cancel(); answer keeps them from invoking the callback
                // again for the same order.
                PaymentHelper.getInstance().netQueryPayResult(productData.getOrderId(),
                        productData.getExtras(), new SyncPayResultListener() {
                            public void callBack(QueryResult queryResult, String message) {
                                YLog.d(TAG, "query order , queryResult = " + queryResult);
                                if (queryResult == QueryResult.STOP_LOOP_SUCCESSFUL_SYNCHRO
                                        || queryResult == QueryResult.STOP_LOOP_SUCCESSFUL) {
                                    YLog.d(TAG, "query order success, stop loop");
                                    timer.cancel();
                                    answer.onResult(1, 0, message);
                                } else if (queryResult == QueryResult.STOP_LOOP_FAILED) {
                                    YLog.d(TAG, "query order failed, stop loop");
                                    timer.cancel();
                                    answer.onResult(0, 0, message);
                                } else if (queryResult == QueryResult.STOP_LOOP_UNKNOWN
                                        || queryResult == QueryResult.NET_ERROR) {
                                    // Unknown results and network errors share one counter with
                                    // every overlapping response. For example, twenty such answers
                                    // keep polling, and the twenty-first stops it with 203.
                                    retryCount++;
                                    if (retryCount > STOP_LOOP_UNKNOWN_RETRY_MAX_COUNT) {
                                        timer.cancel();
                                        answer.onResult(203, 0, message);
                                        YLog.d(TAG, "query order unknown, stop retry ");
                                    } else {
                                        YLog.d(TAG, "query order unknown, retry : " + retryCount);
                                    }

                                } else {
                                    YLog.d(TAG, "query order unknown,continue loop");
                                }
                            }
                        });
            }
        };
        // 启动轮询任务.
        YLog.d(TAG, "queryOrderByOps, start query order loop, orderId = " + productData.getOrderId());
        timer.schedule(task, PAYQUERY_FIRST_DELAY, PAYQUERY_PERIOD);
    }

    /**
     * Falls back from the player id to the ops uid and then to the device id when the earlier one
     * is null or empty.
     */
    public String getUserId(Activity activity) {
        String userId = Yodo1UserCenter.getUser().getPlayerId();
        if (TextUtils.isEmpty(userId)) {
            userId = Yodo1UserCenter.getUser().getOpsUid();
        }
        if (TextUtils.isEmpty(userId)) {
            userId = Yodo1GameUtils.getDeviceId(activity);
        }
        YLog.d(TAG, "getUserId call ." + "uid:" + userId);
        return userId;
    }

    /**
     * Builds the order-creation request from the pay info, user, app and device data and sends it;
     * callback receives the server's result code and raw response.
     */
    private void placeOrderByOps(final Activity activity, final PayAdapterBase payAdapter, String channelCode,
            ChannelPayInfo channelPayInfo, String orderExtra, final Yodo1OpsCallback callback) {
        YLog.d(TAG, "placeOrderByOps call ...");

        RequestCreateOrder requestCreateOrder = new RequestCreateOrder();
        requestCreateOrder.setOrderId(channelPayInfo.getOrderId());
        requestCreateOrder.setItemId(channelPayInfo.getProductId());
        // The price is sent as the double's text after any discount, so 70.0 is sent as "70.0".
        requestCreateOrder.setMoney(String.valueOf(channelPayInfo.getProductPrice()));
        requestCreateOrder.setGame_extra(channelPayInfo.getExtra());
        requestCreateOrder.setProductName(channelPayInfo.getProductName());
        requestCreateOrder.setCurrency(channelPayInfo.getCurrency());
        requestCreateOrder.setProductType(channelPayInfo.isRepeated());

        requestCreateOrder.setUid(getUserId(activity));
        requestCreateOrder.setUcId(Yodo1UserCenter.getUser().getOpsUid());
        requestCreateOrder.setYid(Yodo1OpsUser.getInstance().getYid());
        requestCreateOrder.setPlayerId(Yodo1OpsUser.getInstance().getUser().getPlayerId());
        requestCreateOrder.setAppKey(Yodo1Builder.getInstance().getGameAppkey());
        requestCreateOrder.setRegionCode(Yodo1Builder.getInstance().getRegionCode());
        requestCreateOrder.setChannelCode(channelCode);

        requestCreateOrder.setPublishChannelCode(YSdkUtils.getPublishCode(activity));
        requestCreateOrder.setDeviceid(Yodo1GameUtils.getDeviceId(activity));
        requestCreateOrder.setNickname(Yodo1UserCenter.getUser().getNickName());
        requestCreateOrder.setGameVersion(Yodo1GameUtils.getVersionName());

        requestCreateOrder.setGameName(YAppUtils.getAppName(activity));

        requestCreateOrder.setExtra(orderExtra);
        requestCreateOrder.setProductDesc(channelPayInfo.getProductDesc());
        // Every order is for a single item.
        requestCreateOrder.setProductCount("1");
        requestCreateOrder.setGameBundleId(YAppUtils.getPackageName(activity));

        requestCreateOrder.setSdkType(YSdkUtils.getSdkType(activity));
        requestCreateOrder.setSdkVersion(YSdkUtils.getSdkVersion(activity));

        // 添加支付渠道SDK版本
        requestCreateOrder
                .setPaymentChannelVersion(ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode)
                        .getSDKVersion() + "");
        requestCreateOrder.setChannelItemCode(channelPayInfo.getChannelFid() + "");

        // 游戏模式
        if (payAdapter != null) {
            String mode = payAdapter.getSdkMode(activity);
            if (!TextUtils.isEmpty(mode)) {
                requestCreateOrder.setGame_type(mode);
            }

            String channelVersion = payAdapter.getChannelVersion(activity);
            if (!TextUtils.isEmpty(channelVersion)) {
                requestCreateOrder.setChannel_version(channelVersion);
            }
        }

        // 添加设备信息
        requestCreateOrder.setDeviceInfo(YDeviceUtils.getDeviceInfo(activity));

        PaymentHelper.getInstance().netCreateOrder(requestCreateOrder, callback);
    }

    /**
     * Sends the final status code and message for an order to the server. Nothing is sent when
     * there is no product or order id yet, as with failures before order id generation finished.
     * The channel code is always the builder's.
     */
    private void reportOrderStatus(ProductData productData, String statusCode, String statusMsg) {
        ReportOrderBean reportOrderBean = new ReportOrderBean();
        reportOrderBean.setChannelCode(Yodo1Builder.getInstance().getChannelCode());
        if (productData == null || TextUtils.isEmpty(productData.getOrderId())) {
            YLog.d(TAG, "orderId未生成，order状态不上报。");
            return;
        }

        reportOrderBean.setOrderId(productData.getOrderId());
        reportOrderBean.setExtra(productData.getExtras());
        reportOrderBean.setStatusCode(statusCode);
        reportOrderBean.setStatusMsg(statusMsg);

        PaymentHelper.getInstance().reportOrderStatus(reportOrderBean, null);
    }

    /**
     * Asks the server for a new order id. The user id is resolved with the builder's activity, and
     * the channel code is the builder's, even when a different PayType chose the adapter.
     */
    private void generateOrderIdByOps(ProductData productData, Yodo1OpsCallback yodo1OpsCallback) {
        GeneratorOrderBean generatorOrderBean = new GeneratorOrderBean();
        generatorOrderBean.setAppKey(Yodo1Builder.getInstance().getGameAppkey());
        generatorOrderBean.setChannelCode(Yodo1Builder.getInstance().getChannelCode());
        generatorOrderBean.setProductId(productData.getProductId());
        generatorOrderBean.setProductName(productData.getProductName());
        generatorOrderBean.setUid(getUserId(Yodo1Builder.getInstance().getActivity()));
        generatorOrderBean.setYid(Yodo1AccountHelper.getInstance().getUser().getYid());

        PaymentHelper.getInstance().generatOrderId(generatorOrderBean, yodo1OpsCallback);
    }

    /**
     * 批量/单个 向渠道请求商品信息
     * @param activity
     * @param queryProductId
     ***  空：批量拉取商品信息
     */
    public void requestProductInfo(Activity activity, String queryProductId) {
        YLog.d(TAG, "requestProductInfo call : " + queryProductId);
        if (!isInitSuccess){
            YLog.e(TAG, " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }
        // An empty cache makes the channel adapter fetch product data for every configured product
        // element; a filled cache answers at once.
        if(productALLDatas == null || productALLDatas.size() == 0){
            YLog.d(TAG,"size=0 requestALLProductInfo call ...");
            boolean result = false;

            List<Element> elementList = Yodo1ProductFactory.getInstance().getAllProduct();
            // 商品信息由渠道提供
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance()
                    .getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());

            if (channelAdapterBase != null) {
                // The adapter's return value tells whether it will answer through the callback;
                // only then is the cache filled from channel data.
                result = channelAdapterBase.getPayAdapter().requestProductInfo(activity, elementList,
                        new ChannelSDKRequestProductCallback() {
                            @Override
                            public void onResult(int status, List<ChannelPayInfo> productsList) {
                                // The cache is cleared on every channel answer. A failed answer
                                // therefore leaves it empty, and the next call asks the channel
                                // again.
                                productALLDatas.clear();
                                YLog.d(TAG, "requestProductInfo, status = " + status);
                                if (status == 1 && productsList != null) {
                                    for (int i = 0; i < productsList.size(); i++) {
                                        ChannelPayInfo info = productsList.get(i);
                                        ProductData productData = new ProductData(info.getProductId());
                                        productData.setProductName(info.getProductName());
                                        productData.setProductDesc(info.getProductDesc());
                                        productData.setProductPrice(info.getProductPrice());
                                        productData.setCoin(info.getCoin());
                                        productData.setCurrency(info.getCurrency());
                                        productData.setChannelFid(info.getChannelFid());
                                        productData.setPriceDisplay(info.getPriceDisplay());
                                        productData.setIsRepeated(info.isRepeated());
                                        productALLDatas.add(productData);
                                        // Channel data such as localised price and display text
                                        // also replaces the product factory's record, which later
                                        // pay calls build from.
                                        Yodo1ProductFactory.getInstance().updataProductData(productData);
                                    }
                                }
                                productCallback(queryProductId);
                            }
                        });
            }
            YLog.d(TAG, "ChannelAdapter RequestProduct result:" + result + " channelAdapterBase:" + channelAdapterBase);
            // With no adapter or a false return, the cache becomes the product factory's own list
            // and the caller is answered at once.
            if (!result) {
                productALLDatas.clear();
                productALLDatas = Yodo1ProductFactory.getInstance().getProducts();
                productCallback(queryProductId);
            }
        }else{
            productCallback(queryProductId);
        }
    }

    /**
     * Picks the products for the caller's query from the cache. An empty or null id returns all of
     * them, while any other id returns only exact matches.
     */
    private void productCallback(String queryProductId){
        List<ProductData> returnProductsList = new ArrayList<ProductData>();
        YLog.d(TAG, "productALLDatas size:" +productALLDatas.size() +" queryProductId:"+queryProductId);
        if(TextUtils.isEmpty(queryProductId)){
            returnProductsList.addAll(productALLDatas);
        }else{
            for (int i = 0; i < productALLDatas.size(); i++) {
                ProductData productData = productALLDatas.get(i);
                if(productData == null){
                    continue;
                }
                if(queryProductId.equals(productData.getProductId())){
                    YLog.d(TAG, "index:"+i+" ProductData:"+productData);
                    returnProductsList.add(productData);
                }
            }
        }
        // Code 1 means at least one product matched. For example, querying an id not in the cache
        // gives code 0 and an empty list.
        if (returnProductsList.size() > 0) {
            queryProductInfo(1, returnProductsList);
        } else {
            queryProductInfo(0, returnProductsList);
        }
    }

    /**
     * 恢复跳出购买流程的购买.
     */
    public boolean restorePurchase(Activity activity) {
        YLog.d(TAG, "restorePurchase call ...");
        if (isInitSuccess == false) {
            YLog.e(TAG, " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return false;
        }

        // Filled only from a status-1 answer, so a failed restore reports an empty list.
        final List<ProductData> productsList = new ArrayList<ProductData>();

        List<Element> elementList = Yodo1ProductFactory.getInstance().getAllProduct();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance()
                .getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        // Returns the adapter's own return value, which says whether it started a restore. Without
        // an adapter the call returns false and no callback follows.
        if (channelAdapterBase != null) {
            return channelAdapterBase.getPayAdapter().restorePurchases(activity, elementList,
                    new ChannelSDKRequestProductCallback() {
                        @Override
                        public void onResult(int status, List<ChannelPayInfo> msgList) {
                            // Both branches report the same list; on a non-1 status it is still
                            // empty.
                            if (status == 1) {
                                if (msgList != null) {
                                    for (int i = 0; i < msgList.size(); i++) {
                                        ChannelPayInfo info = msgList.get(i);
                                        ProductData productData = new ProductData(info.getProductId());
                                        productData.setProductName(info.getProductName());
                                        productData.setProductDesc(info.getProductDesc());
                                        productData.setProductPrice(info.getProductPrice());
                                        productData.setCoin(info.getCoin());
                                        productData.setCurrency(info.getCurrency());
                                        productData.setChannelFid(info.getChannelFid());
                                        productData.setPriceDisplay(info.getPriceDisplay());
                                        productsList.add(productData);
                                    }
                                }
                                restorePurchased(status, productsList);
                            } else {
                                restorePurchased(status, productsList);
                            }
                        }
                    });
        }
        return false;
    }

    /**
     * 漏单处理逻辑.
     *
     * 先向服务端查询漏单, 再逐个查询本地缓存订单的支付结果, 最后向渠道查询漏单, 结果回调给开发者.
     */
    public void queryMissOrder(final Activity activity) {
        // Missed orders are gathered in three stages. First the server's list of missed orders is
        // merged, then each locally cached order is queried, and finally the channel is asked. The
        // combined set is reported once through the private queryMissOrder.
        YLog.d(TAG, "queryMissOrder call ..." + "userId:" + getUserId(activity));

        // 漏单商品, key 为 orderId
        final HashMap<String, ProductData> productsList = new HashMap<>();
        //获取本地漏单订单
        final List<ChannelPayInfo> localMissProduct = getLocalMissProduct(activity);

        PaymentHelper.getInstance().queryMissOrdersV2(getUserId(activity), Yodo1Builder.getInstance().getGameAppkey(),
                Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(),
                new QeryMissOrderResultListener() {

                    @Override
                    public void onSuccess(int code, String message, QueryMissOrders queryMissOrders) {
                        // The server's missed orders are added first, so a later stage that finds
                        // the same order id replaces the entry rather than adding a second one.
                        queryMissOrder_addAndRemove(activity, productsList, queryMissOrders);
                        queryMissORder_interatorQueryOrders(activity, productsList, localMissProduct, 0, new Runnable() {
                            @Override
                            public void run() {
                                //获取渠道订单信息
                                queryMissORderByChannel(activity, productsList);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A failed server query skips only the first stage; the cached orders and
                        // the channel are still checked.
                        queryMissORder_interatorQueryOrders(activity, productsList, localMissProduct, 0, new Runnable() {
                            @Override
                            public void run() {
                                //获取渠道订单信息
                                queryMissORderByChannel(activity, productsList);
                            }
                        });
                    }
                });
    }

    // 按顺序逐个查询本地缓存订单的支付结果, 全部查完后执行 finishlistener
    private void queryMissORder_interatorQueryOrders(final Activity activity,final HashMap<String, ProductData> productsList,final List<ChannelPayInfo> localMissProductize,final int index,final Runnable finishlistener){
        YLog.d(TAG, "queryMissORder_interator QueryOrders localMissProductize:"+localMissProductize.size()+"  index:"+index);
        final ChannelPayInfo finalInfo;
        // An index past the end, including index 0 on an empty list, throws and ends the walk by
        // running finishlistener.
        try {
            finalInfo = localMissProductize.get(index);
        } catch (Exception e) {
            finishlistener.run();
            return;
        }
        PaymentHelper.getInstance().netQueryPayResult(finalInfo.getOrderId(), null, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int statusCode, String msg, JSONObject params) {
                // Status 1 and statuses 3 to 9 add the product under its order id and drop the
                // cache entry. Statuses -1, 0 and 2, any other value, and a missing status (read
                // as 0) leave both untouched.
                int status = params.optInt("status", 0);
                switch (status) {
                    case -1:
                    case 0:
                    case 2:
                        break;
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        // The product comes from the factory by the cached product id, and the
                        // cached fid replaces its own only when the cached one is non-empty.
                        ProductData productData = Yodo1ProductFactory.getInstance().getProductData(
                                finalInfo.getProductId());
                        if (productData != null) {
                            productData.setOrderId(finalInfo.getOrderId());
                            if (!TextUtils.isEmpty(finalInfo.getChannelFid())) {
                                productData.setChannelFid(finalInfo.getChannelFid());
                            }
                            productsList.put(finalInfo.getOrderId(), productData);
                        }
                        //移除所有缓存信息
                        removeProductDatatoLocal(activity, finalInfo.getOrderId());
                        break;
                    default:
                        break;
                }
                // Exactly one of the two branches runs for any index inside the list. The last
                // index ends the walk, and every earlier one continues with index + 1.
                if(localMissProductize.size() - 1 == index){
                    finishlistener.run();
                }else if(index < localMissProductize.size() - 1){
                    queryMissORder_interatorQueryOrders(activity,productsList,localMissProductize,index+1,finishlistener);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A failure with status code 10 also drops the cache entry; any other failure
                // keeps it for a later run.
                if(statusCode == 10){
                    //移除所有缓存信息
                    removeProductDatatoLocal(activity, finalInfo.getOrderId());
                }
                if(localMissProductize.size() - 1 == index){
                    finishlistener.run();
                }else if(index < localMissProductize.size() - 1){
                    queryMissORder_interatorQueryOrders(activity,productsList,localMissProductize,index+1,finishlistener);
                }
            }
        });
    }

    /**
     * Final stage of queryMissOrder. It adds whatever the channel reports as unfinished and then
     * reports the combined map. Exactly one of the adapter callback or the local report below
     * runs, depending on the adapter's return value.
     */
    private void queryMissORderByChannel(final Activity activity,final HashMap<String, ProductData> productsList){
        YLog.d(TAG, "queryMissORderByChannel call."+"productDatas:"+productsList);
        boolean result = false;
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance()
                .getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        YLog.d(TAG, "channelAdapter:" + channelAdapterBase);

        if (channelAdapterBase != null) {
            // The adapter returns true only when it will answer through this callback; the result
            // is reported from inside it in that case.
            result = channelAdapterBase.getPayAdapter().queryMissOrder(activity, new ChannelSDKRequestProductCallback() {
                @Override
                public void onResult(int status, List<ChannelPayInfo> msgList) {
                    int msgsize =0;
                    if (msgList == null) {
                        msgsize = 0;
                    } else {
                        msgsize = msgList.size();
                    }
                    YLog.e(TAG, "queryMissOrder channel返回,status:"+status + " size:"+ msgsize);
                    if(msgsize > 0){
                        for (ChannelPayInfo channelPayInfo:msgList) {
                            YLog.e(TAG, "OrderId:"+channelPayInfo.getOrderId()+" productId:"+channelPayInfo.getProductId() + " fid:"+channelPayInfo.getChannelFid());
                        }
                    }
                    // Status 1 with items adds each known product and always reports code 1.
                    // Otherwise the report uses code 1 when earlier stages found anything, else
                    // the channel's own status. For example, a channel status of 0 with two orders
                    // found in stage two still reports 1 with two products.
                    if (status == 1) { // 查询漏单成功
                        if (msgList != null && msgList.size() > 0) {
                            for (int i = 0; i < msgList.size(); i++) {
                                ChannelPayInfo info = msgList.get(i);
                                ProductData productData = Yodo1ProductFactory.getInstance().getProductData(info.getProductId());
                                if (productData != null) {
                                    productData.setOrderId(info.getOrderId());

                                    if (!TextUtils.isEmpty(info.getChannelFid())) {
                                        productData.setChannelFid(info.getChannelFid());
                                    }
                                    // Keyed by order id, so an order already found by the server
                                    // or the cache walk is replaced, not duplicated.
                                    productsList.put(info.getOrderId(), productData);
                                }

                                //移除所有缓存信息
                                removeProductDatatoLocal(activity, info.getOrderId());
                            }
                            YLog.e(TAG, "queryMissOrder channel productsList.size:"+productsList.size());
                            queryMissOrder(1, productsList);
                        } else { // 没有漏单
                            YLog.e(TAG, "queryMissOrder channel 查询漏单，没有数据");
                            //本地订单 不为空
                            queryMissOrder(productsList.size() != 0 ? 1 : status,productsList);
                        }
                    } else { // 查询漏单失败返回失败
                        YLog.e(TAG, "queryMissOrder channel 查询漏单返回失败");
                        //本地订单 不为空
                        queryMissOrder(productsList.size() != 0 ? 1 : status,productsList);
                    }
                }
            });
        }

        // With no adapter or a false return, the orders collected so far are reported with code 1,
        // even when the map is empty.
        if (!result) {
            int size = 0;
            if(productsList != null){
                size = productsList.size();
            }
            YLog.d(TAG, "queryMissOrder 本地返回.productDatas:"+productsList+" size:"+size);
            if(size > 0){
                Iterator<Map.Entry<String, ProductData>> iter = productsList.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, ProductData> entry = iter.next();
                    YLog.e(TAG, "queryMissOrder ProductData:"+entry.getValue());
                }
            }
            queryMissOrder(1, productsList);
        }
    }

    /**
     * Adds each missed order from the server to the result and removes cached entries it settles.
     * Products unknown to the factory are not added, but their cache entries are still matched.
     */
    private void queryMissOrder_addAndRemove(Activity activity,final HashMap<String, ProductData> productsList,QueryMissOrders queryMissOrders){
        // 将服务端返回的漏单加入结果, 并移除本地对应的缓存订单.
        List<ChannelPayInfo> localMissProductize = getLocalMissProduct(activity);
        YLog.d(TAG, "queryMissOrder_addAndRemove queryMissOrderV2 JSONArrayLength ： " + localMissProductize.size());
        if (queryMissOrders != null ) {
            List<QueryMissOrders.MissOrder> missOrderList = queryMissOrders.getData();
            if (missOrderList != null && !missOrderList.isEmpty()) {
                for (QueryMissOrders.MissOrder missOrder : missOrderList) {
                    String orderId = missOrder.getOrderId();
                    String productId = missOrder.getProductId();
                    ProductData productData = Yodo1ProductFactory.getInstance().getProductData(productId);
                    if (productData != null) {
                        productData.setOrderId(orderId);
                        productsList.put(orderId, productData);
                    }
                    //补单完成 排除本地缓存订单
                    if (localMissProductize != null && !localMissProductize.isEmpty()) {
                        for (ChannelPayInfo cinfo : localMissProductize) {
                            // Repeatable products match by order id, while others match by product
                            // id and drop the cached entry's own order id. For example, a
                            // non-repeatable product cached under order A is removed when the
                            // server reports order B for it.
                            if (cinfo.isRepeated() == 1 && TextUtils.equals(orderId, cinfo.getOrderId())) {
                                //移除所有缓存信息
                                removeProductDatatoLocal(activity, orderId);
                            } else if (cinfo.isRepeated() != 1 && TextUtils.equals(productId, cinfo.getProductId())) {
                                removeProductDatatoLocal(activity, cinfo.getOrderId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询订阅列表
     */
    public void querySubscriptions(final Activity activity) {
        // Without an adapter no callback is made at all.
        YLog.d(TAG, "querySubscriptions call ...");
        if (isInitSuccess == false) {
            YLog.e(TAG, " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }

        List<Element> elementList = Yodo1ProductFactory.getInstance().getAllProduct();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance()
                .getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapterBase != null) {
            channelAdapterBase.getPayAdapter().querySubscriptions(activity, elementList,
                    new ChannelSDKRequestProductCallback() {
                        @Override
                        public void onResult(int status, List<ChannelPayInfo> msgList) {
                            // time is taken when the channel answers and passed to the listener
                            // with the list, or with null when the status is not 1.
                            long time = System.currentTimeMillis();
                            if (status == 1) {
                                List<ProductData> productsList = new ArrayList<ProductData>();
                                if (msgList != null) {
                                    for (int i = 0; i < msgList.size(); i++) {
                                        ChannelPayInfo info = msgList.get(i);
                                        ProductData productData = new ProductData(info.getProductId());
                                        productData.setChannelFid(info.getChannelFid());
                                        productData.setPaytime(info.getPaytime());
                                        productData.setexpiresTime(info.getexpiresTime());
                                        productData.setAutoRenewing(info.isAutoRenewing());
                                        productsList.add(productData);
                                    }
                                }
                                querySubscriptions(status, time, productsList);
                            } else {
                                querySubscriptions(status, time, null);
                            }
                        }
                    });
        }
    }

    /**
     * 在线校验应用内购买记录
     */
    public void inAppVerify(final Activity activity) {
        // Asks the channel adapter to verify in-app purchases online; without an adapter no
        // callback is made.
        YLog.d(TAG, "inAppVerify call ...");
        if (isInitSuccess == false) {
            YLog.e(TAG, " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }

        List<Element> elementList = Yodo1ProductFactory.getInstance().getAllProduct();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance()
                .getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapterBase != null) {
            channelAdapterBase.getPayAdapter().inAppPurchasesVerify(activity, elementList,
                    new ChannelSDKRequestProductCallback() {
                        @Override
                        public void onResult(int status, List<ChannelPayInfo> msgList) {
                            // Only status 1 reaches the listener; any other status produces no
                            // callback.
                            if (status == 1) {
                                List<ProductData> productsList = new ArrayList<ProductData>();
                                if (msgList != null) {
                                    for (int i = 0; i < msgList.size(); i++) {
                                        ChannelPayInfo info = msgList.get(i);
                                        ProductData productData = new ProductData(info.getProductId());
                                        productData.setProductName(info.getProductName());
                                        productData.setProductDesc(info.getProductDesc());
                                        productData.setProductPrice(info.getProductPrice());
                                        productData.setCoin(info.getCoin());
                                        productData.setCurrency(info.getCurrency());
                                        productData.setChannelFid(info.getChannelFid());
                                        productData.setPriceDisplay(info.getPriceDisplay());
                                        productsList.add(productData);
                                        YLog.d(TAG, "inAppVerify success " + productData.getChannelFid());
                                    }
                                }
                                inAppVerifyPurchased(status, productsList);
                            }
                        }
                    });
        }
    }

    /**
     * 通知发货 OVER(成功)/(失败)
     * 
     * @param orders
     */
    public void sendGoods(String[] orders) {
        // Tells the server that the game delivered these orders, then reports 1 on server success
        // or -1 otherwise.
        YLog.d(TAG, "sendGoods call ...");
        if (isInitSuccess == false) {
            YLog.d(TAG, "终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }

        // A null or empty array is only logged, and no callback is made.
        if (orders == null || orders.length <= 0) {
            YLog.d(TAG, "终止执行，orders为空。");
        } else {
            // In online SDK mode the call is refused with only a log line and no callback.
            if ("online".equals(YSdkUtils.getSdkMode())) {
                YLog.d(TAG, "终止执行，警告: 网游不调用发货接口");
                return;
            }

            PaymentHelper.getInstance().netSendGoodsOver(Arrays.asList(orders), new Yodo1OpsCallback() {
                @Override
                public void onResult(ResultCode rc, String msg) {
                    if (rc == Yodo1OpsCallback.ResultCode.Success) {
                        YLog.d(TAG, "通知发货 >>>>> success");
                        sendGoods(1, msg);
                    } else {
                        YLog.d(TAG, "通知发货 >>>>> fail");
                        sendGoods(-1, msg);
                    }
                }
            });
        }
    }

    /**
     * 通知发货 FAIL(发货失败)
     * 
     * @param orders
     */
    public void sendGoodsFail(String[] orders) {
        // Same checks as sendGoods, but tells the server that delivery failed and reports through
        // sendGoodsFail.
        YLog.d(TAG, "sendGoodsFail call ...");
        if (isInitSuccess == false) {
            YLog.d(TAG, "终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }

        if (orders == null || orders.length <= 0) {
            YLog.d(TAG, "终止执行，orders为空。");
        } else {
            if ("online".equals(YSdkUtils.getSdkMode())) {
                YLog.d(TAG, "终止执行，警告: 网游不调用发货接口");
                return;
            }
            PaymentHelper.getInstance().netSendGoodsFail(Arrays.asList(orders), new Yodo1OpsCallback() {
                @Override
                public void onResult(ResultCode rc, String msg) {
                    if (rc == Yodo1OpsCallback.ResultCode.Success) {
                        YLog.d(TAG, "通知发货失败。 >>>>> success");
                        sendGoodsFail(1, msg);
                    } else {
                        YLog.d(TAG, "通知发货失败。 >>>>> Fail");
                        sendGoodsFail(-1, msg);
                    }
                }
            });
        }

    }

    /**
     * Shared-preferences key holding the cached orders as a JSON array of objects.
     */
    private static final String PREF_PRODUCT_DATA = "MissOrderProductData";
    /**
     * Static and written by channel pay callbacks as the error code's text; pay clears it, and
     * trackError adds it when set.
     */
    private static String channelErrorCode = null;
    // 缓存已经发起支付的商品信息.
    private void saveProductDatatoLocal(Context context, ChannelPayInfo info) {
        // Orders without an id are never cached, since removal and lookup are all by order id.
        if (info == null || TextUtils.isEmpty(info.getOrderId())) {
            return;
        }
        boolean isContain = false;
        String productDataList = YSharedPreferences.getString(context, PREF_PRODUCT_DATA);
        List<ChannelPayInfo> localMissProductize = getLocalMissProduct(context);
        // Repeatable products (isRepeated 1) are unique by order id, while others are unique by
        // product id. A non-repeatable product therefore keeps at most one cached order however
        // many times it is bought.
        for (ChannelPayInfo cinfo : localMissProductize) {
            if (cinfo.isRepeated() == 1 && TextUtils.equals(cinfo.getOrderId(), info.getOrderId())) {
                isContain = true;
                break;
            }else if(cinfo.isRepeated() != 1 && TextUtils.equals(cinfo.getProductId(), info.getProductId())){
                isContain = true;
                break;
            }
        }

        try {
            JSONArray productsArray;
            if (TextUtils.isEmpty(productDataList)) {
                productsArray = new JSONArray();
            } else {
                productsArray = new JSONArray(productDataList);
            }
            if (isContain == false) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", info.getOrderId());
                jsonObject.put("paytime", info.getPaytime());
                jsonObject.put("isRepeat", info.isRepeated());
                jsonObject.put("extras", info.getExtra());
                jsonObject.put("productId", info.getProductId());
                jsonObject.put("productName", info.getProductName());
                jsonObject.put("productDesc", info.getProductDesc());
                jsonObject.put("productPrice", info.getProductPrice());
                jsonObject.put("channelFid", info.getChannelFid());

                // The server's creation response must be a JSON object; its orderNumber, when
                // present, is stored as channelOrderId.
                JSONObject json = new JSONObject(info.getResponse());
                if (json.has("orderNumber")) {
                    jsonObject.put("channelOrderId", json.optString("orderNumber"));
                }
                productsArray.put(jsonObject);
                YLog.d(TAG, "已经将订单信息存储至本地 " + productsArray);
                YSharedPreferences.put(context, PREF_PRODUCT_DATA, productsArray.toString());
            } else {
                YLog.d(TAG, "消耗品orderId已经存在,非消耗品productId已经存在。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeProductDatatoLocal(Context context, String removeOrderId) {
        // Needs the builder's activity to be present, not the context argument; without it nothing
        // is removed.
        if (Yodo1Builder.getInstance().getActivity() == null) {
            YLog.e("context is null.");
            return;
        }

        if (TextUtils.isEmpty(removeOrderId)) {
            YLog.e("removeOrderId is null.");
            return;
        }

        String productDataList = YSharedPreferences.getString(context, PREF_PRODUCT_DATA);
        YLog.d(TAG, "removeProductDatatoLocal 获取本地缓存的订单信息 " + productDataList);
        if (TextUtils.isEmpty(productDataList)) {
            YLog.d("本地没有缓存的漏单信息");
            return;
        }
        try {
            JSONArray productsArray = new JSONArray();
            JSONArray oldArray = new JSONArray(productDataList);
            JSONObject jsonObject = null;

            // Every entry with the given order id is removed, not just the first, and all other
            // entries keep their order.
            for (int i = 0; i < oldArray.length(); i++) {
                jsonObject = oldArray.getJSONObject(i);
                if(!TextUtils.equals(removeOrderId, jsonObject.optString("orderId"))) {
                    productsArray.put(jsonObject);
                }
            }
            // Preferences are rewritten only when something was removed; a parse error is logged
            // and leaves them as they were.
            if (oldArray.length() == productsArray.length()) {
                YLog.d(TAG, "没有需要移除的订单，漏单长度:" + oldArray.length());
            } else {
                YLog.d(TAG, "移除订单后漏单长度:" + productsArray.length());
                YSharedPreferences.put(context, PREF_PRODUCT_DATA, productsArray.toString());
            }
        } catch (Exception e) {
            YLog.d("removeProductDatatoLocal", e);
        }
    }

    private List<ChannelPayInfo> getLocalMissProduct(Context context) {
        List<ChannelPayInfo> productsList = new ArrayList<ChannelPayInfo>();
        // Returns an empty list while the builder has no activity, so callers then treat the cache
        // as empty.
        if (Yodo1Builder.getInstance().getActivity() == null) {
            YLog.e("应用已退出");
            return productsList;
        }

        // 获取本地缓存的订单信息.
        String productDataList = YSharedPreferences.getString(context, PREF_PRODUCT_DATA);
        YLog.d(TAG, "获取本地缓存的订单信息 " + productDataList);
        if (TextUtils.isEmpty(productDataList)) {
            YLog.d("本地没有缓存的漏单信息");
            return productsList;
        }
        try {
            JSONArray jsonArray = new JSONArray(productDataList);
            int lenth = jsonArray.length();
            for (int i = 0; i < lenth; i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                ChannelPayInfo info = new ChannelPayInfo();
                try {
                    info.setOrderId(json.optString("orderId"));
                    info.setPaytime(json.optLong("paytime"));
                    info.setExtra(json.optString("extras"));
                    info.setProductId(json.optString("productId"));
                    info.setProductName(json.optString("productName"));
                    info.setProductDesc(json.optString("productDesc"));
                    info.setProductPrice(json.optDouble("productPrice"));
                    // An entry without isRepeat counts as repeatable (1), so it is matched by
                    // order id in the dedupe and removal rules.
                    info.setIsRepeated(json.optInt("isRepeat", 1));
                    info.setChannelFid(json.optString("channelFid"));
                    // Rebuilds a response object from the entry. Keys missing from the entry
                    // become empty strings through optString.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("orderNumber", json.optString("channelOrderId"));
                    jsonObject.put("privateKey", json.optString("privateKey"));
                    jsonObject.put("publicKey", json.optString("publicKey"));
                    info.setResponse(jsonObject.toString());
                } catch (Exception e) {
                    YLog.d("本地缓存出错,index:"+i+" info:"+json, e);
                }
                // An entry that fails part-way is still added with the fields set so far. A
                // failure to parse the array, or an element that is not an object, stops the loop
                // and returns the entries read so far.
                productsList.add(info);
            }
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        return productsList;
    }

    /**
     * Every purchase result ends here. The game's listener hears it first, and then the code
     * decides what happens to the order. For codes 1 and 208, productData must be non-null, since
     * its order id is read.
     */
    @Override
    public final void purchased(int code, ProductData productData, String description) {
        YLog.d(TAG, "purchased listener:" +listener);
        if(listener != null){
            listener.purchased(code, productData, description);
        }

    	Activity activity = Yodo1Builder.getInstance().getActivity();
        // Codes 1 and 208 sync the order to the server and drop the local cache entry without
        // reporting or tracking an error.
        if(code == 208 || code == 1){
            // 同步订单状态到服务器.
            PaymentHelper.getInstance().syncOrderStatusForSdk(new String[]{
                    productData.getOrderId()
            }, null);

            // 去除本地缓存的订单信息.
            removeProductDatatoLocal(activity, productData.getOrderId());
            return;
        }
        // Code 2 drops the cache entry, then reports the status and tracks an error.
        if(code == 2){
            if (productData != null) {
                removeProductDatatoLocal(activity, productData.getOrderId());
            }
            reportOrderStatus(productData, code + "", description);
            trackError(code, productData);
            return;
        }
        // Code 203 keeps the cache entry, so a later queryMissOrder can settle the order, and is
        // tracked as a pending order.
        if(code == 203){
            reportOrderStatus(productData, code + "", description);
            trackMissOrder(code, productData);
            return;
        }

        // Every other code is reported to the server and tracked as an error, with the local cache
        // left as it is.
        reportOrderStatus(productData, code + "", description);
        trackError(code, productData);
    }

    /**
     * productsList must be non-null, since its size is logged before forwarding.
     */
    @Override
    public final void queryProductInfo(int code, List<ProductData> productsList) {
        YLog.d(TAG, "queryProductInfo code:"+code +" productsSize:"+productsList.size());
        if(listener != null){
            listener.queryProductInfo(code,productsList);
        }
    }

    /**
     * Turns the gathered map into a list for the game. When the code is 1 and the map is
     * non-empty, it also stores each order in orderInfo for trackOrderReceived and syncs all the
     * order ids to the server. For any other code the list sent is empty.
     */
    private void queryMissOrder(int code, final HashMap<String, ProductData> productsList) {
        final List<ProductData> productslist = new ArrayList<ProductData>();
        final List<String> orderIds = new ArrayList<String>();
        if (code == 1 && productsList != null && !productsList.isEmpty()) {
            Iterator<Map.Entry<String, ProductData>> iter = productsList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ProductData> entry = iter.next();
                ProductData productData = entry.getValue();
                String key = entry.getKey();
                productslist.add(productData);
                orderIds.add(key);
                ChannelPayInfo info = new ChannelPayInfo();
                info.setOrderId(productData.getOrderId());
                info.setProductId(productData.getProductId());
                info.setProductName(productData.getProductName());
                info.setProductPrice(productData.getProductPrice());
                info.setIsRepeated(productData.isRepeated());
                info.setCurrency(productData.getCurrency());
                info.setChannelFid(productData.getChannelFid());
                orderInfo.put(key, info);
            }
            // For example, a map with two orders sends both ids to the server in one
            // syncOrderStatusForSdk call.
            String[] orderstr = new String[orderIds.size()];
            for (int i = 0; i < orderIds.size(); i++) {
                orderstr[i] = orderIds.get(i);
            }
            // 同步到服务器.
            PaymentHelper.getInstance().syncOrderStatusForSdk(orderstr,null);

        }
        // The replace-order event is tracked after the listener returns, using the same list.
        if(listener != null){
            listener.queryMissOrder(code, productslist);
        }
        trackReplaceOrder(code, productslist);
    }

    /**
     * Forwards straight to the listener without syncing or tracking; internal missed-order results
     * use the private map overload instead.
     */
    @Override
    public final void queryMissOrder(int code, List<ProductData> productsList) {
        if(listener != null){
            listener.queryMissOrder(code, productsList);
        }
    }

    /**
     * This and the remaining listener methods only forward to the game's listener when one is set.
     */
    @Override
    public final void restorePurchased(int code, List<ProductData> productsList) {
        if(listener != null){
            listener.restorePurchased(code,productsList);
        }
    }

    @Override
    public void inAppVerifyPurchased(int code, List<ProductData> productsList) {
        if(listener != null){
            listener.inAppVerifyPurchased(code,productsList);
        }
    }

    @Override
    public void querySubscriptions(int code, long time,
                                   List<ProductData> productsList) {
        if(listener != null){
            listener.querySubscriptions(code, time, productsList);
        }
    }

    @Override
    public void sendGoods(int code, String message) {
        if(listener != null){
            listener.sendGoods(code, message);
        }
    }

    @Override
    public void sendGoodsFail(int code, String message) {
        if(listener != null){
            listener.sendGoodsFail(code, message);
        }
    }


    /**
     * Takes the pay lock on the calling thread before posting the dialog, so the lock holds even
     * before the dialog appears.
     */
    private void showLoading(final Activity activity) {
        lock();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.showLoadingDialog(activity);
            }
        });
    }

    /**
     * Releases the lock at once and posts the dialog hide to the UI thread.
     */
    private void hideLoading(final Activity activity) {
        unlock();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.hideLoadingDialog(activity);
            }
        });
    }

    /**
     * Sends an order-request event with result success when the result code's value is 1 and fail
     * otherwise, plus channel and item details. The getChannelAdapter lookup repeats startPay's
     * for the same channel code.
     */
    private void trackOrderCreate(String orderId, Yodo1OpsCallback.ResultCode resultCode, ChannelPayInfo info, String channelCode) {
        JSONObject properties = new JSONObject();
        try {
            if (resultCode.value() == 1) {
                properties.put("result", "success");
            } else {
                properties.put("result", "fail");
            }
            properties.put("paymentChannelVersion", ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode).getSDKVersion() + "");
            properties.put("paymentChannelCode", channelCode + "");

            properties.put("itemCode", info.getProductId() + "");
            properties.put("itemName", info.getProductName() + "");
            properties.put("itemType", info.isRepeated() + "");
            properties.put("itemPrice", info.getProductPrice() + "");
            properties.put("orderId", info.getOrderId() + "");
            properties.put("itemCurrency", info.getCurrency() + "");
            YLog.d(TAG, "track event : " + SENSOR_ORDER_REQUEST);
            // The info is stored for trackOrderReceived even when order creation failed.
            orderInfo.put(orderId, info);
            Yodo1Sensor.track(SENSOR_ORDER_REQUEST, properties);
        } catch (JSONException e) {
            YLog.d(TAG, "track order_Request error : " + e.getMessage());
        }
    }

    /**
     * Sends an order-error event with the item details when a product is given, and the channel
     * error code when one was recorded.
     */
    private void trackError(int yodo1ErrorCode, ProductData productData) {
        JSONObject properties = new JSONObject();
        try {
            if (productData != null) {
                properties.put("itemCode", productData.getProductId() + "");
                properties.put("itemName", productData.getProductName() + "");
                properties.put("orderId", productData.getOrderId() + "");
            }
            properties.put("yodo1ErrorCode", yodo1ErrorCode + "");
            if (channelErrorCode != null) {
                properties.put("channelErrorCode", channelErrorCode + "");
            }
            YLog.d(TAG, "track event : " + SENSOR_ORDER_ERROR);
            Yodo1Sensor.track(SENSOR_ORDER_ERROR, properties);
        } catch (JSONException e) {
            YLog.d(TAG, "track order error to sensor: " + e.getMessage());
        }
    }

    /**
     * Sends one received event per known order id, then forgets it. An id given twice in one call,
     * or in a later call, is only logged as not found. The lock guards orderInfo against other
     * callers using the same monitor.
     */
    public void trackOrderReceived(String[] orderIds) {
        synchronized(orderInfo) {
            Set<String> keys = orderInfo.keySet();
            if (keys.isEmpty() || orderIds == null) {
                YLog.d(TAG, "order is null or empty");
                return;
            }
            // Walks the ids from last to first; keys is a live view, so the removals below are
            // seen by later contains checks.
            for (int i = orderIds.length - 1; i >= 0; --i) {
                if (keys.contains(orderIds[i])) {
                    // 收货
                    JSONObject properties = new JSONObject();
                    try {
                        if (orderInfo.get(orderIds[i]) != null) {
                            properties.put("itemCode", orderInfo.get(orderIds[i]).getProductId() + "");
                            properties.put("itemName", orderInfo.get(orderIds[i]).getProductName() + "");
                            properties.put("orderId", orderInfo.get(orderIds[i]).getOrderId() + "");
                        }
                        YLog.d(TAG, "track event : " + SENSOR_ORDER_ITEM_RECEIVED);
                        Yodo1Sensor.track(SENSOR_ORDER_ITEM_RECEIVED, properties);
                        // Removal happens only after the event is sent, so a JSON error keeps the
                        // order for a later call.
                        orderInfo.remove(orderIds[i]);
                    } catch (JSONException e) {
                        YLog.d(TAG, "track order received to sensor:  " + e.getMessage());
                    }
                } else {
                    YLog.d(TAG, "待收货 orderId 不存在 ：" + orderIds[i]);
                }
            }
        }
    }

    /**
     * Sends a pending-order event with the item details when a product is given.
     */
    private void trackMissOrder(int code, ProductData productData) {
        JSONObject properties = new JSONObject();
        try {
            if (productData != null) {
                properties.put("itemCode", productData.getProductId() + "");
                properties.put("itemName", productData.getProductName() + "");
                properties.put("orderId", productData.getOrderId() + "");
            }
            YLog.d(TAG, "track event : " + SENSOR_ORDER_MISS_ORDER);
            Yodo1Sensor.track(SENSOR_ORDER_MISS_ORDER, properties);
        } catch (JSONException e) {
            YLog.d(TAG, "track miss order  to sensor: " + e.getMessage());
        }
    }

    /**
     * Sends one replace-order event per product, reusing one properties object whose item fields
     * are overwritten each time. An empty list sends no event, even though result is set.
     */
    private void trackReplaceOrder(int code, List<ProductData> productsList) {
        JSONObject properties = new JSONObject();
        try {
            if (code == 1) {
                properties.put("result", "success");
            } else {
                properties.put("result", "fail");
            }
            if (productsList != null && productsList.size() > 0) {
                for (int i = 0; i < productsList.size(); i ++) {
                    properties.put("itemCode", productsList.get(i).getProductId() + "");
                    properties.put("itemName", productsList.get(i).getProductName() + "");
                    properties.put("orderId", productsList.get(i).getOrderId() + "");
                    YLog.d(TAG, "track event : " + SENSOR_ORDER_REPLACE_ORDER);
                    Yodo1Sensor.track(SENSOR_ORDER_REPLACE_ORDER, properties);
                }
            }
        } catch (JSONException e) {
            YLog.d(TAG, "track replace order  to sensor: " + e.getMessage());
        }
    }

}
