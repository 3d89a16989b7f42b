/*
 * First numbered wizard page (step 1). It records its launching intent's start_different_app extra
 * in Utils, where the completion page reads it later, and shows an English or default preview
 * image. Cancel asks for confirmation and Next opens step 2. It extends Activity directly, so
 * unlike the pages built on SecretWizardReceiverActivity it does not close itself on unlock. The
 * back key is ignored.
 */
package com.almero.app.secret.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.secret.R;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;
import com.almero.app.secret.common.WizardCountConverter;

import java.util.Locale;

public class SecretWizard_1_5 extends Activity implements View.OnClickListener{
	private Button btnCancel;
	private Button btnNext;
	private ImageView mImgView;
	private Window mWindow;
	private TextView mTvWizardStep;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.secret_wizard_1_5);
		// A launch without the extra passes false, so every entry to the wizard sets the flag one
		// way or the other.
		boolean startDifferentApp = getIntent().getBooleanExtra("start_different_app", false);
		Utils.setStartDifferentApp(startDifferentApp);
		initLayout();
	}

	private void initLayout() {
		Locale lc = getResources().getConfiguration().locale;
		btnCancel = (Button)findViewById(R.id.btn_apps_cancel);
		btnNext = (Button)findViewById(R.id.btn_apps_next);
		mImgView = (ImageView)findViewById(R.id.wizard_1_5_img);
		mTvWizardStep = (TextView)findViewById(R.id.tv_wizard_step);
		// WizardCountConverter turns step number 1 into the text this page shows.
		mTvWizardStep.setText(WizardCountConverter.getWizardStepCount(1));

		btnCancel.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
        if (lc.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
        	mImgView.setBackgroundResource(R.drawable.secret_mode_preview_01_eng);
        } else {
        	mImgView.setBackgroundResource(R.drawable.secret_mode_preview_01);
        }
        
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_apps_cancel:
			cancelDialog();			
			break;
		case R.id.btn_apps_next: 	
			Intent intent = new Intent(this, SecretWizard_2_5.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Yes finishes only this page. No has an empty listener, so the dialog just closes and the
	 * wizard stays open.
	 */
	private void cancelDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.wizard_cancel_dialog_title));
		dialog.setMessage(getResources().getString(R.string.wizard_cancel_dialog_detail));
		/* YES */
		dialog.setPositiveButton(getResources().getString(R.string.yes), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(this, "onClick");
						finish();
					}
				}
		);
		/* NO */
		dialog.setNegativeButton(getResources().getString(R.string.no), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}
		);
		dialog.show();
	}
	@Override
	public void onBackPressed() {
		// back is disabled during the wizard
	}

    @Override        
    protected void onResume() {
    	Log.d(this, "OnResume()");
		super.onResume();
		// The window is fetched on each resume and reused in onPause for the matching
		// Utils.setOnOffHomeButton call.
		mWindow = getWindow();
		Utils.setOnOffHomeButton(mWindow);
	}
	
    @Override
    protected void onPause() {
        super.onPause();
		Utils.setOnOffHomeButton(mWindow);
    }

	@Override
	protected void onDestroy() {
		Log.d(this, "OnDestroy()");
		super.onDestroy();
		
		// Utils.recursiveRecycle walks the decor view after the activity is destroyed, and then a
		// garbage collection is requested.
		Utils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
}
