/*
 * Lays the base row, weight 1, beside a switch that takes no clicks or focus, so a tap on the row
 * flips the value through performClick.
 */
package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * Part of the stand-in preference framework: a row with an on/off switch. A click asks the change
 * listener with the new value and applies it only when the listener returns true.
 */
public class SwitchPreference extends Preference {
    private boolean mChecked;

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        notifyChanged();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(super.onCreateView(row), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Switch checkable = new Switch(mContext);
        checkable.setId(android.R.id.checkbox);
        checkable.setClickable(false);
        checkable.setFocusable(false);
        row.addView(checkable);
        return row;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((Switch) view.findViewById(android.R.id.checkbox)).setChecked(mChecked);
    }

    @Override
    void performClick() {
        boolean newValue = !mChecked;
        if (mOnChangeListener == null || mOnChangeListener.onPreferenceChange(this, newValue)) {
            setChecked(newValue);
        }
    }
}
