/*
 * Shows paged help inside an AlertDialog, with a title, scrollable text and image on each page,
 * for one of three modes, opening at the page given in the intent. setDialogData loads parallel
 * arrays of titles, texts, and Korean and English images, plus a fixed page count. The dialog's
 * show listener wires Back and Next to change mPage and call setPages, which clamps the page,
 * enables or disables the buttons and fills the views. Close, cancel and the unlock check all
 * finish the activity. A configuration change rebuilds the dialog while keeping the current page.
 */
package com.almero.app.secret;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Product;
import com.almero.app.secret.common.Utils;

import java.util.Locale;

public class SecretHelpDialog extends Activity {

	private Dialog mDialog;

	private View dialogCustomSub;

	private ImageView mImgView;
	private TextView mHelpContent;
	private ScrollView mScroll;
	private String[] mStrHelpTitle;
	private String[] mStrHelpContent;
	private TypedArray mImageKor;
	private TypedArray mImageEng;
	/**
	 * Current page index; setPages clamps it into [0, mMaxPage - 1] before using it as an array
	 * index.
	 */
	private int mPage;
	private int mMaxPage;
	private int mMode;

	private final String HELP_MODE_TYPE = "help_Mode_type";
	private final String HELP_MODE_POSITION = "help_Mode_position";

	private Button mBtnNext;
	private Button mBtnPrev;

	/**
	 * Fixed page counts per mode; each of that mode's four arrays must have at least this many
	 * entries.
	 */
	private final int MODE_BUMPERHELP_PAGE = 5;
	private final int MODE_HELP_PAGE = 4;
	private final int CONTACT_HELP_PAGE = 3;
	private final int APPS_HELP_PAGE = 3;
	
	/**
	 * Mode values are also sent by SecretHelpActivity in the help_Mode_type extra.
	 */
	public final static int SECRET_MODE_HELP = 11;
	public final static int SECRET_CONTACT_HELP = 12;
	public final static int SECRET_APPS_HELP = 13;
	
	private AnimationDrawable frameAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registerFinishedReceiver();

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mMode = getIntent().getIntExtra(HELP_MODE_TYPE, 0);
		// A missing position gives -1, which setPages clamps to page 0.
		mPage = getIntent().getIntExtra(HELP_MODE_POSITION, -1);

