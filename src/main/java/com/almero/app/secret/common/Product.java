/*
 * Identifies the device model once at class load from system properties and maps it to a
 * three-digit code, where the first two digits name the family and the last digit the variant.
 * Feature checks answer from that code. Family checks drop the last digit, while the ordering
 * checks compare whole codes, so the numeric order of the codes decides what counts as a later
 * model.
 */
package com.almero.app.secret.common;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class Product {
    private static final String TAG = "FeatureConfig";

    public static final int UNKNOWN = -1;
    public static final int EF56S = 561;

    public static final int EF59S = 591;
    public static final int EF59K = 592;
    public static final int EF59L = 593;

    public static final int EF60S = 601;
    public static final int EF61K = 602;
    public static final int EF62L = 603;

    public static final int EF63S = 631;
    public static final int EF63K = 632;
    public static final int EF63L = 633;

    public static final int EF65S = 651;

    public static final int EF56Models = 560;
    public static final int EF59Models = 590;
    public static final int EF60Models = 600;
    public static final int EF63Models = 630;
    public static final int EF65Models = 650;

    /**
     * Filled by the following static block, which must stay above mModelNumber: static
     * initialisers run in text order, and Init reads this map.
     */
    private static HashMap<String, Integer> mModelMap = new HashMap<String, Integer>();
    static {
        mModelMap.put("EF56S", EF56S);

        mModelMap.put("EF59S", EF59S);
        mModelMap.put("EF59K", EF59K);
        mModelMap.put("EF59L", EF59L);

        mModelMap.put("EF60S", EF60S);
        mModelMap.put("EF61K", EF61K);
        mModelMap.put("EF62L", EF62L);

        mModelMap.put("EF63S", EF63S);
        mModelMap.put("EF63K", EF63K);
        mModelMap.put("EF63L", EF63L);

        mModelMap.put("EF65S", EF65S);
    }

    private static String mModelName = null;
    /**
     * Init also assigns mModelNumber itself; this assignment then stores the same returned value.
     */
    private static int mModelNumber = Init();

    public static int Init() {
        mModelNumber = UNKNOWN;
        mModelName = SystemProperties.get("ro.product.sys_name");
        // Falls back to ro.product.device when ro.product.sys_name is unset or empty; a name
        // missing from the map, e.g. "EF99X", leaves UNKNOWN.
        if(TextUtils.isEmpty(mModelName)) {
            mModelName = SystemProperties.get("ro.product.device");
        }
        if (!TextUtils.isEmpty(mModelName)) {
            // Uppercasing with Locale.ENGLISH keeps map lookups stable under locales such as
            // Turkish, which change letter case rules.
            mModelName = mModelName.toUpperCase(Locale.ENGLISH);
            Log.e(TAG, "ro.product.sys_name : " + mModelName);
            if (mModelMap.containsKey(mModelName)) {
                mModelNumber = mModelMap.get(mModelName);
            }
        }

        return mModelNumber;
    }

    /**
     * Get phone is EF56XX products or not.
     */
    public static boolean isEF56Models() {
        // Clears the last digit, e.g. EF63K 632 gives 630; UNKNOWN -1 gives 0 because Java's
        // remainder keeps the sign, so it matches no family.
        int modelsNumber = mModelNumber - mModelNumber % 10;
        return EF56Models == modelsNumber;
    }

    /**
     * Get phone is EF60XX products or not.
     */
    public static boolean isEF60Models() {
        int modelsNumber = mModelNumber - mModelNumber % 10;
        return EF60Models == modelsNumber;
    }

    /**
     * Get phone is EF63XX products or not.
     */
    public static boolean isEF63Models() {
        int modelsNumber = mModelNumber - mModelNumber % 10;
        return EF63Models == modelsNumber;
    }

    /**
     * Get phone is EF65XX products or not.
     */
    public static boolean isEF65Models() {
        int modelsNumber = mModelNumber - mModelNumber % 10;
        return EF65Models == modelsNumber;
    }

    /**
     * True when the device code is at least modelNumber, e.g. EF60S 601 checked against EF56S 561;
     * the device code UNKNOWN -1 is after no listed model and before every one.
     */
    public static boolean isAfterModel(int modelNumber) {
        return modelNumber <= mModelNumber;
    }

    public static boolean isBeforeModel(int modelNumber) {
        return modelNumber >= mModelNumber;
    }

    /**
     * Get phone is support LED Alarm or not.
     */
    public static boolean isLedAlarmModel() {
        // True for every code outside the 560 family, UNKNOWN included.
        return !isEF56Models();
    }

    /**
     * Get phone is support Smart Cover or Not.
     */
    public static boolean isSmartCoverModel() {
        return Product.isAfterModel(Product.EF56S);
    }
    
    /**
     * Get phone is support Bumper or Not.
     */
    public static boolean isBumperModel() {
        return Product.isEF63Models();
    }
}
