/*
 * Builds server endpoint URLs by joining a fixed path to one of three base URLs: payment,
 * activation code or user center. The bases live in static fields that start at production
 * defaults. setServerHost can replace them, so a change affects every URL built afterwards,
 * whichever caller holds the builder. URLs built earlier keep the old host. The singleton carries
 * no state of its own, and every getter simply reads the current base.
 */
package com.drateno.android.sdk.ops;

public class Yodo1OPSBuilder {

	/**
	 * Created lazily on the first getInstance call; the builder has no instance fields, so all
	 * real state is in the static URLs below.
	 */
	private static Yodo1OPSBuilder instance;

    private final static String PAYMENT_SERVER_PRODUCT = "https://payment.sdk-api.example/payment";
	private final static String USER_CENTER_SERVER_URL_PRODUCTION = "https://uc-ap.sdk-api.example/uc_ap";
	private final static String GAME_SUPPORT_SERVER_ACTIVATION_CODE_PRODUCT = "https://activationcode.sdk-api.example";

	/**
	 * Mutable statics, initialised to the production constants and changed only through
	 * setServerHost.
	 */
	private static String activationCodeUrl  = GAME_SUPPORT_SERVER_ACTIVATION_CODE_PRODUCT;
	private static String ucApUrl = USER_CENTER_SERVER_URL_PRODUCTION;
	private static String paymentUrl = PAYMENT_SERVER_PRODUCT;

	private Yodo1OPSBuilder() {
	}

	public static Yodo1OPSBuilder getInstance() {
		if (instance == null) {
			instance = new Yodo1OPSBuilder();
		}

		return instance;
	}


	// 1: 支付服务器, 2: 激活码服务器, 其他: 用户中心服务器
	public void setServerHost(int serviceName, String server){
		switch (serviceName){
			case 1:
				paymentUrl = server;
				break;
			case 2:
				activationCodeUrl = server;
				break;
			default:
			 	ucApUrl = server;
				break;
		}
	}

	private String getServerHostForActivationCode() {
		return activationCodeUrl;
	}

	private String getServerHostForUserCenter() {
		return ucApUrl;
	}

	private String getServerHostForPayment() {
		return paymentUrl;
	}


	public String getChannelLoginUrl() {
		// Login, registration, verification-code and password endpoints all sit on the user-center
		// base.
		return getServerHostForUserCenter() + "/channel/login";
	}

	public String getDeviceLoginUrl() {
		return getServerHostForUserCenter() + "/channel/device/login";
	}

	public String getGameLoginUrl() {
		return getServerHostForUserCenter() + "/channel/drateno/login";
	}

	public String getGameRegPhoneUrl() {
		return getServerHostForUserCenter() + "/channel/drateno/regwithphone";
	}

	public String getVerificationCodeUrl() {
		return getServerHostForUserCenter() + "/channel/yodo1/getVerificationCode";
	}

	public String getUpdatePwd() {
		return getServerHostForUserCenter() + "/channel/yodo1/updatePWD";
	}

	// ============================================================

	public String getQueryOrderStatus() {
		// Order endpoints from here to querySubscriptionsInfo all use the payment base, so a
		// single setServerHost(1, ...) moves them together.
		return getServerHostForPayment() + "/order/getOrderStatus";
	}

	public String getCreateOrder() {
		return getServerHostForPayment() + "/order/create";
	}

	public String getSubmitLocalOrder() {
		return getServerHostForPayment() + "/order/ClientCallback";
	}

    public String getReportOrderStatus() {
        return getServerHostForPayment() + "/order/reportOrderStatus";
    }

	public String getSendGoods() {
		return getServerHostForPayment() + "/order/sendGoodsOver";
	}

	public String getSendGoodsFail() {
		return getServerHostForPayment() + "/order/sendGoodsOverForFault";
	}

	public String getGeneratorOrderId() {
		return getServerHostForPayment() + "/order/generateOrderId";
	}

	public String queryMissOrdersV2() {
		return getServerHostForPayment() + "/order/offlineMissorders";
	}

	public String syncOrderStatusFromUnity() {
		return getServerHostForPayment() + "/order/clientNotifyForSyncUnityStatus";
	}

	public String syncOrderInfo() {
		return getServerHostForPayment() + "/order/verifyOrder";
	}

	public String syncOrderSubscriptions() {
		// Subscription verification and query go under a googleplay channel path on the payment
		// base.
		return getServerHostForPayment() + "/channel/googleplay/verifySubscriptions";
	}

    public String querySubscriptionsInfo() {
        return getServerHostForPayment() + "/channel/googleplay/querySubscriptions";
    }

	
	// ============================= 激活码 ===========================
	public String getActivationcode() {
		// The only endpoint built on the activation-code base.
		return getServerHostForActivationCode()
				+ "/activationcode/activateWithReward";
	}
	
	// ============================= Sensor ===========================
	public String getSensorBind() {
		// Sensor binding shares the user-center base instead of having its own host.
		return getServerHostForUserCenter() + "/sensor/bindingUserForSensor"; 
	}

}
