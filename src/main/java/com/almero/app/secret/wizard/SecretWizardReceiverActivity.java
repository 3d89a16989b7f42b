/*
 * Base page for wizard screens that must close when the device is unlocked outside secret mode. An
 * ACTION_USER_PRESENT receiver is registered in onCreate and unregistered in onDestroy, so
 * subclasses must call both super methods to keep the pair balanced.
 */
package com.almero.app.secret.wizard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.almero.app.secret.common.Utils;

public class SecretWizardReceiverActivity extends Activity
{
	private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An unlock alone is not enough: the page stays open while Utils.isSecretMode()
			// reports true.
			if((intent.getAction().equals(Intent.ACTION_USER_PRESENT)) && (false == Utils.isSecretMode())) 
				finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerFinishedReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterFinishedReceiver();
	}

	private void registerFinishedReceiver()
	{		
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(finishedReceiver, filter);
	}
	
	private void unregisterFinishedReceiver()
	{
		unregisterReceiver(finishedReceiver);
	}
}
