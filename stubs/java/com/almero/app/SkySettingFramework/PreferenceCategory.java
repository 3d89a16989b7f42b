package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Part of the stand-in preference framework: a titled header whose children follow it in the
 * list. The header itself can't be clicked.
 */
public class PreferenceCategory extends PreferenceGroup {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mLayoutResId == 0) {
            mLayoutResId = android.R.layout.preference_category;
        }
    }
}
