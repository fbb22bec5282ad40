/*
 * Rates a password against a user name on a four-step scale for the login screen.
 * calculatePswdLevel first marks a password DANGEROUS if it is empty, shorter than 8, equal to the
 * user name or its reverse, or caught by any of four StringChecker tests. It then tests the rest
 * against fixed two-class regular expressions: digits mixed with one letter case give LOW, and
 * both letter cases or symbols mixed with digits or one letter case give MID. Anything else is
 * HIGH. Callers share one instance obtained through getIns, and the reversal helper reuses one
 * static buffer.
 */
package com.hikvision.ivms8720.login;

import android.text.TextUtils;

import com.framework.utils.StringChecker;
import com.framework.widget.PasswordLevelView;
import com.hikvision.ivms8720.app.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>文件描述：登录界面对密码的强度进行提示业务类。<p>
 */
public class PswdLevelBusiness {
    /**
     * Created lazily by getIns and then returned to every caller.
     */
    private static PswdLevelBusiness instance = null;
    private static final String TAG = PswdLevelBusiness.class.getSimpleName();
    private final static Object syncObj = new Object();

    //以后字符串定义规则：大写(A-Z)，小写(a-z)，数字(0-9)，符号(~`@#$%^&\*\(\)\-_\+=\{\}\[\]\|:;“'‘<,\.>?/、)
    private final static String REG_NUM_AND_LOWWER_CHAR = "^(?![a-z]+$)(?![0-9]+$)[0-9a-z]+$";//判断输入纯数字和小写
    private final static String REG_NUM_AND_HIGHER_CHAR = "^(?![0-9]+$)(?![A-Z]+$)[0-9A-Z]+$";//判断输入纯数字和大写
    private final static String REG_HIGHER_AND_LOWWER_CHAR = "^(?![A-Z]+$)(?![a-z]+$)[a-zA-Z]+$";//判断输入纯字母（大小写）
    /**
     * A character outside digits, the two letter ranges and the symbol set listed above makes
     * every one of these six patterns fail.
     */
    private final static String REG_NUM_AND_SPECIAL_CHAR = "^(?![0-9]+$)(?![~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;“'‘<,\\.>?/、]+$)[~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;“'‘<,\\.>?/、0-9]+$";//判断输入数字和特殊字符
    private final static String REG_SPECIAL_AND_LOWWER_CHAR = "^(?![a-z]+$)(?![~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;“'‘<,\\.>?/、]+$)[~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;“'‘<,\\.>?/、a-z]+$";//判断输入小写和特殊字符
    private final static String REG_SPECIAL_AND_HIGHER_CHAR = "^(?![A-Z]+$)(?![~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;“'‘<,\\.>?/、]+$)[~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;“'‘<,\\.>?/、A-Z]+$";//判断输入大写和特殊字符


    /**
     * Reused by getReverseStr on every call instead of allocating a new buffer.
     */
    private static StringBuffer sbuffer = new StringBuffer();

    private PswdLevelBusiness() {
    }

    public static PswdLevelBusiness getIns() {
        // Both the null check and the creation run under the lock on syncObj, so concurrent first
        // calls still end with one instance.
        synchronized (syncObj) {
            if (instance == null) {
                instance = new PswdLevelBusiness();
            }
            return instance;
        }
    }

    /**
     * 计算密码强度
     */
    public PasswordLevelView.LevelType calculatePswdLevel(String username, String password) {
        PasswordLevelView.LevelType type;

        // The tests are joined by short-circuit OR and any hit gives DANGEROUS; e.g. user "admin"
        // with password "nimda" is caught by the reversed-name test.
        if (TextUtils.isEmpty(password)
                || (password.length() < 8)
                || (password.equals(username))
                || (password.equals(getReverseStr(username)))
                || StringChecker.isAllDigits(password)
                || StringChecker.isAllUpperCase(password)
                || StringChecker.isAllLowerCase(password)
                || StringChecker.isSymbolsOnly(password)
        ) {
            type = PasswordLevelView.LevelType.DANGEROUS;
        } else if (password.length() >= 8 && isPswdLevelLow(password)) {
            // Reached only with length of at least 8, so the length test in this condition always
            // holds; e.g. "abc12345" mixes lower case and digits and lands here.
            type = PasswordLevelView.LevelType.LOW;
        } else if (password.length() >= 8 && isPswdLevelMid(password)) {
            // E.g. "Abcdefgh" matches the upper/lower pattern and "abc!@#$%" the lower-plus-symbol
            // pattern, and both are MID.
            type = PasswordLevelView.LevelType.MID;
        } else {
            // Reached when no two-class pattern matches, e.g. "Abc12345" mixing three classes, or
            // text holding a character outside the listed sets.
            type = PasswordLevelView.LevelType.HIGH;
        }

        return type;
    }

    /**
     * 根据密码强度返回相应的密码强度字符串
     */
    public String getLevelStrByValue(int level) {
        // 0, 1 and 2 map to the low, mid and high strings; any other value falls back to the low
        // string.
        switch (level) {
            case 0:
                return Constants.PswdLevel.LEVEL_LOW_STR;
            case 1:
                return Constants.PswdLevel.LEVEL_MID_STR;
            case 2:
                return Constants.PswdLevel.LEVEL_HIGH_STR;
            default:
                return Constants.PswdLevel.LEVEL_LOW_STR;
        }
    }

    /**
     * 判断用户设置密码是否为弱
     */
    private boolean isPswdLevelLow(String pass) {
        // Patterns are compiled on every call; the result is true when the text is only digits
        // with lower case or only digits with upper case, both classes present.
        Pattern p1 = Pattern.compile(REG_NUM_AND_LOWWER_CHAR);
        Matcher m = p1.matcher(pass.toString());

        Pattern p2 = Pattern.compile(REG_NUM_AND_HIGHER_CHAR);
        Matcher m1 = p2.matcher(pass.toString());

        if (m.matches() || m1.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断用户设置密码是否为中
     */
    private boolean isPswdLevelMid(String pass) {
        //纯数字和特殊符号的组合，大写或小写特殊符号组合，纯字母（大小写）组合
        Pattern p1 = Pattern.compile(REG_NUM_AND_SPECIAL_CHAR);
        Matcher m1 = p1.matcher(pass.toString());

        Pattern p2 = Pattern.compile(REG_SPECIAL_AND_HIGHER_CHAR);
        Matcher m2 = p2.matcher(pass.toString());

        Pattern p3 = Pattern.compile(REG_SPECIAL_AND_LOWWER_CHAR);
        Matcher m3 = p3.matcher(pass.toString());

        Pattern p4 = Pattern.compile(REG_HIGHER_AND_LOWWER_CHAR);
        Matcher m4 = p4.matcher(pass.toString());


        // Any one of the four two-class mixes is enough for MID.
        if (m1.matches() || m2.matches() || m3.matches() || m4.matches()) {
            return true;
        } else {
            return false;
        }
    }

    private String getReverseStr(String str) {
        // Clearing the length first drops the text left in the shared buffer by the previous call.
        sbuffer.setLength(0);
        sbuffer.append(str);
        sbuffer.reverse();
        return sbuffer.toString();
    }

}
