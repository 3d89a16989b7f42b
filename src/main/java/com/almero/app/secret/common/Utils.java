/*
 * Static helpers for a secret-mode feature, built on a content provider with a single-row settings
 * table and a table of selected package names. A change to the selected apps goes through
 * updatePackage, which calls setNotificationsForSecretPackage to compare the new selection with
 * the stored rows. It then rewrites or edits those rows, copies the resulting list into shared
 * preferences under LOCK_APPS, and broadcasts ACTION_APPS_UPDATE_COMPLETE. Other helpers read
 * flags from system properties, Settings.Secure and a shared preferences file, start or stop the
 * fingerprint service by intent, strip views, and remove this app's tasks. Process-wide state
 * lives in static fields: the lazily built companion-package table, the start-different-app flag
 * and the setting-layout state.
 */
package com.almero.app.secret.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskDetailInfo;
import android.app.INotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.crucialtec.biometric.FingerprintHandler;
import com.almero.app.secret.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//=============================================================================
// Definitions
//=============================================================================
public class Utils {
	/**
	 * Log tag used by every log call in this class.
	 */
	public static final String TAG = "Utils";

	public static final String AUTHORITY_PAGES = "com.almero.app.secret.settings";
	public static final String DATABASE_NAME = "secret_mode_settings.db";
	/**
	 * The URI paths repeat the table names below. LoadData, updateData and InsertDefaultData use
	 * CONTENT_URI; the app-list helpers use APPS_URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY_PAGES+"/table_secret_mode_settings");
	public static final Uri APPS_URI = Uri.parse("content://"+AUTHORITY_PAGES+"/table_secret_apps_settings");
	public static final int DATABASE_VERSION = 100;
	public static final String TABLE_SECRET_MODE_SETTINGS = "table_secret_mode_settings";
	public static final String TABLE_SECRET_APPS_SETTINGS = "table_secret_apps_settings";

	
	/**
	 * Column order of the settings row. The string columns must match IS_SECRET_MODE,
	 * IS_REGISTRATION, IS_APPS_BLOCK_NOTI and IS_FIRST, because getRowData looks columns up by
	 * those names and throws if one is missing.
	 */
	public static final String[] TABLE_SECRET_MODE_SETTINGS_ROW = {
		BaseColumns._ID,
		"is_secret_mode", 
		"is_registration", 
		"is_apps_block_noti",
		"is_first" 
		};
	
	/**
	 * The apps table holds one package name per row. LoadDataApps and
	 * saveSystemPropertyFromDBHelper read it through PACKAGE_NAME.
	 */
	public static final String[] TABLE_SECRET_APPS_SETTINGS_ROW = {
		BaseColumns._ID,
		"package_name", 
		};
	
	public static final String CONTACTS_PKG = "com.android.contacts";
	public static final String DIALER_PKG = "com.android.dialer";
	public static final String EMAIL_PACKAGE = "com.android.email";
	
	public static final String LAUNCHER_SECRET_PKG_NAME = "com.almero.launcher.secret_pkg";

	
	
	public static final int KEY_SECRET_MODE = 1;
	public static final int SECRET_MODE_LOCK = 2;
	
	/**
	 * These keys serve both as column names and as ContentValues keys for updateData and
	 * InsertDefaultData. The stored values are the TRUE/FALSE ints, which replaceType reads back.
	 */
	public static final String IS_SECRET_MODE = "is_secret_mode";
	public static final String IS_REGISTRATION = "is_registration";
	public static final String IS_APPS_BLOCK_NOTI = "is_apps_block_noti";
	public static final String PACKAGE_NAME = "package_name";
	public static final String IS_FIRST = "is_first";
	 
	public static final String SET_INDICATOR = "secretSet"; 
    public static final String ACTION_SET_INDICATOR = "com.almero.secretmode.set"; //DON'T EDIT  
    public static final String FROM_SECRET_MODE = "from_secret_mode";
    public static final String START_DIFFERENT_APP = "start_different_app";
    
    public final static String ACTION_FISISH_SETUP_WIZARD = "com.almero.app.secret.FINISH_SETUP_WIZARD";
    public final static String ACTION_KEYGUARD_COMPLETE = "com.almero.settings.secret.action.KEYGUARD_INIT_COMPLETE";
    public final static String ACTION_WIZARD_APPS_UPDATE_COMPLETE = "com.almero.settings.secret.action.WIZARD_APPS_UPDATE_COMPLETE";
    public final static String ACTION_CONTACTS_INIT_COMPLETE = "com.almero.settings.secret.action.CONTACTS_INIT_COMPLETE";    
    public final static String ACTION_APPS_UPDATE_COMPLETE = "com.almero.settings.secret.action.APPS_UPDATE_COMPLETE";
    public final static String ACTION_APPS_INIT_COMPLETE = "com.almero.settings.secret.action.APPS_INIT_COMPLETE";
    public final static String ACTION_RESIGSTRATION = "com.almero.settings.secret.action.CHANGE_REGISTRATION";
    
    public static final String RESPONSE_CONTACTS = "response_contacts";
    
    public static final String ACTION_UNLOCK_SECRET_HOLD = "android.action.UNLOCK_SECRET_HOLD";
    public static final String IS_UNLOCK_SECRET_HOLD = "IS_UNLOCK_SECRET_HOLD"; // don't edit            
    public static final String KEY_UNLOCK_SECRET_HOLD = "key_unlock_secret_hold";
    public static final String KEY_CAUTION_LOST_BUMPER = "key_caution_lost_bumper";
    public static final String ADD_FINGER = "AdditionalReg";
    
