/*
 * Shows an ImageButton whose background swaps between a normal and a pressed BitmapDrawable:
 * pressed on touch down, normal on touch up. Images are read through FileManager.readFile and
 * decoded by BitmapFactory. All three constructors install the same touch handling, but only the
 * path constructor loads images. setButtonImg loads the normal image on the calling thread and
 * sizes the button from it, then loads the pressed image on a new thread, and destory recycles
 * both bitmaps.
 */
package ValdaNia;

import Utill.FileManager;
import Utill.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("AppCompatCustomView")
public class CustomButton extends ImageButton {

	/**
	 * Either may be null, and the touch handler then leaves the background unchanged.
	 */
	BitmapDrawable normalDrawable = null;
	BitmapDrawable pressedDrawable = null;

	Context mContext = null;

	/** Counts setButtonImg calls, so only the latest pressed-image load is kept. */
	private int mPressedLoad = 0;

	/**
	 * Set only by setButtonImg; 0 until then.
	 */
	private int mWidth;
	private int mHeight;

	public CustomButton(final Context context) {
		super(context, null);

		mContext = context;
		final ImageButton button = this;

		OnTouchListener listener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 다른 모든 MotionEvent값에 대해서 pressedItem 유지
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (pressedDrawable != null)
						button.setBackground(pressedDrawable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (normalDrawable != null)
						button.setBackground(normalDrawable);
				}
				// Returning false lets ImageButton still handle the touch, so clicks still fire.
				return false;
			}
		};

		setOnTouchListener(listener);

	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		final ImageButton button = this;

		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 다른 모든 MotionEvent값에 대해서 pressedItem 유지
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (pressedDrawable != null)
						button.setBackground(pressedDrawable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (normalDrawable != null)
						button.setBackground(normalDrawable);
				}
				return false;
			}
		};

		setOnTouchListener(listener);

	}

	public CustomButton(Context context, String ImgPath, String ImgPath2) {
		super(context);

		mContext = context;

		// Both images load on this thread; an IOException from the first skips the second, and no
		// size is set here.
		try {

			InputStream is;
			Bitmap bitmap;

			is = FileManager.readFile(ImgPath);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

			normalDrawable = new BitmapDrawable(context.getResources(), bitmap);

			is = FileManager.readFile(ImgPath2);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

			pressedDrawable = new BitmapDrawable(context.getResources(), bitmap);

			if (normalDrawable != null)
				setBackground(normalDrawable);

		} catch (IOException e) {

			e.printStackTrace();
		}

		final ImageButton button = this;

		OnTouchListener listener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 다른 모든 MotionEvent값에 대해서 pressedItem 유지
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (pressedDrawable != null)
						button.setBackground(pressedDrawable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (normalDrawable != null)
						button.setBackground(normalDrawable);
				}
				return false;
			}
		};

		setOnTouchListener(listener);
	}

	public int getbtnWidth() {
		return mWidth;
	}

	public int getbtnHeight() {
		return mHeight;
	}

	public void setButtonImg(final String ImgPath, final String ImgPath2) {



		// Changes the view, so this belongs on the UI thread. Any exception is caught, so a failed
		// normal image still starts the pressed load below.
		try {

			InputStream is;
			Bitmap bitmap;

			is = FileManager.readFile(ImgPath);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

			normalDrawable = new BitmapDrawable(mContext.getResources(), bitmap);

			if (normalDrawable != null)
				setBackground(normalDrawable);


			// The size is the decoded image's intrinsic size, passed through Utility's screen
			// scaling.
			mWidth = Utility.getXByScreenSize(this.getBackground().getIntrinsicWidth());
			mHeight = Utility.getYByScreenSize(this.getBackground().getIntrinsicHeight());


			this.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));

		} catch (Exception e) {

			e.printStackTrace();
		}

		// The pressed image is loaded in the background. A load overtaken by a later call is
		// dropped and its bitmap recycled.
		final int load;
		synchronized (this) {
			// Each call takes a new number under the lock: after calls 1 and 2, a thread for call
			// 1 that finishes last sees 1 against 2 and recycles its bitmap.
			load = ++mPressedLoad;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();

				try {
					InputStream is;
					Bitmap bitmap;

					is = FileManager.readFile(ImgPath2);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();

					// Until this runs, a press shows the previous pressed image, or none.
					synchronized (CustomButton.this) {
						if (load == mPressedLoad) {
							pressedDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
						} else if (bitmap != null) {
							bitmap.recycle();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		thread.start();

	}

	/**
	 * Both bitmaps are recycled, so neither drawable can be drawn afterwards; clearing the
	 * background stops the view from drawing a recycled bitmap.
	 */
	public void destory() {


		if (normalDrawable != null) {
			normalDrawable.setCallback(null);
			normalDrawable.getBitmap().recycle();
			normalDrawable = null;
		}

		if (pressedDrawable != null) {
			pressedDrawable.setCallback(null);
			pressedDrawable.getBitmap().recycle();
			pressedDrawable = null;
		}

		this.setBackground(null);
	}
}
