/*
 * isMobileNumber holds the only check; the other two methods forward to it.
 */
package cn.dorredor.lawyer.util2;

import java.util.regex.Pattern;

/**
 * Mainland China mobile numbers: 11 digits starting with 13 to 19.
 */
public class PhoneUtil {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isMobileNumber(String number) {
        // The number is trimmed first, and matches() needs the whole string, so a twelfth digit
        // fails.
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    public static boolean isPhoneNumber(String number) {
        return isMobileNumber(number);
    }

    public static boolean isValidPhone(String number) {
        return isMobileNumber(number);
    }
}
