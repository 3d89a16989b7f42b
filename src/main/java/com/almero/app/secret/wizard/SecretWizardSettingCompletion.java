/*
 * Final wizard page with a single completion button. Its action depends on the flag that
 * SecretWizard_1_5 stored through Utils.setStartDifferentApp. When the flag is set, the page
 * broadcasts a finish-setup action carrying start_different_app=true. Otherwise it opens the home
 * screen and shows a toast. Both paths then close the wizard's pages with finishAffinity.
 */
package com.almero.app.secret.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.almero.app.secret.R;
import com.almero.app.secret.common.Utils;

public class SecretWizardSettingCompletion extends SecretWizardReceiverActivity implements View.OnClickListener{
	private Button btnCompletion;
	private Window mWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_wizard_setting_completion);
		
		btnCompletion = (Button)findViewById(R.id.btn_completion);

		btnCompletion.setOnClickListener(this);
	}

	@Override        
	protected void onResume() {
		super.onResume();
		// If Utils.checkModeWhenUnlock returns true, the wizard pages are closed, but the
		// home-button setup below still runs.
		boolean result = Utils.checkModeWhenUnlock(this);
		if(true == result){
			finishAffinity();
		}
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
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// back is disabled during the wizard
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) 
		{
		case R.id.btn_completion:
			boolean startDifferentApp = Utils.getStartDifferentApp();
			if(startDifferentApp) {
				Intent finish_intent = new Intent("com.almero.app.secret.FINISH_SETUP_WIZARD");
				finish_intent.putExtra("start_different_app", true);
				sendBroadcast(finish_intent);
				finishAffinity();
			} else {
				Intent home_intent = new Intent(Intent.ACTION_MAIN);
				home_intent.addCategory(Intent.CATEGORY_HOME);
		        // FLAG_ACTIVITY_NEW_TASK starts home in its own task, so the finishAffinity that
		        // follows closes only the wizard's pages in this task.
		        home_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		        startActivity(home_intent);
		        Toast.makeText(this, getResources().getString(R.string.secret_mode_home_start), Toast.LENGTH_SHORT).show();
		        finishAffinity();
				}
			break;
		}
	}
}