    public static final String APPSLIST_IN_REGISTRATION = "appsList_in_registration";
    
    public static final String SECRET_MODE_SETTING = "secret_mode_setting";
    public static final String SECRET_MODE_REGISTRATION = "secret_mode_registration";
    
    public static final String AOT_NAME = "aot_name";
    public static final String ICON_IMAGE = "icon_image";
    
    public static final String LOCKSCREEN_USE = "use_lock_screen";
    public static final String CALL_BY_START_WIGDET = "call_by_start_widget";
    
    public static final String PREFERENCE_NAME = "com.almero.app.secret_lockapps";
    public static final String PREFERENCE_CONTEXT = "com.almero.app.secret";
    
	public static final String ACTION_FINGERSCAN_ERASE_ALL_BY_USER = "com.almero.intent.action.FINGERSCAN_ERASE_ALL_BY_USER";
    
    public static final String CALL_PACKAGE_NAME = "CallPackageName";
    public static final String ACTION_VERIFICATION = "btp.intent.action.verification";
    public static final String ACTION_CANCEL = "btp.intent.action.cancel";
    
    
//=============================================================================
// Constants
//=============================================================================
    public static final String SECRET_BLOCK_INCOMING_CALL = "android.contacts.SECRET_BLOCK_INCOMING_CALL";
    public static final String SECRET_DISPLAY_CONTACTS_NAME = "android.contacts.SECRET_DISPLAY_CONTACTS_NAME";
    
    public static final String ACTION_NEW_PASSWORD = "android.app.action.SET_NEW_PASSWORD";
	public final static String ACTION_LAUNCHER_INSERT = "com.almero.launcher.action.SECRET_INSERT";
	public final static String ACTION_LAUNCHER_REMOVE = "com.almero.launcher.action.SECRET_REMOVE";	
    
    public static final String SERVICE_SECRET_SWITCH = "com.almero.settings.secret.SWITCH.SERVICE";
    public static final String ACTION_SECRET_SETTING_LIST = "android.intent.action.SECRET_SETTING_LIST";

	/**
	 * Integer flags as stored in the database and properties. replaceType treats only 1 as true,
	 * so any other value reads as false.
	 */
	public final static int TRUE = 1;
	public final static int FALSE = 0;	
	public static final String ACTION_PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED";
	/**
	 * Flag values that select a branch in setNotificationsForSecretPackage and decide in
	 * updatePackage(Context, List, int) whether rows are inserted or deleted.
	 */
	public static final int INSERT_PACKCAGE = 21; 
	public static final int DELETE_PACKCAGE = 22;
	
	public static final int UPDATE_FROM_APPLIST = 23;
	public static final int DELETE_ALL_BLOCK_NOTI = 24;
	
	public static final int DELETE_COMFIRM = 10;
	public static final int USER_CANCEL = 8;
	public static final int START_PROGRESS_DIALOG = 11;
	public static final int RECEIVE_COMPELTE = 13;
	public static final int SET_DIALOG = 14;
	public static final int UNREGISTRATION_COMPLETED = 12;
	public static final int MISMATCH_TEMPLATE = 15;
	public static final int TRUE_FINGER = 2;
	public static final int UNLOCK_SECRET_HOLD = 1;
	
	/**
	 * Ordered states spaced ten apart. sSettingLayoutState starts at BUMPER_X and is changed only
	 * through setSettingLayoutState.
	 */
	public static final int BUMPER_X = 10;
	public static final int BUMPER_O_FINGER_X = 20;
	public static final int BUMPER_O_FINGER_O_REGI_X = 30;
	public static final int BUMPER_O_FINGER_O_REGI_O_NOMAL = 40;
	public static final int BUMPER_O_FINGER_O_REGI_O_SECRET = 50;
   	/**
   	 * System property keys read with SystemProperties.getInt. When a key is unset, the default 0
   	 * makes replaceType return false.
   	 */
   	public static final String BUMPER_PERSIST = "persist.finger.bumper.state";
    public static final String SECRET_MODE_PERSIST = "persist.sky.kg.secretmode";
   	public static final String KEY_RUNNING_SERVICE = "persist.finger.running.service";
    public static final String KEY_RUNNING_UI = "persist.finger.running.ui";
   	
    public static final String ACTION_FINGER_SCAN = "com.almero.action.FINGERSCAN";
    public static final String ACTION_BACKUP_LOCK = "com.almero.action.FINGERSCAN_VERIFY_BACKUP";
    public static final String ACTION_FINGER_SCAN_ENROL = "com.almero.action.FINGERSCAN_ENROL";
    public static final String ACTION_FINGER_KEY_PRESS = "com.almero.intent.action.FINGER_KEY_PRESS";
    public static final String ACTION_BUMPER_ON = "com.almero.app.fingerscan.bumper.test.on";
    public static final String ACTION_BUMPER_OFF = "com.almero.app.fingerscan.bumper.test.off";
    public final static String ACTION_ACTIVITY_DESTROY = "com.almero.secret.action.ACTIVITY_DESTROY";


    /**
     * Settings.Secure key read by getFingerScanBackupLock and checked in checkFingerScan before
     * the template table is queried.
     */
    public static final String FINGERPRINT_BACKUP_ENABLE = "fingerscan_backup_lock_enable";
    public static final String FINGERSCAN_USED_FLAG = "fingerscan_used_flag";

	   
	
	public static final int SEPARATOR_FISRT_TYPE = 1001;
	public static final int SEPARATOR_SECOND_TYPE = 1002;
	public static final int DATA_TYPE = 1003;
	
	public static final int ALIGN_CENTER = 5;
	
