/*
 * Wizard screen that, on creation, marks secret mode as registered and on in the stored data. It
 * announces this through two broadcasts, a persistent system property and a secure setting, and
 * turns the fingerprint setting on. From here the user either opens the app-list chooser or moves
 * on to SecretWizardAppsDetail. The update-complete broadcast also moves on to
 * SecretWizardAppsDetail. The start toast appears once per screen, with isToastShow carried across
 * recreation such as rotation. The back key is ignored, and the home-button handling is applied on
 * every resume and pause.
 */
package com.almero.app.secret.wizard;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.almero.app.secret.R;
import com.almero.app.secret.SecretWizardAppsList;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;

import java.util.Locale;

public class SecretWizardApps extends SecretWizardReceiverActivity implements View.OnClickListener{
	
	public static final String TAG = "SecretWizardApps";
	private Button btnSettingApps,btnNext;
	private ImageView mImgView;
	private Window mWindow;
	
	// for Rotate
	private boolean isToastShow = false;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Log.d(TAG, "OnCreate()");
		setContentView(R.layout.secret_wizard_apps);
		
		initLayout();
		// saveSecretData runs on every onCreate, including recreation after rotation, so the
		// writes and broadcasts are repeated then.
		saveSecretData();
		
		// After recreation the toast shows only if the saved flag was false; a fresh start always
		// shows it.
		if(savedInstanceState != null){
			isToastShow = savedInstanceState.getBoolean("isToastShow");
			if(!isToastShow){
				Toast.makeText(this, getResources().getString(R.string.secret_mode_start), Toast.LENGTH_SHORT).show();
				isToastShow =true;
			}
		}
		else{
			Toast.makeText(this, getResources().getString(R.string.secret_mode_start), Toast.LENGTH_SHORT).show();
			isToastShow =true;
		}
	}

	private void initLayout(){
		// for ImageView
		Locale lc = getResources().getConfiguration().locale;
		
		btnSettingApps = (Button) findViewById(R.id.btn_setting_apps);
		btnNext = (Button) findViewById(R.id.btn_apps_next);
		mImgView = (ImageView) findViewById(R.id.wizard_apps_img);
		btnSettingApps.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		// Only the language is compared, so any English locale, for example en_GB, gets the _eng
		// image and every other language gets the default image.
		if(lc.getLanguage().equals(Locale.ENGLISH.getLanguage()))
		{
			mImgView.setBackgroundResource(R.drawable.secret_mode_preview_08_eng);
		}
		else				
		{
			mImgView.setBackgroundResource(R.drawable.secret_mode_preview_08);
		}
		
		// set Broadcast
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.almero.settings.secret.action.WIZARD_APPS_UPDATE_COMPLETE");
	    registerReceiver(mReceiver, filter);
	}
	
	// 자동 저장하기 위한 SecretDatabase에 Registration 상태 값을 저장한다.
	private void saveSecretData(){
		// update db
		ContentValues values = new ContentValues();
		// Both flags are set to 1 together; the receiver's erase branch puts them back to 0.
		values.put("is_registration", 1);
		values.put("is_secret_mode", 1);
		Utils.updateData(getApplicationContext(), values);
		
		// send Broadcast to CHANGE_REGISTRATION
        Intent intent2 = new Intent("com.almero.settings.secret.action.CHANGE_REGISTRATION");
        // Listeners receive the same registration state that was just stored, with is_first false.
        intent2.putExtra("is_registration", true);
        intent2.putExtra("is_first", false);
        sendBroadcast(intent2);
        
        // send Broadcast to Indicator
		Intent intent_indicator = new Intent("com.almero.secretmode.set");
        intent_indicator.putExtra("secretSet", true); 
		sendBroadcast(intent_indicator);
		// The same on state is also written to a persistent system property, and below to a secure
		// setting.
		SystemProperties.set("persist.sky.kg.secretmode","1");
		
		Utils.setFingerScan(getApplicationContext(), true);
		
		Settings.Secure.putInt(getContentResolver(), "secret_mode_registration", 1);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("isToastShow", isToastShow);
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
    	switch (v.getId()) {
		case R.id.btn_setting_apps:
			intent = new Intent(this, SecretWizardAppsList.class);
			// NO_HISTORY keeps the list out of the back stack once the user leaves it.
			intent.putExtra("appsList_in_registration", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
			
		case R.id.btn_apps_next:
			intent = new Intent(this, SecretWizardAppsDetail.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is consumed without calling super, so the screen can be left only through its own
		// buttons.
		return; // prevent pressing back key
	}
	
	@Override
	protected void onResume() {
    	Log.d(TAG, "OnResume()");
		super.onResume();
		
        boolean result = Utils.checkModeWhenUnlock(this);
    	// When the Utils check returns true, this activity and those below it in the task with the
    	// same affinity are finished. The rest of onResume still runs afterwards.
    	if (true == result)
		{
    		finishAffinity();
		}
        
        // The window is cached here so that onPause hands the same window back to Utils.
        mWindow = getWindow();
        Utils.setOnOffHomeButton(mWindow);
        
	}
	
	@Override
	protected void onPause() {
    	Log.d(TAG, "OnPause()");
		super.onPause();
		Utils.setOnOffHomeButton(mWindow);
	}
	
	@Override
	protected void onDestroy() {
    	Log.d(TAG, "OnDestroy()");
		super.onDestroy();
		
		// The null check and reset keep the receiver from being unregistered twice.
		if(mReceiver!=null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
        
        Utils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
	}

	/**
	 * Opens SecretWizardAppsDetail when the update-complete broadcast arrives, the same target as
	 * the next button.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver( ) {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("com.almero.settings.secret.action.WIZARD_APPS_UPDATE_COMPLETE"))
			{
				Intent i = new Intent(context, SecretWizardAppsDetail.class);
				startActivity(i);
			}
		}
	};

}
