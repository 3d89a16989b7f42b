/*
 * Lets the user choose launcher apps from a sectioned, multi-check list and saves the chosen
 * package names through Utils. Each time the activity resumes, it runs Utils.checkModeWhenUnlock:
 * if that returns true the activity finishes, and otherwise setList rebuilds the list from
 * scratch. The rebuild queries launcher activities, removes ignored and home packages, sorts by
 * label, merges rows, splits them into a recommended and a normal section, and re-checks rows
 * whose package is in the stored list. Checking goes through WizardAdapter.setChecked, which keeps
 * the activity's mCnt and title in step and caps the total at MAX_SIZE. Confirm saves on a worker
 * thread, and then MsgHandler closes the progress dialog, broadcasts completion and finishes the
 * activity on the main thread.
 */
package com.almero.app.secret;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.PackItem;
import com.almero.app.secret.common.Utils;
import com.almero.app.secret.wizard.SecretWizardReceiverActivity;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity also serves as the click listener for the cancel and confirm buttons.
 */
public class SecretWizardAppsList extends SecretWizardReceiverActivity implements View.OnClickListener {

    public static final String TAG = "SecretWizardAppsList";
    public static final int MAX_EQUAL = 10;
    public static final int BUTTON_ID = 100;
    /**
     * Upper bound on mCnt. Checking a row whose app count would push mCnt above this shows a
     * toast, and the row stays unchecked.
     */
    public static final int MAX_SIZE = 60;

    private WizardAdapter mAdapter;
    private MultiCheckListener mListener;
    /**
     * Launcher activities from the last setList. exceptAppsPackage filters this list in place, and
     * Collections.sort then orders it.
     */
    private List<ResolveInfo> mInfoList = new ArrayList<ResolveInfo>();
    /**
     * One SecretApp per merged row, built by combineAppsList. separateAppsList later removes the
     * recommended rows from it, so afterwards it holds only the normal-section rows.
     */
    private List<SecretApp> mCombineInfoList = new ArrayList<SecretApp>();
    /**
     * The adapter holds this same list object. For that reason setList clears and refills it
     * rather than assigning a new list.
     */
    private List<SecretApp> mSeparateInfoList = new ArrayList<SecretApp>();
    private List<PackItem> mPackItem ;
    /**
     * Filled by Utils.LoadDataApps in setList. It is matched by package name to decide which rows
     * start out checked.
     */
    private List<String> mPackageReadFromDB = new ArrayList<String>();
    private List<String> mDeletePackage = new ArrayList<String>();
    private List<String> mInsertPackage = new ArrayList<String>();

    private Button mConfirmButton, mCancelButton;

    private ListView mlistView;
    private PackageManager pm;
    private TextView mTitle;
    private ActionBar mActionBar;
    private MsgHandler mMsgHandler;

    private ProgressDialog mPd = null;
    /**
     * Makes the auto-registration dialog in checkAction appear only once for each activity
     * instance.
     */
    boolean isDialogFirst = true;
    /**
     * Number of apps currently selected. A merged row counts once per name it shows, so "Contacts,
     * Phone" adds 2. The value is shown in the action bar title.
     */
    int mCnt = 0;
    boolean mCompleteChk = false;
    boolean mCancelChk = false;
    /**
     * Taken from the launching intent's extra, and reset to false once saving completes.
     */
    boolean mIsAppsList = false;
    public static final int FINISH_PROGRESS = 11;

    private Window mWindow;

