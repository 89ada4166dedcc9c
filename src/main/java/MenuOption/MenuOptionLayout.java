/*
 * Builds a menu pinned to the top right from the optionmenu layout: an option button toggles a
 * hidden strip holding music, SD card storage, info and restore buttons. Each click of the option
 * button calls setSubBtn, which sets each sub-button's image from current music and storage state
 * and attaches its listeners. Music and restore act through the BwkFragment, while storage
 * switches the FileManager singleton unless a download is running. The info panel is added through
 * an outer ViewManager, which must be given with setViewManager first; this class is the panel's
 * own ViewManager, so closing the panel comes back through removeView.
 */
package MenuOption;

import Utill.FileManager;
import Utill.Utility;

import ViewFragment.BwkFragment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import taltemex.cont.tayo_play.R;

public class MenuOptionLayout implements OnClickListener, ViewManager{

private Context mContext;
private BwkFragment mBwkFragment;
/**
 * Holds this so the info button's anonymous listener can pass this menu, not the listener itself,
 * to InfoFramlayout.setViewManager.
 */
private MenuOptionLayout mInstance;

private FrameLayout mMainLayout;
private LinearLayout mBGLayout;
private ImageView mOptionBtn;
private ImageView mMenuBgmBtn;
private ImageView mStorageBtn;
private ImageView mInfoBtn;
private ImageView mReStoreBtn;
private InfoFramlayout mInfoFramlayout;



public MenuOptionLayout(Context context, BwkFragment bwkFragment) {
	mContext = context;
	mBwkFragment = bwkFragment;
	mInstance =  this;
	
	LoadView(context);
}
/**
 * 
 * 유틸성 메뉴
 * @param context
 * 
 */
public MenuOptionLayout(Context context) {
	// mBwkFragment is left unset by this constructor, so the music and restore buttons do
	// nothing and the storage button finds no download running.
	mContext = context;
	mInstance =  this;
	
	LoadView(context);
}


/**
 * 
 * 메인 레이아웃 + 옵션버튼
 * @param context
 */
private void LoadView(Context context) {
	FrameLayout.LayoutParams mainLayouparam =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	mainLayouparam.gravity = Gravity.RIGHT | Gravity.TOP;

    // Inflated with no parent, so the sizes and gravity are set in code below rather than taken
    // from the layout root.
    mMainLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.optionmenu, null);
	mMainLayout.setLayoutParams(mainLayouparam);

	mOptionBtn = mMainLayout.findViewById(R.id.Optionbtn);
	mOptionBtn.setBackgroundResource(R.drawable.btn_optionon);
	mOptionBtn.setOnClickListener(new OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// The button shows btn_optionon while the strip is hidden and btn_optionoff while it
			// is shown.
			if (mBGLayout.getVisibility() == View.VISIBLE) {
				mBGLayout.setVisibility(View.GONE);
				mOptionBtn.setBackgroundResource(R.drawable.btn_optionon);
			} else{
				mBGLayout.setVisibility(View.VISIBLE);
				mOptionBtn.setBackgroundResource(R.drawable.btn_optionoff);
			}

			// Runs on both opening and closing, so the sub-button images are refreshed and new
			// listeners replace the old ones each time.
			setSubBtn();
		}
});


	// The size comes from the background drawable set just above, so that drawable has to be set
	// before this point.
	int w = mOptionBtn.getBackground().getIntrinsicWidth();
	int h = mOptionBtn.getBackground().getIntrinsicHeight();

	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utility.getXByScreenSize(w),Utility.getYByScreenSize(h));
	layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
	layoutParams.topMargin = Utility.getYByScreenSize(25);
	layoutParams.rightMargin = Utility.getXByScreenSize(25);
	mOptionBtn.setLayoutParams(layoutParams);
	
	mBGLayout = mMainLayout.findViewById(R.id.menu_bglayout);
	mBGLayout.setBackgroundResource(R.drawable.white_bg_and);
	// The strip starts hidden; the first option click shows it.
	mBGLayout.setVisibility(View.GONE);
	
	 w = mBGLayout.getBackground().getIntrinsicWidth();
	 h = mBGLayout.getBackground().getIntrinsicHeight();

	FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(Utility.getXByScreenSize(w),Utility.getYByScreenSize(h));
	layoutParams1.gravity = Gravity.RIGHT | Gravity.TOP;
	layoutParams1.topMargin = Utility.getYByScreenSize(15);
	layoutParams1.rightMargin = Utility.getXByScreenSize(95);
	mBGLayout.setLayoutParams(layoutParams1);
}

