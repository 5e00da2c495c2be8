/*
 * Static helpers for locale, app version, date and number formatting, Bluetooth state and
 * temperatures. Temperatures stay in Celsius: getTem converts to Fahrenheit when systemIsC, which
 * reads the unit preference from the application's shared preferences and defaults to Celsius,
 * says so. The getTemStr and getTemAndUnit overloads add formatting and the unit sign on top of
 * getTem. getTemHeight and toTemHeight convert the integer part of a temperature between a signed
 * byte and a sign-and-magnitude byte.
 */
package com.ixnelin.h7.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;

import com.ixnelin.h7.H7Application;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 格式化与温度单位工具。温度一律以摄氏度保存，显示时按单位换算。
 */
public class AppUtils {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按点分段比较版本号，每段取其中的数字，缺少的段为0，如 "1.10" 新于 "1.9"
     *
     * @return 正数表示v1较新，0表示相同，负数表示v2较新
     */
    public static int compareVersion(String v1, String v2) {
        // Segments are compared as numbers after every non-digit is stripped, e.g. "1.10" against
        // "1.9" compares 10 with 9 and returns a positive value, "1.0" against "1" pads the
        // missing segment with 0 and returns 0, and "2b" counts as 2.
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].replaceAll("\\D", "") : "", y = i < b.length ? b[i].replaceAll("\\D", "") : "";
            int c = Long.compare(x.isEmpty() ? 0 : Long.parseLong(x), y.isEmpty() ? 0 : Long.parseLong(y));
            if (c != 0) return c;
        }
        return 0;
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static SimpleDateFormat getLocalFormat() {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为本地格式，中文不转换
     */
    public static String convertFormat(String time) {
        // Null input and a Chinese locale return the input unchanged, and so does text that does
        // not parse.
        if (time == null || isChinese()) {
            return time;
        }
        try {
            return getLocalFormat().format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 1.5
        // dp at density 3 gives 4.5 + 0.5, which becomes 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getTextWidth(Paint paint, String text) {
        // Rounded up so the width is never short of the measured text, e.g. 10.2 px gives 11.
        return (int) Math.ceil(paint.measureText(text));
    }

    public static String getFloatStr(float f) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.2f", f);
    }

    public static String getOneStr(float f) {
        return String.format(Locale.US, "%.1f", f);
    }

    /**
     * 设置里选择的单位是否为摄氏度
     */
    public static boolean systemIsC() {
        return H7Application.getInstance().mSp.getBoolean("sp_tem_unit_c", true);
    }

    public static String getTemUnit() {
        return getTemUnit(systemIsC());
    }

    public static String getTemUnit(boolean isC) {
        return isC ? "℃" : "℉";
    }

    /**
     * 摄氏度换算为显示单位，保留两位小数
     */
    public static float getTem(float c, boolean isC) {
        // Fahrenheit is 9/5 of Celsius plus 32, e.g. 8 °C gives 46.4 °F; round(t * 100) / 100f
        // then keeps two decimals, e.g. 8.126 becomes 8.13.
        float t = isC ? c : c * 9 / 5 + 32;
        return Math.round(t * 100) / 100f;
    }

    public static float getTemFromF(float f) {
        // Inverse of getTem's Fahrenheit branch, without rounding, e.g. 77 °F gives 25 °C and
        // 34.25 °F gives 1.25 °C.
        return (f - 32) * 5 / 9;
    }

    /**
     * 按设置的单位显示，不带单位
     */
    public static String getTemStr(float c) {
        return getOneStr(getTem(c, systemIsC()));
    }

    public static String getTemAndUnit(float c) {
        return getTemAndUnit(c, systemIsC());
    }

    public static String getTemAndUnit(float c, boolean isC) {
        // Uses the float's default toString, so 2.0 shows as "2.0℃" rather than with a fixed
        // number of decimals.
        return getTem(c, isC) + getTemUnit(isC);
    }

    public static String getTemAndUnit(String c) {
        return getTemAndUnit(c, systemIsC());
    }

    /**
     * Any parse failure, including a null string, returns the input unchanged.
     */
    public static String getTemAndUnit(String c, boolean isC) {
        try {
            return getTemAndUnit(Float.parseFloat(c), isC);
        } catch (Exception e) {
            return c;
        }
    }

    /**
     * 温度整数部分的编码：最高位为符号位，低7位为绝对值
     */
    public static int getTemHeight(byte b) {
        // Decoding example: 0x85 has the top bit set, so the result is -(0x05) = -5, while a byte
        // without the top bit is returned as it is; 0x80 gives 0, so this alone cannot mark a
        // value between -1 and 0 as negative.
        return (b & 0x80) != 0 ? -(b & 0x7F) : b;
    }

    public static byte toTemHeight(byte h) {
        // A negative value is encoded by setting the top bit on its magnitude, e.g. -5 becomes
        // 0x85; values from -127 to 127 round-trip through getTemHeight.
        return h < 0 ? (byte) (0x80 | -h) : h;
    }
}
