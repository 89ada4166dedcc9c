/*
 * Full-screen overlay that dims what lies under it, shows a centered image and places a row with a
 * red and a blue CustomButton over it, reporting input through one SafeListener callback. init
 * builds the whole view tree once from the constructor. The listener can be set later; each
 * handler checks for it at the moment of the event, so events before setSafeListener are dropped.
 * The Bundle is only held for callers to attach and read back.
 */
package Utill;

import ValdaNia.CustomButton;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import taltemex.cont.tayo_play.R;

public class SafeLayout extends FrameLayout {
	
	private Context mContext; 
	private Bundle mBundle; 
	private SafeListener mSafeListener; 
	/**
	 * Self reference handed to the listener from the anonymous handlers, where this would name the
	 * handler object.
	 */
	private SafeLayout mSafeLayout;
	
	private ImageView mSafeimg;
	private CustomButton mRedbutton;
	private CustomButton mBluebutton;
	
	private final static String dir = "saferes/";
	private final static String mRedNormal = "btn_red_normal.png";
	private final static String mBlueNormal = "btn_blue_normal.png";
	
	public SafeLayout(@NonNull Context context) {
		super(context);
		init(context);
	}

	private void init(Context _context){
		mContext= _context;
		mSafeLayout = this;
		
		//배경 투명
		setBackgroundColor(Color.BLACK);
		// Alpha 190 of 255 leaves the black backdrop partly see-through.
		getBackground().setAlpha(190);
		
		//이미지 뷰 세팅
		String filepath= dir +mContext.getString(R.string.safebgName);
	    mSafeimg  = ImageUtils.makeImageView(mContext, filepath);
	    // The cast holds because the two-argument makeImageView builds FrameLayout.LayoutParams;
	    // CENTER here replaces the top-left gravity it set there.
	    FrameLayout.LayoutParams  safeParam = (FrameLayout.LayoutParams) mSafeimg.getLayoutParams();
	    safeParam.gravity =Gravity.CENTER;
	    mSafeimg.setLayoutParams(safeParam);
		
		addView(mSafeimg);
		
		//버튼담을 리니어 세팅
		FrameLayout.LayoutParams btnLinearParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLinearParam. gravity = Gravity.CENTER;
		// Pushes the centered button row down by 140 scaled units so it sits below the layout's
		// center.
		btnLinearParam.topMargin= Utility.getYByScreenSize(140);
		
		final LinearLayout btnLayout = new LinearLayout(mContext);
		btnLayout.setLayoutParams(btnLinearParam);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		addView(btnLayout);
		
		//버튼 세팅
		String normal= dir+mRedNormal;
		// The pressed image is the normal path with "_normal" swapped for "_push", so
		// "saferes/btn_red_normal.png" becomes "saferes/btn_red_push.png".
		String push = normal.replace("_normal", "_push");
		
		mRedbutton = new CustomButton(mContext);
		mRedbutton.setButtonImg(normal, push);
		
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(mRedbutton.getbtnWidth(), mRedbutton.getbtnHeight());
		linearParams.gravity =Gravity.CENTER;
		// This right margin and the blue button's left margin of 25 together leave a 50-unit
		// scaled gap between the two buttons.
		linearParams.rightMargin = Utility.getXByScreenSize(25);
		linearParams.bottomMargin = Utility.getYByScreenSize(10);
		mRedbutton.setLayoutParams(linearParams);
		
		mRedbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSafeListener != null) {
					mSafeListener.EventCall(SafeListener.CLICK, mSafeLayout);
				}
			}
		});
		
		btnLayout.addView(mRedbutton);
		
		normal= dir+mBlueNormal;
		push = normal.replace("_normal", "_push");
		
		mBluebutton = new CustomButton(mContext);
		mBluebutton.setButtonImg(normal, push);
		
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(mRedbutton.getbtnWidth(), mRedbutton.getbtnHeight());
		linearParams1.gravity =Gravity.CENTER;
		linearParams1.leftMargin = Utility.getXByScreenSize(25);
		linearParams1.bottomMargin = Utility.getYByScreenSize(10);
		mBluebutton.setLayoutParams(linearParams1);
		// The blue button reports only long presses; returning false leaves the press unconsumed,
		// so it is not marked as handled.
		mBluebutton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mSafeListener != null) {
					mSafeListener.EventCall(SafeListener.LONG_CLICK, mSafeLayout);
				}
				return false;
			}
		});
		
		btnLayout.addView(mBluebutton);
		// A tap anywhere on the overlay that no child consumes reports TOUCH.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSafeListener != null) {
					mSafeListener.EventCall(SafeListener.TOUCH, mSafeLayout);
				}
			}
		});
		
	}
	
	
	public void setSafeListener(SafeListener _safeLisner)
	{
		mSafeListener = _safeLisner;
	}
	
	/**
	 * select is one of TOUCH, CLICK or LONG_CLICK; the layout passes itself so one listener can
	 * serve several overlays.
	 */
	public interface SafeListener {

		public static final int TOUCH = 2;
		public static final int CLICK = 1;
		public static final int LONG_CLICK = 0;

		public void EventCall(int select, SafeLayout safeLayout);
	}
	
	public void setBundle(Bundle bundle) {
		mBundle = bundle;
	}

	public Bundle getBundle() {
		return mBundle;
	}
}
