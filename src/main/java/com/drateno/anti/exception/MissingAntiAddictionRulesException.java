/*
 * A checked exception carrying a message; getRules() can throw it, and the online and offline
 * paths treat it as the switch being off.
 */
package com.drateno.anti.exception;

public class MissingAntiAddictionRulesException extends Exception {
    public MissingAntiAddictionRulesException(String message) {
        super(message);
    }
}
