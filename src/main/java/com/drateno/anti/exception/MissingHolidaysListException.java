/*
 * A checked exception that only passes its message up to Exception.
 */
package com.drateno.anti.exception;

public class MissingHolidaysListException extends Exception {
    public MissingHolidaysListException(String message) {
        super(message);
    }
}