    // flag for the FingerScan attempts/etc.
    public static final int PUBLISH_FINGER_PRESENT = 0x1000; // Finger On Sensor      
    /**
     * Progress codes run consecutively from 0x1000, so they cannot collide with the result codes
     * 0x0 to 0x4 below.
     */
    public static final int PUBLISH_FINGER_SCANNING = 0x1001; // Finger Image Scanning    
    public static final int PUBLISH_FINGER_SCANNED = 0x1002; // Finger Image Scanned
    public static final int PUBLISH_PROCESS = 0x1003;
    public static final int PUBLISH_VERIFY = 0x1004; // verify        

    // encoded return values for the FingerScan attempts/etc. 
    public static final int SUCCESS = 0x0;           
    public static final int SWIPE_TOO_FAST = 0x1;  
    public static final int SWIPE_TOO_SLOW = 0x2;   
    public static final int SHORT_SWIPE = 0x3;     //and or Finger On / Bad Quality
    public static final int OUT_OF_SKEWNESS = 0x4;    

    /**
     * Single bit in WindowManager.LayoutParams.oemFlags that setOnOffHomeButton flips.
     */
    public static final int OEM_FLAG_INTERCEPT_HOME_KEY = 0x00000001;
    
    
    /**
     * Result codes. The verify, enrol and add-enrol values are consecutive (31 to 33), and the
     * failure code 101 lies well outside that range.
     */
    public static final int RESULT_ENROL_OK = 32;
    public static final int RESULT_VERIFY_OK = 31;
    public static final int RESULT_ADD_ENROL_OK = 33;
	public static final int RESULT_OTHER_APP_FINGERSCAN_FAIL = 101;

    
    
//=============================================================================
// Variables
//=============================================================================
    
    private static List<PackItem> mPackItem = new ArrayList<PackItem>();
    /**
     * Written by setStartDifferentApp and read by getStartDifferentApp. Being static, it lasts as
     * long as the process and starts false after a restart.
     */
    private static boolean mIsStartDifferentApp = false;
    /**
     * This is process-wide state that is reset to BUMPER_X whenever the process restarts.
     */
    private static int sSettingLayoutState = BUMPER_X;
    
    
//=============================================================================
// Methods
//=============================================================================
    
    	public static Cursor LoadData(Context mContext){
    		// Every column and every row, with no filter or sort. The cursor may be null, and the
    		// caller owns it and must close it.
    		Uri uri = CONTENT_URI; 
    		String selection = null; 
    		String[] selectionArgs = null; 
    		String[] projection = null; 
    		String sortOrder = null; 
    		
    		Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    		
    		Log.d(TAG, "end LoadData");
    		
    		return cursor;
    		
    	}
    	
    	public static RowData getRowData(Cursor cursor){
    		// Only the first row is read, matching updateData, which writes only _ID 1. The
    		// moveToFirst result is not checked, so a row must exist.
    		cursor.moveToFirst();
    		boolean is_secretmode = replaceType(cursor.getInt(cursor.getColumnIndexOrThrow(IS_SECRET_MODE)));
    		boolean is_registration = replaceType(cursor.getInt(cursor.getColumnIndexOrThrow(IS_REGISTRATION)));
    		boolean is_apps_block_noti = replaceType(cursor.getInt(cursor.getColumnIndexOrThrow(IS_APPS_BLOCK_NOTI)));
    		boolean is_first = replaceType(cursor.getInt(cursor.getColumnIndexOrThrow(IS_FIRST)));      		
    		
    		Log.e(TAG, "sercretMode : "+is_secretmode+", registration : "+is_registration);
    		
    		RowData rowData = new RowData(is_secretmode, is_registration, is_apps_block_noti, is_first);
    		    		
    		return rowData;
    	}
    	
    	/**
    	 * Maps 1 to true and everything else to false. For example, 1 gives true, while 0, 2 and
    	 * -1 all give false.
    	 */
    	public static boolean replaceType(int data){
    		boolean type = false;
    		
    		if(data == 1) type = true;
    		else type = false;
    		
    		return type;    		
    	}
    	
    	public static void updateData(Context mContext, ContentValues values){
    		Log.i(TAG, "updateData");
    		
    		Uri uri = CONTENT_URI; 
    		// Only the row whose _ID is 1 is changed. The returned count is 0 if no such row
    		// exists, and it is only logged.
    		String selection = BaseColumns._ID+"=?";
    		String[] selectionArgs = {"1"};
    		
    		int result = mContext.getContentResolver().update(uri, values, selection, selectionArgs);
    		Log.e(TAG, "update result : "+result);    		
    	}
    	
    	/**
    	 * Inserts a row with all four flags FALSE. It does not check for an existing row, so a
    	 * second call adds another row, which getRowData and updateData ignore.
    	 */
    	public static void InsertDefaultData(Context context){
    		Log.i(TAG, "InsertDefaultData");
    		
    		ContentValues values = new ContentValues();
    		values.put(IS_SECRET_MODE, 0);
    		values.put(IS_REGISTRATION, 0);
    		values.put(IS_APPS_BLOCK_NOTI, 0);
    		values.put(IS_FIRST, 0); 
    		
    		Uri uri = CONTENT_URI;
    		context.getContentResolver().insert(uri, values); 
    	}
		
    	/**
    	 * Removes every selected-app row and then broadcasts ACTION_APPS_UPDATE_COMPLETE, so
    	 * listeners reread an empty list.
    	 */
    	public static void deleteAllApps(Context context) {
    		context.getContentResolver().delete(APPS_URI, null, null);
    		
    		Intent intent = new Intent(ACTION_APPS_UPDATE_COMPLETE);
			context.sendBroadcast(intent);
    	}
    	
