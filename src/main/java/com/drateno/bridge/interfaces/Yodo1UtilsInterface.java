/*
 * Gathers small utilities: external pages, alerts, locale and country queries, activation-code
 * checks and a key-value store in the native runtime. The getters answer at once, and
 * verifyActivationcode and showAlert answer later through an engine object and method.
 */
package com.drateno.bridge.interfaces;

/**
 * Contract of the utility bridge the engine calls.
 */
public interface Yodo1UtilsInterface {
    void moreGame();

    boolean hasMoreGame();

    void openCommunity();

    boolean hasCommunity();

    void openBBS();

    void openFeedback();

    String getSdkcode();

    void openReviewPage();

    void openWebPage(String url, String title);

    void openWebPage(String uri);

    /**
     * Takes three button labels plus the engine object and callback method names.
     */
    void showAlert(String title, String message, String positiveButton, String negativeButton,
                   String neutralButton, String objectName, String callbackMethod);

    String getCountryCode();

    void verifyActivationcode(String activationCode, String gameObject, String callbackName);

    void setLocalLanguage(String localLanguage);

    String getTermsLink();

    String getPolicyLink();

    void saveToNativeRuntime(String key, String value);

    boolean IsChineseMainland();

    String getNativeRuntime(String key);
}
