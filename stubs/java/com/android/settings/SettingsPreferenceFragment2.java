/*
 * Builds the tree from the xml with a stack of open tags: the first tag becomes the root and must
 * be a PreferenceScreen, each later one joins the innermost open tag, which must be a group, and
 * any failure is rethrown as an InflateException with the parser position.
 */
package com.android.settings;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.almero.app.SkySettingFramework.Preference;
import com.almero.app.SkySettingFramework.PreferenceGroup;
import com.almero.app.SkySettingFramework.PreferenceScreen;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's Settings base fragment: a list (android.R.id.list) of the preferences
 * that an xml resource describes. The xml's tags are full class names, each made through its
 * (Context, AttributeSet) constructor.
 */
public class SettingsPreferenceFragment2 extends Fragment {
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;

    public void addPreferencesFromResource(int preferencesResId) {
        Context context = getActivity();
        XmlResourceParser parser = context.getResources().getXml(preferencesResId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        List<Preference> parents = new ArrayList<Preference>();
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    Preference preference = (Preference) Class.forName(parser.getName())
                            .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                    if (parents.isEmpty()) {
                        mPreferenceScreen = (PreferenceScreen) preference;
                    } else {
                        ((PreferenceGroup) parents.get(parents.size() - 1)).addPreference(preference);
                    }
                    parents.add(preference);
                } else if (type == XmlPullParser.END_TAG) {
                    parents.remove(parents.size() - 1);
                }
            }
        } catch (Exception e) {
            throw new InflateException(parser.getPositionDescription(), e);
        } finally {
            parser.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        if (mPreferenceScreen != null) {
            mPreferenceScreen.bind(mList);
        }
        return mList;
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    public ListView getListView() {
        return mList;
    }

    public void finish() {
        getActivity().finish();
    }

    public PackageManager getPackageManager() {
        return getActivity().getPackageManager();
    }

    public ContentResolver getContentResolver() {
        return getActivity().getContentResolver();
    }
}
