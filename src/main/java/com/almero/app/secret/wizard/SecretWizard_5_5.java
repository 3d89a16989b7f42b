/*
 * Last numbered wizard page (step 5). Next hands off to SecretWizardApps and closes the numbered
 * pages. The on-screen back button finishes only this page, and the hardware back key is only
 * logged. Each lifecycle step is logged at error level, and the home-button state is set on resume
 * and on pause.
 */
package com.almero.app.secret.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.almero.app.secret.R;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;
import com.almero.app.secret.common.WizardCountConverter;

public class SecretWizard_5_5 extends Activity implements View.OnClickListener{
	private Button btnBack;
	private Button btnNext;
	private Window mWindow;
	private TextView mTvWizardStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(this, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.secret_wizard_5_5);
		initLayout();

	}

	private void initLayout() {
		btnBack = (Button)findViewById(R.id.btn_apps_back);
		btnNext = (Button)findViewById(R.id.btn_apps_next);
		mTvWizardStep = (TextView)findViewById(R.id.tv_wizard_step);
		mTvWizardStep.setText(WizardCountConverter.getWizardStepCount(5));

		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_apps_next:
			// The launching intent is reused with only its target class changed, so its extras and
			// flags go along to SecretWizardApps. The finishAffinity call that follows
			// startActivity closes this page and the wizard pages beneath it that share its
			// affinity, so back from the next screen cannot return to them.
			Intent i = getIntent();
			i.setClass(this, SecretWizardApps.class);
			startActivity(i);
			finishAffinity();
			break;
		case R.id.btn_apps_back:
			finish();
			break;
		}		
	}

	@Override
	public void onBackPressed() {
		Log.i(this, "onBackPressed");
	}
	
    @Override
    protected void onStart(){
        super.onStart();
        Log.e(this, "onStart");
    }

	@Override        
	protected void onResume() {
		Log.e(this, "onResume");
		super.onResume();
		// Window kept so onPause passes the same one to Utils.setOnOffHomeButton.
		mWindow = getWindow();
		Utils.setOnOffHomeButton(mWindow);
	}

    @Override
    protected void onPause() {
        Log.e(this, "onPause");
        super.onPause();
		Utils.setOnOffHomeButton(mWindow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The decor view tree is recycled after destruction, and then a collection is requested.
        Utils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }
}