/**
 * 메뉴버튼 초기화
 *  
 */
public void setSubBtn(){
	/************************
	 *  Background Music 버튼
	 ***********************/
	mMenuBgmBtn = mMainLayout.findViewById(R.id.menu_Bgmbtn);
	// With no fragment, as with the one-argument constructor, the button always shows sound off.
	if(mBwkFragment != null && mBwkFragment.IsBGMPlay() == true) 
		mMenuBgmBtn.setBackgroundResource(R.drawable.btn_soundon);
	else  mMenuBgmBtn.setBackgroundResource(R.drawable.btn_soundoff);

	
	int w = mMenuBgmBtn.getBackground().getIntrinsicWidth();
	int h = mMenuBgmBtn.getBackground().getIntrinsicHeight();

	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utility.getXByScreenSize(w),Utility.getYByScreenSize(h));
	layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	layoutParams.leftMargin = Utility.getXByScreenSize(35);
	mMenuBgmBtn.setLayoutParams(layoutParams);
	mMenuBgmBtn.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) 
	{	
		if(mBwkFragment == null) return;
		if(mBwkFragment.IsBGMPlay() == true){
			mMenuBgmBtn.setBackgroundResource(R.drawable.btn_soundoff);
			mBwkFragment.pauseBGM();
		}
		else{
			mMenuBgmBtn.setBackgroundResource(R.drawable.btn_soundon);
			mBwkFragment.playBGM();
		}	
		
	}
});  
	/**************************
	 *  Sdcard 사용  버튼
	 **************************/

	mStorageBtn = mMainLayout.findViewById(R.id.menu_Storagebtn);
	if(FileManager.sharedFileManager().getSdCardOn() == true)
		mStorageBtn.setBackgroundResource(R.drawable.btn_sdon);
	else mStorageBtn.setBackgroundResource(R.drawable.btn_sdoff);

 // Measured here but applied only after the listener is attached, from the same w and h.
 w = mStorageBtn.getBackground().getIntrinsicWidth();
 h = mStorageBtn.getBackground().getIntrinsicHeight();

	
	mStorageBtn.setOnClickListener(new OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// Switching storage is refused with a toast while the fragment's download manager
			// reports a download in progress.
			if(mBwkFragment != null && (mBwkFragment.getDownloadManager() != null) && mBwkFragment.getDownloadManager().isDownloading()){
				Utility.showToast(mContext.getString(R.string.downloading_process));
				return;
			}
			if (FileManager.sharedFileManager().getSdCardOn())
			{		
				FileManager.sharedFileManager().setSdCardOn(false);
				mStorageBtn.setBackgroundResource(R.drawable.btn_sdoff);
				Utility.showToast(mContext.getString(R.string.sdcard_off));
			}
			else 
			{	
				// setSdCardOn(true) reports whether the switch worked; on false the button keeps
				// the off image and the no_sdcard toast is shown.
				if(FileManager.sharedFileManager().setSdCardOn(true)){
					mStorageBtn.setBackgroundResource(R.drawable.btn_sdon);
					Utility.showToast(mContext.getString(R.string.sdcard_on));
				}else
				{
					Utility.showToast(mContext.getString(R.string.no_sdcard));
				}

			}
		}
	});
	
	 layoutParams = new LinearLayout.LayoutParams(Utility.getXByScreenSize(w),Utility.getYByScreenSize(h));
	layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	layoutParams.leftMargin = Utility.getXByScreenSize(20);
	mStorageBtn.setLayoutParams(layoutParams);



	mInfoBtn = mMainLayout.findViewById(R.id.menu_Infobtn);
	mInfoBtn.setBackgroundResource(R.drawable.btn_info);

	w = mInfoBtn.getBackground().getIntrinsicWidth();
	h = mInfoBtn.getBackground().getIntrinsicHeight();

	layoutParams = new LinearLayout.LayoutParams(Utility.getXByScreenSize(w),Utility.getYByScreenSize(h));
	layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	layoutParams.leftMargin = Utility.getXByScreenSize(20);
	mInfoBtn.setLayoutParams(layoutParams);
	mInfoBtn.setOnClickListener(new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// At most one panel exists at a time: a second click while it is open does nothing,
			// and removeView clears the field so a later click builds a new one.
			if(mInfoFramlayout == null)
			{
				mInfoFramlayout = new InfoFramlayout(mContext);
				mInfoFramlayout.setViewManager(mInstance);
				// Null layout params are passed, leaving the panel's placement to the outer
				// ViewManager.
				mViewManager.addView(mInfoFramlayout, null);
				
			}
		}
	});
	
	 mReStoreBtn = mMainLayout.findViewById(R.id.menu_Restore);
	 mReStoreBtn.setBackgroundResource(R.drawable.btn_restore);
	 mReStoreBtn.setOnClickListener(new OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(mBwkFragment == null) return;
			if((mBwkFragment.getDownloadManager() != null) && mBwkFragment.getDownloadManager().isDownloading()){
				Utility.showToast(mContext.getString(R.string.downloading_process));
			}else{
				Utility.AlertDiaLog(R.string.restore, R.string.yes, R.string.no, new Utility.AlertEventListener() {
					@Override
					public void PositiveClick() {
						// The download check is repeated when the user confirms, since a download
						// can start while the dialog is open; a null download manager counts as no
						// download.
						if((mBwkFragment.getDownloadManager() == null)){
							mBwkFragment.ReStore();
						}else{
							if (mBwkFragment.getDownloadManager().isDownloading()) {
								Utility.showToast(mContext.getResources().getString(R.string.downloading_process));
							} else {
								mBwkFragment.ReStore();
							}
						}
						
					}				
					@Override
					public void NegativeClick() {
					}
				});
			}			
		}
	});
	 
	 w = mReStoreBtn.getBackground().getIntrinsicWidth();
	 h =  mReStoreBtn.getBackground().getIntrinsicHeight();
	 
	 layoutParams = new LinearLayout.LayoutParams(Utility.getXByScreenSize(w),Utility.getYByScreenSize(h));
	 layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	 layoutParams.leftMargin = Utility.getXByScreenSize(20);
	 mReStoreBtn.setLayoutParams(layoutParams);

}


