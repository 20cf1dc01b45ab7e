/*
 * A checked exception that only passes its message up to Exception.
 */
package com.drateno.anti.exception;

public class KeeperNullPointerException extends Exception {
    public KeeperNullPointerException(String message) {
        super(message);
    }
}