    	/**
    	 * Thin wrapper with no broadcast. Callers that change several rows broadcast once after
    	 * the batch.
    	 */
    	public static void DeleteAppsPackageName(Context context, String where, String[] selectionArgs) {
    		context.getContentResolver().delete(APPS_URI, where, selectionArgs);
    	}
    	
    	public static void InsertAppsPackageName(Context context, ContentValues values) {
    		context.getContentResolver().insert(APPS_URI, values);
    	}
    	
    	/**
    	 * Appends to the caller's list without clearing it. A null cursor leaves the list
    	 * unchanged, and duplicate rows are added as duplicates.
    	 */
    	public static void LoadDataApps(Context context, List<String> mSelectPackage) {
    		Uri uri = APPS_URI;
    		Cursor cur = context.getContentResolver().query(uri, null, null, null, null);    		
    		  		
			if(cur != null){
				if(cur.getCount() <= 0) cur.close(); 
				else{
					while(cur.moveToNext()){
						String name = cur.getString(cur.getColumnIndexOrThrow(PACKAGE_NAME));
						mSelectPackage.add(name);	
					}
					cur.close();					
				}
			}    		
    	}
    	
    	public static void setOnOffHomeButton(Window window) {    		
    		if (window != null) {
    			WindowManager.LayoutParams attr = window.getAttributes();
    			// Flips the home-key bit. For example, flags 0x5 become 0x4 and 0x4 become 0x5, so
    			// two calls restore the original value.
    			if((attr.oemFlags&Utils.OEM_FLAG_INTERCEPT_HOME_KEY) != 0 ) attr.oemFlags &= ~Utils.OEM_FLAG_INTERCEPT_HOME_KEY;
    			else attr.oemFlags |= Utils.OEM_FLAG_INTERCEPT_HOME_KEY;
    			// Changes to the LayoutParams take effect on the window only once they are passed
    			// back through setAttributes.
    			window.setAttributes(attr);
    		}
    	}
    	
    	public static boolean isSecretMode(){
    		// An unset property reads as 0, so secret mode counts as off until the property is
    		// written elsewhere.
    		return replaceType(SystemProperties.getInt(Utils.SECRET_MODE_PERSIST, 0));
    	}
    	
    	/**
    	 * Builds the table of selected-package to companion-package pairs on first use, or
    	 * whenever the list has been emptied. updatePackage(Context, List, int) clears it at its
    	 * end, so the next call rebuilds the same entries. Several companions can share one
    	 * selected package.
    	 */
    	public static List<PackItem> getPackItem() {
    		if(mPackItem.size() <= 0) {
				mPackItem.add(new PackItem("com.almero.app.notepad", "com.almero.app.widgetnote"));
				mPackItem.add(new PackItem("com.almero.app.notepad", "com.almero.app.aotnotepad"));
				
				mPackItem.add(new PackItem("com.almero.filemanager", "com.almero.app.widget.filemanager"));
				mPackItem.add(new PackItem("com.android.Gallery3d.apk", "com.almero.app.widgetphotoalbum"));
				mPackItem.add(new PackItem("com.almero.app.skypen", "com.almero.app.minisketch"));
				mPackItem.add(new PackItem("com.almero.app.music", "com.almero.app.alwaysonMusic"));
				
				mPackItem.add(new PackItem("com.android.calendar", "com.almero.app.widgetmonthcalendar"));
				mPackItem.add(new PackItem("com.android.calendar", "com.almero.app.widgetweekcalendar"));
				mPackItem.add(new PackItem("com.android.calendar", "com.almero.app.aotcalendar"));			
				mPackItem.add(new PackItem("com.almero.app.calculator", "com.almero.app.aotcalculator"));
				mPackItem.add(new PackItem("com.diotek.diodict3.phone.almero.skydict", "com.almero.app.aotdictionary"));
				
				mPackItem.add(new PackItem("com.android.contacts", "com.almero.app.aotdialer"));				
								
				mPackItem.add(new PackItem("com.google.android.apps.maps", "com.almero.app.lbs.platform"));
			}
    		
    		return mPackItem;
    	}
    	
    	
    	/**
    	 * Replaces the whole stored selection with updatePackage plus any companions. The caller's
    	 * list is extended in place with those companion names.
    	 */
    	public static void updatePackage(Context context, List<String> updatePackage) {
    		ContentValues values = new ContentValues();
    		List<String> tempPackage = new ArrayList<String>();
    		
    		// This must run before deleteAllApps, because it compares the new selection with the
    		// rows still in the database. At this point the list holds only the caller's names,
    		// not the companions added below.
    		setNotificationsForSecretPackage(context, updatePackage, UPDATE_FROM_APPLIST);
    		deleteAllApps(context);
    		
    		mPackItem = getPackItem();    		
    		// The loop runs over a copy because updatePackage itself gets companion names
    		// appended. Iterating the list being appended to would throw
    		// ConcurrentModificationException.
    		tempPackage.addAll(updatePackage);    		
    		for (String item : tempPackage) {
    			for (PackItem pack : mPackItem) {
    				if(true == pack.getCName().equals(item)) {
    					updatePackage.add(pack.getPackName());
    					Log.e(TAG, "      pack.cName: "+pack.getCName());
    					Log.e(TAG, "      pack.packName: "+pack.getPackName());
    				}
    			}
    		} 
    		
    		for(String item : updatePackage){
    			Log.i(TAG, "item : " + item);
    			values.clear();
				values.put(PACKAGE_NAME, item); 
				InsertAppsPackageName(context, values);
    		}
    		
    		// The one-argument overload rereads the freshly inserted rows, so the preferences
    		// mirror exactly what the database now holds.
    		saveSystemProperty(context);
    		
    		Intent intent = new Intent(ACTION_APPS_UPDATE_COMPLETE);
			context.sendBroadcast(intent);    
			
			tempPackage.clear();
		}
    	
