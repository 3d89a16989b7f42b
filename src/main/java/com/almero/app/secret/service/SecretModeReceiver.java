/*
 * Reacts to broadcasts and dispatches on the action string to static Utils helpers. Those
 * broadcasts add or remove a package from the secret-mode app set, report an uninstall, request a
 * full erase, announce boot, or ask for the unlock hold. No state is kept between deliveries: each
 * onReceive call builds its own data and calls Utils directly. Contacts and dialer are always
 * expanded into a pair before Utils.updatePackage, so both are inserted or deleted together. The
 * erase branch resets the stored flags and app entries first, then announces the new state by
 * broadcasts and a secure setting.
 */
package com.almero.app.secret.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;

import java.util.ArrayList;

public class SecretModeReceiver extends BroadcastReceiver{
	
	public static final String TAG = "SecretModeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Each branch compares against a literal action string; an action matching none of them is
		// only logged.
		String action = intent.getAction();		
		Log.enabledLog(TAG, "SecretModeSettingReceiver action:" + action);

		if ( action.equals("com.almero.launcher.action.SECRET_INSERT")) {
			
			Log.i(TAG, "ACTION_LAUNCHER_INSERT : ");
			
			// A list is built because Utils.updatePackage takes a collection; for example,
			// packName "com.android.dialer" yields the two-element list contacts, dialer.
			ArrayList<String> updatePackage = new ArrayList<String>();
			String packName = intent.getStringExtra("com.almero.launcher.secret_pkg");
			Log.i(TAG, "   packName : " + packName);

			// contacts and dialer are always handled together
			if("com.android.contacts".equals(packName) || "com.android.dialer".equals(packName))
			{
				updatePackage.add("com.android.contacts");
				updatePackage.add("com.android.dialer");
			}
			else
			{
				updatePackage.add(packName);
			}
			Utils.updatePackage(context, updatePackage, Utils.INSERT_PACKCAGE);
			updatePackage.clear();				
		
		} else if ( action.equals("com.almero.launcher.action.SECRET_REMOVE")) {
			
			Log.i(TAG, "ACTION_LAUNCHER_REMOVE : ");
			
			ArrayList<String> updatePackage = new ArrayList<String>();
			String packName = intent.getStringExtra("com.almero.launcher.secret_pkg");
			Log.i(TAG, "   packName : " + packName);
			
			// contacts and dialer are always handled together
			if("com.android.contacts".equals(packName) || "com.android.dialer".equals(packName))
			{
				updatePackage.add("com.android.contacts");
				updatePackage.add("com.android.dialer");
			}
			else
			{
				updatePackage.add(packName);
			}
			Utils.updatePackage(context, updatePackage, Utils.DELETE_PACKCAGE);
			updatePackage.clear();
		
		} else if ( action.equals("android.intent.action.PACKAGE_REMOVED")) {
			
			Log.i(TAG, "ACTION_PACKAGE_REMOVED : ");
			// An uninstall that is part of an update arrives with REPLACING set to true; the
			// package is dropped only on a real removal, so an app being upgraded keeps its entry.
			boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
			if(!replacing)
			{
				ArrayList<String> updatePackage = new ArrayList<String>();
				// The data string has the form package:<name>, so stripping the scheme leaves the
				// bare name; for example, package:com.example.app becomes com.example.app.
				String packName = intent.getDataString().replace("package:", "");
				Log.i(TAG, "   packName : " + packName);
				updatePackage.add(packName);
				Utils.updatePackage(context, updatePackage, Utils.DELETE_PACKCAGE);
				updatePackage.clear();
			}
		
		} else if ( action.equals("com.almero.intent.action.FINGERSCAN_ERASE_ALL")) {
			
			// The erase steps run in a fixed order: notification state, stored flags, app entries,
			// system property and fingerprint setting. The broadcasts and secure setting follow
			// only after the flags have been written.
			Utils.setNotificationsForSecretPackage(context, null, Utils.DELETE_ALL_BLOCK_NOTI);

			// update db
			ContentValues values = new ContentValues();
			// All four flags go back to 0 in one update, the opposite of the 1s written by
			// SecretWizardApps.saveSecretData.
			values.put("is_secret_mode", 0);
			values.put("is_registration", 0);
			values.put("is_apps_block_noti", 0);
			values.put("is_first", 0);
			Utils.updateData(context, values);
			Log.w(TAG, "unRegistrationCompleted : Utils.updateData");

			Utils.deleteAllApps(context);

			Utils. saveSystemProperty (context);
			
			Utils.setFingerScan(context, false);
			
	        // send Broadcast to CHANGE_REGISTRATION
	        Utils.sendBroadCast(context, "com.almero.settings.secret.action.CHANGE_REGISTRATION", 
	        		"is_registration", false, "is_first", false);
		
	        // send Broadcast to Indicator
			Utils.sendBroadCast(	context, 	 
					 "com.almero.secretmode.set",
					 "secretSet", 
					 false	 );
					 
			// Mirrors the cleared registration into the secure settings table; SecretWizardApps
			// writes 1 to the same key.
			Settings.Secure.putInt(context.getContentResolver(), "secret_mode_registration", 0);
		
		} else if ( action.equals("com.almero.intent.action.FINGERSCAN_ERASE_ALL_BY_USER")) {
			
			Utils.killMyself(context);
		
		} else if ( action.equals("android.intent.action.BOOT_COMPLETED")) {

			Log.i(TAG, "ACTION_BOOT_COMPLETED");
			// The implicit action is used only to look up which installed service answers it.
			Intent secretSwitchService = new Intent("com.almero.settings.secret.SWITCH.SERVICE");
			// A current platform starts a service only by an explicit intent.
			ResolveInfo switchService = context.getPackageManager().resolveService(secretSwitchService, 0);
			// If no installed package provides the service, boot handling continues without
			// starting it.
			if (switchService != null) {
				secretSwitchService.setClassName(switchService.serviceInfo.packageName, switchService.serviceInfo.name);
				context.startService(secretSwitchService);
			}
			// The hold is cleared on every boot, whether or not the service was found.
			Utils.setUnLockSecretHold(context, false);
		
		} else if ( action.equals("android.action.UNLOCK_SECRET_HOLD")) {
			
			// The hold is set only when both checks pass; otherwise its current state is left
			// untouched.
			if(!Utils.checkBumper() && Utils.checkRegistState(context)) {
				Utils.setUnLockSecretHold(context, true);
			}
			
		// for Test
		} else if ( action.equals("com.almero.app.fingerscan.bumper.test.on")) {
			
			Utils.setUnLockSecretHold(context, false);
		}
	}
}
