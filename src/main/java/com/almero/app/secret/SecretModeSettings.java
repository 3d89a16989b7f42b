/*
 * Settings screen for a fingerprint-protected secret mode, with one layout per device and
 * registration state. checkState() ranks the conditions and picks a state, and setLayout()
 * rebuilds the preference list from that state on every resume and on relevant broadcasts. The
 * enable button, the preference clicks and onActivityResult form a chain of launched screens:
 * deregistration, then fingerprint verification, then unRegistrationCompleted(). That last step
 * broadcasts changes that come back through mReceiver. Three completion broadcasts are counted
 * down in cntBroadCast(), and MsgHandler then swaps the progress dialog for a completion dialog
 * and redraws the layout.
 */
package com.almero.app.secret;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.INotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;

import com.android.settings.SettingsPreferenceFragment2;
import com.almero.app.SkySettingFramework.Preference;
import com.almero.app.SkySettingFramework.PreferenceCategory;
import com.almero.app.SkySettingFramework.PreferenceScreen;
import com.almero.app.SkySettingFramework.SwitchPreference;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;
import com.almero.app.secret.wizard.SecretWizard_1_5;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for preference clicks, for the block-notification switch and for the
 * buttons inside the image preference, so every user action passes through this class.
 */
public class SecretModeSettings extends SettingsPreferenceFragment2 implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
		View.OnClickListener {

	public static final String TAG = "SecretModeSettings";

	//SkyPreference Key
	public static final String DISABLE ="secret_mode_regist_disable";	//support Vega
	public static final String MODE_HELP ="secret_mode_regist_help";	//support Vega
	public static final String IMG_SETTING = "img_secret_mode_setting";	//support Vega
	/**
	 * Keys must match the preference resource loaded in onCreate, because every lookup result
	 * there is cast and used without a null check.
	 */
	public static final String CONTACTS ="secret_contacts_category";
	public static final String CONTACTS_MNG ="secret_contacts_mangement";
	public static final String CONTACT_HELP ="secret_contacts_help";
	public static final String APPS = "secret_apps_category";
	public static final String APP_MNG = "secret_apps_mangement";
	public static final String APPS_BLOCK_NOTI = "secret_apps_block_noti";
	public static final String APPS_HELP = "secret_apps_help";

	//SkyPreference
	private PreferenceScreen disableRegistration;
	private PreferenceScreen secretModeHelp;
	private SecretButtonPreference img_secret_mode_setting;		//support Vega
	private PreferenceCategory contactsCategory;
	private PreferenceScreen contactsMangement;
	private PreferenceScreen contactsHelp;
	private PreferenceCategory appsCategory;
	private PreferenceScreen appsMangement;
	private SwitchPreference blockNoti;
	private PreferenceScreen appsHelp;
	/**
	 * Built fresh on each SECRET_MODE_ON layout so the whole summary text of the disable entry is
	 * coloured red.
	 */
	private SpannableStringBuilder sp;

	//ProgressDialog
	private ProgressDialog mPd = null;

	//IntentFilter
	private IntentFilter mIntentFilter = null;

	// REQUEST_CODE
	public static final int REQUEST_FINGER_PRINT = 0;
	/**
	 * Together with REQUEST_FINGER_PRINT, these request codes select the branch taken in
	 * onActivityResult.
	 */
	public static final int REQUEST_DEREGISTER = 1;
	public static final int REQUEST_BACKUP_LOCK = 2;

	public static final int REGISTRATION =	1;
	public static final int CONTACTS_MANAGE = 11;
	public static final int APPS_MANAGE = 12;

	// RESULT
	public static final int RESULT_DEREGISTER_OK		= 100;
	/**
	 * Result codes returned by the deregistration screen; 100 routes through a fingerprint check
	 * first, while 101 unregisters at once.
	 */
	public static final int RESULT_UNLOCK_DEREGISTER_OK= 101;
	public static final int RESULT_DEREGISTER_NOK	    = 102;
	// RESULT

	// Resource
	private Context mContext;
	private Window mWindow;
	/**
	 * Starts as the OK value, so a SUB_LOCK layout shows its button until the backup verification
	 * result replaces it in onActivityResult.
	 */
	private int mBackUpResult = Utils.RESULT_VERIFY_OK;
	// Resource

	public static final int NONE = 10;

	/**
	 * Number of completion broadcasts (apps, contacts, keyguard) that must arrive before the
	 * unregistration progress dialog is replaced by the completion dialog.
	 */
	public static final int MAX_BROADCAST = 3;

	/**
	 * Counts down from MAX_BROADCAST in cntBroadCast and is reset to it each time the count
	 * reaches zero.
	 */
	private int cntBroadcastReceive = MAX_BROADCAST;
	/**
	 * Marks that the fingerprint verification now running was started for unregistration, so
	 * RESULT_VERIFY_OK unregisters instead of just redrawing; it is kept across recreation.
	 */
	private boolean isUnRegistration = false;
	/**
	 * True between onResume and onStop, and also set on a successful verification; broadcasts only
	 * change state while it is true.
	 */
	private boolean mIsResume = false;

	//Activity
	public static final String HELP_MODE_TYPE = "help_Mode_type";

	/**
	 * Holds only the most recent dialog so onStop can dismiss it; an older dialog that is replaced
	 * is no longer tracked.
	 */
	private Dialog mAlertDialog;
	private MsgHandler mMsgHandler = null;
	/**
	 * Time of the last accepted tap for isClickable; zero means the next tap is always accepted.
	 */
	private long mButtonPressTime = 0;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it keeps receiving while the
	 * fragment is stopped; the mIsResume checks decide whether a broadcast has any effect.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "onReceive : " + action);

			// The three INIT_COMPLETE actions each use up one of the MAX_BROADCAST slots counted
			// in cntBroadCast.
			if(action.equals("com.almero.settings.secret.action.APPS_INIT_COMPLETE")){
				Log.i(TAG, "ACTION_APPS_INIT_COMPLETE : " );
				cntBroadCast();
			}else if(action.equals("com.almero.settings.secret.action.CONTACTS_INIT_COMPLETE")){
				Log.i(TAG, "ACTION_CONTACTS_INIT_COMPLETE : " );
				cntBroadCast();
			}else if(action.equals("com.almero.settings.secret.action.CHANGE_REGISTRATION")){
				Log.i(TAG, "ACTION_RESIGSTRATION : " );
				// A missing extra counts as false, which is treated like an unregistration.
				boolean result = intent.getBooleanExtra("is_registration", false);
				if(!result) {
					if(mIsResume == true){
						// Clears the stored app list and then sends APPS_INIT_COMPLETE, which this
						// receiver's filter also matches, so it feeds the same countdown.
						Utils.deleteAllApps(mContext);
						Intent i = new Intent("com.almero.settings.secret.action.APPS_INIT_COMPLETE");
						mContext.sendBroadcast(i);
					}
				}
			}else if(action.equals("com.almero.settings.secret.action.KEYGUARD_INIT_COMPLETE")){
				Log.i(TAG, "ACTION_KEYGUARD_COMPLETE : " );
				cntBroadCast();
			}else if(action.equals("com.almero.app.fingerscan.bumper.test.on")){
				 // Clearing the hold flag before setLayout lets checkState fall past SUB_LOCK.
				 Utils.setUnLockSecretHold(context, false);

                 setLayout();
			}else if(action.equals("com.almero.app.fingerscan.bumper.test.off")){
				setLayout();
			}else if(action.equals("com.almero.secretmode.set")){
				// Redraws only while resumed, because setLayout touches the list view.
				if(isThisResumed()) {
					setLayout();
				}
			}else if(action.equals("android.action.UNLOCK_SECRET_HOLD")){

				// A hold broadcast closes the screen instead of redrawing it.
				finish();
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Loads every preference once; setLayout later removes and re-adds them, so the fields
        // below keep the instances found here.
        addPreferencesFromResource(R.xml.vega_secret_mode_setting); // vega

        disableRegistration = (PreferenceScreen) findPreference(DISABLE);       //support Vega
        secretModeHelp = (PreferenceScreen) findPreference(MODE_HELP);         //support Vega
        img_secret_mode_setting = (SecretButtonPreference) findPreference(IMG_SETTING);	//support Vega
        contactsCategory = (PreferenceCategory) findPreference(CONTACTS);
        contactsMangement = (PreferenceScreen) findPreference(CONTACTS_MNG);
        contactsHelp = (PreferenceScreen) findPreference(CONTACT_HELP);
        appsCategory = (PreferenceCategory) findPreference(APPS);
        appsMangement = (PreferenceScreen) findPreference(APP_MNG);
        blockNoti = (SwitchPreference) findPreference(APPS_BLOCK_NOTI);
        appsHelp = (PreferenceScreen) findPreference(APPS_HELP);

        disableRegistration.setOnPreferenceClickListener(this);
        secretModeHelp.setOnPreferenceClickListener(this);
        img_secret_mode_setting.setOnClickListener(this);		//support Vega
        blockNoti.setOnPreferenceChangeListener(this);
        contactsHelp.setOnPreferenceClickListener(this);
        contactsMangement.setOnPreferenceClickListener(this);
        appsMangement.setOnPreferenceClickListener(this);
        appsHelp.setOnPreferenceClickListener(this);

        // Context is taken from the activity here, after super.onCreate, and used by every later
        // helper call.
        mContext = getActivity();

        // An empty or missing settings row means first launch: defaults are inserted, and saved
        // state is ignored because there is nothing to restore.
        Cursor cursor = Utils.LoadData(mContext);
        if (cursor == null || cursor.getCount() <= 0) {
            Utils.InsertDefaultData(mContext);
        } else {
            // isUnRegistration is restored only when onSaveInstanceState ran, which always writes
            // AlreadyFingerprint as true.
            if (savedInstanceState != null) {
                boolean isSaved = savedInstanceState
                    .getBoolean("AlreadyFingerprint");
                if (isSaved) {
                    Log.d(TAG, "Already draw a Layout and scan a lockCheck");
                    isUnRegistration = savedInstanceState
                        .getBoolean("isUnRegistration");
                }
            }
        }
        // Closed on both branches so the cursor never leaks, including when it held zero rows.
        if (cursor != null)
            cursor.close();

        // The null check stops a second registration; onDestroy sets the filter back to null after
        // unregistering.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("com.almero.settings.secret.action.APPS_INIT_COMPLETE");
            mIntentFilter.addAction("com.almero.settings.secret.action.CONTACTS_INIT_COMPLETE");
            mIntentFilter.addAction("com.almero.settings.secret.action.KEYGUARD_INIT_COMPLETE");
            mIntentFilter.addAction("com.almero.settings.secret.action.CHANGE_REGISTRATION");
            mIntentFilter.addAction("com.almero.app.fingerscan.bumper.test.on");
            mIntentFilter.addAction("com.almero.app.fingerscan.bumper.test.off");

            mIntentFilter.addAction("com.almero.secretmode.set");
            mIntentFilter.addAction("android.action.UNLOCK_SECRET_HOLD");
            // Passing a permission string means only senders that hold it are delivered to this
            // receiver.
            mContext.registerReceiver(mReceiver, mIntentFilter, Manifest.permission.SECURITY, null);
        }
        int state = checkState();

        // The backup lock check is launched only on a fresh create; after recreation
        // AlreadySubLock is true, so it is not shown twice.
        if (state == LayoutSettingState.SUB_LOCK) {
            if ((savedInstanceState == null)
                || (!savedInstanceState.getBoolean("AlreadySubLock"))) {
                Intent intent = new Intent(
                    "com.almero.action.FINGERSCAN_VERIFY_BACKUP");
                intent.putExtra("icon_image", 1);
                startActivityForResult(intent, REQUEST_BACKUP_LOCK);
            }
        }
        // The lost-accessory caution is shown once: the flag is cleared right after the dialog is
        // created.
        if (state == LayoutSettingState.REGI) {
            if (Utils.getCautionLostBumper(mContext)) {
                String title = getResources().getString(
                    R.string.caution_lost_bumper_title);
                String msg = getResources().getString(
                    R.string.caution_lost_bumper);

                showOKDialog(title, msg, null);
                Utils.setCautionLostBumper(mContext, false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags are always true, so any recreated instance skips the backup lock launch and
        // restores isUnRegistration in onCreate.
        outState.putBoolean("AlreadyFingerprint", true);
        outState.putBoolean("isUnRegistration", isUnRegistration);
        outState.putBoolean("AlreadySubLock", true);
    }

    @Override
	public void onResume() {
		super.onResume();
		Log.e(TAG,"onResume");
		// Resetting the press time lets the first tap after returning through always, whatever
		// happened before pausing.
		mIsResume = true;
		mButtonPressTime = 0;
		setLayout();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");

		// Broadcasts arriving after this no longer count down or redraw; the tracked dialog is
		// dismissed so it does not outlive the visible screen.
		mIsResume = false;
		if (mAlertDialog != null) {
			Log.d(TAG, "mAd.dismiss()");
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

	/**
	 * Order matters: the hold check comes before the hardware checks. For example, a hold flag set
	 * while registered gives SUB_LOCK even when the accessory check would fail.
	 */
	private int checkState() {
		if(Utils.getUnLockSecretHold(mContext) && Utils.checkRegistState(mContext)){
			return LayoutSettingState.SUB_LOCK; // Secret mode Detach event Call.
        }
		// Each check only runs if the one before it passed, so the first failing condition picks
		// DISABLE, NO_HARDWARE or REGI, in that order.
		if (!Utils.checkBumper()) {
			return LayoutSettingState.DISABLE;
		} else {
			if (!Utils.checkFingerScan(mContext)) {
				return LayoutSettingState.NO_HARDWARE;
			} else {
				if (!Utils.checkRegistState(mContext)) {
					return LayoutSettingState.REGI;
				} else {
					if (Utils.isSecretMode()) {
						return LayoutSettingState.SECRET_MODE_ON;
					} else {
						return LayoutSettingState.SECRET_MODE_OFF;
					}
				}
			}
		}
	}

    @SuppressWarnings("deprecation")
    private void setLayout() {
        Log.d(TAG, "setLayout");
        // The chosen state is stored through Utils so onClick can later act on the layout that was
        // actually drawn.
        int state = checkState();
        Utils.setSettingLayoutState(state);
        // Clears the list before re-adding, so repeated calls never show duplicate entries.
        getPreferenceScreen().removeAll();
        switch (state) {
            case LayoutSettingState.SUB_LOCK: {
                // When the backup verification did not succeed, the screen closes; otherwise the
                // case falls through on purpose and shows the button layout.
                if (mBackUpResult != Utils.RESULT_VERIFY_OK) {
                    finish();
                    break;
                }
            }
            case LayoutSettingState.DISABLE:
            case LayoutSettingState.NO_HARDWARE:
            case LayoutSettingState.REGI:
            case LayoutSettingState.SECRET_MODE_OFF: {
                // Every state except SECRET_MODE_ON shows only the image preference, whose button
                // behaviour depends on the stored state.
                getPreferenceScreen().addPreference(img_secret_mode_setting);
                getListView().setDividerHeight(0);
                getListView().setFocusable(false);
                break;
            }
            case LayoutSettingState.SECRET_MODE_ON: {
                getPreferenceScreen().addPreference(contactsCategory);
                getPreferenceScreen().addPreference(appsCategory);
                getPreferenceScreen().addPreference(disableRegistration);
                getPreferenceScreen().addPreference(secretModeHelp);
                sp = new SpannableStringBuilder (getResources().getString(R.string.secret_mode_state) );
                // The span covers index 0 to the full length, so the entire summary is red.
                sp.setSpan(new ForegroundColorSpan(Color.RED), 0 , sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                disableRegistration.setSummary(sp);
                // The switch is reloaded from the stored row each time, so it shows the saved
                // value rather than any leftover UI state.
                blockNoti.setChecked(Utils.getRowData(mContext).getBlockNoti());
                getListView().setDividerHeight(2);
                getListView().setFocusable(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        Intent intent;
        String key = pref.getKey();
        // Double-tap guard: a second tap within a second of the previous one is ignored.
        if (isClickable()) {
            if (key.equals(DISABLE)) {
    			// The deregistration result comes back as REQUEST_DEREGISTER, which starts the
    			// unregistration chain in onActivityResult.
    			intent = new Intent(getContext(), SecretModeDeregisterActivity.class);
                startActivityForResult(intent, REQUEST_DEREGISTER);
            } else if (key.equals(CONTACTS_MNG)) {
                intent = new Intent("android.intent.action.SECRET_SETTING_LIST");
                startActivity(intent);
            } else if (key.equals(APP_MNG)) {
    			intent = new Intent(getContext(), SecretWizardAppsList.class);
                startActivity(intent);
            } else if (key.equals(MODE_HELP)) {
                // guide
    			intent = new Intent(getContext(), SecretHelpActivity.class);
    			intent.putExtra(HELP_MODE_TYPE, SecretHelpDialog.SECRET_MODE_HELP);
                startActivity(intent);
            } else if (key.equals(CONTACT_HELP)) {
                // guide
    			intent = new Intent(getContext(), SecretHelpActivity.class);
    			intent.putExtra(HELP_MODE_TYPE, SecretHelpDialog.SECRET_CONTACT_HELP);
                startActivity(intent);
            } else if (key.equals(APPS_HELP)) {
                // guide
    			intent = new Intent(getContext(), SecretHelpActivity.class);
    			intent.putExtra(HELP_MODE_TYPE, SecretHelpDialog.SECRET_APPS_HELP);
                startActivity(intent);
            }
        }
		// Returning false leaves further click handling to the framework.
		return false;
	}

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        String key = pref.getKey();

        Log.d(TAG, "key : " + key);
        if (isClickable()) {
            if (key.equals(APPS_BLOCK_NOTI)) {
                // Reads the state before the change; the switch is flipped by hand in the dialog's
                // OK listener, and only if the user confirms.
                boolean isCheck = blockNoti.isChecked();
                String title;
                String msg;
                // If blocking is currently on, confirming turns it off, and the worker thread only
                // re-enables notifications.
                if (true == isCheck) {
                    // Background off
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Enable notifications for every launcher app
                            INotificationManager nm = INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE));
                            // Runs off the main thread because it makes a package lookup and a
                            // notification-service call for every launcher app.
                            PackageManager packageManager = getPackageManager();

                            final Intent main = new Intent(Intent.ACTION_MAIN);
                            main.addCategory(Intent.CATEGORY_LAUNCHER);
                            List<ResolveInfo> launcherApps = packageManager.queryIntentActivities(main, 0);
                            // Each package is handled on its own, so a missing package or a remote
                            // failure is logged and the loop continues; a package with several
                            // launcher activities is simply handled again.
                            for (int index = launcherApps.size()-1; index >= 0; --index) {
                                String pkgName = launcherApps.get(index).activityInfo.packageName;
                                int uid;
                                try {
                                    uid = packageManager.getPackageInfo(pkgName, 0).applicationInfo.uid;
                                    nm.setNotificationsEnabledForSecretPackage(pkgName, uid, true);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // The thread is created before the dialog but started only on Yes; pressing No
                    // leaves it unstarted, and each change builds a new one.
                    DialogInterface.OnClickListener OK_ClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isCheck = blockNoti.isChecked();
                            Log.i(TAG,
                                "OFF Block Noti Update completed!! : " + isCheck);
                            // Flips the switch, stores the new value in the settings row, and only
                            // then starts the notification work.
                            blockNoti.setChecked(!isCheck);
                            updateData(OnDBUpdate.BLOCK_NOTI, !isCheck);
                            thread.start();

                        }
                    };
                    title = getResources().getString(R.string.secret_apps_block_noti);
                    msg = getResources()
                        .getString(R.string.secret_apps_block_noti_msg_off);

                    showYesOrNoDialog(title, msg, OK_ClickListener);
                } else {
                    // Background on
                    final Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            // Enable notifications for every launcher app, then block the secret apps
                            INotificationManager nm = INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE));

                            // Read inside the thread, after the OK listener has already flipped
                            // the switch; it is only logged.
                            boolean isCheck = blockNoti.isChecked();
                            ArrayList<String> secret_packageName = new ArrayList<String>();
                            PackageManager packageManager = getPackageManager();

                            final Intent main = new Intent(Intent.ACTION_MAIN);
                            main.addCategory(Intent.CATEGORY_LAUNCHER);
                            List<ResolveInfo> launcherApps = packageManager.queryIntentActivities(main, 0);
                            for (int index = launcherApps.size()-1; index >= 0; --index) {
                                String pkgName = launcherApps.get(index).activityInfo.packageName;
                                int uid;
                                try {
                                    uid = packageManager.getPackageInfo(pkgName, 0).applicationInfo.uid;
                                    // Every launcher package is re-enabled first, so apps that
                                    // left the secret list lose any earlier block before the
                                    // current list is applied.
                                    nm.setNotificationsEnabledForSecretPackage(pkgName, uid, true);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Fills the empty list with the package names stored as secret apps.
                            Utils.LoadDataApps(mContext, secret_packageName);

                            Log.e(TAG, "isCheck : " + isCheck);

                            // Blocks notifications for every stored secret package except the one
                            // name excluded by the check below.
                            for (String app : secret_packageName) {
                                int uid;
                                // the email app is never blocked
                                if (!app.equals("com.android.email")) {
                                    try {
                                        uid = packageManager.getPackageInfo(app, 0).applicationInfo.uid;
                                        nm.setNotificationsEnabledForSecretPackage(app, uid, false);
                                    } catch (NameNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });

                    // Same order as the turn-off case: flip the switch, save, then start the
                    // thread that blocks the secret packages.
                    DialogInterface.OnClickListener OK_ClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isCheck = blockNoti.isChecked();
                            Log.i(TAG, "ON Block Noti Update completed!!");
                            blockNoti.setChecked(!isCheck);
                            updateData(OnDBUpdate.BLOCK_NOTI, !isCheck);
                            thread.start();
                        }
                    };
                    title = getResources().getString(R.string.secret_apps_block_noti);
                    msg = getResources()
                        .getString(R.string.secret_apps_block_noti_msg);

                    showYesOrNoDialog(title, msg, OK_ClickListener);
                }
            }
        }
        // Returning false stops the framework from applying the new value, so the switch changes
        // only through the confirmed dialog.
        return false;
    }

    /**
     * Writes one boolean column into the settings row, keyed by an OnDBUpdate constant.
     */
    public void updateData(String key, boolean isCheck) {
        ContentValues values = new ContentValues();
        values.put(key, isCheck);
        Utils.updateData(mContext, values);
    }

    private void showYesOrNoDialog(String title, String msg,
            DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(getResources().getString(R.string.yes),
            onClickListener);
        dialog.setNegativeButton(getResources().getString(R.string.no), null);
        // Resetting the press time on dismiss means a tap right after closing the dialog is never
        // swallowed by isClickable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mButtonPressTime = 0;
            }
        });
        // Kept so onStop can dismiss it.
        mAlertDialog = dialog.show();
    }

        /**
         * Single-button dialog; a null listener just closes it, as the lost-accessory caution in
         * onCreate does.
         */
        private void showOKDialog(String title, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(getResources().getString(R.string.ok), onClickListener);
        mAlertDialog = dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult requestCode : " + requestCode
            + ", resultCode" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FINGER_PRINT) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    Log.w(TAG, "RESULT_CANCELED");
                    break;
                case Utils.RESULT_VERIFY_OK:
                    Log.i(TAG, "RESULT_VERIFY_OK");
					// A verification can finish before onResume runs again, so this is set here so
					// that the unregistration step below is not skipped.
					mIsResume = true;
					
					// Successful verification while not registered means first-time setup: the
					// wizard is opened and this screen closes.
					if (!Utils.checkRegistState(mContext)) {
						// Launch the secret mode wizard
						Intent intent = new Intent(getContext(), SecretWizard_1_5.class);
						startActivity(intent);
                        finish();
					} else {
					    // A plain verification only redraws; one requested by the deregistration
					    // path also shows the progress dialog and unregisters.
					    if (!isUnRegistration) {
							setLayout();
						} else {
							if (true == mIsResume) {
								startProgressDialog();
								unRegistrationCompleted();
							}
							isUnRegistration = false;
						}
					}
                    break;
                // A new fingerprint enrolment goes straight to the setup wizard as well.
                case Utils.RESULT_ENROL_OK: {
    				Log.i(TAG, "RESULT_ENROL_OK");
    				Intent intent = new Intent(getContext(), SecretWizard_1_5.class);
    				startActivity(intent);
    				finish();
    				break;
    			}
                case Utils.RESULT_ADD_ENROL_OK:
                    Log.i(TAG, "RESULT_ADD_ENROL_OK");
                    break;
                case Utils.RESULT_OTHER_APP_FINGERSCAN_FAIL:
                    Log.e(TAG,"RESULT_OTHER_APP_FINGERSCAN_FAIL");
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_DEREGISTER) {
            switch (resultCode) {
                // Deregistration confirmed: it is remembered so the next RESULT_VERIFY_OK on
                // REQUEST_FINGER_PRINT completes it.
                case RESULT_DEREGISTER_OK: {
                    isUnRegistration = true;
                    Intent intent = new Intent("com.almero.action.FINGERSCAN");
                    intent.putExtra("icon_image", 1);
                    startActivityForResult(intent, REQUEST_FINGER_PRINT);
                    break;
                }
                // The unlock variant unregisters at once, without another fingerprint check.
                case RESULT_UNLOCK_DEREGISTER_OK:
                    startProgressDialog();
                    unRegistrationCompleted();
                    isUnRegistration = false;
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_BACKUP_LOCK) {
            // Only stored here; setLayout acts on it the next time the state is SUB_LOCK.
            mBackUpResult = resultCode;
            switch (resultCode) {
                default:
                    break;
            }
        }
    }

    public void unRegistrationCompleted() {
        Log.w(TAG, "unRegistrationCompleted");

        // Notification blocking for secret packages is cleared first, so no app stays blocked once
        // the mode is gone.
        Utils.setNotificationsForSecretPackage(mContext, null, Utils.DELETE_ALL_BLOCK_NOTI);

        // Resets the mode, registration, blocking and first-run columns to 0 in one update.
        ContentValues values = new ContentValues();
        values.put(OnDBUpdate.SECRET_MODE, 0);
        values.put(OnDBUpdate.REGISTRATION, 0);
        values.put(OnDBUpdate.BLOCK_NOTI, 0);
        values.put(OnDBUpdate.UPDATE_FIRST, 0);
        Utils.updateData(mContext, values);

        Log.w(TAG, "unRegistrationCompleted : Utils.updateData");

        Utils.deleteAllApps(mContext);

        Utils.saveSystemProperty(getActivity());

        Utils.setFingerScan(getActivity(), false);

        // This registration broadcast also reaches mReceiver, which clears apps again and sends
        // APPS_INIT_COMPLETE toward the three-broadcast countdown.
        Utils.sendBroadCast(mContext, "com.almero.settings.secret.action.CHANGE_REGISTRATION",
            "is_registration", false, "is_first", false);
        Utils.sendBroadCast(mContext, "com.almero.secretmode.set", "secretSet", false);
        Utils.sendBroadCast(mContext, "com.almero.secret.action.ACTIVITY_DESTROY", null, false);
        // The secure setting is cleared last, after all the local and broadcast steps.
        Settings.Secure.putInt(getContentResolver(), "secret_mode_registration", 0);
    }

	public void startProgressDialog() {
		// The window is cached so the call in MsgHandleMessage uses the same window after the
		// dialog closes.
		if (mWindow == null) {
			mWindow = getActivity().getWindow();
		}
		// Called again with the same window when the progress dialog is dismissed in
		// MsgHandleMessage, pairing with this call.
		Utils.setOnOffHomeButton(mWindow);
		String title = getResources().getString(R.string.unregistration);
		String msg = getResources().getString(R.string.unregistration_progress_msg);
		mPd = ProgressDialog.show(mContext, title, msg, true, true);
		mPd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Made non-cancelable after creation, so it can only close through the SHOW_ALERT_DIALOG
		// message.
		mPd.setCancelable(false);

	}

	public void startAlertDialog() {
		Log.e(TAG,"startAlertDialog");
		String title = getResources().getString(R.string.unregistration);
		String msg = getResources().getString(
				R.string.unregistration_completed_msg);
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setTitle(title);
		ad.setMessage(msg);

		ad.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK posts RECEIVE_UPDATE_LAYOUT instead of redrawing directly, so the
                        // redraw runs through the handler's message queue.
                        Message msg = new Message();
                        msg.what = RECEIVE_UPDATE_LAYOUT;
                        if (mMsgHandler == null) {
                            mMsgHandler = new MsgHandler(SecretModeSettings.this);
                        }
                        mMsgHandler.sendMessage(msg);
                    }
                });

		mAlertDialog = ad.show();
	}

    /**
     * Message codes handled by MsgHandleMessage; they only need to differ from each other.
     */
    private final static int SHOW_ALERT_DIALOG = 13;
    private final static int RECEIVE_UPDATE_LAYOUT = 12;

    public void MsgHandleMessage(Message msg) {
        Log.e(TAG, "handler msg : " + msg.what);

		switch(msg.what) {
		case RECEIVE_UPDATE_LAYOUT:
			// Clears the hold flag so checkState no longer reports SUB_LOCK after unregistration.
			Utils.setUnLockSecretHold(mContext, false);
			setLayout();
                    break;
		case SHOW_ALERT_DIALOG:
			Log.i(TAG, "RECEIVE_COMPELTE");
			// The progress dialog may already be gone; the null check skips the dismiss and the
			// home-button call in that case.
			if (mPd != null) {
				mPd.dismiss();
				mPd = null;
				Utils.setOnOffHomeButton(mWindow);
			}
			// Reached once all MAX_BROADCAST completions have arrived, so the user sees the
			// completion message only after every part has reported.
			startAlertDialog();
			Utils.saveSystemProperty(getActivity());
			break;

		}
	}

    private boolean isThisResumed() {
        return isResumed();
    }

    /**
     * Synchronized because the counter is read and written in one step. Example with MAX_BROADCAST
     * 3: counts go 2, 1, 0; at 0 the counter goes back to 3 and SHOW_ALERT_DIALOG is posted.
     */
    public synchronized void cntBroadCast() {
        // Broadcasts received while not resumed are dropped, not counted.
        if (mIsResume == true) {
            --cntBroadcastReceive;
            Log.i(TAG, "cntBroadcastReceive : " + cntBroadcastReceive);
            if (cntBroadcastReceive <= 0) {
                Message msg = new Message();
                msg.what = SHOW_ALERT_DIALOG;
                cntBroadcastReceive = MAX_BROADCAST;
                if (mMsgHandler == null) {
                    mMsgHandler = new MsgHandler(this);
                }
                mMsgHandler.sendMessage(msg);
            }
        }

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG,"onDestroy");
		// The filter works as the registered marker, so the receiver is unregistered exactly once.
		if(mIntentFilter != null){
			mContext.unregisterReceiver(mReceiver);
			mIntentFilter = null;
			Log.w(TAG,"unregisterReceiver");
		}

	}

    @Override
    public void onDetach() {
    	super.onDetach();
    	Log.e(TAG, "onDetach");
    }


	//support Vega start

    @Override
    public void onClick(View v) {
		// Button ids come from the image preference, whose click listener is this fragment.
		switch (v.getId()) {
            case R.id.btn_enable: {
                // Acts on the state stored by the last setLayout, not a newly computed one.
                switch(Utils.getSettingLayoutState()) {
                    // Under a hold, the deregistration screen opens in unlock mode; a result of
                    // RESULT_UNLOCK_DEREGISTER_OK unregisters without a fingerprint check.
                    case LayoutSettingState.SUB_LOCK: {
                        Intent intentSub = new Intent(getContext(), SecretModeDeregisterActivity.class);
                        intentSub.putExtra("IS_UNLOCK_SECRET_HOLD", true);
                        startActivityForResult(intentSub, REQUEST_DEREGISTER);
                        break;
                    }
                    case LayoutSettingState.DISABLE: {
                        break;
                    }
                    // No enrolled fingerprint: enrolment is opened, and RESULT_ENROL_OK on
                    // REQUEST_FINGER_PRINT leads to the wizard.
                    case LayoutSettingState.NO_HARDWARE: {
						Intent intent = new Intent();
						intent.setAction("com.almero.action.FINGERSCAN_ENROL");
						intent.putExtra("from_secret_mode", true);
						startActivityForResult(intent, REQUEST_FINGER_PRINT);
                        break;
					}
                    // Not registered yet: verification is opened, and RESULT_VERIFY_OK leads to
                    // the wizard because registration is still unset.
                    case LayoutSettingState.REGI: {
                        Intent intent = new Intent(
                            "com.almero.action.FINGERSCAN");
                        intent.putExtra("icon_image", 1);
                        startActivityForResult(intent, REQUEST_FINGER_PRINT);
                        break;
					}
					// SECRET_MODE_OFF and any other state do nothing on this button.
					default: {
                        break;
					}
                }
				break;
			}
            case R.id.btn_help: {
			// guide
    			Intent intent = new Intent(getContext(), SecretHelpActivity.class);
    			intent.putExtra(HELP_MODE_TYPE, SecretHelpDialog.SECRET_MODE_HELP);
                startActivity(intent);
                break;
			}
			}
		}

	/** This class contains all of the pure string constants. */
    private static final class OnDBUpdate {
        /**
         * Column names for the settings row, used as ContentValues keys by updateData and
         * unRegistrationCompleted.
         */
        private static final String SECRET_MODE = "is_secret_mode";
        private static final String REGISTRATION = "is_registration";
        private static final String BLOCK_NOTI = "is_apps_block_noti";
        private static final String UPDATE_FIRST = "is_first";

		private OnDBUpdate () {
		}
	}
	/**
	 * Holds the fragment only weakly, so a message queued after the fragment is collected is
	 * dropped rather than keeping it alive.
	 */
	private static class MsgHandler extends Handler {
		private final WeakReference<SecretModeSettings> mSkySettings;

		public MsgHandler(SecretModeSettings settings) {
			mSkySettings= new WeakReference<SecretModeSettings>(settings);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null once the fragment has been collected; the message is then ignored.
			SecretModeSettings settings = mSkySettings.get();
			if (settings != null) {
				settings.MsgHandleMessage(msg);

			}
		}
	}

    /**
     * Prevents double touch.
     */
    public boolean isClickable() {
        // Example: a tap at 5000 ms is accepted, a tap at 5400 ms (gap 400) is rejected, and a tap
        // at 6500 ms (gap 1100 from the rejected one) is accepted. Rejected taps still move the
        // stored time forward.
        if (mButtonPressTime == 0) {
            mButtonPressTime = System.currentTimeMillis();
        } else {
            long currenttime = System.currentTimeMillis();
            long diffTime = (currenttime - mButtonPressTime);
            // A zero or negative gap, as when the clock goes backwards, counts as a new tap and is
            // accepted.
            if (diffTime > 0 && diffTime < 1000) {
                mButtonPressTime = currenttime;
                return false;
            } else {
                mButtonPressTime = currenttime;
            }
        }
        return true;
    }

    /**
     * Only the relative order of these values matters to checkState; they are compared by equality
     * and stored through Utils.
     */
    private static final class LayoutSettingState {
        public static final int SUB_LOCK = 1;
        public static final int NO_HARDWARE = 20;
        public static final int REGI = 30;
        public static final int SECRET_MODE_OFF = 40;
        public static final int SECRET_MODE_ON = 50;
        public static final int DISABLE = 10;
    }

}
