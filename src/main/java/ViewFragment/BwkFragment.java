/*
 * Inflates one main layout and lets subclasses and helper views add or remove children on it
 * through the ViewManager methods. The setup methods setMenuOptionLayout, setWifiMessage,
 * setKakaokidsbtn and setBackBtn all write into mMainView, so onCreateView must have run first.
 * The sound, purchase and download managers are injected by setters and used by the music, restore
 * and back methods. Back handling runs in a fixed order: an active download blocks it, then an
 * open web view is closed, and only then does the menu layout decide. SD card mount and unmount
 * intents passed to onReceive update FileManager and the menu layout.
 */
package ViewFragment;

import RalviTor.KidsWebView;

import MenuOption.MenuOptionLayout;

import PurchaseView.PurchaseManager;

import Utill.DownloadManager;
import Utill.FileManager;
import Utill.ImageUtils;
import Utill.SoundManager;
import Utill.Utility;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import taltemex.cont.tayo_play.R;

public class BwkFragment extends Fragment implements ViewManager, FileManager.BrodcastIntentAction, KeyEvent.Callback {



    /**
     * Self reference set in onCreateView so the anonymous click handler can pass this fragment to
     * the web view as its listener.
     */
    protected BwkFragment bwkFragment;
    protected SoundManager mSoundManager;
    protected PurchaseManager mPurchaseManager;

    protected DownloadManager mDownloadManager;
    protected KidsWebView mKakaoKidsWebView;
    /**
     * Wi-Fi banner; a non-null value that is GONE means the last banner has finished fading and a
     * new one may be built.
     */
    protected ImageView mWifiMessage;


    protected RecyclerView mRecyclerView;
    protected ViewGroup mMainView;
    protected MenuOptionLayout mMenuOptionLayout;

