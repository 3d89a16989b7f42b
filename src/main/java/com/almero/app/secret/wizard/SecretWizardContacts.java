/*
 * Wizard step for picking secret contacts. The set button opens an external settings list by
 * action and marks the step as completed. When this screen next resumes with that mark, it clears
 * the mark and moves on to SecretWizardContactsDetail, which skip also opens directly. isCompleted
 * survives recreation through the instance state, so returning after a rotation still advances. A
 * touch listener on the set button swallows any repeat tap within 700 ms of an accepted one, so
 * the list cannot be launched twice in quick succession.
 */
package com.almero.app.secret.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.almero.app.secret.R;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;

import java.util.Locale;

// 보안 모드 첫 만들기 마법사 - 중요 앱 설정 - 연락처
public class SecretWizardContacts extends SecretWizardReceiverActivity implements View.OnClickListener {

    public static final String TAG = "SecretWizardContacts";

	private Button btnSettingContacts, btnBack, btnNext;
	private ImageView mImgView;
	/**
	 * Set when the contacts list is launched and consumed by the next onResume.
	 */
	private boolean isCompleted = false;
	private Window mWindow;
	/**
	 * Milliseconds after an accepted tap during which further taps on the set button are
	 * swallowed.
	 */
	private static final int DOUBLE_TAB_GUARD_TIME = 700;
    /**
     * True while a tap is allowed; it is changed only on the main thread, directly and through the
     * posted Runnable.
     */
    private boolean TabFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_wizard_contacts);
		
		// for ImageView
		Locale lc = getResources().getConfiguration().locale;
	
		btnSettingContacts = (Button) findViewById(R.id.btn_setting_contacts);
		btnBack = (Button) findViewById(R.id.btn_contacts_back);
		btnNext = (Button) findViewById(R.id.btn_contacts_skip);
		mImgView = (ImageView) findViewById(R.id.wizard_contacts_img);
		btnSettingContacts.setOnClickListener(this);
		btnSettingContacts.setOnTouchListener(mOnTouchListener);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		if(lc.getLanguage().equals(Locale.ENGLISH.getLanguage()))
		{
			mImgView.setBackgroundResource(R.drawable.secret_mode_preview_10_eng);
		}
		else				
		{
			mImgView.setBackgroundResource(R.drawable.secret_mode_preview_10);
		}
				
		if( savedInstanceState != null){
			isCompleted = savedInstanceState.getBoolean("isCompleted");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isCompleted", isCompleted);
	}

	public void onClick(View v) {

		Intent intent = null;
    	switch (v.getId()) {
		case R.id.btn_setting_contacts:
			
			// The implicit intent is handled by another app; the extra tells that app the request
			// comes from the wizard.
			intent = new Intent("android.intent.action.SECRET_SETTING_LIST");
			intent.putExtra("secret_mode_wizard", true);
			startActivity(intent);
			// Set after launching so that coming back to this screen triggers the advance in
			// onResume.
			isCompleted = true;

			break;
			
		case R.id.btn_contacts_back:
			finish();
			break;
			
		case R.id.btn_contacts_skip:
			intent = new Intent(this, SecretWizardContactsDetail.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		return; // prevent pressing back key
	}

	@Override
	protected void onResume() {
	    	
		super.onResume();
		
		Log.w(TAG, "onResume");
		
        boolean result = Utils.checkModeWhenUnlock(this);
    	if (true == result)
		{
    		finishAffinity();
		}
        
        mWindow = getWindow();
        Utils.setOnOffHomeButton(mWindow);
        
        // completed setting contacts
        if(isCompleted)
        {
        	isCompleted = false;
        	Intent intent = new Intent(this, SecretWizardContactsDetail.class);
        	startActivity(intent);
        }
	}
	
	@Override
	protected void onPause() {
	    	
		super.onPause();
		
        Utils.setOnOffHomeButton(mWindow);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			boolean bResult = false ;
			Log.i(TAG, "onTouch : " + e.getAction());
			switch ( e.getAction( ) ) 
			{
				case MotionEvent.ACTION_CANCEL:
					break;
					
				case MotionEvent.ACTION_DOWN:
					break;
					
				case MotionEvent.ACTION_MOVE:
					break; 
					
				case MotionEvent.ACTION_UP:
					// An accepted tap returns false so the click still fires, and it closes the
					// gate for 700 ms. For taps at 0, 400 and 800 ms, the 400 ms tap returns true
					// and is consumed, so no onClick runs, while the 800 ms tap goes through.
					if(true == TabFlag)
	                {  
		            	TabFlag = false;  
		            	// This Handler is bound to the looper of the thread delivering touches, so
		            	// the reset runs on that same main thread.
		            	Handler handler = new Handler(); 
		            	handler.postDelayed(new Runnable() {
                    
							public void run() { 
		            			Log.d("double", "btn reset");
								TabFlag = true; 
		            		}
				 
		            	}, DOUBLE_TAB_GUARD_TIME); 
	    
		            	bResult = false; 
	                }
	                else
	                {
	                    Log.d(TAG, "false");
	                    Log.d("double", "double guard.");
	                    bResult = true; 
	                }

					break;
			}
			return bResult;
		}
	};

}