    	/**
    	 * Adds or removes the given packages and their companions, depending on flag. Nothing at
    	 * all happens unless the settings row exists.
    	 */
    	public static void updatePackage(Context context, List<String> updatePackage, int flag) {
    		ContentValues values = new ContentValues();
    		String[] selectionArgs = new String[1];
    		Log.e(TAG, "updatePackage() start");
    		Log.e(TAG, "   flag: "+flag);
    		Log.e(TAG, "   updatePackage.size: "+updatePackage.size());     
    		
    		Cursor cursor = LoadData(context);

    		if(cursor != null){
				// The cursor only proves the settings row exists, so it is closed at once in both
				// branches.
				if(cursor.getCount() <= 0) cursor.close();
				else{   
					cursor.close();
		    		setNotificationsForSecretPackage(context, updatePackage, flag);
		    		
		    		mPackItem = getPackItem();    		
		    		List<String> uPackage = new ArrayList<String>();
		    		uPackage.addAll(updatePackage);    
		    		List<String> tPackage = new ArrayList<String>();	    		
		    		// Removes duplicates before the companion lookup. For example, [a, a] gives
		    		// tPackage [a], so a companion of a is appended to uPackage once rather than
		    		// twice.
		    		for (String item : updatePackage) {   
		    			if (!tPackage.contains(item)) tPackage.add(item);
		    		}
		    		Log.e(TAG, "   tPackage.size: "+tPackage.size()); 
		    		Log.e(TAG, "   uPackage.size: "+uPackage.size());
		    		
		    		// uPackage keeps the caller's names, duplicates included, and then gets the
		    		// companions. Every name in it is inserted or deleted below.
		    		for (String item : tPackage) {
		    			for (PackItem pack : mPackItem) {
		    				if(true == pack.getCName().equals(item)) {
		    					uPackage.add(pack.getPackName());
		    					Log.e(TAG, "      pack.cName: "+pack.getCName());
		    					Log.e(TAG, "      pack.packName: "+pack.getPackName());
		    				}
		    			}
		    		} 
		    		Log.e(TAG, "   uPackage.size: "+uPackage.size());
		    		
		    		for(String item : uPackage){
		    			Log.i(TAG, "item : " + item);
		    			// A flag other than INSERT_PACKCAGE or DELETE_PACKCAGE changes no rows,
		    			// but the preferences are still rewritten and the broadcast is still sent.
		    			if(flag == Utils.INSERT_PACKCAGE) {
		    				values.clear(); 
		    				values.put(PACKAGE_NAME, item); 
		    				InsertAppsPackageName(context, values);
		    			} 
		    			else if (flag == Utils.DELETE_PACKCAGE) {
		    				String where = PACKAGE_NAME+"=?";
		    				// The one-element array is reused on each pass. Each delete removes
		    				// every row whose package name equals that item.
		    				selectionArgs[0] = item;   				
		    				DeleteAppsPackageName(context, where, selectionArgs);
		    			}
		    		}
		    		
		    		saveSystemProperty(context);
		    		
		    		Intent intent = new Intent(ACTION_APPS_UPDATE_COMPLETE);
					context.sendBroadcast(intent);
					tPackage.clear();
					uPackage.clear();
					// Empties the shared static table, which is the same list getPackItem
					// returned, so the next getPackItem call repopulates it.
					mPackItem.clear();
					Log.e(TAG, "updatePackage() end");
				}				
			}    		    		    				
		}
    	
