/*
 * Accepts exactly eleven digits whose first digit is 0 or 1, matched against the whole string, and
 * rejects null.
 */
package app.net;

import java.util.regex.Pattern;

public class PhoneNumberValidator {
    public static boolean isPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return false;
        }
        String phoneNumberPattern = "^[01]\\d{10}$";
        return Pattern.matches(phoneNumberPattern, phoneNumber);
    }
}
