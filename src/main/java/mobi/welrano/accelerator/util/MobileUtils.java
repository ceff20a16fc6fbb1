package mobi.welrano.accelerator.util;

/** Phone number display. */
public class MobileUtils {
    /** An 11-digit number with its middle four digits as '*': 138****8000; others unchanged. */
    public static String midleReplaceStar(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
