package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Stand-in for the phone maker's preference framework: one row of a settings list. Its key,
 * title, summary and layout come from android:key, android:title, android:summary and
 * android:layout. The list that shows it creates the row with onCreateView and fills it with
 * onBindView; a click on the row goes to the click listener.
 */
public class Preference {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    private static final int[] ATTRS = {
        android.R.attr.key, android.R.attr.title, android.R.attr.summary, android.R.attr.layout
    };
    static {
        Arrays.sort(ATTRS);
    }

    final Context mContext;
    private String mKey;
    private CharSequence mTitle;
    private CharSequence mSummary;
    int mLayoutResId;
    private OnPreferenceClickListener mOnClickListener;
    OnPreferenceChangeListener mOnChangeListener;
    /** The screen whose list shows this row, told of each change. */
    PreferenceScreen mRoot;

    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            mKey = a.getString(Arrays.binarySearch(ATTRS, android.R.attr.key));
            mTitle = a.getText(Arrays.binarySearch(ATTRS, android.R.attr.title));
            mSummary = a.getText(Arrays.binarySearch(ATTRS, android.R.attr.summary));
            mLayoutResId = a.getResourceId(Arrays.binarySearch(ATTRS, android.R.attr.layout), 0);
            a.recycle();
        }
    }

    public String getKey() {
        return mKey;
    }

    public void setLayoutResource(int layoutResId) {
        mLayoutResId = layoutResId;
        notifyChanged();
    }

    public void setSummary(CharSequence summary) {
        mSummary = summary;
        notifyChanged();
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        mOnChangeListener = listener;
    }

    /** Inflates the layout resource, or a plain two-line framework row, for the list parent. */
    protected View onCreateView(ViewGroup parent) {
        int layout = mLayoutResId != 0 ? mLayoutResId : android.R.layout.simple_list_item_2;
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    /** Shows the title and summary in the row's title and summary views, where it has them. */
    protected void onBindView(View view) {
        show(view, android.R.id.title, mTitle);
        show(view, android.R.id.text1, mTitle);
        show(view, android.R.id.summary, mSummary);
        show(view, android.R.id.text2, mSummary);
    }

    private static void show(View row, int id, CharSequence text) {
        View view = row.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    View getView(ViewGroup parent) {
        View view = onCreateView(parent);
        onBindView(view);
        return view;
    }

    void performClick() {
        if (mOnClickListener != null) {
            mOnClickListener.onPreferenceClick(this);
        }
    }

    void notifyChanged() {
        if (mRoot != null) {
            mRoot.notifyListChanged();
        }
    }
}
