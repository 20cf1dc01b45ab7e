package com.drateno.anti.callback;

import com.drateno.anti.helper.Yodo1AntiAddictionEvent;

/**
 * Result of the real-name certification: ResumeGame or EndGame.
 */
public interface Yodo1CertificationCallback {
    /**
     * No message comes with it; the game acts on action alone.
     */
    void onResult(Yodo1AntiAddictionEvent.EventAction action);
}
