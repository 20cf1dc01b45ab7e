/*
 * Composes the share poster on a new bitmap one band taller than the picture, and shrinks bitmaps
 * to a size limit. add2Bitmap draws the picture, then the band's logo and text on the left and the
 * QR code on the right. asset and qrCode supply the images, and compose scales down step by step,
 * measuring each step with jpegSize.
 */
package com.drateno.android.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The share poster: the picture, and below it a band with the game's logo, the text and a QR code
 * of the share url with its own logo in the middle.
 */
public class YBitmapUtils {
    private static final String TAG = "[YBitmapUtils]";
    /** The size a poster is brought under when the target sets none, in KB. */
    private static final int POSTER_MAX_KB = 1024;

    /**
     * @param imgPath  the picture's file
     * @param gameLogo the game's logo, an asset name
     * @param qrLogo   the logo in the QR code, an asset name
     */
    public static Bitmap add2Bitmap(Activity activity, String imgPath, String gameLogo, String qrLogo,
                                    String shareUrl, String qrText, Yodo1SNSType type) {
        YLog.d(TAG, "add2Bitmap for " + type + ", picture: " + imgPath);
        Bitmap picture = BitmapFactory.decodeFile(imgPath);
        // A missing or undecodable file makes decodeFile return null, and the method stops here
        // with an IllegalArgumentException rather than drawing an empty poster.
        if (picture == null) {
            throw new IllegalArgumentException("no picture at " + imgPath);
        }
        int width = picture.getWidth();
        // The band is a quarter of the picture's width but at least 64 px. Width 1080 gives band
        // 270, pad 33 and square side 204; width 200 gives band 64, pad 8 and side 48.
        int band = Math.max(width / 4, 64);
        int pad = band / 8;
        Bitmap poster = Bitmap.createBitmap(width, picture.getHeight() + band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, 0, 0, null);
        int top = picture.getHeight();
        int side = band - 2 * pad;
        int textLeft = pad;
        Bitmap logo = asset(activity, gameLogo);
        if (logo != null) {
            canvas.drawBitmap(logo, null, new Rect(pad, top + pad, pad + side, top + pad + side), null);
            // With a logo, the text starts right of it at 2*pad+side (270 for width 1080); without
            // one, it starts at pad.
            textLeft = 2 * pad + side;
        }
        // The QR square's left edge keeps pad free at the right side: 1080 - 33 - 204 = 843 for
        // width 1080.
        int qrLeft = width - pad - side;
        if (!TextUtils.isEmpty(shareUrl)) {
            canvas.drawBitmap(qrCode(shareUrl, side), qrLeft, top + pad, null);
            Bitmap qrIcon = asset(activity, qrLogo);
            if (qrIcon != null) {
                // The QR logo is a centred square a fifth of the code's side, 40 px for side 204.
                // The error correction level H set in qrCode leaves room for this covered middle.
                int c = side / 5;
                canvas.drawBitmap(qrIcon, null, new Rect(qrLeft + side / 2 - c / 2, top + pad + side / 2 - c / 2,
                        qrLeft + side / 2 + c / 2, top + pad + side / 2 + c / 2), null);
            }
        }
        if (!TextUtils.isEmpty(qrText)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            // Text size is a sixth of the band (45 for band 270). The first baseline sits one text
            // size below the band's top pad, and each line of qrText, split on newline, goes 1.3
            // sizes lower.
            paint.setTextSize(band / 6f);
            float y = top + pad + paint.getTextSize();
            for (String line : qrText.split("\n")) {
                canvas.drawText(line, textLeft, y, paint);
                y += paint.getTextSize() * 1.3f;
            }
        }
        return poster;
    }

    private static Bitmap asset(Activity activity, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Any failure returns null, and the caller then skips that image. decodeStream can also
        // return null for data that is not an image.
        try (InputStream in = activity.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            YLog.d(TAG, "no asset " + name);
            return null;
        }
    }

    private static Bitmap qrCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap compose(Bitmap bitmap) {
        return compose(bitmap, POSTER_MAX_KB);
    }

    /**
     * The bitmap scaled down until it makes a JPEG of at most maxKb KB, as a share target asks.
     */
    public static Bitmap compose(Bitmap bitmap, int maxKb) {
        Bitmap result = bitmap;
        long size = jpegSize(result);
        // The limit is computed as a long. The width check ends the loop for a bitmap that still
        // does not fit at 16 px or less.
        while (size > maxKb * 1024L && result.getWidth() > 16) {
            // JPEG size grows roughly with pixel area, so each side shrinks by the square root of
            // the ratio, and the 0.9 factor overshoots. For 4096 KB against 1024, sqrt(0.25) * 0.9
            // = 0.45, which turns 2000x1500 into 900x675.
            double scale = Math.sqrt(maxKb * 1024.0 / size) * 0.9;
            result = Bitmap.createScaledBitmap(result, (int) (result.getWidth() * scale),
                    Math.max(1, (int) (result.getHeight() * scale)), true);
            size = jpegSize(result);
        }
        return result;
    }

    private static long jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.size();
    }
}
