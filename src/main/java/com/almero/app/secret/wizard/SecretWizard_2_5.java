/*
 * Step 2 of the wizard. It plays the frame animation set as the image's background and decides
 * which page comes next. Next goes to step 3 only when Product.isBumperModel is true, and straight
 * to step 4 otherwise. Back finishes this page, which returns to step 1.
 */
package com.almero.app.secret.wizard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.secret.R;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Product;
import com.almero.app.secret.common.Utils;
import com.almero.app.secret.common.WizardCountConverter;

public class SecretWizard_2_5 extends Activity implements View.OnClickListener{
	private Button btnBack;
	private Button btnNext;
	private TextView mTvWizardStep;
	private ImageView wizard_img;
	private Window mWindow;
	private AnimationDrawable frameAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.secret_wizard_2_5);
		initLayout();

	}
	
	private void initLayout()
	{
		btnBack = (Button)findViewById(R.id.btn_apps_back);
		btnNext = (Button)findViewById(R.id.btn_apps_next);
		wizard_img = (ImageView)findViewById(R.id.wizard_img);
		mTvWizardStep = (TextView)findViewById(R.id.tv_wizard_step);
		mTvWizardStep.setText(WizardCountConverter.getWizardStepCount(2));

		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// The cast requires the layout to give wizard_img an AnimationDrawable background; any
		// other drawable throws ClassCastException here. The animation is started once, when the
		// layout is built.
		frameAnimation = (AnimationDrawable)wizard_img.getBackground();
		frameAnimation.start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_apps_next:
			Intent intent;
			// For example, when isBumperModel is false the user sees steps 1, 2, 4 and 5, and step
			// 3 is skipped.
			if(Product.isBumperModel()){
				intent = new Intent(this, SecretWizard_3_5.class);
			}else{
				intent = new Intent(this, SecretWizard_4_5.class);
			}
			startActivity(intent);
			break;
		case R.id.btn_apps_back:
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
		// Window kept for the matching setOnOffHomeButton call in onPause.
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
		// The view tree is recycled after super.onDestroy, and then a collection is requested.
		Utils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
}
