/*
 * Identifies the phone maker from Build.MANUFACTURER. The value is lower-cased, and each check
 * compares it with one or two maker strings. getBrandName walks those checks in a fixed order to
 * return a Chinese display name, falling back to the raw manufacturer with its first letter
 * upper-cased.
 */
package app.net;

import android.os.Build;

import java.util.Locale;

public class DeviceUtils {
    /**
     * 获取设备制造商
     */
    public static String getManufacturer() {
        // Locale.ROOT keeps lower-casing independent of the device language, so comparisons
        // against the lowercase literals give the same answer everywhere.
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /**
     * 判断是否为酷派设备
     */
    public static boolean isCoolpad() {
        // Calls getManufacturer twice; each call reads and lower-cases the build value again.
        return getManufacturer().equals("coolpad") || getManufacturer().equals("yulong");
    }

    /**
     * 判断是否为华为设备
     */
    public static boolean isHuawei() {
        String manufacturer = getManufacturer();
        return manufacturer.equals("huawei") || manufacturer.equals("honor");
    }

    /**
     * 判断是否为联想设备
     */
    public static boolean isLenovo() {
        return getManufacturer().equals("lenovo");
    }

    /**
     * 判断是否为乐视设备
     */
    public static boolean isLetv() {
        String manufacturer = getManufacturer();
        return manufacturer.equals("letv") || manufacturer.equals("lemobile");
    }

    /**
     * 判断是否为魅族设备
     */
    public static boolean isMeizu() {
        return getManufacturer().equals("meizu");
    }

    /**
     * 判断是否为一加设备
     */
    public static boolean isOnePlus() {
        return getManufacturer().equals("oneplus");
    }

    /**
     * 判断是否为OPPO设备
     */
    public static boolean isOppo() {
        return getManufacturer().equals("oppo");
    }

    /**
     * 判断是否为三星设备
     */
    public static boolean isSamsung() {
        return getManufacturer().equals("samsung");
    }

    /**
     * 判断是否为VIVO设备
     */
    public static boolean isVivo() {
        return getManufacturer().equals("vivo");
    }

    /**
     * 判断是否为小米设备
     */
    public static boolean isXiaomi() {
        String manufacturer = getManufacturer();
        return manufacturer.equals("xiaomi") || manufacturer.equals("redmi");
    }

    /**
     * 判断是否为中兴设备
     */
    public static boolean isZte() {
        return getManufacturer().equals("zte");
    }

    /**
     * 获取品牌名称
     */
    public static String getBrandName() {
        // The first matching check wins, and sub-brands share one name, so an "honor" device
        // reports 华为/荣耀.
        if (isHuawei()) return "华为/荣耀";
        if (isXiaomi()) return "小米/红米";
        if (isOppo()) return "OPPO";
        if (isVivo()) return "VIVO";
        if (isMeizu()) return "魅族";
        if (isSamsung()) return "三星";
        if (isOnePlus()) return "一加";
        if (isLetv()) return "乐视";
        if (isLenovo()) return "联想";
        if (isZte()) return "中兴";
        if (isCoolpad()) return "酷派";
        
        // 返回原始制造商名称，首字母大写
        String manufacturer = Build.MANUFACTURER;
        // The unlowered value is used so the casing after the first letter is kept, e.g. "abc"
        // becomes "Abc".
        if (manufacturer != null && manufacturer.length() > 0) {
            return manufacturer.substring(0, 1).toUpperCase(Locale.ROOT) + manufacturer.substring(1);
        }
        // Reached for an empty manufacturer string.
        return "未知设备";
    }
}
