/*
 * If launched with IS_UNLOCK_SECRET_HOLD set to true, Yes sets RESULT_UNLOCK_DEREGISTER_OK;
 * otherwise Yes sets RESULT_DEREGISTER_OK. No or back leaves the default canceled result. Every
 * way of closing the dialog ends in finish, and onStop finishes as well, so the activity never
 * outlives its single question.
 */
package com.almero.app.secret;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;

/**
 * 시크릿 모드 해제의 Confirm 하기 위한 다이얼로그만 표시 하는 것으로 Activity
 */
public class SecretModeDeregisterActivity extends Activity {
	
	private AlertDialog.Builder mBuilder = null;
	private AlertDialog mDialog = null;
	private Context mContext = null;
	private boolean isUnLockSecret = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(this, "SecretModeDeregisterActivity OnCreate()");
		mContext = this;
		
		if(getIntent().getBooleanExtra("IS_UNLOCK_SECRET_HOLD", false)){
			isUnLockSecret = true;
		}
		
		showDialog();
	}


	private void showDialog() {
		mBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		
		mBuilder.setTitle(mContext.getResources().getString(R.string.secret_mode_disable));
		mBuilder.setMessage(mContext.getResources().getString(R.string.unregistration_help));
		
		mBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result is set in the click callback, which runs before the dismiss
						// listener calls finish, so the caller receives it.
						if(isUnLockSecret){
							setResult(SecretModeSettings.RESULT_UNLOCK_DEREGISTER_OK);
						}else{
							setResult(SecretModeSettings.RESULT_DEREGISTER_OK);
						}
					}
				});
		mBuilder.setNegativeButton(getResources().getString(R.string.no), null);
		// Yes, No and back all dismiss the dialog, so this is the one exit path from a closed
		// dialog.
		mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mBuilder = null;
				mDialog = null;
				finish();
			}
		});
		
		mDialog = mBuilder.create();
		mDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends the activity, which counts as no answer unless Yes was already
		// pressed.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive its activity's window.
		if (mDialog != null) {
			mDialog.dismiss();
		}

		Utils.recursiveRecycle(getWindow().getDecorView());
	}
}
