/*
 * Builds a full-size overlay with a yellow spinning progress indicator, a message line under it
 * and a close button at the top left, and adds itself to the given parent as soon as it is built.
 * ShowDialog and Gone switch its visibility and report show and dismiss through EventListener,
 * while lifting a touch on the close button reports a close request. Clean detaches it and drops
 * its child views, so it must be the last call made on an instance.
 */
package CustomVideo;

import Utill.Utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import taltemex.cont.tayo_play.R;

public class BWKVideoDialog extends FrameLayout {

	private Context mContext;

	private Activity mAc;

	private int screenHeight, screenWidth;

	/**
	 * These are the ratios of the real screen to a 1280 by 752 layout; a 1920 by 1080 screen gives
	 * 1.5 and about 1.436.
	 */
	private float mRateX;
	private float mRateY;

	Button home;

	private ProgressBar mProgressBar = null;
	private LinearLayout layout;
	private TextView tv = null;

	EventListener mDialogEnventListner;

	private ViewGroup mParentView;

	public BWKVideoDialog(Context _contenxt, ViewGroup _parentView) {
		super(_contenxt);

		mContext = _contenxt;
		mParentView = _parentView;

		init();
	}

	public void setEventListner(EventListener eventListner_) {
		mDialogEnventListner = eventListner_;
	}

	private void init() {
		screenWidth = 0;
		screenHeight = 0;
		// The context must be an Activity, because its window manager supplies the display size;
		// any other Context throws ClassCastException here.
		mAc = (Activity) mContext;
		DisplayMetrics metrics = new DisplayMetrics();
		mAc.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Both sizes were just set to zero, so this branch always runs and the display metrics
		// decide the ratios.
		if (screenWidth <= 0 || screenHeight <= 0) {
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}

		mRateX = (float) screenWidth / (float) 1280;
		mRateY = (float) screenHeight / (float) 752;

		layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		this.addView(layout);

		home = new Button(mContext);
		LayoutParams home_layout = new LayoutParams(fix_x(50), fix_y(80));
		home_layout.gravity = Gravity.LEFT;
		home_layout.leftMargin = fix_x(17);
		home_layout.topMargin = fix_y(11);
		home.setLayoutParams(home_layout);
		home.setBackgroundResource(R.drawable.btn_control_close);
		// Close is reported on ACTION_UP alone, even when the finger lifts outside the button;
		// returning false lets the Button still handle the touch itself.
		home.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mDialogEnventListner != null)
						mDialogEnventListner.EventCall(EventListener.SELECT_CLOSE_EVENT);
				}
				return false;
			}
		});

		this.addView(home);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// This 10 px top margin is not scaled and applies only to the message text; the progress
		// bar is added with its own params.
		params.setMargins(0, 10, 0, 0);
		params.gravity = Gravity.CENTER;

		mProgressBar = new ProgressBar(mContext);
		mProgressBar.getIndeterminateDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
		layout.addView(mProgressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		tv = new TextView(mContext);
		// Uses the smaller ratio: on 1920 by 1080, 26 times 1.436 rounds to 37 px.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GetMinRate(26));
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText("");
		tv.setLayoutParams(params);
		layout.addView(tv);

		// A new view is VISIBLE by default, so the overlay appears here without the show event
		// being sent.
		mParentView.addView(this);

	}

	public int fix_x(int x) {
		return Utility.getXByScreenSize(x);
	}

	public int fix_y(int y) {
		return Utility.getYByScreenSize(y);
	}


	public TextView getTv() {
		return tv;
	}

	private float GetMinRate(float source) {

		return Math.round(GetMinRate() * source);
	}

	private float GetMinRate() {

		if (mRateX > mRateY)
			return mRateY;
		else
			return mRateX;
	}

	public void ShowDialog(String msg) {

		tv.setText(msg);
		this.setVisibility(View.VISIBLE);

		// The show event fires on every call, even when the overlay was already visible.
		if (mDialogEnventListner != null)
			mDialogEnventListner.EventCall(EventListener.SELECT_DIALOG_SHOW);
	}


	/**
	 * Only swaps the reference: the given TextView is not added to the layout, but later
	 * ShowDialog calls write their text to it.
	 */
	public void setTv(TextView tv) {
		this.tv = tv;
	}


	public void Gone() {
		this.setVisibility(View.GONE);

		if (mDialogEnventListner != null)
			mDialogEnventListner.EventCall(EventListener.SELECT_DIALOG_DISMISS);
	}

	/**
	 * INVISIBLE counts as not showing, the same as GONE.
	 */
	public boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void Clean() {

		mParentView.removeView(this);

		this.removeAllViews();

		layout.removeAllViews();
		layout = null;
		tv = null;
		mProgressBar.clearAnimation();
		mProgressBar = null;
		mParentView = null;
	}

	interface EventListener {
		int SELECT_CLOSE_EVENT = 0;
		int SELECT_DIALOG_SHOW = 1;
		int SELECT_DIALOG_DISMISS = 2;

		void EventCall(int eventType);
	}
}
