package cn.ellazo.torrenix.cstore.utils;

import java.util.regex.Pattern;

/**
 * Format checks for typed phone numbers and e-mail addresses.
 */
public class EditTextNumUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** An 11-digit mainland mobile number (1, then 3-9, then nine digits). */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