@Override
public void onClick(View v) {
	
}
private ViewManager mViewManager;


public void setViewManager(ViewManager mViewManager) {
	this.mViewManager = mViewManager;
}

public FrameLayout getMainLayout() {
	return mMainLayout;
}

/**
 * Returns true only when neither the info panel nor the strip was open: an open panel is removed
 * and an open strip is closed, both giving false.
 */
public boolean onBackPressed(){
	boolean result = false;
	if(mInfoFramlayout != null){
		removeView(mInfoFramlayout);
	}else if(CloseMenu()){
		result = true;
	}
	return result;
}

@Override
public void addView(View view, ViewGroup.LayoutParams params) {
	// Only an InfoFramlayout is forwarded to the outer ViewManager; any other view is ignored.
	if(view instanceof InfoFramlayout){
		mViewManager.addView(view, params);
	}
}

@Override
public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
	
}
/**
 * 옵션 메뉴 닫기
 * @return
 */
public boolean CloseMenu()
{
	boolean result;
	// Returns false when it closed the strip and true when the strip was already hidden.
	if(mBGLayout.getVisibility() == View.VISIBLE){

		mBGLayout.setVisibility(View.GONE);
		mOptionBtn.setBackgroundResource(R.drawable.btn_optionon);
		result =false;
	}else{
		result = true;
	}
	return result;	
}
@Override
public void removeView(View view) {
	// The panel's children are cleared before it is detached, and the field is reset so the info
	// button can open a fresh panel.
	if(view instanceof InfoFramlayout){
		mInfoFramlayout.removeAllViews();
		mViewManager.removeView(mInfoFramlayout);
		mInfoFramlayout = null;
	}
	
}
/**
 * sd card 마운트 상태
 * @param isMount
 */
public void SDCARTD_MOUNT(boolean isMount)
{
	// Only an unmount changes the image; a mount leaves it alone until setSubBtn reads FileManager
	// again on the next option click.
	if(!isMount && mStorageBtn != null)
		mStorageBtn.setBackgroundResource(R.drawable.btn_sdoff);
}

}
