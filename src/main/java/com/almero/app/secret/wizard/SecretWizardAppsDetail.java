/*
 * Wizard step where the user chooses whether notifications from secret-mode apps are blocked. The
 * toggle starts from the stored row on a fresh start and from the saved instance state after
 * recreation. On every tap, a background thread first re-enables notifications for every launcher
 * app. When the toggle is on, that thread then disables them for the stored secret apps other than
 * email. The new is_apps_block_noti value is then written to storage. The back button returns to
 * the previous step and skip opens SecretWizardContacts; the hardware back key is ignored.
 */
package com.almero.app.secret.wizard;

import android.app.INotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.almero.app.secret.R;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.RowData;
import com.almero.app.secret.common.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

// 보안 모드 첫 만들기 마법사 - 중요 앱 설정 alert창 - 알림 차단 설정
public class SecretWizardAppsDetail extends SecretWizardReceiverActivity implements View.OnClickListener {

    public static final String TAG = "SecretWizardAppsDetail";
    public static final int TRUE  = 1;
    public static final int FALSE = 0;
 	private Button btnBack, btnNext;
 	private ToggleButton toggleBlockNoti;
 	
 	/**
 	 * Mirrors the toggle; this is the value saved across rotation and written to storage.
 	 */
 	private boolean mIsBlockNoti;
 	
 	private ImageView mImgView;
	private Window mWindow;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secret_wizard_apps_detail);
        
        Locale lc = getResources().getConfiguration().locale;
        
        btnBack = (Button) findViewById(R.id.btn_apps_back);
        btnNext = (Button) findViewById(R.id.btn_apps_skip);
        toggleBlockNoti = (ToggleButton)findViewById(R.id.toggle_block_noti);
        mImgView = (ImageView) findViewById(R.id.wizard_apps_detail_img);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        toggleBlockNoti.setOnClickListener(this);
        
        if(lc.getLanguage().equals(Locale.ENGLISH.getLanguage()))
		{
			mImgView.setBackgroundResource(R.drawable.secret_mode_preview_06_eng);
		}
		else				
		{
			mImgView.setBackgroundResource(R.drawable.secret_mode_preview_06);
		}
        
        
        if(savedInstanceState == null) {
    		// If loading returns null, the toggle keeps its layout default and mIsBlockNoti stays
    		// false.
    		Cursor cursor = Utils.LoadData(getApplicationContext());
        	if(cursor!=null) {
        		RowData rowData = Utils.getRowData(cursor);
        		mIsBlockNoti = rowData.getBlockNoti();
        		setCheckToggle(toggleBlockNoti, mIsBlockNoti);
        		cursor.close();
        	}
		} else {
			// Restores the choice after rotation instead of rereading storage, so an unsaved tap
			// is not lost.
			mIsBlockNoti = savedInstanceState.getBoolean("mIsBlockNoti");
			setCheckToggle(toggleBlockNoti, mIsBlockNoti);
			savedInstanceState.clear();
		}
	}
	
	/* plus for orientation change */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mIsBlockNoti", mIsBlockNoti);
	}
	
    private void setCheckToggle(ToggleButton toggle, boolean value) {
		Log.i(TAG, "toggle : " + toggle.getText() + ", vluse : " + value);
		if(true == value) {
			toggle.setChecked(true);
		} else {
			toggle.setChecked(false);
		}
	}
    
	public void onClick(View v) {

		Intent intent = null;
    	switch (v.getId()) {
    	
		case R.id.btn_apps_back:
			finish();
			break;
			
		case R.id.btn_apps_skip:
			intent = new Intent(this, SecretWizardContacts.class);
			startActivity(intent);
			break;
			
		case R.id.toggle_block_noti:
			
			// Read after the click has already flipped the toggle, so this is the new state.
			mIsBlockNoti = toggleBlockNoti.isChecked();
			if(!mIsBlockNoti) // is off(0)
			{
				// Turning off: every package with a launcher activity gets secret-package
				// notifications enabled again.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The binder calls and the package scan run on this worker thread instead
						// of the UI thread.
						INotificationManager nm = INotificationManager.Stub.asInterface(ServiceManager.getService("notification"));
						
						PackageManager pm  = getPackageManager();
						Intent intent = new Intent(Intent.ACTION_MAIN, null);
				    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
				    	List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
				    	// A package that cannot be found, or a remote call that fails, is logged
				    	// and skipped while the loop continues. A package with several launcher
				    	// activities is handled once per activity.
				    	for(int i=infoList.size()-1; i>=0; i--)
				    	{
				    		String packName = infoList.get(i).activityInfo.packageName;  
				            try 
				            {
				            	nm.setNotificationsEnabledForSecretPackage(packName, pm.getPackageInfo(packName, 0).applicationInfo.uid, true);
				            }
				            catch (RemoteException e)
				            {
				            	e.printStackTrace();
				            } 
				            catch (PackageManager.NameNotFoundException e) 
				            {
				            	e.printStackTrace();
				            }
				    	}
					}
				});
				thread.start();
				 
			} 
			else 
			{
				// Turning on: every launcher app is reset to enabled first, so a block left on a
				// package no longer in the stored set is lifted, and then only the stored set is
				// blocked.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						INotificationManager nm = INotificationManager.Stub.asInterface(ServiceManager.getService("notification"));
				         
				        ArrayList <String> secretList = new ArrayList <String>(); 
				        
				        PackageManager pm  = getPackageManager();
				        Intent intent = new Intent(Intent.ACTION_MAIN, null);
				    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
				    	List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
				        	 
				    	// unblock in all application
			        	for(int i=infoList.size()-1; i>=0; i--)
			        	{
			        		String packName = infoList.get(i).activityInfo.packageName;  
			        		try 
		            		{
			        			nm.setNotificationsEnabledForSecretPackage(packName, pm.getPackageInfo(packName, 0).applicationInfo.uid, true);
		            		}
		            		catch (RemoteException e)
		            		{
		            			e.printStackTrace();
		            		} 
		            		catch (PackageManager.NameNotFoundException e) 
		            		{
		            			e.printStackTrace();
		            		}
				        }
			        	
			        	// block in selected application
			        	Utils.LoadDataApps(getApplicationContext(), secretList);
			        	
				        Iterator<String> it = secretList.iterator();
				        while(it.hasNext())
				        {
				        	String app = it.next();
				        	// The email package is never blocked, even when it is in the stored
				        	// set.
				        	if(!app.equals("com.android.email")) // email stays unblocked
				        	{
			        			try 
			        			{
			        				nm.setNotificationsEnabledForSecretPackage(app, pm.getPackageInfo(app, 0).applicationInfo.uid, false);
								} 
			        			catch (PackageManager.NameNotFoundException e) 
								{
									e.printStackTrace();
								} catch (RemoteException e) {
									e.printStackTrace();
								}   
			        			
				        	}
				        }
					}
				});
				thread.start();
				
			}

			// Written on the UI thread right away, without waiting for the notification thread
			// started above.
			ContentValues values = new ContentValues();
			values.put("is_apps_block_noti", mIsBlockNoti);
			Utils.updateData(getApplicationContext(), values);
			Log.i(TAG, "toggleBlockNoti.isChecked() : "+mIsBlockNoti);			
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
	}

	@Override
	protected void onPause() {
	    	
		super.onPause();
		
        Utils.setOnOffHomeButton(mWindow);
	}
	
}
