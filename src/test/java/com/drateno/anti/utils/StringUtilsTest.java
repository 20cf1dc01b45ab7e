package com.drateno.anti.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void aResidentIdNumberNeedsItsCheckCharacterAndABirthDateThatExistsAndIsPast() {
        assertTrue(StringUtils.checkIdCard("110101199001011237"));
        assertTrue(StringUtils.checkIdCard("11010119900101100x"));
        assertFalse(StringUtils.checkIdCard("110101199001011238"));
        assertFalse(StringUtils.checkIdCard("110101199002301236"));
        assertFalse(StringUtils.checkIdCard("110101299001011235"));
        assertFalse(StringUtils.checkIdCard("11010119900101123"));
        assertFalse(StringUtils.checkIdCard(""));
    }
}
