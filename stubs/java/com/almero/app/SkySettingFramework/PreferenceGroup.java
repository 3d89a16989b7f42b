package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in preference framework: a preference holding others. In the list, a
 * category's children follow it.
 */
public class PreferenceGroup extends Preference {
    private final List<Preference> mPreferences = new ArrayList<Preference>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean addPreference(Preference preference) {
        mPreferences.add(preference);
        notifyChanged();
        return true;
    }

    public void removeAll() {
        mPreferences.clear();
        notifyChanged();
    }

    /** Searches this group and the groups inside it. */
    public Preference findPreference(CharSequence key) {
        for (Preference preference : mPreferences) {
            if (TextUtils.equals(key, preference.getKey())) {
                return preference;
            }
            if (preference instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) preference).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds the rows that the list shows for this group's children. */
    void addRows(List<Preference> rows, PreferenceScreen root) {
        for (Preference preference : mPreferences) {
            preference.mRoot = root;
            rows.add(preference);
            if (preference instanceof PreferenceCategory) {
                ((PreferenceCategory) preference).addRows(rows, root);
            }
        }
    }
}
