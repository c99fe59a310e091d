package cn.ellazo.torrenix.cstore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone numbers from H5 pages: the format check and the SMS composer.
 */
public class PhoneNumUtil {

    /** A mobile number the SMS app can take: optional +86/86 prefix, spaces and dashes ignored. */
    public static boolean isAndroidPhone(String phone) {
        if (phone == null) return false;
        String digits = phone.replaceAll("[\\s-]", "");
        if (digits.startsWith("+86")) digits = digits.substring(3);
        else if (digits.startsWith("86") && digits.length() == 13) digits = digits.substring(2);
        return EditTextNumUtils.isMobileNO(digits);
    }

    /** Opens the SMS composer addressed to phone with body filled in. */
    public static void sendSmsWithBody(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
