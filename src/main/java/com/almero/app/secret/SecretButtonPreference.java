/*
 * A settings row that shows an image, a help text and up to two buttons, with the content picked
 * from the layout state returned by Utils.getSettingLayoutState() each time the row is bound. The
 * host passes in click and touch listeners through the two setters, and onBindView attaches them
 * only to the buttons left visible for the current state. The default touch listener blocks
 * repeated taps: once an ACTION_UP is accepted, it clears a shared flag and posts a Handler task
 * that sets the flag again 700 ms later. Any ACTION_UP that arrives while the flag is clear is
 * consumed.
 */
package com.almero.app.secret;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.SkySettingFramework.Preference;
import com.almero.app.secret.common.Log;
import com.almero.app.secret.common.Utils;

public class SecretButtonPreference extends Preference {
	public static final String TAG = "SecretButtonPreference";
    private Button btn_enable;
    private Button btn_help;
    private View.OnClickListener mOnClickListener;
    /**
     * Length in milliseconds of the window after an accepted ACTION_UP during which further
     * ACTION_UPs are swallowed.
     */
    private static final int DOUBLE_TAB_GUARD_TIME = 700; 
	/**
	 * True while the next ACTION_UP may pass through; false during the guard window.
	 */
	private boolean TabFlag = true ;
	private Context mContext = null;

    public SecretButtonPreference(Context context) {
        super(context, null);
        mContext = context;
    }

