package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in preference framework. As the root of a settings tree it fills the list
 * that bind() is given with its rows and follows their changes; inside the tree it is a plain row
 * whose click calls its click listener.
 */
public class PreferenceScreen extends PreferenceGroup {
    private BaseAdapter mAdapter;

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows this root's rows in the list and hands a row's click to its preference. */
    public void bind(ListView list) {
        final List<Preference> rows = new ArrayList<Preference>();
        mRoot = this;
        mAdapter = new BaseAdapter() {
            @Override
            public void notifyDataSetChanged() {
                rows.clear();
                addRows(rows, PreferenceScreen.this);
                super.notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return !(rows.get(position) instanceof PreferenceCategory);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return rows.get(position).getView(parent);
            }
        };
        mAdapter.notifyDataSetChanged();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rows.get(position).performClick();
            }
        });
    }

    void notifyListChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
