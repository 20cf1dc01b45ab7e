package com.drateno.anti.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YEncodeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    /** Weights of the first 17 digits of a resident ID number for its check character. */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    /**
     * A whole number, possibly negative, as the stored status -1 or -2.
     */
    public static boolean isNumeric(String value) {
        // Optional leading minus, digits only: "-2" passes; "+1", " 1" and "1.0" fail, as do null
        // and empty.
        return !TextUtils.isEmpty(value) && value.matches("-?\\d+");
    }

    /**
     * The day as "yyyy-MM-dd", the form of the rules, the holidays and the play time records.
     */
    public static String getDateString(Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale. A new format each call,
        // since SimpleDateFormat is not thread-safe; the default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String md5Encode32(String text) {
        return YEncodeUtil.MD5Encode(text);
    }

    /**
     * The 18-character resident ID number: six digits of region, a birth date that exists and is
     * past, three digits of sequence and the check character of the first 17 digits.
     */
    public static boolean checkIdCard(String idCard) {
        // The first digit is 1 to 9 and the last a digit or X, either case.
        if (idCard == null || !idCard.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing, so 20230230 fails instead of rolling over into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            // A birth date of today still passes.
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted sum of the first 17 digits. A sum of 167 gives 167 % 11 = 2, which picks
            // 'X'.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // toUpperCase lets a lower-case x pass.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }

    public static void copyClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service nothing is copied, and no error is raised.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("playerId", text));
        }
    }
}
