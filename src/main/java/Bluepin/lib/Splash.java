/*
 * Shows a splash image as an ImageView that swallows every touch. The view is kept in a static
 * singleton. The one-argument constructor sizes the view to GetSizeResolution's screen size,
 * registers itself as the singleton, and creates the Handler that both removal methods use.
 * removeSplash and removeSplashForLibrary post a message delayed by 100 ms or 1000 ms. When that
 * message is handled, removeSelf unbinds the view and clears the singleton. The two-argument
 * constructor fills its parent instead, and it sets neither the singleton nor the handler.
 */
package Bluepin.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Splash extends ImageView implements View.OnTouchListener {
	
	private static Splash singlton = null;
	
	private Handler handler = null;
	
	public Splash( Context context ) {
		super(context);
		Log.e("BMA wrapper","create Splash view");
		// Set inside the constructor, so getinstance() also returns a Splash that was created with
		// new directly.
		singlton = this;
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)GetSizeResolution.getinstance().screenWidth, (int)GetSizeResolution.getinstance().screenHeight);
		param.gravity = Gravity.TOP|Gravity.LEFT;
		setLayoutParams(param);
		
		InputStream splashImage = FileWriteRead.read(FileWriteRead.SPLASHPATH);
		// The Drawable is built from the whole stream before the stream is closed below.
		setBackgroundDrawable(Drawable.createFromStream(splashImage, null));
		setOnTouchListener( this );
		bringToFront();
		try {
			if (splashImage != null) splashImage.close();
		}catch(IOException e){}
		
		// A Handler created without a Looper argument binds to the looper of the thread running
		// this constructor, so removal runs on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Any failure here is only logged, so a failed removal leaves the singleton
					// set.
					removeSelf();
				} catch(Exception e) {
					Log.e("BMA wrapper", "Exeception in the Splash Handler : " + e.getMessage());
				}
			}
		};
	}
	
	
	public Splash( Context context, boolean framePlayer ) {
		super(context);
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		setLayoutParams(param);
		
		InputStream aout = FileWriteRead.read(FileWriteRead.SPLASHPATH, context);
		setBackgroundDrawable(Drawable.createFromStream(aout, null));
		setOnTouchListener( this );
		
		try {
			aout.close();
		}catch(IOException e){}
	}
	
	
	
	public static Splash getinstance(Context context) {
		if (singlton == null) {
			singlton = new Splash(context);
		}
		
		return singlton;
	}
	
	public static Splash getinstance() {
		return singlton;
	}
	
	public void removeSplash() {
		// If this is called twice, two messages are queued; the second one finds singlton null and
		// does nothing.
		handler.sendEmptyMessageDelayed(0, 100);
	}
	
	public void removeSplashForLibrary() {
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	
	private static void removeSelf(){
		if (singlton != null) {
			// The static reference is cleared after unbinding, so the next getinstance(context)
			// builds a new Splash.
			ViewUnbindHelper.unbindReferences(singlton);
			singlton = null;
		}
	}
	
    @Override
    public boolean onTouch( View v, MotionEvent evt ){
        // Returning true consumes every touch event, so views underneath get no input while the
        // splash is shown.
        return true;
    }
    

}
