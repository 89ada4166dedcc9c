/*
 * Runs the BMA5 viewer for the bundle path passed in the "bundlename" extra. onCreate takes music
 * audio focus and registers a receiver for media unmount; finish unregisters the receiver and
 * gives the focus back before closing. Back handling has two stages: dispatchKeyEvent forwards a
 * back key only when the flag from an earlier back key, cleared after 2000 ms, is still set, and
 * onBackPressed first covers the screen with a loading image, then after 1000 ms sets mFinish and
 * calls itself again so the superclass closes the viewer.
 */
package taltemex.cont.tayo_play;

import Bluepin.lib.BMA5;

import Utill.FileManager;
import Utill.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BmaViewer extends BMA5 {

    /**
     * Set by a back key that finds it clear; a delayed task clears it again 2000 ms later. While
     * it is set, back key events go to the superclass.
     */
    private boolean alreadyBackKeyPressed = false;
    /**
     * Stays false until the loading overlay has been shown for 1000 ms. Once it is true,
     * onBackPressed passes straight to the superclass.
     */
    boolean mFinish = false;
    BroadcastReceiver sdcardBroadcastReceiver = null;
    String bundlePath = null;

    AudioManager.OnAudioFocusChangeListener afChangeListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Read once here. The unmount receiver checks whether this path lies under the external
        // cache path.
        bundlePath = getIntent().getStringExtra("bundlename");

        // 오디오 포커스는 java 에서 관리 해준다.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Focus changes are ignored. The listener is kept in a field because abandonAudioFocus in
        // finish must receive this same instance.
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) { }
        };
        am.requestAudioFocus(afChangeListener ,           AudioManager.STREAM_MUSIC ,           AudioManager.AUDIOFOCUS_GAIN);

        sdcardBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ( Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction()) ) {
                    // Only a bundle stored under the external cache path closes the viewer. A
                    // bundle anywhere else keeps playing when the card is unmounted.
                    if (bundlePath != null && bundlePath.contains(FileManager.sharedFileManager().getExternalCachePath())) {
                        // The Handler binds to the calling thread's looper. A receiver registered
                        // without a handler runs on the main thread, so the destroy call is posted
                        // there 10 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BMA5.destoryViewer();
                            }
                        }, 10);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
        // Media broadcasts carry a file: data URI. Without this scheme the filter would not match
        // ACTION_MEDIA_UNMOUNTED.
        intentFilter.addDataScheme("file");
        registerReceiver(sdcardBroadcastReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        try {
            if( mFinish == false) {
                ImageView img = new ImageView(this);
                img.setBackgroundResource(R.drawable.loading);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                addContentView(img, lp);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFinish = true;
                        onBackPressed();
                    }
                }, 1000);
            } else {
                super.onBackPressed();
            }
        }
        catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {

        // The receiver is unregistered and the field set to null, so a second finish skips it.
        // Unregistering a receiver that is no longer registered throws IllegalArgumentException.
        if ( sdcardBroadcastReceiver != null ) {
            unregisterReceiver(sdcardBroadcastReceiver);
            sdcardBroadcastReceiver = null;
        }

        // 오디오 포커스를 반환한다.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.abandonAudioFocus(afChangeListener);

        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

// 뒤로가기 키를 2번 누르면 플레이어가 종료된다.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event returns false, including a back key that was forwarded. Keys other than
        // back are not passed to the superclass.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (alreadyBackKeyPressed == true) {
                    super.dispatchKeyEvent(event);
                } else {
                    alreadyBackKeyPressed = true;
                    Utility.showToast("backkey_again_to_close_player");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alreadyBackKeyPressed = false;
                        }
                    }, 2000);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
