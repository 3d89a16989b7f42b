/*
 * Step 4 of the wizard, reached from step 3 or, when Product.isBumperModel is false, directly from
 * step 2. Next opens step 5. The on-screen back button finishes this page, while the hardware back
 * key is ignored. The home-button state is set through Utils.setOnOffHomeButton on resume and on
 * pause.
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

public class SecretWizard_4_5 extends Activity implements View.OnClickListener{
	private Button btnBack;
	private Button btnNext;
	private Window mWindow;
	private TextView mTvWizardStep;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.secret_wizard_4_5);
		initLayout();
	}

	private void initLayout() {
		btnBack = (Button)findViewById(R.id.btn_apps_back);
		btnNext = (Button)findViewById(R.id.btn_apps_next);
		mTvWizardStep = (TextView)findViewById(R.id.tv_wizard_step);
		mTvWizardStep.setText(WizardCountConverter.getWizardStepCount(4));

		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_apps_next:			
			Intent intent = new Intent(this, SecretWizard_5_5.class);
			startActivity(intent);
			break;
		case R.id.btn_apps_back:
			// Back returns to whichever page started this one: step 3 on bumper models, step 2
			// otherwise.
			finish();
			break;
		}		
	}

	@Override
	public void onBackPressed() {
		// back is disabled during the wizard
	}

	@Override        
	protected void onResume() {
		Log.d(this, "OnResume()");
		super.onResume();
		// Window kept so onPause passes the same one to setOnOffHomeButton.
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
		// The view tree is recycled after destruction, and then a garbage collection is requested.
		Utils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
}
