package app.util;

/**
 * 手机号脱敏：13812345678 → 138****5678
 */
public class PhoneMasker {

    public static String mask(String phone) {
        // null or shorter than 7 characters is returned unchanged (null gives "").
        if (phone == null) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
