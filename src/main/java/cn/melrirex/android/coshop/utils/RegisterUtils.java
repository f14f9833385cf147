/*
 * Validates registration input: static regex checks for a mobile number and a password, and an
 * instance method that checks an 18-character ID number step by step, returning the first failing
 * message or "ok".
 */
package cn.melrirex.android.coshop.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 注册信息校验
 */
public class RegisterUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 手机号: 11 digits starting with 1
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to match, so no anchors are needed; a null argument
        // throws NullPointerException.
        return mobiles.matches("1\\d{10}");
    }

    /**
     * 密码为5到20位字母数字下划线
     */
    public static boolean ispassword(String password) {
        return password.matches("[A-Za-z0-9_]{5,20}");
    }

    /**
     * 18位身份证号: 17 digits, a valid birth date in digits 7-14, and the check digit (0-9 or X).
     *
     * @return "ok" when valid, otherwise the message to show
     */
    public String IDCardValidate(String IDStr) throws ParseException {
        if (IDStr.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String ai = IDStr.substring(0, 17);
        if (!ai.matches("\\d{17}")) {
            return "身份证号码前17位应为数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        // Non-lenient parsing with a ParsePosition returns null instead of throwing on a bad date
        // such as 19990230, so the null check also rejects impossible days.
        Date birthday = format.parse(IDStr.substring(6, 14), new ParsePosition(0));
        if (birthday == null || birthday.after(new Date())
                || Integer.parseInt(IDStr.substring(6, 10)) < 1900) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted sum of the first 17 digits; its remainder mod 11 indexes the check-code
            // string, so remainder 0 requires '1' and 2 requires 'X', with a lowercase x accepted
            // through toUpperCase.
            sum += (ai.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(IDStr.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "ok";
    }
}
