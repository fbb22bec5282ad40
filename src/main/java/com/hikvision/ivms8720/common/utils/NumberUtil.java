/*
 * Formats doubles as text with half-up rounding and an optional plus sign, using the
 * default-locale NumberFormat for percent, trimmed and fixed-decimal output.
 */
package com.hikvision.ivms8720.common.utils;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class NumberUtil {
    /**
     * 根据参入的原数字和最大整数位、小数位来格式化百分比
     *
     * @param value
     * @param maxIntegerDigit  最大整数位
     * @param minFractionDigit 小数位
     * @return
     */
    public static String formatPercent(double value, int maxIntegerDigit, int minFractionDigit, boolean isShowHead) {
        // The percent instance multiplies by 100, so 0.1234 with one fraction digit becomes 12.3%
        // in an English locale, and maxIntegerDigit drops higher digits on the left.
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setRoundingMode(RoundingMode.HALF_UP);  //四舍五入
        nf.setMaximumIntegerDigits(maxIntegerDigit);
        nf.setMaximumFractionDigits(minFractionDigit);
        nf.setMinimumFractionDigits(minFractionDigit);
        String result = nf.format(value);
        // The plus sign is added for zero too, so 0 with one digit and isShowHead gives +0.0%.
        if (isShowHead && (value >= 0)) {
            result = "+" + result;
        }
        return result;
    }

    /**
     * 去掉数字多余的小数位
     *
     * @param value
     * @param maxFractionDigit 小数位
     * @return
     */
    public static String trimFraction(double value, int maxFractionDigit) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMaximumFractionDigits(maxFractionDigit);
        nf.setGroupingUsed(false);
        return nf.format(value);
    }

    /**
     * 去掉数字多余的小数位
     *
     * @param value
     * @return
     */
    public static String trimRedundantZero(double value) {
        // getInstance keeps its default maximum of three fraction digits, so 1.23456 prints as
        // 1.235 and 2.0 as 2.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setGroupingUsed(false);
        return nf.format(value);
    }

    /**
     * 格式化数字 支持小数位
     *
     * @param data
     * @param fractionDigitCount 小数位
     * @param withSymbol
     * @return
     */
    public static String formatDecimal(double data, int fractionDigitCount, boolean withSymbol) {
        // A negative digit count is clamped to zero, so formatDecimal(2.5, -1, false) rounds half
        // up to 3.
        if (fractionDigitCount < 0) {
            fractionDigitCount = 0;
        }
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMaximumFractionDigits(fractionDigitCount);
        nf.setMinimumFractionDigits(fractionDigitCount);
        nf.setGroupingUsed(false);
        String result = nf.format(data);

        if (withSymbol && (data >= 0)) {
            result = "+" + result;
        }

        return result;
    }
}