    public SecretButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
    }

    /**
     * Only this constructor sets the layout resource; the one- and two-argument constructors call
     * super directly, so they keep the base class's layout.
     */
    public SecretButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        mContext = context;
        
        setLayoutResource(R.layout.vega_secret_mode_setting_help); 
        	
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
    	
    	// Lets the host list give focus to views inside its items, so the buttons in this row can
    	// be focused and not only the row itself.
    	if(parent != null){
    		ListView lv = (ListView)parent.findViewById(android.R.id.list) ;
    		lv.setItemsCanFocus(true);
    	}
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        ImageView img_secret_basic_register = (ImageView) view.findViewById(R.id.img_secret_basic_register);
        LinearLayout tv_secret_basic_register = (LinearLayout) view.findViewById(R.id.tv_secret_basic_register);
        TextView tv_registration_help = (TextView) view.findViewById(R.id.tv_registration_help);
        btn_enable = (Button) view.findViewById(R.id.btn_enable);
        btn_help = (Button) view.findViewById(R.id.btn_help);
        
		// If the state matches none of the five cases, nothing is changed here, and the views keep
		// whatever visibility and text they already had.
		int state = Utils.getSettingLayoutState() ;
		switch (state) {
			// not registered yet
			case Utils.BUMPER_O_FINGER_O_REGI_X:

				img_secret_basic_register.setImageResource(R.drawable.secret_basic_register_01) ;
				tv_secret_basic_register.setVisibility(View.VISIBLE) ;
				
				tv_registration_help.setText(R.string.registration_help);
				btn_enable.setVisibility(View.VISIBLE) ;
				btn_help.setVisibility(View.VISIBLE) ;
				
				btn_enable.setText(R.string.secret_mode_enable) ;
				btn_help.setText(R.string.secret_mode_help) ;

				break;
			
			// registered, secret mode off
			case Utils.BUMPER_O_FINGER_O_REGI_O_NOMAL:

				img_secret_basic_register.setImageResource(R.drawable.secret_basic_register_01) ;
				tv_secret_basic_register.setVisibility(View.VISIBLE) ;
				
				tv_registration_help.setText(R.string.nomal_mode_help) ;
				btn_enable.setVisibility(View.GONE) ;
				btn_help.setVisibility(View.GONE) ;
				
				// With both buttons gone, the help text gets a top padding from
				// listview_textview_top, and its other paddings are kept.
				tv_registration_help.setPadding(tv_registration_help.getPaddingLeft(), (int)mContext.getResources().getDimension(R.dimen.listview_textview_top),
						tv_registration_help.getPaddingRight(), tv_registration_help.getPaddingBottom());

				break;
				
			// fingerprint not registered
			case Utils.BUMPER_O_FINGER_X:

				img_secret_basic_register.setImageResource(R.drawable.secret_basic_fingerprint) ;
				tv_secret_basic_register.setVisibility(View.GONE) ;
				
				tv_registration_help.setText(R.string.finger_use_help) ;
				btn_enable.setVisibility(View.VISIBLE) ;
				btn_help.setVisibility(View.GONE) ;
				btn_enable.setText(R.string.register_finger_print);

				// In the states that show one button, the help text is given a fixed height from
				// listview_textview_height.
				tv_registration_help.setHeight((int)mContext.getResources().getDimension(R.dimen.listview_textview_height));
				break;
				
			// bumper removed
			case Utils.BUMPER_X:

				img_secret_basic_register.setImageResource(R.drawable.secret_basic_register_01) ;
				tv_secret_basic_register.setVisibility(View.VISIBLE) ;
	
				tv_registration_help.setText(R.string.bumper_use_help) ;				
				btn_enable.setVisibility(View.GONE) ;
				btn_help.setVisibility(View.GONE) ;
				
				tv_registration_help.setPadding(tv_registration_help.getPaddingLeft(), (int)mContext.getResources().getDimension(R.dimen.listview_textview_top),
						tv_registration_help.getPaddingRight(), tv_registration_help.getPaddingBottom());

				break;
			
			// secret data held after unlock
			case Utils.UNLOCK_SECRET_HOLD:
				
				img_secret_basic_register.setImageResource(R.drawable.secret_basic_register_01) ;
				tv_secret_basic_register.setVisibility(View.VISIBLE) ;

				tv_registration_help.setText(R.string.unlock_secret_hlep) ;
				btn_enable.setVisibility(View.VISIBLE) ;
				btn_help.setVisibility(View.GONE) ;
				
				btn_enable.setText(R.string.restore_secret_data) ;
				tv_registration_help.setHeight((int)mContext.getResources().getDimension(R.dimen.listview_textview_height));
				break;
				
		}
        
		// Listeners are attached only to buttons that the switch above left VISIBLE, so a hidden
		// button gets no listener here.
		if(mOnClickListener != null) {
			if(btn_enable.getVisibility() == View.VISIBLE){
				btn_enable.setOnClickListener(mOnClickListener);
			}
			if(btn_help.getVisibility() == View.VISIBLE){
				btn_help.setOnClickListener(mOnClickListener);
			}
        }
		if(mOnTouchListener != null) {
			if(btn_enable.getVisibility() == View.VISIBLE){
				btn_enable.setOnTouchListener(mOnTouchListener);
			}
			if(btn_help.getVisibility() == View.VISIBLE){
				btn_help.setOnTouchListener(mOnTouchListener);
			}
		}
		
    }

    
    /**
     * Worked example: an ACTION_UP at t=0 passes and clears TabFlag. An ACTION_UP at t=300 returns
     * true, which consumes it so no click fires. At t=700 the posted task sets TabFlag again.
     * Returning false lets the button go on with its normal click handling. Every other action
     * also returns false at once.
     */
    private View.OnTouchListener mOnTouchListener  = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			Log.i(TAG, "onTouch : " + event.getAction());
			
			switch(event.getAction()){

			case MotionEvent.ACTION_UP:
				if(true == TabFlag){
					TabFlag = false ;
					
		            // new Handler() binds to the calling thread's Looper, which is the UI thread
		            // when called from a touch callback. So the reset runs on the same thread that
		            // reads TabFlag.
		            new Handler().postDelayed( new Runnable(){
		               	@Override
		                	public void run(){
		                		Log.d("double", "btn reset");
		                		TabFlag = true;
		                	}
		                
		                } , DOUBLE_TAB_GUARD_TIME);
				}else{
					Log.d(TAG, "false");
					Log.d("double", "double guard.");					
					return true;
				}
				
				break;
				
			default :
				return false ;
					
			}
			
			return false ;
		}
    	
    };
    
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }
    
    /**
     * This replaces the built-in 700 ms guard entirely, so after this call the throttling applies
     * only if the given listener does its own.
     */
    public void setOnTouchListener(View.OnTouchListener l) {
        mOnTouchListener = l;
    }
}
