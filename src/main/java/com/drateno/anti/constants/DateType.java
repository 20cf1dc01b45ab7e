package com.drateno.anti.constants;

/**
 * Kind of day, which picks the play time limit of the rules.
 */
public enum DateType {
    Weekdays, Holidays
}
