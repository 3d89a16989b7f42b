/*
 * Turns a wizard step number into its display label, using the five-step table on EF63 family
 * devices, where Product.isBumperModel is true, and the four-step table elsewhere.
 */
package com.almero.app.secret.common;

import android.util.SparseArray;

public class WizardCountConverter {

    static SparseArray<String> mWizard;
    static SparseArray<String> mBumperWizard = new SparseArray<String>();
    static {
        mBumperWizard.put(1, "Step 1 / 5");
        mBumperWizard.put(2, "Step 2 / 5");
        mBumperWizard.put(3, "Step 3 / 5");
        mBumperWizard.put(4, "Step 4 / 5");
        mBumperWizard.put(5, "Step 5 / 5");

        mWizard = new SparseArray<String>();
        mWizard.put(1, "Step 1 / 4");
        mWizard.put(2, "Step 2 / 4");
        // Key 3 has no entry, so step 3 returns null on non-bumper devices, and steps 4 and 5 show
        // as "Step 3 / 4" and "Step 4 / 4".
        mWizard.put(4, "Step 3 / 4");
        mWizard.put(5, "Step 4 / 4");
    }
    
    public static final int WIZARD_TOTAL_COUNT = 4;
    public static final int WIZARD_TOTAL_COUNT_BUMPER = 5;

    public static String getWizardStepCount(int step) {
        
        return Product.isBumperModel() ? mBumperWizard.get(step) : mWizard.get(step);
    }
    
}