    /**
     * One button slot shared by setKakaokidsbtn and setBackBtn; whichever of them runs last
     * decides its images, size and click action.
     */
    protected ImageView mkidsNewAndBackbtn;




    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mMainView = (ViewGroup) inflater.inflate(R.layout.activity_main, container, false);
        bwkFragment = this;
        return mMainView;
    }


    public ViewGroup getMainView(){

        return mMainView;
    }

    /**
     * Needs an inflated mMainView and an attached activity; the menu layout is built with this
     * fragment and the given manager, and it is appended after the views already in mMainView.
     */
    public void setMenuOptionLayout(ViewManager viewManager){

        mMenuOptionLayout = new MenuOptionLayout(getActivity().getApplicationContext(), this);
        mMenuOptionLayout.setViewManager(viewManager);
        mMainView.addView(mMenuOptionLayout.getMainLayout());

    }

    public void setWifiMessage(){

        //Wifi 변경 알림
        if(mWifiMessage == null || mWifiMessage.getVisibility() == View.GONE){

            String imageName = getActivity().getApplicationContext().getString(R.string.wifiresName);
            mWifiMessage = ImageUtils.makeImageView(getActivity().getApplicationContext(), imageName);
            // The cast assumes ImageUtils.makeImageView gives the view FrameLayout params; the
            // banner is then pinned to the top centre.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWifiMessage.getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mWifiMessage.setLayoutParams(layoutParams);
            mMainView.addView(mWifiMessage);

            // The banner stays fully visible for 2000 ms and then fades over another 2000 ms, so
            // it is gone about 4000 ms after the call.
            mWifiMessage.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try{

                        Animation fadeOut = new AlphaAnimation(1f, 0f);
                        AnimationSet mfadeOut = new AnimationSet(getActivity().getApplicationContext(),null);
                        mfadeOut.setDuration(2000);
                        mfadeOut.addAnimation(fadeOut);
                        mfadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Hiding the view here is what lets the next call build a fresh
                                // banner.
                                mWifiMessage.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        mWifiMessage.startAnimation(mfadeOut);
                    }catch (Exception e){
                        e.printStackTrace();
                        mWifiMessage.setVisibility(View.GONE);
                    }

                }
            }, 2000);
        }

    }

    public void setKakaokidsbtn(){
        mkidsNewAndBackbtn = mMainView.findViewById(R.id.kiodsNewAndBackbtn);
        mkidsNewAndBackbtn.setBackgroundResource(R.drawable.crt09);
        mkidsNewAndBackbtn.setVisibility(View.VISIBLE);
        mkidsNewAndBackbtn.setImageResource(R.drawable.kakaokidsbtnani);
        // The size comes from the intrinsic size of the background drawable passed through the
        // screen scaling helpers, so the background must be set before this point.
        int w = Utility.getXByScreenSize(mkidsNewAndBackbtn.getBackground().getIntrinsicWidth());
        int h = Utility.getYByScreenSize(mkidsNewAndBackbtn.getBackground().getIntrinsicHeight());
        FrameLayout.LayoutParams kakaoparm = new FrameLayout.LayoutParams(w,h);
        kakaoparm.gravity = Gravity.TOP | Gravity.LEFT;
        mkidsNewAndBackbtn.setLayoutParams(kakaoparm);
        // The cast requires the image resource to be an animation drawable; start makes its frames
        // play.
        AnimationDrawable kakaokids = (AnimationDrawable) mkidsNewAndBackbtn.getDrawable();
        kakaokids.start();

        mkidsNewAndBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( Utility.isNetworkAvailable() ){

                    // 카카오 키즈
                    if(mKakaoKidsWebView == null){
                        mKakaoKidsWebView = new KidsWebView(getActivity());
                        // This fragment becomes the web view's listener; as a ViewManager it
                        // offers addView and removeView.
                        mKakaoKidsWebView.setViewListener(bwkFragment);
                    }

                }else {
                    Utility.showToast(getActivity().getString(R.string.network_error));
                }

            }
        });
    }

    public void setBackBtn(){

        mkidsNewAndBackbtn = mMainView.findViewById(R.id.kiodsNewAndBackbtn);
        mkidsNewAndBackbtn.setBackgroundResource(R.drawable.back_normal);
        mkidsNewAndBackbtn.setVisibility(View.VISIBLE);
        mkidsNewAndBackbtn.setImageResource(R.drawable.btn_scenbackbtn);
        int w = Utility.getXByScreenSize(mkidsNewAndBackbtn.getBackground().getIntrinsicWidth());
        int h = Utility.getYByScreenSize(mkidsNewAndBackbtn.getBackground().getIntrinsicHeight());
        FrameLayout.LayoutParams kakaoparm = new FrameLayout.LayoutParams(w,h);
        kakaoparm.gravity = Gravity.TOP | Gravity.LEFT;
        // Both margins use the horizontal scaling helper with a base of 16.
        kakaoparm.leftMargin = Utility.getXByScreenSize(16);
        kakaoparm.topMargin = Utility.getXByScreenSize(16);
        mkidsNewAndBackbtn.setLayoutParams(kakaoparm);

        mkidsNewAndBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu layout is told first, then the activity runs its own back handling;
                // mMenuOptionLayout must already be set.
                mMenuOptionLayout.onBackPressed();
                getActivity().onBackPressed();
            }
        });





    }


    public DownloadManager getDownloadManager() {

        return mDownloadManager;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    public void setPurchaseManager(PurchaseManager _PurchaseManager){
        mPurchaseManager = _PurchaseManager;
    }
    public void setSoundManager(SoundManager mSoundManager) {
        this.mSoundManager = mSoundManager;
    }

    /**
     * Empty hook; subclasses override it to build their list inside the given view.
     */
    public void setRecyclerView(View view){


    }

    public void setRecyclerView(View v, String JsonArrayNAme){


    }

    public void addView(View v) {
        // Null params make the two-argument form fall back to mMainView's default layout params.
        addView(v, null);
    }


    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {

        if(params == null){
            mMainView.addView(view);
        }else{
            mMainView.addView(view, params);
        }

    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {


    }

    @Override
    public void removeView(View view) {

        mMainView.removeView(view);

        // When the removed view is a web view, the stored web view field is also torn down and
        // nulled. This lets the web button build a new one and makes onBackPressed stop taking its
        // web view branch.
        if(view instanceof KidsWebView){
            mKakaoKidsWebView.removeAllViews();
            mKakaoKidsWebView.Clear();
            mKakaoKidsWebView = null;
        }

    }



    /**
     * The checks run in priority order. A running download shows a toast and keeps the screen, an
     * open web view is closed, and only otherwise is the menu layout's answer returned. That last
     * branch needs mMenuOptionLayout to be set.
     */
    public boolean onBackPressed(){

        boolean result = false;

        if(mDownloadManager != null && mDownloadManager.isDownloading()){
            Utility.showToast(getString(R.string.downloading_process));
            result = false;
        }else if(mKakaoKidsWebView != null){
            removeView(mKakaoKidsWebView);
            result = false;
        }else{
            result = mMenuOptionLayout.onBackPressed();
        }

        return result;
    }

    public boolean IsBGMPlay(){
        return mSoundManager.isBgmPlay();
    }

    public void pauseBGM(){
        // Clearing the BGM flag before pausing keeps onResume from restarting the music.
        mSoundManager.setBGMOn(false);
        mSoundManager.pauseBGM();
    }

    public void playBGM(){
        // Setting the flag first lets onResume restart the music after a later pause.
        mSoundManager.setBGMOn(true);
        mSoundManager.playBGM();
    }

    @Override
    public void onPause(){
        super.onPause();

        // The music is paused without touching the flag, so the user's on or off choice survives
        // the pause.
        if(mSoundManager != null){
            mSoundManager.pauseBGM();
        }



    }

    @Override
    public void onResume(){
        super.onResume();

        // Music resumes only while the BGM flag is on; pauseBGM turns the flag off.
        if(mSoundManager != null && mSoundManager.getBGMOn()){
            mSoundManager.playBGM();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public void ReStore(){

        // Requires setPurchaseManager to have been called first.
        mPurchaseManager.Restore();


    }





    //Brodcast 수신
    @Override
    public void onReceive(Context context, Intent intent) {


        try{

            // Unmount clears both the mounted and the on state of FileManager and tells the menu
            // layout. Mount sets only the mounted state and leaves the on state as it was. Other
            // actions are ignored, and any exception is discarded.
            if(Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())){
                FileManager.sharedFileManager().sdCardMounted(false);
                FileManager.sharedFileManager().setSdCardOn(false);
                if(mMenuOptionLayout != null) mMenuOptionLayout.SDCARTD_MOUNT(false);
                Utility.showToast(getActivity().getString(R.string.sdcard_removed));
            }else if(Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())){
                FileManager.sharedFileManager().sdCardMounted(true);
                Utility.showToast(getActivity().getString(R.string.sdcard_inserted));
            }

        }catch (Exception e){}



    }


    /**
     * All four key callbacks return false, so no key event is consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }
}
