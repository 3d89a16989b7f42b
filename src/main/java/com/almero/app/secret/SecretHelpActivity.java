/*
 * Shows the help topic titles for one help mode, which comes in an intent extra, and opens
 * SecretHelpDialog at the tapped title's position. The titles come from a string array chosen by
 * mode, and for secret-mode help also by whether the device is a bumper model. isClickable drops
 * taps that come within a second of the previous one, and onResume resets that timer. An
 * ACTION_USER_PRESENT receiver, registered in onCreate and unregistered in onDestroy, and a check
 * in onResume both close the screen when Utils.checkModeWhenUnlock returns true.
 */
package com.almero.app.secret;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.secret.common.Product;
import com.almero.app.secret.common.Utils;

import java.util.ArrayList;

public class SecretHelpActivity extends Activity {

	private ArrayList<String> mHelpList;
	private String[] mStrHelpTitle;
	private HelpItemAdapter mHelpAdapter;
	private ListView mListView;

	/**
	 * These extra keys hold the same strings that SecretHelpDialog reads, so the mode and position
	 * pass through unchanged.
	 */
	private final String HELP_MODE_TYPE = "help_Mode_type";
	private final String HELP_MODE_POSITION = "help_Mode_position";

	private int mMode;

	private long mButtonPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerFinishedReceiver();

		setContentView(R.layout.secret_help_list);

		// Expected values are the SecretHelpDialog constants SECRET_MODE_HELP, SECRET_CONTACT_HELP
		// and SECRET_APPS_HELP.
		mMode = getIntent().getIntExtra(HELP_MODE_TYPE, 0);

		ActionBar ab = getActionBar();

		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		mListView = (ListView) findViewById(R.id.help_list);

		switch (mMode) {
		case SecretHelpDialog.SECRET_MODE_HELP:

			if (Product.isBumperModel()) {
				mStrHelpTitle = getResources().getStringArray(
						R.array.secret_mode_bumper_help_title);
			} else {
				mStrHelpTitle = getResources().getStringArray(
						R.array.secret_mode_help_title);
			}
			break;
		case SecretHelpDialog.SECRET_CONTACT_HELP:
			mStrHelpTitle = getResources().getStringArray(
					R.array.secret_contact_help_title);
			break;
		case SecretHelpDialog.SECRET_APPS_HELP:
			mStrHelpTitle = getResources().getStringArray(
					R.array.secret_apps_help_title);
			break;
		}

		mHelpList = new ArrayList<String>();

		for (String str : mStrHelpTitle) {
			mHelpList.add(str);
		}

		mHelpAdapter = new HelpItemAdapter(this, R.layout.secret_help_list_item,
				mHelpList);
 
		mListView = (ListView) findViewById(R.id.help_list);
		mListView.setAdapter(mHelpAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if(isClickable()) {
	
					// The dialog uses the list position as its starting page index, so the title
					// order here must match the page order of the dialog's arrays.
					Intent intent = new Intent(getApplicationContext(),
							SecretHelpDialog.class);
					intent.putExtra(HELP_MODE_TYPE, mMode);
					intent.putExtra(HELP_MODE_POSITION, position);
	
					startActivity(intent);
				}
			}		
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resume 시 버튼 클릭 시간 초기화
		mButtonPressTime = 0;

		// Runs on every return to the screen, including after the dialog closes, so the list also
		// goes away if the mode check fires while it is hidden.
		boolean result = Utils.checkModeWhenUnlock(this);

		if (true == result) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterFinishedReceiver();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		case android.R.id.home:
			finish();
			break;
		}

		return ret;
	}

	/**
	 * Renders each title into help_list_item and reuses convertView when the list supplies one.
	 * Null titles leave the reused view's text unchanged.
	 */
	private class HelpItemAdapter extends ArrayAdapter<String> {
		private ArrayList<String> items;

		public HelpItemAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.secret_help_list_item, null);
			}

			String item = items.get(position);
			if (item != null) {
				TextView tv = (TextView) v.findViewById(R.id.help_list_item);
				if (tv != null) {
					tv.setText(item);
				}
			}

			return v;
		}
	}

	private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// The unlock check runs only while secret mode is off; in secret mode the screen
				// stays open.
				if (!Utils.isSecretMode()) {
					boolean result = Utils.checkModeWhenUnlock(getApplicationContext());
					if (true == result) {
						finish();
					}
				}
			}
		}
	};

	private void registerFinishedReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(finishedReceiver, filter);
	}

	private void unregisterFinishedReceiver() {
		unregisterReceiver(finishedReceiver);
	}

	/**
	 * Worked example: the first tap after a reset stores the time and returns true. A tap 400 ms
	 * later falls inside (0, 1000), so it returns false and moves the stored time forward; taps
	 * every 400 ms are therefore all rejected. A tap 1500 ms after the last stored time returns
	 * true. A difference of zero or less, such as after a clock change, is allowed.
	 */
	public boolean isClickable() {
		if(mButtonPressTime == 0) {
			mButtonPressTime = System.currentTimeMillis();
		} else {
			long currenttime = System.currentTimeMillis();
			long diffTime = currenttime - mButtonPressTime;
			if (diffTime > 0 && diffTime < 1000) {
				mButtonPressTime = currenttime;
				return false;
			}
			
			mButtonPressTime = currenttime;
		}
		return true;
	}
}
