/*
 * A lazily created, process-wide singleton with a private constructor; as shown it has no state
 * beyond its log tag and no method besides getInstance.
 */
package com.drateno.anti.manager;

public class CNUserBehaviourKeeper {

    private static final String TAG = "[Yodo1AntiAddiction][CNAntiAddictionHelper]";
    private static CNUserBehaviourKeeper instance;

    private CNUserBehaviourKeeper() {
    }

    public static CNUserBehaviourKeeper getInstance() {
        if (instance == null) {
            instance = new CNUserBehaviourKeeper();
        }
        return instance;
    }

}
