/*
 * Holds shared calculator settings: preference key names paired with mutable static fields for
 * their in-memory values, plus fixed calculator-mode and rate constants. The non-final statics are
 * process-wide state that other code reads and overwrites. Each returns to the default shown here
 * whenever the process starts.
 */
package com.alsatix.quickgstcalculator.utils;

public class CommonConstant {

    /**
     * Values for the calculator choice, stored under the SELECTED_CALC key.
     */
    public static final int COMBINED_CALC = 2;
    public static final int SIMPLE_CALC = 1;
    public static final String SELECTED_CALC = "SELECTED_CALC";
    public static final String KEY_UPDATE_REMINDER_TIME = "update_reminder_time";

    /**
     * In-memory flag whose persisted copy is kept under KEY_SAVE_THE_NUMBER.
     */
    public static boolean SAVE_THE_NUMBER = false;
    public static final String KEY_SAVE_THE_NUMBER = "SAVE_THE_NUMBER";

    public static final int COLOR1 = 0xff628cb3;
    public static final int COLOR2 = 0xff666666;


    /**
     * Preference keys for the five rates; RATE_1 to RATE_5 hold the current values as percentage
     * strings. Their defaults are the same numbers as CustomKeyboard2's fixed GST buttons.
     */
    public static final String RATE_1S = "RATE1";
    public static final String RATE_2S = "RATE2";
    public static final String RATE_3S = "RATE3";
    public static final String RATE_4S = "RATE4";
    public static final String RATE_5S = "RATE5";

    public static String RATE_1 = "3";
    public static String RATE_2 = "5";
    public static String RATE_3 = "12";
    public static String RATE_4 = "18";
    public static String RATE_5 = "28";

    /**
     * Mutable counter paired with KEY_ACCESS_COUNT; it starts at 0 in every new process.
     */
    public static int ACCESS_COUNT = 0;
    public static final String KEY_ACCESS_COUNT = "ACCESS_COUNT";

    public static int DECIMAL_COUNTS = 4;
    public static int MATH_PRECISION = 20;
    public static final String DECIMALS = "DECIMALS";

    public static boolean CAN_SHOW_GST_BOX = false;
    public static final String KEY_SHOW_GST_BOX = "KEY_SHOW_GST_BOX";

    /**
     * Distinct mode ids, 1 to 3, that tell adding, removing and discount calculations apart.
     */
    public static final int MODE_ADD_GST = 1;
    public static final int MODE_REMOVE_GST = 2;
    public static final int MODE_DISCOUNT = 3;

    public static boolean IS_FIRST_LAUNCH = false;
    public static String KEY_IS_FIRST_LAUNCH = "is_first_launch";

    public static String FLAVOR_FREE = "free";
    public static String FLAVOR_PAID = "paid";

    public static int CURRENT_APP_VERSION_CODE = 36;
}
