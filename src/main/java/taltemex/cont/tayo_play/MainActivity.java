/*
 * Launcher activity that shows a splash over activity_main, sets up Utility, FileManager, the
 * display size and a SoundManager, gets an AES key from native code and starts PurchaseManager
 * with it. Purchase callbacks schedule removal of the splash after 2000 ms. removeView, when given
 * the splash image view, builds the fragments and fades the splash out. SubSetting.SingleScene
 * chooses between a single SubFragment and a MainFragment that opens SubFragments through
 * LoadSubFragment. setCurrentFragment records which fragment is shown, and that choice drives back
 * handling and key forwarding.
 */
package taltemex.cont.tayo_play;

import Bluepin.lib.GetSizeResolution;
import Bluepin.lib.NativeMethod;

import PurchaseView.PurchaseListener;
import PurchaseView.PurchaseManager;

import Setting.SubSetting;

import Utill.FileManager;
import Utill.SoundManager;
import Utill.SplashView;
import Utill.Utility;

import ViewFragment.BwkFragment;
import ViewFragment.MainFragment;
import ViewFragment.MainFragmentListener;
import ViewFragment.SubFragment;

import ViewItem.MainIconItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class MainActivity	extends			Activity
		implements MainFragmentListener , PurchaseListener , ViewManager {
	/**
	 * Empty until onCreate. A key of length 0 or 1 counts as a failed lookup, and purchase setup
	 * is skipped.
	 */
	private String AES_KEY = "";
	//SubView 단품 뷰
	SubFragment subFragment;
	//mainView 데몹뷰
	MainFragment mainFragmentView;

	PurchaseManager mPurchaseManager;
	BwkFragment mCurrentFragMent;

	/**
	 * Back-to-exit counter. At 0, a qualifying back press only shows a toast; at any other value
	 * it closes the activity. It returns to 0 2000 ms after the toast.
	 */
	int ExitCount = 0;

	public static String gContentsUrl;

	private ViewGroup mContentView;
	private SplashView mSplashView;
	private SoundManager mSoudSoundManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSplashView = new SplashView(this,this);
		// Inflated with no parent and kept so addView and removeView can place views straight into
		// it. The splash is added before setContentView, so it shows from the first frame.
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		mContentView.addView(mSplashView.getView());
		setContentView(mContentView);

		Utility.init(this);
		Utility.setDisplay();

		FileManager.sharedFileManager().setActivity(this);
		FileManager.sharedFileManager().initFileManager(this, true);
		FileManager.sharedFileManager().setSdCardOn(false);

		Display display = getWindowManager().getDefaultDisplay();
		GetSizeResolution.getinstance().setDisplay(display);


		mSoudSoundManager = new SoundManager(this);
		mSoudSoundManager.setBGMOn(true);

		AES_KEY = NativeMethod.getAESKey(Utility.AppHashKey());
		// When the key is too short, mPurchaseManager stays null. onActivityResult handles that,
		// and the fragments are given null as their purchase manager.
		if ( AES_KEY.length() <= 1) {
			Utility.SinglBtnAlertDiaLog(R.string.noneRealeseApp, R.string.ok, new Utility.AlertEventListener() {
				@Override
				public void PositiveClick() {
					finish();
				}

				@Override
				public void NegativeClick() {

				}
			});
		} else {
			mPurchaseManager = new PurchaseManager(this,AES_KEY);
			mPurchaseManager.IabStart(this);
		}

	}

	/**
	 * Called from removeView when the splash goes away. Each builder checks for null first, so a
	 * repeated call does not recreate existing fragments.
	 */
	public void InitView() {
		if (SubSetting.SingleScene) InitViewSingleType(); else InitViewDeepType();
	}

	private void InitViewSingleType(){
		//SubFragment
		if(subFragment == null) {
			subFragment = new SubFragment(AES_KEY);
			// Single mode always shows the fixed list sublist_1.
			subFragment.setData("sublist_1", mPurchaseManager);
			subFragment.setSoundManager(mSoudSoundManager);
			setCurrentFragment(subFragment);
		}
	}

	private void InitViewDeepType(){

		// MainView
		if(mainFragmentView == null) {
			mainFragmentView = new MainFragment(this, AES_KEY);
			mainFragmentView.setSoundManager(mSoudSoundManager);
			mainFragmentView.setPurchaseManager(mPurchaseManager);
			setCurrentFragment(mainFragmentView);
		}

		// In deep mode the SubFragment is created without data; LoadSubFragment fills it when an
		// icon is picked.
		if(subFragment == null) {
			// SubFragment
			subFragment = new SubFragment(AES_KEY);
			subFragment.setSoundManager(mSoudSoundManager);
		}
	}


	@Override
	public void LoadSubFragment(final MainIconItem item) {
		// With the same season name, the current fragment is reused with fresh data. With a
		// different name, a new fragment replaces it; for example, current sublist_1 and item
		// sublist_2 creates a new SubFragment.
		if(item.getSeasonJsonName().equals(subFragment.getjsonArrayName())) {
			subFragment.setData(item.getSeasonJsonName(), mPurchaseManager);
		} else {
			subFragment = new SubFragment(AES_KEY);
			subFragment.setData(item.getSeasonJsonName(), mPurchaseManager);
			subFragment.setSoundManager(mSoudSoundManager);
		}
		setCurrentFragment(subFragment);
	}

	@Override
	public void onPurchaseComplete() {
		// Only while the splash is visible: sends REMOVE_SPLASH after 2000 ms. A callback arriving
		// after the splash is gone does nothing.
		if (mSplashView.getView().getVisibility() == View.VISIBLE) {
			mSplashView.sendEmptyMessageDelayed(SplashView.REMOVE_SPLASH,2000);
		}
	}

	@Override
	public void onPurchaseError() {
		// Same rule as onPurchaseComplete: an error also ends the splash, so the app goes on
		// without purchase data.
		if (mSplashView.getView().getVisibility() == View.VISIBLE) {
			mSplashView.sendEmptyMessageDelayed(SplashView.REMOVE_SPLASH,2000);
		}
	}

	/**
	 * ViewManager method that adds to the inflated root rather than the window. With null params,
	 * the two-argument addView is skipped.
	 */
	@Override
	public void addView(View view, ViewGroup.LayoutParams params) {
		if (params == null) {
			mContentView.addView(view);
		} else {
			mContentView.addView(view,params);
		}
	}

	@SuppressLint("ResourceType")
	public void setCurrentFragment(BwkFragment fragment) {
		try {
			mCurrentFragMent = fragment;
			// commitAllowingStateLoss lets the replace run even after state has been saved, but
			// the change is not kept if the activity is later restored.
			getFragmentManager().beginTransaction()
					.setCustomAnimations(
							android.R.animator.fade_in, android.R.animator.fade_out)
					.replace(R.id.frag_contaniner,mCurrentFragMent)
					.commitAllowingStateLoss();
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Left empty, so layout updates sent through this ViewManager have no effect.
	 */
	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {

	}

	@Override
	public void removeView(final View view) {
		// Only the splash image is handled; any other view passed here stays attached.
		if ( view.getId() == R.id.SplashImgView) {
			// Fragments are built before the fade starts, so they appear under the splash as it
			// fades out over 1000 ms. The passed view is detached only when the animation ends.
			InitView();
			AlphaAnimation animation1= new AlphaAnimation(1.f,0.0f);
			animation1.setDuration(1000);
			animation1.setFillAfter(true);
			animation1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mContentView.removeView(view);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mSplashView.getView().startAnimation(animation1);
		}
	}

	@Override
	public void onBackPressed() {
		// While the splash is visible, back presses are swallowed.
		if (mSplashView.getView().getVisibility() != View.VISIBLE) {
			if (SubSetting.SingleScene) SingleBackPressd(); else DeepBackPressed();
		}
	}

	public void SingleBackPressd() {
		//	 BackPressd Function
		//	 해당 뷰에서 종료 유무를 질문하는 경우 ( 메인 화면 혹은 단품 + 데몹일 경우의 메인)
		//	 Ture를 리턴하고 그게 아니면 false를 리턴한다.

		if ( subFragment.onBackPressed() == true ) {
			if(ExitCount ==0) {
				ExitCount++;
				Utility.showToast(getString(R.string.backkey_again_to_exit));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ExitCount = 0;
					}
				}, 2000);
			} else {
				super.onBackPressed();
			}
		}

	}

	public void DeepBackPressed() {
		//	 BackPressd Function
		//	 해당 뷰에서 종료 유무를 질문하는 경우 ( 메인 화면 혹은 단품 + 데몹일 경우의 메인)
		//	 Ture를 리턴하고 그게 아니면 false를 리턴한다.

		BwkFragment checkVIew = mCurrentFragMent;
		// From a SubFragment, back returns to the main fragment. The two-press exit applies only
		// from the main fragment.
		if ( checkVIew instanceof SubFragment ) {
			if ( subFragment.onBackPressed() == true ) {
				setCurrentFragment(mainFragmentView);
			}
		} else {
			if ( mainFragmentView.onBackPressed() == true ) {
				if(ExitCount ==0) {
					ExitCount++;
					Utility.showToast(getString(R.string.backkey_again_to_exit));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ExitCount = 0;
						}
					}, 2000);
				} else {
					super.onBackPressed();
				}
			}
		}
	}


	@Override
	public void finish() {
		super.finish();
		// Sound is released after super.finish, and the field is set to null so a second finish
		// does not release it again.
		if(mSoudSoundManager != null) {
			mSoudSoundManager.release();
			mSoudSoundManager = null;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The current fragment sees every key first, but its result is ignored and the activity
		// still handles the key.
		if ( mCurrentFragMent != null ) {
			mCurrentFragMent.onKeyDown(keyCode,event);
		}
		return super.onKeyDown(keyCode,event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a PurchaseManager, every result goes to the superclass. Otherwise only results
		// it does not claim (a false return) do.
		if (mPurchaseManager == null) {
			super.onActivityResult(requestCode,resultCode,data);
		} else if ( !mPurchaseManager.handleIabResult(requestCode,resultCode,data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
