/*
 * Last contacts page of the secret-mode wizard. It shows two toggles and mirrors each one into a
 * Settings.System integer, 1 for on and 0 for off. On first creation it writes the defaults, with
 * incoming-call blocking off and the contacts-name setting on, and then shows them. On re-creation
 * it reads both settings back, writes them again and sets the toggles to match. Each toggle tap
 * rewrites its own setting from the toggle's checked state, and Skip opens the completion page.
 */
package com.almero.app.secret.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.almero.app.secret.R;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;

import java.util.Locale;

public class SecretWizardContactsDetail extends SecretWizardReceiverActivity implements View.OnClickListener {
	static final public String TAG = "SecretWizardContactsDetail";
	/**
	 * Integer flags written to the settings; setCheckToggle treats only TRUE as checked.
	 */
	static final public int TRUE = 1;
	static final public int FALSE = 0;

	private Button btnBack;
	private Button btnNext;
	private ToggleButton toggleBlockCall;
	private ToggleButton toggleHideName;
	private ImageView mImgView;
	private Window mWindow;
	
	/**
	 * Loaded in onCreate only; toggle taps write straight to the settings and leave these fields
	 * unchanged.
	 */
	private int mIsBlockCall;
	private int mIsHideName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_wizard_contacts_detail);

		Locale lc = getResources().getConfiguration().locale;
		btnBack = (Button)findViewById(R.id.btn_contacts_back);
		btnNext = (Button)findViewById(R.id.btn_contacts_skip);
		toggleBlockCall = (ToggleButton)findViewById(R.id.toggle_block_call);
		toggleHideName = (ToggleButton)findViewById(R.id.toggle_hide_name);
		mImgView = (ImageView)findViewById(R.id.wizard_contacts_detail_img);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		toggleBlockCall.setOnClickListener(this);
		toggleHideName.setOnClickListener(this);
        // An English UI gets the _eng preview image, and every other language gets the default
        // one.
        if (lc.getLanguage().equals(Locale.ENGLISH.getLanguage())) { 
        	mImgView.setBackgroundResource(R.drawable.secret_mode_preview_11_eng); 
        } else {
        	mImgView.setBackgroundResource(R.drawable.secret_mode_preview_11);
        }
        
		// A null bundle means a fresh start, so the defaults overwrite whatever the two settings
		// held before.
		if(null == savedInstanceState ) {
			// start
	    	mIsBlockCall = FALSE;
			mIsHideName = TRUE;
			putIntToggle(null, "android.contacts.SECRET_BLOCK_INCOMING_CALL", mIsBlockCall);
			putIntToggle(null, "android.contacts.SECRET_DISPLAY_CONTACTS_NAME", mIsHideName);
			
			// * setting toggle button *
			setCheckToggle(toggleBlockCall, mIsBlockCall);
			setCheckToggle(toggleHideName, mIsHideName);
		} else {
			// A missing setting reads as FALSE. So on re-creation an absent name setting leaves
			// that toggle unchecked, while a fresh start would have set it to TRUE.
			mIsBlockCall = Settings.System.getInt(getContentResolver(), "android.contacts.SECRET_BLOCK_INCOMING_CALL", FALSE);
			mIsHideName  = Settings.System.getInt(getContentResolver(), "android.contacts.SECRET_DISPLAY_CONTACTS_NAME", FALSE);
			
			putIntToggle(null, "android.contacts.SECRET_BLOCK_INCOMING_CALL", mIsBlockCall);
			putIntToggle(null, "android.contacts.SECRET_DISPLAY_CONTACTS_NAME", mIsHideName);
			
			// * setting toggle button *
			setCheckToggle(toggleBlockCall, mIsBlockCall);
			setCheckToggle(toggleHideName, mIsHideName);
			
			// remove bundle value
			savedInstanceState.clear();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mIsBlockCall", mIsBlockCall);
		outState.putInt("mIsHideName", mIsHideName);
	}

	/**
	 * Only the value 1 checks the toggle; 0, -1 or any other number unchecks it.
	 */
	private void setCheckToggle(ToggleButton toggle, int value) {
		Log.i(TAG, "toggle : " + toggle.getText() + ", vluse : " + value);
		if(TRUE == value)
			toggle.setChecked(true);
		else
			toggle.setChecked(false);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) 
		{
		case R.id.btn_contacts_back:
			finish();
			break;
			
		case R.id.btn_contacts_skip:
			Intent intent = new Intent(this, SecretWizardSettingCompletion.class);
			startActivity(intent);
			break;
			
		case R.id.toggle_block_call:
			// The -1 is ignored because a toggle is passed. The stored value comes from isChecked,
			// which has already flipped by the time the click listener runs, so a tap that turns
			// the toggle on writes 1.
			putIntToggle(toggleBlockCall, "android.contacts.SECRET_BLOCK_INCOMING_CALL", -1);
			break;
			
		case R.id.toggle_hide_name:
			putIntToggle(toggleHideName, "android.contacts.SECRET_DISPLAY_CONTACTS_NAME", -1);
			break;
			
		default:
			break;
		}
	}
	
	// With no toggle the given value is stored; otherwise the toggle's checked state is stored.
	private void putIntToggle(ToggleButton toggle, String name, int value) {
		
		if(null == toggle) {			
			// start
			Settings.System.putInt(getContentResolver(), name, value);
			Log.i(TAG, "name : " + name + ", value : " + value);
		} else {
			Log.i(TAG, "toggle : " + toggle.getText() + ", vluse : " + value);
			if(true == toggle.isChecked()) {
				Log.i(TAG, "OFF -> ON");
				Settings.System.putInt(getContentResolver(), name, TRUE);
			} else {
				Log.d(TAG, "ON -> OFF");
				Settings.System.putInt(getContentResolver(), name, FALSE);
			}

		}
	}
	
	@Override
	public void onBackPressed() {
		// back is disabled during the wizard
	}
	
    @Override        
    protected void onResume() {
        super.onResume();
        Log.w(TAG, "onResume");
        // When Utils.checkModeWhenUnlock returns true, finishAffinity closes this page and the
        // pages below it in the task that share its affinity. The window setup below still runs in
        // that case.
        boolean result = Utils.checkModeWhenUnlock(this);
        if(true == result){
        	finishAffinity();
        }
		// The window is kept so that onPause passes the same one to Utils.setOnOffHomeButton.
		mWindow = getWindow();
		Utils.setOnOffHomeButton(mWindow);

    }
    
    @Override
    protected void onPause() {
        super.onPause();
		Utils.setOnOffHomeButton(mWindow);
    }
	
}