		createDialog();
	}

	/**
	 * The views and arrays are assigned after showDialog(), but setPages reads them from the show
	 * listener. This works because Dialog delivers onShow through a posted message, after this
	 * method returns.
	 */
	private void createDialog() {

		dialogCustomSub = getLayoutInflater().inflate(R.layout.secret_help,
				null);

		showDialog();

		mScroll = (ScrollView) dialogCustomSub.findViewById(R.id.help_scroll);
		mHelpContent = (TextView) dialogCustomSub.findViewById(R.id.help_msg);
		mImgView = (ImageView) dialogCustomSub.findViewById(R.id.help_img);

		setDialogData();
	}

	private void setDialogData() {
		switch (mMode) {
		case SECRET_MODE_HELP:
			if (Product.isBumperModel()) {
				mStrHelpTitle = getResources().getStringArray(
						R.array.secret_mode_bumper_help_title);
				mStrHelpContent = getResources().getStringArray(
						R.array.secret_mode_bumper_help_content);
				mImageKor = getResources().obtainTypedArray(
						R.array.secret_mode_bumper_help_image_kor);
				mImageEng = getResources().obtainTypedArray(
						R.array.secret_mode_bumper_help_image_eng);
				mMaxPage = MODE_BUMPERHELP_PAGE;
			} else {
				mStrHelpTitle = getResources().getStringArray(
						R.array.secret_mode_help_title);
				mStrHelpContent = getResources().getStringArray(
						R.array.secret_mode_help_content);
				mImageKor = getResources().obtainTypedArray(
						R.array.secret_mode_help_image_kor);
				mImageEng = getResources().obtainTypedArray(
						R.array.secret_mode_help_image_eng);
				mMaxPage = MODE_HELP_PAGE;
			}

			break;
		case SECRET_CONTACT_HELP:
			mStrHelpTitle = getResources().getStringArray(
					R.array.secret_contact_help_title);
			mStrHelpContent = getResources().getStringArray(
					R.array.secret_contact_help_content);
			mImageKor = getResources().obtainTypedArray(
					R.array.secret_contact_help_image_kor);
			mImageEng = getResources().obtainTypedArray(
					R.array.secret_contact_help_image_eng);
			mMaxPage = CONTACT_HELP_PAGE;
			break;
		case SECRET_APPS_HELP:
			mStrHelpTitle = getResources().getStringArray(
					R.array.secret_apps_help_title);
			mStrHelpContent = getResources().getStringArray(
					R.array.secret_apps_help_content);
			mImageKor = getResources().obtainTypedArray(
					R.array.secret_apps_help_image_kor);
			mImageEng = getResources().obtainTypedArray(
					R.array.secret_apps_help_image_eng);
			mMaxPage = APPS_HELP_PAGE;
			break;
		// An unknown mode loads no arrays, and mMaxPage stays 0.
		default:

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean result = Utils.checkModeWhenUnlock(this);

		if (true == result) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterFinishedReceiver();

		// TypedArrays must be recycled after use; here and in onConfigurationChanged they are
		// released once per load.
		this.mImageKor.recycle();
		this.mImageEng.recycle();

		Utils.recursiveRecycle(getWindow().getDecorView());
	}

	/**
	 * The old dialog is dismissed rather than cancelled, so its cancel listener does not finish
	 * the activity. createDialog then reloads the resources and shows a new dialog at the current
	 * mPage.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mDialog.dismiss();
		mImageKor.recycle();
		mImageEng.recycle();
		createDialog();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

		Log.enabledLog(this, "onCreateDialog");

		builder.setView(dialogCustomSub);
		// A placeholder title makes the dialog build a title area, which setPages then fills with
		// the page title.
		builder.setTitle(" ");

		// previous / next page buttons
		builder.setNegativeButton(R.string.wizard_back, null);
		builder.setPositiveButton(R.string.wizard_next, null);
		builder.setNeutralButton(R.string.close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		// Only the back key cancels, since outside touches are turned off below; cancelling sets
		// RESULT_CANCELED and finishes.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				setResult(RESULT_CANCELED);
				dialog.dismiss();
				finish();
			}
		});

		builder.setCancelable(true);

		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				mBtnPrev = ((AlertDialog) dialog)
						.getButton(AlertDialog.BUTTON_NEGATIVE);
				mBtnNext = ((AlertDialog) dialog)
						.getButton(AlertDialog.BUTTON_POSITIVE);

				mBtnPrev.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPage--;
						setPages();
					}
				});

				mBtnNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On the last page Next is disabled, so in normal use the increment stays
						// within range, and setPages runs only while the new page is below
						// mMaxPage.
						mPage++;
						if (mPage < mMaxPage) {
							setPages();
						}
					}
				});

				// First render of the starting page taken from the intent.
				setPages();
			}
		});

		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void setPages() {

		// Each page opens scrolled to the top of its text.
		mScroll.setScrollY(0);

		// Example: with contact help (mMaxPage 3), a start page of -1 becomes 0 with Back
		// disabled, and a start page of 5 becomes 2 with Next disabled.
		if (mPage < 0) {
			mPage = 0;
		} else if (mPage >= mMaxPage) {
			mPage = mMaxPage - 1;
		}

		if (mPage == 0) {
			mBtnPrev.setEnabled(false);
			mBtnPrev.setFocusable(false);
		} else {
			mBtnPrev.setEnabled(true);
			mBtnPrev.setFocusable(true);
		}

		if (mPage == mMaxPage - 1) {
			mBtnNext.setEnabled(false);
			mBtnNext.setFocusable(false);
		} else {
			mBtnNext.setEnabled(true);
			mBtnNext.setFocusable(true);
		}

		mDialog.setTitle(mStrHelpTitle[mPage]);
		mHelpContent.setText(mStrHelpContent[mPage]);

		Locale lc = getResources().getConfiguration().locale;

		// Only an English locale uses the English images; every other language gets the Korean
		// set.
		if (lc.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			mImgView.setBackground(mImageEng.getDrawable(mPage));
		} else {
			mImgView.setBackground(mImageKor.getDrawable(mPage));
		}

		// Page 2 of secret-mode help must use an AnimationDrawable background for this cast to
		// succeed; the animation is restarted each time that page is shown.
		if (mMode == SECRET_MODE_HELP && mPage == 2) {
			frameAnimation = (AnimationDrawable) mImgView.getBackground();
			frameAnimation.start();
		}

	}
	
	/**
	 * Same unlock check as in SecretHelpActivity: while secret mode is off, an unlock that makes
	 * checkModeWhenUnlock return true closes the help.
	 */
	private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {	
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if (!Utils.isSecretMode()) {
					boolean result = Utils.checkModeWhenUnlock(getApplicationContext());					
					if (true == result) {
						finish();
					}
				}
			}			
		}
	};
	
	private void registerFinishedReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(finishedReceiver, filter);
	}	
	private void unregisterFinishedReceiver() {
		unregisterReceiver(finishedReceiver);
	}
}