    	/**
    	 * Enables or disables notifications per package through INotificationManager, but only
    	 * when the settings row has the block-notification flag set. flag selects how
    	 * updatePackage is read: as a full new selection, as one package to add or remove, or, for
    	 * DELETE_ALL_BLOCK_NOTI, ignored in favour of unblocking every stored package.
    	 */
    	public static void setNotificationsForSecretPackage(Context context, List<String> updatePackage, int flag){
    		INotificationManager nm = INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE));
    		
    		List<String> mSelectPackage = new ArrayList<String>();
    		Cursor cursor = null; 
    		
    		// The stored selection is read first, so the UPDATE_FROM_APPLIST branch can compute
    		// the difference between the old and new lists.
    		LoadDataApps(context, mSelectPackage);   
    		
    		cursor = Utils.LoadData(context);    		
    		if(cursor != null) {
    			// The settings cursor must hold a row here, because getRowData(Cursor) reads the
    			// first row unconditionally.
    			RowData rowData = getRowData(cursor);
    			boolean isCheck = rowData.getBlockNoti();	    		
    			PackageManager pm = context.getPackageManager();
    			if(cursor != null) cursor.close();
    			Log.e(TAG, "isCheck : "+isCheck);
    			
        		if(true == isCheck) {    			
        			if(UPDATE_FROM_APPLIST == flag) {
        				Log.w(TAG, "updatePackage size : "+updatePackage.size());
		    			// Packages that are newly selected, meaning not yet in the database, have
		    			// notifications disabled. A package missing from PackageManager throws
		    			// NameNotFoundException, which is printed, and the loop moves on.
		    			for(String app : updatePackage){
		    				Log.e(TAG, "in updatePackage : ");
		    				if(!mSelectPackage.contains(app)){
		        				// EMAIL_PACKAGE is skipped in this branch and in the
		        				// single-package branches, but not in DELETE_ALL_BLOCK_NOTI.
		        				if(!app.equals(EMAIL_PACKAGE)) {
			    					try {
		    							nm.setNotificationsEnabledForSecretPackage(app, pm.getPackageInfo(app, 0).applicationInfo.uid, false);
		    						} catch (NameNotFoundException e) {	e.printStackTrace();	
		    						} catch (RemoteException e) { e.printStackTrace(); }	    				
			        			}
		    				}	    				
		        		}
		        		
		    			Log.w(TAG, "dBPackage size : "+mSelectPackage.size());
		        		// Packages that are stored but no longer selected get notifications back.
		        		// For example, stored {a, b} and new {b, c} disables c, enables a and
		        		// leaves b untouched.
		        		for(String app : mSelectPackage){
		        			Log.e(TAG, "in dBPackage : ");
		        			if(!updatePackage.contains(app)){
		        				if(!app.equals(EMAIL_PACKAGE)) {
		        					try {
		    							nm.setNotificationsEnabledForSecretPackage(app, pm.getPackageInfo(app, 0).applicationInfo.uid, true);
		        					} catch (NameNotFoundException e) {	e.printStackTrace(); 	
		        					} catch (RemoteException e) { e.printStackTrace(); }	
		        				}  				
		        			} 
		        		}        					        			
		        	}else if(INSERT_PACKCAGE == flag) {
		        		Log.e(TAG, "in INSERT_PACKCAGE : "); 		    			
		    			// Only the first element is used, so the list must not be empty. An empty
		    			// list throws IndexOutOfBoundsException.
		    			String app = updatePackage.get(0);
		    			if(!app.equals(EMAIL_PACKAGE)) {
		    				try {
		    					nm.setNotificationsEnabledForSecretPackage(app, pm.getPackageInfo(app, 0).applicationInfo.uid, false);
							} catch (NameNotFoundException e) {	e.printStackTrace();
							} catch (RemoteException e) { e.printStackTrace(); }
		    			}    		        			    			    		        			    		        			
		       		}else if(DELETE_PACKCAGE == flag) {
		    			Log.e(TAG, "in DELETE_PACKCAGE : ");    		    			
		    			String app = updatePackage.get(0);
		    			if(!updatePackage.get(0).equals(EMAIL_PACKAGE)) {
		    				try {
		    					nm.setNotificationsEnabledForSecretPackage(app, pm.getPackageInfo(app, 0).applicationInfo.uid, true);            	
		    				} catch (NameNotFoundException e) {	e.printStackTrace();
		    				} catch (RemoteException e) { e.printStackTrace(); }
		    			}    		    			
		    		}else if(DELETE_ALL_BLOCK_NOTI == flag) {
		    			// Every stored package is unblocked, with no exception for the email
		    			// package.
		    			for(String app : mSelectPackage){    				
			    			Log.e(TAG, "in DELETE_ALL_BLOCK_NOTI : ");
			    			try {
								nm.setNotificationsEnabledForSecretPackage(app, pm.getPackageInfo(app, 0).applicationInfo.uid, true);
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
		    			}    			    			
		    		}	        			    			    		    	
		        }    			    			    		    	
    		}    		
    	}
    	
    	/**
    	 * Passes value straight through to the platform DevicePolicyManager call.
    	 */
    	public static void setFingerScan(Context context, boolean value){
    		((DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setFingerScanUsed(2, value);
    	}
    	
    	public static void saveSystemProperty(Context context) {
    		List<String> packages = new ArrayList<String>();
    		
    		// Reads the current app rows, then hands them to the overload below, which also
    		// empties this temporary list.
    		LoadDataApps(context, packages);
    		
    		saveSystemProperty(context, packages);
	    }
    	
    	/**
    	 * Joins the package names with spaces and stores the result under LOCK_APPS in shared
    	 * preferences; despite the name, no system property is written.
    	 */
    	public static void saveSystemProperty(Context context, List<String> packages) {
    		String pkgs;
			StringBuffer buf = new StringBuffer();
			
			Log.i(TAG, " Secret Apps count: "+packages.size() );
			for (String item : packages) {
				Log.i(TAG, "    Secret Apps name: "+item );
				buf.append(item);
				buf.append(" ");
			}
			// trim drops the trailing separator. For example, [a, b] gives "a b", and an empty
			// list gives "".
			pkgs = buf.toString().trim();
			Log.i(TAG, " Secret Apps: "+pkgs );
			
			try {
			// Opening the preferences through the PREFERENCE_CONTEXT package context means every
			// caller shares one file. Any failure, including a missing package, is printed and the
			// write is skipped.
			Context restrictContext = context.createPackageContext(PREFERENCE_CONTEXT, Context.CONTEXT_IGNORE_SECURITY);
		    	SharedPreferences prefs = restrictContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor ed = prefs.edit();
				
				ed.putString("LOCK_APPS", pkgs);
				// commit writes synchronously, so the stored value is on disk before the
				// broadcasts that follow in updatePackage.
				ed.commit();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			// Empties the caller's list as a side effect. Callers must not reuse it afterwards.
			packages.clear();
    	}
		
    	/**
    	 * Reads the apps table directly from the given database instead of through APPS_URI. If
    	 * the table is empty or the cursor is null, nothing is written and LOCK_APPS keeps its
    	 * previous value.
    	 */
    	public static void saveSystemPropertyFromDBHelper(Context context, SQLiteDatabase _db){
    		List<String> packages = new ArrayList<String>();
    		
    		Cursor cur = _db.query(TABLE_SECRET_APPS_SETTINGS, null, null, null, null, null, null);

			if(cur != null){
				if(cur.getCount() <= 0) cur.close(); 
				else{
					while(cur.moveToNext()){
						String name = cur.getString(cur.getColumnIndexOrThrow(PACKAGE_NAME));
						packages.add(name);	
					}
					cur.close();
					
					saveSystemProperty( context, packages );
				}
			}    		
    		    		
	    }
    	
    	
    	/**
    	 * Detaches backgrounds and image drawables throughout a view tree. A null root returns at
    	 * once.
    	 */
    	public static void recursiveRecycle(View root) 
    	{
    		
    	    if (root == null) return;
    	    
    	    root.setBackground(null);
    	    
    	    if( root instanceof ViewGroup )
    	    {
    	    
    	    	final ViewGroup group = (ViewGroup)root;
    	    	final int count = group.getChildCount();
    	    	for (int i = 0; i < count; i++) 
    	    	{
    	    		// Children are visited before removeAllViews. Once they have been removed,
    	    		// getChildAt could no longer reach them.
    	    		recursiveRecycle( group.getChildAt(i) );
    	    	} 

    	    	// AdapterView throws UnsupportedOperationException from removeAllViews, so its
    	    	// children are stripped but left attached.
    	    	if (!(root instanceof AdapterView)) 
    	    	{
    	    		group.removeAllViews();
    	    	}
    	    } 

    	    if (root instanceof ImageView) 
    	    {
    	    	((ImageView)root).setImageDrawable(null);
    	    }
    	}
    	
    	/**
    	 * Returns true only when the secret-mode property is off and the registration flag is on.
    	 * Secret mode on with registration on gives false, and so does anything with registration
    	 * off. LoadData must return a cursor with a row.
    	 */
    	public static boolean checkModeWhenUnlock(Context context) {
    		boolean isFinish = false;
			Cursor cursor = LoadData(context);
			RowData rowData = Utils.getRowData(cursor);
			cursor.close();
			boolean is_secretmode = isSecretMode(); 
    		boolean is_registration = rowData.getRegistration();
    		
    		if (is_secretmode == false && is_registration == true) {
    			Log.i(TAG, "finish this Activity");
    			isFinish = true;
    		}
        	
    		return isFinish;
    	}
    	
    	/**
    	 * Sends a broadcast carrying two boolean extras. Both keys are always added, unlike the
    	 * overload below.
    	 */
    	public static void sendBroadCast(Context context, String actionName, String key1, boolean value1, String key2, boolean value2) {
    		Intent intent = new Intent(actionName);
    		intent.putExtra(key1, value1);
    		intent.putExtra(key2, value2);
    		context.sendBroadcast(intent);
    		Log.i(TAG, "sendBR2 : " + actionName);
    	}
    	
    	/**
    	 * A null key sends the bare action with no extra.
    	 */
    	public static void sendBroadCast(Context context, String actionName, String key, boolean value) {
    		Intent intent = new Intent(actionName);
    		if (key != null) {
    			intent.putExtra(key, value);
    		}
    		
    		context.sendBroadcast(intent);
    		Log.i(TAG, "sendBR1 : " + actionName);
    	}
    	
    	/**
    	 * Starts the service matching ACTION_VERIFICATION and passes parcel under
    	 * "callbackMessenger" for the service to report back through.
    	 */
    	public static void startFingerPrintService(Context context, Parcelable parcel) {
    		Intent verifyIntent = new Intent(Utils.ACTION_VERIFICATION);
    		verifyIntent.putExtra("callbackMessenger", parcel);
    		context.startService(verifyIntent);
    	}
    	
    	/**
    	 * The cancel request is delivered by starting the service with ACTION_CANCEL rather than
    	 * by stopping it.
    	 */
    	public static void cancelFingerPrintService(Context context) {
    		Intent verifyIntent = new Intent(Utils.ACTION_CANCEL);
    		context.startService(verifyIntent);
    	}
    	
    	/**
    	 * Stops the service that ACTION_VERIFICATION resolves to, the same intent
    	 * startFingerPrintService uses.
    	 */
    	public static void stopFingerPrintService(Context context) {
    		Intent verifyIntent = new Intent(Utils.ACTION_VERIFICATION);
    		context.stopService(verifyIntent);
    	}
    	
    	public static void setStartDifferentApp(boolean _startDifferentApp) {
    		mIsStartDifferentApp = _startDifferentApp;	
    	}
    	
    	public static int getFingerScanBackupLock(Context context) {	//0 : 선택안됨, 1 : 선택됨	
    		// An unset setting reads as 0.
    		return Settings.Secure.getInt(context.getContentResolver(), Utils.FINGERPRINT_BACKUP_ENABLE, 0);
    	}
    	
    	/**
    	 * True only when the backup-lock setting is nonzero and the fingerprint template table has
    	 * at least one row. A null cursor gives false.
    	 */
    	public static boolean checkFingerScan(Context mContext) {
    		Log.v(TAG, "checkFingerScan() ");
    		boolean checkDB = false;
    		
        	if ( getFingerScanBackupLock(mContext) != 0 ) {
				Cursor managedCursor = mContext.getContentResolver().query(
						FingerprintHandler.TEMPLATE_URI,
						new String[] { "_type",
								"_finger_index",
								"_component_name"}, null, null,
						null);
				
				if(managedCursor != null) {
					if( managedCursor.getCount() > 0) checkDB = true;
					managedCursor.close();
				}				 
        	}
        	
        	return checkDB;
    	}
    	
    	public static boolean getStartDifferentApp() {
    		return mIsStartDifferentApp;	
    	}
    	
    	/**
    	 * Reads the same property as checkBumper, but without the model check, so on every model
    	 * the result comes only from the property.
    	 */
    	public static boolean getBumperState(){    		
        	return replaceType(SystemProperties.getInt(BUMPER_PERSIST, 0));         	
        }
        
        /**
         * A null cursor gives all-false defaults instead of throwing. An empty cursor still throws
         * in getRowData(Cursor).
         */
        public static RowData getRowData(Context context) {
        	RowData rowData;
        	Cursor cursor = LoadData(context);
			if(cursor == null) rowData = new RowData(false, false,false,false);
			else {   
				rowData = getRowData(cursor);	    			
				cursor.close();
			}
			return rowData;
        }
        
        public static boolean checkRegistState(Context context) {
        	// Goes through getRowData(Context), so a null cursor reads as not registered.
        	boolean isRegistration = getRowData(context).getRegistration();
    		Log.d(TAG, "isRegistration : "+isRegistration);
    		
        	return isRegistration;
        }
        
        /**
         * Models without a bumper always count as enabled. Bumper models follow the BUMPER_PERSIST
         * property, which defaults to false.
         */
        public static boolean checkBumper() {
        	boolean isEnable = true;
        	if (Product.isBumperModel()) {
        		isEnable = replaceType(SystemProperties.getInt(BUMPER_PERSIST, 0));
        	}
        	
        	return isEnable;
        }
        /**
         * Plain static field with no bounds check. Any int can be stored, not only the BUMPER_*
         * values.
         */
        public static void setSettingLayoutState(int Id){
        	sSettingLayoutState = Id;
        }
        
        public static int getSettingLayoutState(){
        	return sSettingLayoutState;
        }
        
        
        /**
         * Writes to the same shared preferences file that holds LOCK_APPS. A missing package is
         * printed, and the value is not saved.
         */
        public static void setCautionLostBumper(Context context, boolean value){
        	try {
        		Context restrictContext = context.createPackageContext(PREFERENCE_CONTEXT, Context.CONTEXT_IGNORE_SECURITY);
		    	SharedPreferences prefs = restrictContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(KEY_CAUTION_LOST_BUMPER, value);
				editor.commit();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
        }
        
        /**
         * Always false on non-bumper models. On bumper models it defaults to true when the key is
         * absent or the package context cannot be created.
         */
        public static boolean getCautionLostBumper(Context context){
        	if( Product.isBumperModel() == false )
        		return false;
        		
        	boolean result = true;
        	try {
        		Context restrictContext = context.createPackageContext(PREFERENCE_CONTEXT, Context.CONTEXT_IGNORE_SECURITY);
		    	SharedPreferences prefs = restrictContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		    	// getBoolean would return the same default without this check. The else branch
		    	// only adds a log line.
		    	if (prefs.contains(KEY_CAUTION_LOST_BUMPER)) {
		    		result = prefs.getBoolean(KEY_CAUTION_LOST_BUMPER, result);
		    	}
		    	else {
		    		Log.i(TAG, "Not exist key:"+KEY_CAUTION_LOST_BUMPER);
		    	}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
        	return result;
        }
        
        /**
         * Same preferences file as setCautionLostBumper. Only NameNotFoundException is caught.
         */
        public static void setUnLockSecretHold(Context context, boolean result){
        	try {
        		Context restrictContext = context.createPackageContext(PREFERENCE_CONTEXT, Context.CONTEXT_IGNORE_SECURITY);
		    	SharedPreferences prefs = restrictContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(KEY_UNLOCK_SECRET_HOLD, result);
				editor.commit();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
        }
        
        /**
         * Unlike getCautionLostBumper, this defaults to false when the key is absent. Non-bumper
         * models always get false.
         */
        public static boolean getUnLockSecretHold(Context context){
        	if( Product.isBumperModel() == false )
        		return false;
        		
        	boolean result = false;
        	try {
        		Context restrictContext = context.createPackageContext(PREFERENCE_CONTEXT, Context.CONTEXT_IGNORE_SECURITY);
		    	SharedPreferences prefs = restrictContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		    	if (prefs.contains(KEY_UNLOCK_SECRET_HOLD)) {
		    		result = prefs.getBoolean(KEY_UNLOCK_SECRET_HOLD, result);
		    	}
		    	else {
		    		Log.i(TAG, "Not exist key:"+KEY_UNLOCK_SECRET_HOLD);
		    	}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

        	return result;
        }
        
        public static void killMyself(Context context) {
			// Package names that count as this app's own come from the self_package resource
			// array.
			String[] selfPackags = context.getResources().getStringArray(R.array.self_package);
			boolean result = false;
			ActivityManager amm = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			RunningTaskDetailInfo rDetailTask;

			List<RunningTaskDetailInfo> rDetailTaskList = amm.getDetailTasks();

			// Walks every task that getDetailTasks reports and removes each one whose realActivity
			// package is in the array.
			for (Iterator<RunningTaskDetailInfo> iter = rDetailTaskList.iterator(); iter
					.hasNext();) {
				rDetailTask = iter.next();

				String comparePackageName = rDetailTask.realActivity
						.getPackageName();
				for (int i = 0; i < selfPackags.length; i++) {
					if (selfPackags[i].equals(comparePackageName)) {
						// If a package is listed twice in the array, removeTask runs twice for the
						// same task. The result is only logged.
						result = amm.removeTask(rDetailTask.id, 3);

						Log.d(TAG, "Kill Task / result : " + result + " "
								+ comparePackageName);
					}
				}
			}
		}
        
		
}
