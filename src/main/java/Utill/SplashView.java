package Utill;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import taltemex.cont.tayo_play.R;

/**
 * Handler that shows or hides an inflated splash layout through a ViewManager. A message with what
 * ADDCHAILD_SPLASH adds it and REMOVE_SPLASH removes it, so the change runs on the handler's
 * thread.
 */
public class SplashView extends  Handler{
	public static final int REMOVE_SPLASH = 0;
	public static final int ADDCHAILD_SPLASH = 1;
			
	private ViewGroup mSplahView;
	private ViewManager mViewManager;
	
	public  SplashView(Context context,ViewManager _viewManager)
	{
		mViewManager =_viewManager;
		// Inflated without a parent, so the view has no layout params until it is added.
		mSplahView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.splash, null);
	}
	
	public ViewGroup getView()
	{
		return mSplahView;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		int select = msg.what;
		switch (select) {
		case REMOVE_SPLASH:
			mSplahView.setVisibility(View.GONE);
			mViewManager.removeView(mSplahView);
			break;
		case ADDCHAILD_SPLASH:
			mSplahView.setVisibility(View.VISIBLE);
			mViewManager.addView(mSplahView, null);
			break;

		}
	}
}
