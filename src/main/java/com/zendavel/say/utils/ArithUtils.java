package com.zendavel.say.utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic, rounded half up to 10 places.
 */
public class ArithUtils {

    private static final int SCALE = 10;

    private ArithUtils() {
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * A divisor of 0 (an absent size) gives 0.
     */
    public static double div(double v1, double v2) {
        if (v2 == 0) return 0;
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