    /**
     * Finishes the activity on the ACTIVITY_DESTROY broadcast. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive()");
            if (intent.getAction().equals("com.almero.secret.action.ACTIVITY_DESTROY")) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        mIsAppsList = getIntent().getBooleanExtra("appsList_in_registration", false);
        // Created on the main thread, so messages posted from the save thread are handled there.
        mMsgHandler = new MsgHandler(this);
        registerFinishedReceiver();
        setContentView(R.layout.secret_wizard_apps_list);

        mPackItem = Utils.getPackItem();

        //set member's value.
        mlistView = (ListView)findViewById(R.id.wizard_apps_list);

        mlistView.setItemsCanFocus(true);
        // The adapter starts with an empty mSeparateInfoList. It is only populated when onResume
        // calls setList.
        mAdapter = new WizardAdapter (this, mSeparateInfoList);
        // The same listener receives touch and scroll events below and is also the adapter's
        // check-state callback, so it is notified whenever setChecked is called with needNotify.
        mListener = new MultiCheckListener(this, mlistView,mAdapter);
        mlistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mlistView.setAdapter(mAdapter);

        mCancelButton = (Button)findViewById(R.id.btn_apps_cancel);
        mConfirmButton = (Button)findViewById(R.id.btn_apps_confirm);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        mlistView.setOnTouchListener(mListener);
        mlistView.setOnScrollListener(mListener);

        mAdapter.setOnChangedCheckStateListener(mListener);

        mCompleteChk = false;
        mCancelChk = false;

        mActionBar = getActionBar();
        if(mActionBar != null){
            // A custom action bar view carries the title, which shows mCnt followed by the
            // count_selected string.
            mActionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            final View customActionBarView = getLayoutInflater().inflate(R.xml.actionbar, null);
            mActionBar.setCustomView(customActionBarView);
            mTitle = (TextView)mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            mTitle.setText(mCnt + getResources().getString(R.string.count_selected));
        }
    }

    /**
     * Rebuilds the whole list on each resume. mCnt and every list are reset, and setListCheckItem
     * allocates a new check array, so unsaved checks are discarded and only the stored selection
     * is restored.
     */
    private void setList() {
        mCnt = 0;
        mInsertPackage.clear();
        mDeletePackage.clear();
        mCombineInfoList.clear();
        mSeparateInfoList.clear();
        mPackageReadFromDB.clear();
        pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        mInfoList = pm.queryIntentActivities(intent, 0);
        // Orders entries by their visible label using the default locale's Collator. loadLabel is
        // called on every comparison, and a null entry compares as equal.
        Comparator<ResolveInfo> myComparator = new Comparator<ResolveInfo>() {
            public int compare(ResolveInfo object1,
                    ResolveInfo object2) {

                if (object1 == null || object2 == null) {
                    return 0;
                } else {
                    return Collator.getInstance().compare(object1.loadLabel(pm).toString(), object2.loadLabel(pm).toString());
                }
            }
        };

        // Filtering happens before sorting, so excluded packages never have their labels loaded
        // for comparison.
        exceptAppsPackage(mInfoList);

        // Sorting must happen before combineAppsList, because the first of contacts or dialer in
        // label order becomes the row the other one is merged into.
        Collections.sort(mInfoList,myComparator);

        combineAppsList(mInfoList);

        //mCombineInfoList 에서 추천, 일반을 구별
        separateAppsList(mCombineInfoList);

        // Utils.LoadDataApps receives the just-cleared mPackageReadFromDB. The loop below matches
        // the rows against whatever the list holds afterwards.
        Utils.LoadDataApps(getApplicationContext(), mPackageReadFromDB);
        Log.d(TAG, "mPackageReadFromDB.size : " + mPackageReadFromDB.size());
        // The notify comes first so that mlistView.getCount() reflects the rebuilt list. The check
        // array is then sized to that count, two header rows included.
        mAdapter.notifyDataSetChanged();
        mAdapter.setListCheckItem(mlistView.getCount());
        String appName;
        String packageName;
        for (int row = 0; row < mSeparateInfoList.size(); row++)
        {
            packageName = mSeparateInfoList.get(row).getPackageName();
            // Rows without a package name are skipped.
            if (packageName != null)
            {
                for (int forCnt = 0; forCnt < mPackageReadFromDB.size(); forCnt++)
                {
                    // A merged contacts and dialer row has a package such as
                    // "com.android.contacts,com.android.dialer". It is reduced to
                    // "com.android.contacts", so the row is checked when contacts is stored.
                    if (packageName.contains("com.android.contacts"))
                    {
                        packageName = "com.android.contacts";
                    }
                    if(packageName.equals(mPackageReadFromDB.get(forCnt)))
                    {
                        // The check array is new here, so this toggle always sets the row to
                        // checked. It bypasses the MAX_SIZE check and the mCnt update in the
                        // four-argument setChecked, which is why mCnt is added by hand below.
                        mAdapter.setChecked(row);

                        appName = mSeparateInfoList.get(row).getAppName();
                        Log.e(TAG, "packageName : " + packageName);
                        Log.e(TAG, "appName : " + appName);
                        // Labels are joined with ", ", so "Contacts, Phone" splits into 2 parts
                        // and adds 2 to mCnt.
                        String[] cntApps = appName.split(",");
                        int cnt = cntApps.length;
                        Log.e(TAG, "cnt : " + cnt);
                        mCnt += cnt;
                        // Stopping at the first match keeps a duplicated stored name from toggling
                        // the row back off and from counting it twice.
                        break;
                    }
                }
            }
        }

        mTitle.setText(mCnt + getResources().getString(R.string.count_selected));
        Log.e(TAG, "setList mCnt : " + mCnt);

        // Scrolls back to the first row, which is the recommended section's header.
        mlistView.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick : " + v.getId());
        // A new list is made for each click and captured by the worker Runnable.
        List<String> mInsertListPackage = new ArrayList<String>();
        switch(v.getId()){
        case R.id.btn_apps_cancel:
            finish();
            break;
        case R.id.btn_apps_confirm:

            Log.d(TAG, "mPackageReadFromDB size: "
                       + mPackageReadFromDB.size());

            // Checked rows are saved off the main thread. Completion is reported through
            // mMsgHandler, so the dialog and finish() are handled on the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    // Check-array indices match positions in the adapter's list, because both come
                    // from the same setList pass.
                    for(int i = 0; i < mAdapter.getmIsMultiCheckedItemsSize(); i++) { //checked true
                        boolean chk = mAdapter.getCheckedState(i);
                        if(true == chk)
                        {
                            String packName = mAdapter.mInfoList.get(i).getPackageName();
                            // A merged row is stored as its separate package names, not as the
                            // joined string.
                            if(packName.contains("com.android.contacts"))
                            {
                                // A merged row is saved as separate packages, e.g.
                                // "com.android.dialer,com.android.contacts" becomes both names.
                                String[] divideName = packName.split(",");
                                mInsertListPackage.addAll(Arrays.asList(divideName));
                            }
                            else
                            {
                                mInsertListPackage.add(mAdapter.mInfoList.get(i).getPackageName());
                            }
                        }
                    }

                    //Update databases
                    Utils.updatePackage(getApplicationContext(), mInsertListPackage);

                    mCompleteChk = true;
                    Log.e(TAG, "onClick() mCnt : " + mCnt);

                    if(true == mIsAppsList)
                    {
                        mIsAppsList = false;
                    }

                    Message msg = new Message();
                    msg.what = FINISH_PROGRESS;
                    if (mMsgHandler == null) {
                         mMsgHandler = new MsgHandler(SecretWizardAppsList.this);
                    }
                    mMsgHandler.sendMessage(msg);
                }
            });

            // The dialog is shown on the main thread before the worker starts. The finish message
            // cannot be handled until this click returns, so mPd is set by then.
            startProgressDialog();
            thread.start();
            break;
        default:
            break;
        }
    }

    /**
     * Called by a data row's key listener when ENTER or DPAD_CENTER is released, with the inverse
     * of the row's current state. The number of comma-separated names tells the adapter how many
     * apps the row represents.
     */
    public void checkAction(int position, boolean mCheckState) {
        Log.i(TAG, "onItemClick : " + position);

        String appName = ((SecretApp)mAdapter.getItem(position)).getAppName();
        int cnt;
        if(appName != null)
        {
            String[] cntApps = appName.split(",");
            cnt = cntApps.length;
            // Only merged rows, which have more than one name, can trigger the one-time
            // auto-registration dialog.
            if (1 < cnt)
            {
                boolean result = mAdapter.setChecked(position, mCheckState, true, cnt);
                // result is the row's new checked state. It is false if the row was unchecked or
                // the cap refused the check. For example, checking a 2-name row at mCnt 59 gives
                // 61, which is over 60, so no dialog is shown.
                if(isDialogFirst && result){
                    AlertDialog.Builder dial = new AlertDialog.Builder(this);
                    dial.setTitle(getResources().getString(R.string.secret_apps_management));
                    dial.setMessage(getResources().getString(R.string.auto_registration));
                    dial.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    dial.show();
                    isDialogFirst = false;
                 }
             }
            else
            {
                mAdapter.setChecked(position, mCheckState, true, cnt);
            }
            // Redraws the rows so their checkboxes show the updated array.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        mPackItem.clear();
        mInsertPackage.clear();
        mDeletePackage.clear();
        mInfoList.clear();
        mCombineInfoList.clear();
        // Pairs with registerFinishedReceiver in onCreate. Skipping this would leave the receiver
        // registered after the activity is gone.
        unregisterFinishedReceiver();

        //release the view hierarchy's resources
        Utils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        mCancelChk = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // If Utils.checkModeWhenUnlock returns true, the activity closes without building the
        // list. Otherwise the list is rebuilt on every resume.
        boolean result = Utils.checkModeWhenUnlock(this);
        if (true == result){
            finish();
        } else {
            setList();
        }
    }

    /**
     * Builds an exclusion list from R.array.ignore_packages plus the package of every HOME
     * activity not already listed. It then removes each matching entry from _infoList in place.
     */
    private void exceptAppsPackage(List<ResolveInfo> _infoList){
        boolean isEqual = false;
        PackageManager pManager = getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> homeApps = pManager.queryIntentActivities(intent, 0);
        String[] ignorePackages =getResources().getStringArray(R.array.ignore_packages);

        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that home
        // packages can be appended to.
        List<String> tmpPackages = Arrays.asList(ignorePackages);
        List<String> exceptPackages = new ArrayList<String>(tmpPackages);

        //홈 앱은 무조건 예외 처리된다.
        for (ResolveInfo homeApp : homeApps) {
            for (String str : tmpPackages) {
                if (str.equals(homeApp.activityInfo.packageName)) {
                    isEqual = true;
                    break;
                }
            }
            if (!isEqual) {
                exceptPackages.add(homeApp.activityInfo.packageName);
            }
            // Reset for each home app, so that one match does not suppress adding later home
            // packages.
            isEqual = false;
        }

        Log.d(TAG, "exceptPackages.size() : " + exceptPackages.size());

        // Walking backwards means a removal only shifts indices that have already been visited.
        for (int i = _infoList.size()-1 ; i >= 0 ; i--) {
            String packName = _infoList.get(i).activityInfo.packageName;
            if (exceptPackages.contains(packName)) {
                Log.w(TAG, "exception : " + packName);
                _infoList.remove(i);
            }
        }
        exceptPackages.clear();
    }

    /**
     * Builds mCombineInfoList from the sorted list. Contacts and dialer share one row whose name
     * and package are both comma-joined. Further activities of a package already in the list only
     * append their label to that package's row.
     */
    private void combineAppsList(List<ResolveInfo> infoList) {
        int i = 0;
        int flag = -1;
        int pkg_chk = 0; // firstOne's row: the first row unless recorded below
        boolean isFirst = true;
        String firstOne = null;
        String theOther = null;

        // find which of contacts / dialer comes first; the other one is merged into it
        for (ResolveInfo tmp : infoList) {
            // i is not advanced inside this loop, so the test holds for every entry. The loop
            // stops at the first contacts or dialer entry in sorted order. If neither exists,
            // firstOne and theOther stay null.
            if (i == 0) {
                if (tmp.activityInfo.packageName.equals("com.android.contacts")
                        || tmp.activityInfo.packageName.equals("com.android.dialer")) {
                    firstOne = tmp.activityInfo.packageName;
                    if (firstOne.equals("com.android.contacts")) {
                        theOther = "com.android.dialer";
                    } else {
                        theOther = "com.android.contacts";
                    }
                    break;
                }
            }
        }

        for (ResolveInfo tmp : infoList) {
            SecretApp tmpApp = new SecretApp();
            // The first sorted entry always starts a new row.
            if (true == isFirst) {
                tmpApp.setAppIcon(tmp.activityInfo.loadIcon(pm));
                tmpApp.setAppName(tmp.activityInfo.loadLabel(pm).toString());
                tmpApp.setPackageName(tmp.activityInfo.packageName);
                mCombineInfoList.add(tmpApp);
                isFirst = false;
            } else {
                if (mCombineInfoList.size() > 0) {
                    for(i = 0; i < mCombineInfoList.size(); i++) {
                        // Contacts and dialer are matched with contains, so they find the merged
                        // row whose package holds both names. All other packages need an exact
                        // match.
                        if (tmp.activityInfo.packageName.equals("com.android.dialer")
                                || tmp.activityInfo.packageName.equals("com.android.contacts")) {
                            if (mCombineInfoList.get(i).getPackageName().contains(tmp.activityInfo.packageName)) {
                                flag = i;
                                break;
                            }
                        } else if (mCombineInfoList.get(i).getPackageName().equals(tmp.activityInfo.packageName)) {
                            flag = i;
                            break;
                        }
                    }
                }

                // Example: for sorted entries "Contacts" (contacts) and "Phone" (dialer), Contacts
                // opens a row and records its index in pkg_chk. Phone is theOther, so it skips
                // this branch.
                if ((-1 == flag) && !tmp.activityInfo.packageName.equals(theOther)) {
                    tmpApp.setAppIcon(tmp.activityInfo.loadIcon(pm));
                    tmpApp.setAppName(tmp.activityInfo.loadLabel(pm).toString());
                    tmpApp.setPackageName(tmp.activityInfo.packageName);

                    if (tmp.activityInfo.packageName.equals(firstOne)) {
                        pkg_chk = mCombineInfoList.size();
                    }
                    mCombineInfoList.add(tmpApp);
                } else {
                    if (tmp.activityInfo.packageName.equals(theOther)) {
                        // Here Phone is appended to the firstOne row, which gives name "Contacts,
                        // Phone" and package "com.android.contacts,com.android.dialer".
                        mCombineInfoList.get(pkg_chk).setAppName(mCombineInfoList.get(pkg_chk).getAppName() + ", " + tmp.activityInfo.loadLabel(pm).toString());
                        mCombineInfoList.get(pkg_chk).setPackageName(mCombineInfoList.get(pkg_chk).getPackageName() + "," + tmp.activityInfo.packageName);
                    } else {
                        // Another launcher activity of a package that already has a row only adds
                        // its label to that row. The package name is unchanged.
                        mCombineInfoList.get(flag).setAppName(mCombineInfoList.get(flag).getAppName() + ", " + tmp.activityInfo.loadLabel(pm).toString());
                    }
                }
                // Cleared before the next entry so an old match does not carry over.
                flag = -1;
            }
        }
    }

    /**
     * Moves each row whose exact package name appears in R.array.recommand_packages into the
     * recommended section. The remaining rows of infoList form the normal section.
     */
    private void separateAppsList(List<SecretApp> infoList) {
        List<SecretApp> recommandList = new ArrayList<SecretApp>();
        String[] recommandPackages = getResources().getStringArray(R.array.recommand_packages);
        List<String> tmpPackages = Arrays.asList(recommandPackages);
        List<String> separateList = new ArrayList<String>(tmpPackages);

        // The loop walks backwards, so the recommended rows end up in reverse of sorted order. For
        // example, rows [A, B, C] with A and C recommended give [C, A].
        int i = infoList.size()-1;

        while (i >= 0) {
            String packName = infoList.get(i).getPackageName();
            // remove consumes the matched name, so each recommended name claims at most one row.
            if (separateList.remove(packName)) {
                recommandList.add(infoList.get(i));
                infoList.remove(i);
            }
            i--;
        }

        // Resulting layout: [SEPARATOR_FISRT_TYPE header, recommended rows, SEPARATOR_SECOND_TYPE
        // header, remaining rows]. The header rows carry only their type.
        for (i = 0; i < 4; i++) {
            switch (i) {
            case 0:
                // recommended section header
                SecretApp recommandHeader = new SecretApp();
                recommandHeader.setType(Utils.SEPARATOR_FISRT_TYPE);
                mSeparateInfoList.add(recommandHeader);
                break;
            case 1:
                mSeparateInfoList.addAll(recommandList);
                break;
            case 2:
                // normal section header
                SecretApp normalHeader = new SecretApp();
                normalHeader.setType(Utils.SEPARATOR_SECOND_TYPE);
                mSeparateInfoList.add(normalHeader);
                break;
            case 3:
                mSeparateInfoList.addAll(infoList);
                break;
            default:
                break;
            }
        }

        separateList.clear();

    }

    private void registerFinishedReceiver() {
        // Must equal the action tested in finishedReceiver.onReceive.
        final String ACTIVITY_DESTROY = "com.almero.secret.action.ACTIVITY_DESTROY";
        IntentFilter filter = new IntentFilter(ACTIVITY_DESTROY);
        registerReceiver(finishedReceiver, filter);
    }

    private void unregisterFinishedReceiver() {
        unregisterReceiver(finishedReceiver);
    }

    public void startProgressDialog(){

        // The window is looked up once and reused for Utils.setOnOffHomeButton.
        if (mWindow == null) {
            mWindow = getWindow();
        }
        Utils.setOnOffHomeButton(mWindow);

        String msg = getResources().getString(R.string.save_progress_msg);

        mPd = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        mPd.setMessage(msg);
        // The dialog cannot be cancelled, so it stays up until finishProgressDialog runs after
        // saving.
        mPd.setCancelable(false);

        mPd.show();
    }

    public void finishProgressDialog(){
        // The null check and reset make repeated calls harmless.
        if(mPd != null){
            mPd.dismiss();
            mPd = null;
        }
    }

    /**
     * Runs on the main thread through MsgHandler. FINISH_PROGRESS closes the dialog, broadcasts
     * WIZARD_APPS_UPDATE_COMPLETE and closes the activity. Other codes are ignored.
     */
    public void MsgHandleMessage(Message msg){
        Log.e(TAG, "handler msg : "+ msg.what);
        switch (msg.what)
        {
            case FINISH_PROGRESS:
                finishProgressDialog();
                Intent i = new Intent("com.almero.settings.secret.action.WIZARD_APPS_UPDATE_COMPLETE");
                sendBroadcast(i);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The handler is static and holds the activity only weakly, so a pending message does not keep
     * a destroyed activity alive. If the activity has already been collected, the message is
     * dropped.
     */
    private static class MsgHandler extends Handler{
        private final WeakReference<SecretWizardAppsList> mSetting;

        public MsgHandler(SecretWizardAppsList setting){
            mSetting = new WeakReference<SecretWizardAppsList>(setting);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            SecretWizardAppsList setting = mSetting.get();
            if(setting != null){
                setting.MsgHandleMessage(msg);
            }
        }
    }

    /**
     * Inner rather than static because setChecked reads and writes the activity's mCnt and mTitle.
     * It displays the shared mSeparateInfoList, header rows included.
     */
    public class WizardAdapter extends BaseAdapter  {

        private Context mContext;
        private List<SecretApp> mInfoList;
        private MultiCheckListener mCheckStateListener;

        /**
         * Checked flags indexed by adapter position, headers included. The array is null until
         * setListCheckItem receives a positive count.
         */
        boolean[]  mIsMultiCheckedItems;

        public WizardAdapter (Context context, List<SecretApp> mInfoList) {
            mContext = context;
            this.mInfoList = mInfoList;
        }

        public void setListCheckItem (int nListCount){

            // A count of zero leaves the existing array, or null, in place.
            if(nListCount > 0){
                mIsMultiCheckedItems = new boolean[nListCount];
            }
        }

        /*
         *  기능 : 해당 리스트를 check, uncheck한다.
         *  INPUT VALUE
         *  int pos - 해당 index
         *  RETURN VALUE
         *  boolean result - 변경 전 상태
         */
        public boolean setChecked(int pos) {
            // Leaves mCnt, the title and the listener untouched. setList adds to mCnt itself after
            // calling this.
            boolean result = mIsMultiCheckedItems[pos];
            mIsMultiCheckedItems[pos] = !mIsMultiCheckedItems[pos];
            return result;
        }

        public int getmIsMultiCheckedItemsSize(){
            return mIsMultiCheckedItems.length;
        }

        @Override
        public int getCount() {
            return mInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Header rows (SEPARATOR_FISRT_TYPE, SEPARATOR_SECOND_TYPE) cannot be selected.
         */
        @Override
        public boolean isEnabled(int position) {
            if (mInfoList.get(position).getType() == Utils.SEPARATOR_SECOND_TYPE) {
                return false;
            } else if (mInfoList.get(position).getType() == Utils.SEPARATOR_FISRT_TYPE) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Each item layout contains both a header part and an app part, and
            // visibility chooses which one shows.
            if(convertView == null){
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.secret_wizard_apps_list_item, parent, false);
            }

            LinearLayout separateLayout = (LinearLayout)convertView.findViewById(R.id.separate_layout);
            LinearLayout normalLayout = (LinearLayout)convertView.findViewById(R.id.normal_layout);
            // A final copy of the position so the key listener can capture it.
            final int tmp = position;
            TextView separateTitleTextView = (TextView)convertView.findViewById(R.id.separate_title);

            ImageView imgView= (ImageView)convertView.findViewById(R.id.img_wizard_item);
            TextView NametxtView = (TextView)convertView.findViewById(R.id.txt_wizard_item);

            imgView.setImageDrawable(mInfoList.get(position).getAppIcon());
            NametxtView.setText(mInfoList.get(position).getAppName());

            CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.check_apps_list);
            // The checkbox does not toggle on a tap. Changes arrive through the key listener below
            // or through mListener.
            checkBox.setClickable(false);

            switch (mInfoList.get(position).getType()) {
            case Utils.SEPARATOR_FISRT_TYPE:
                separateLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                convertView.setEnabled(false);
                separateTitleTextView.setText(getResources().getString(R.string.separate_recommand_title));
                break;
            case Utils.SEPARATOR_SECOND_TYPE:
                separateLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                convertView.setEnabled(false);
                separateTitleTextView.setText(getResources().getString(R.string.separate_normal_title));
                break;
            case Utils.DATA_TYPE:
                separateLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                checkBox.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Consumes ENTER and DPAD_CENTER. The press shows on key-down, and the
                        // toggle runs once on key-up.
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                checkAction (tmp, !getCheckedState(tmp));
                            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                v.setPressed(true);
                            }
                            return true;
                        }
                        return false;
                    }

                });
                // Guards against a draw before setList has allocated the check array.
                if (null != mIsMultiCheckedItems && mIsMultiCheckedItems.length > 0) {
                    checkBox.setChecked(mIsMultiCheckedItems[position]);
                }
                break;
            default:
                break;
            }
            return convertView;
        }

        public boolean getCheckedState(int position){
            // Reports unchecked when no check array exists yet.
            if(mIsMultiCheckedItems !=null && mIsMultiCheckedItems.length > 0){

                return mIsMultiCheckedItems[position];
            }
            return false;
        }

        public boolean setChecked(int position, boolean checkState, boolean needNotify){
            // Treats the row as a single app for counting and the cap.
            return setChecked(position, checkState, needNotify, 1);
        }

        /**
         * cnt is the number of apps the row stands for. Checking is refused when mCnt + cnt
         * exceeds MAX_SIZE, while unchecking is never refused. For example, at mCnt 59 a one-app
         * row makes 60, which is allowed, and the next one-app row would make 61, which is
         * refused.
         */
        public boolean setChecked(int position, boolean checkState, boolean needNotify, int cnt){
            if(mCnt + cnt > MAX_SIZE && true == checkState){
               Toast.makeText(SecretWizardAppsList.this, getResources().getString(R.string.over_sixty), Toast.LENGTH_SHORT).show();
            }else{
                if(mIsMultiCheckedItems != null && mIsMultiCheckedItems.length > 0){
                    // mCnt changes only on an actual transition, so setting an already checked row
                    // to checked again does not count it twice.
                    if(checkState && !mIsMultiCheckedItems[position]){
                        mCnt += cnt;
                    }else if(!checkState && mIsMultiCheckedItems[position]){
                        mCnt -= cnt;
                    }
                    mIsMultiCheckedItems[position] = checkState;
                    // The listener is told only when the caller asks for it.
                    if(true == needNotify && mCheckStateListener != null){
                        mCheckStateListener.onChangedCheckState(position, mIsMultiCheckedItems[position]);
                    }
                }

                if (mTitle != null) {
                    // Keeps the title in step with mCnt after every accepted change.
                    mTitle.setText(mCnt + getResources().getString(R.string.count_selected));
                }

                if(mIsMultiCheckedItems != null){
                    // Returns the row's new state. The refused path falls through and returns
                    // false.
                    return mIsMultiCheckedItems[position];
                }

            }
            return false;
        }

        public void setOnChangedCheckStateListener(MultiCheckListener l){
            mCheckStateListener = l;
        }
    }

}
