/*
 * Defines a list row that shows a city name and an optional section header, and keeps the row's
 * city code, list position and checked state. Child views are looked up in onFinishInflate, so the
 * row must be inflated from a layout holding those ids before the setters run. Events go out as
 * Messages to the Handler given through setListItemHandler; with no handler they are dropped.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class CityListItemView extends RelativeLayout implements Checkable, View.OnClickListener {
	public static final int MSG_NEW_MESSAGE_IC_CLICKED = 1;
	/**
	 * Message codes for request actions, passed as the message's what value by onButtonClicked.
	 */
	public static final int MSG_ACCEPT_REQUEST = 1001;
	public static final int MSG_ADD_REQUEST = 1002;
	private TextView mCityName;
	private TextView mHeaderView;
	private View mHeaderViewParent;

	/**
	 * Set by the adapter through setPosition and sent as arg1 or obj so the receiver knows which
	 * row fired.
	 */
	private int mPositionInListView;
	private int mCityCode;
	private boolean mIsChecked = false;
	private Context mcontext;
	
	private Handler mHandler;

	/**
	 *
	 * This is used in layout attribute
	 *
	 * @param context  Context
	 * @param attrs    Attribute set
	 */
	public CityListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	/**
	 *
	 * This is used when creating view dynamically
	 *
	 * @param context  Context
	 */
	public CityListItemView(Context context) {
	    super(context);
	    mcontext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Lookups go through ResUtil by name, so the row needs the ids friend_name,
		// friends_item_header_parent and friends_item_header_text.
		mCityName = (TextView) findViewById(ResUtil.getResofR(mcontext).getId("friend_name"));
		
		mHeaderViewParent = findViewById(ResUtil.getResofR(mcontext).getId("friends_item_header_parent"));
		mHeaderView = (TextView) findViewById(ResUtil.getResofR(mcontext).getId("friends_item_header_text"));
	}

	public void setCityName(CharSequence cityName) {
        this.mCityName.setText(cityName);
    }

	public void setPosition(int position) {
        this.mPositionInListView = position;
    }

	public void showHeader(CharSequence name) {
        mHeaderViewParent.setVisibility(View.VISIBLE);
        mHeaderView.setText(name);
    }

	public void hideHeader() {
        // GONE removes the header's space, so rows without a header pack closely.
        mHeaderViewParent.setVisibility(View.GONE);
    }

    public void showOnlineIcon() {
    }

    public void showOfflineIcon() {
    }


    public void setChecked(boolean checked) {
            // Only stores the flag; nothing in this class redraws when it changes.
            if(mIsChecked != checked) {
                mIsChecked = checked;
            }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public void setNewMessageIconVisible(boolean bShow){
	}    

    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    		default:
    			break;
    	}
    }
    public void setCityCode(int citycode){
    	this.mCityCode = citycode;
    }    
    /**
     * Sends the given code as what, the city code boxed in obj and the list position in arg1; for
     * example MSG_ACCEPT_REQUEST on row 4 arrives with what 1001 and arg1 4.
     */
    private void onButtonClicked(int AcceptStatus) {
    	if(mHandler != null) {
    		Message msg = mHandler.obtainMessage(AcceptStatus);
    		msg.obj = this.mCityCode;
    		msg.arg1 = mPositionInListView;
    		msg.sendToTarget();
    	}
    }
    
    private void onNewMessageIconClicked() {
    	if(mHandler != null) {
    		// Unlike onButtonClicked, this carries the position in obj and leaves arg1 at 0.
    		Message msg = Message.obtain(mHandler, MSG_NEW_MESSAGE_IC_CLICKED);
    		msg.obj = new Integer(mPositionInListView);
    		msg.sendToTarget();
    	}
    }
    
    public void setListItemHandler(Handler eventHandler) {
    	mHandler = eventHandler;
    }

}
