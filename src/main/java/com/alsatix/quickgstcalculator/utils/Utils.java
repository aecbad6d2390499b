package com.alsatix.quickgstcalculator.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

    /**
     * The number in plain notation with at most CommonConstant.DECIMAL_COUNTS decimals and no
     * trailing zeros, e.g. 152.54237 gives "152.5424" and 180.00 gives "180".
     */
    public static String getNumberString(BigDecimal number) {
        return number.setScale(CommonConstant.DECIMAL_COUNTS, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
    }
}
