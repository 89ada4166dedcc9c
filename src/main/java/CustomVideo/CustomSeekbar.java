/*
 * Draws a horizontal or vertical seek bar from bitmaps the caller supplies: a background, an
 * optional download overlay, a progress fill and a thumb. onDraw places all of them from one thumb
 * coordinate, mThumbX in horizontal mode and mThumbY otherwise. Touches write that coordinate
 * straight from the finger position and report the matching value from getProgress to the
 * listener, while setProgress turns a value into the coordinate. That conversion uses
 * mStepDistance, which stays 1 until setMinValue, setMaxValue or setmOffset recomputes it, so the
 * range should be set before setProgress is used.
 */
package CustomVideo;

import Utill.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class CustomSeekbar extends View implements View.OnTouchListener{

	/**
	 * Only SEEKBARMODE_HOR is tested for; any other mode value takes the vertical branches.
	 */
	public static final int SEEKBARMODE_HOR = 10000;
	public static final int SEEKBARMODE_VER = 20000;
	interface OnSeekBarChangeListener {
		public void onProgressChanged(CustomSeekbar seekBar, int progress,
									  boolean fromUser);

		public void onStartTrackingTouch(CustomSeekbar seekBar);

		public void onStopTrackingTouch(CustomSeekbar seekBar);
	}

	OnSeekBarChangeListener mListener;

	public Bitmap mThumb;
	Bitmap mProgress;
	Bitmap mBackground;
	Bitmap mDownloadProgress;
	/**
	 * Fraction of the download overlay to show; values at or below 0.01 draw nothing.
	 */
	float DownloadProgressPer;

	int mMinValue=0;
	int mMaxValue=1;
	int mOffset=0;
	/**
	 * Multiplier on mOffset that setStepDistance subtracts from the bar length.
	 */
	float mOffsetValue=2;
	/**
	 * Half the thumb's size along the bar axis; the background and fill bitmaps are drawn starting
	 * this far in.
	 */
	int mDrawOffset=0;

	public int mThumbX=0;
	public int mThumbY=0;
	public int SeekBarMode;


	/**
	 * Pixels per unit of progress; it stays 1 until one of the range setters runs.
	 */
	float mStepDistance=1;

	public CustomSeekbar(Context context,Bitmap background,Bitmap progress,Bitmap thumb,Bitmap Download,int seekbar_mode) {
		super(context);


		SeekBarMode=seekbar_mode;
		mDownloadProgress=Download;
		DownloadProgressPer=0;

		mBackground = background;
		mProgress = progress;
		mThumb = thumb;
		
		if(SeekBarMode==SEEKBARMODE_HOR){
			mDrawOffset=mThumb.getWidth()/2;	
		}else{
			mDrawOffset=mThumb.getHeight()/2;
		}

		// Both modes get the same layout size: the background width plus the thumb width scaled by
		// Utility, and the background height.
		this.setLayoutParams(new FrameLayout.LayoutParams(background.getWidth() +Utility.getXByScreenSize(mThumb.getWidth()), background.getHeight()));
		// Horizontal mode keeps this as the thumb's vertical centre; vertical mode overwrites it
		// on touch and in setProgress.
		mThumbY = background.getHeight() / 2;
		setOnTouchListener(this);
		
		invalidate();
	}

	public void setdownloadper(float per){
		DownloadProgressPer=per;
		invalidate();
	}
	public void DrawDownloadPer(Canvas canvas){
		if(mDownloadProgress==null || !(DownloadProgressPer>0.01f) )
			return;

		if(DownloadProgressPer==1){// 100%면 mDownloadProgress에 그리면 됨
			canvas.drawBitmap(mDownloadProgress, null,new Rect(mDrawOffset,0,mDrawOffset+mDownloadProgress.getWidth(),mDownloadProgress.getHeight()), null);
		}
		else{ // 100% 아니면 잘라서 그려야함
			// Crops from the left, so a 400 px overlay at 0.25 keeps 100 px; the overlay is always
			// laid out along x from mDrawOffset, in both modes.
			int drawposition= (int)(mDownloadProgress.getWidth()*DownloadProgressPer);

			if(drawposition > mDownloadProgress.getWidth()){
				drawposition = mDownloadProgress.getWidth();
			}

			try{
				// A crop width of 0, such as a 50 px overlay at 0.015 gives, makes createBitmap
				// throw, and the catch leaves the overlay undrawn for that frame. The copy is
				// recycled once drawn.
				Bitmap downloadprogressbitmap= Bitmap.createBitmap(mDownloadProgress,0,0,(drawposition>=mDownloadProgress.getWidth())?mDownloadProgress.getWidth():drawposition,mDownloadProgress.getHeight());

				canvas.drawBitmap(downloadprogressbitmap, null,new Rect(mDrawOffset,0,mDrawOffset+downloadprogressbitmap.getWidth(),downloadprogressbitmap.getHeight()), null);
				downloadprogressbitmap.recycle();
			}
			catch(RuntimeException e){
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		
		int mThumb_Draw_x=0;
		int mThumb_Draw_y=0;
		// True once the thumb is past the start of the bar: mThumbX above 0 in horizontal mode,
		// mThumbY above 0 otherwise.
		boolean isbiggerthenzero=false;
		
		if(SeekBarMode==SEEKBARMODE_HOR){
			mThumb_Draw_x= mOffset+mThumbX;
			mThumb_Draw_y=mThumbY - mThumb.getHeight() / 2;
			isbiggerthenzero= mThumb_Draw_x > (0 + mOffset)? true:false;	
		}
		else{
			mThumb_Draw_x=mThumbX-mThumb.getWidth()/2;
			
			if(mThumb_Draw_x<mThumb.getWidth()){
				mThumb_Draw_x=mThumb.getWidth();
			}
			
			mThumb_Draw_y=mOffset+mThumbY;
			isbiggerthenzero= mThumb_Draw_y > (0 + mOffset)? true:false;
		
		}

		// Three cases follow. Past the start but outside the bar: horizontal mode draws the full
		// fill with the thumb at the far end, and vertical mode draws no fill and clamps the
		// thumb. At or before the start: the thumb sits at the near end. Otherwise the thumb is
		// drawn where it is, with a cropped fill.
		if (!isContain() && isbiggerthenzero) {
			try{
				if(SeekBarMode==SEEKBARMODE_HOR){
					canvas.drawBitmap(mBackground, null,new Rect(mDrawOffset,0,mDrawOffset+mBackground.getWidth(), mBackground.getHeight()), null);
					this.DrawDownloadPer(canvas);
					canvas.drawBitmap(mProgress, null,new Rect(mDrawOffset,0,mDrawOffset+mProgress.getWidth(), mProgress.getHeight()), null);
					canvas.drawBitmap(mThumb, null,new	Rect(mDrawOffset+mProgress.getWidth() - mThumb.getWidth()/2-mOffset,mThumb_Draw_y, mDrawOffset+mProgress.getWidth() - mThumb.getWidth() / 2+ mThumb.getWidth()-mOffset,mThumb.getHeight() + mThumb_Draw_y), null);
				}
				else{

					canvas.drawBitmap(mBackground, null,new Rect(0,mDrawOffset, mBackground.getWidth(),mBackground.getHeight()-mDrawOffset), null);
					this.DrawDownloadPer(canvas);
					
					if(mThumb_Draw_y>(mProgress.getHeight()-mDrawOffset-mThumb.getHeight()/2)){
						mThumb_Draw_y=mProgress.getHeight()-mDrawOffset-mThumb.getHeight()/2;					
					}
					
					canvas.drawBitmap(mThumb, null,new Rect(mOffset + 0, mThumb_Draw_y,mThumb.getWidth()+mOffset, mThumb.getHeight() + mThumb_Draw_y), null);
				}
			}
			catch(RuntimeException e){
			}
		} else if(!isbiggerthenzero){
			try {
				if(SeekBarMode==SEEKBARMODE_HOR){
					canvas.drawBitmap(mBackground, null,new Rect(mDrawOffset,0,mDrawOffset+mBackground.getWidth(), mBackground.getHeight()), null);
					this.DrawDownloadPer(canvas);
					// Horizontal mode draws no fill in this case, and the thumb sits at mOffset.
					canvas.drawBitmap(mThumb, null,new Rect(mOffset + 0, mThumb_Draw_y,mThumb.getWidth()+mOffset, mThumb.getHeight() + mThumb_Draw_y), null);
				}
				else{

					canvas.drawBitmap(mBackground, null,new Rect(0,mDrawOffset, mBackground.getWidth(),mBackground.getHeight()-mDrawOffset), null);
					this.DrawDownloadPer(canvas);
					
					if(mThumb_Draw_y < (0)){
						mThumb_Draw_y=0;
						
					}
					
					// In vertical mode the fill covers the part below the thumb, so with the thumb
					// at or above the top the whole fill is drawn.
					canvas.drawBitmap(mProgress, null,new Rect(0,mDrawOffset, mProgress.getWidth(),mProgress.getHeight()-mDrawOffset), null);
					canvas.drawBitmap(mThumb, null,new Rect(mOffset + 0, mThumb_Draw_y,mThumb.getWidth()+mOffset, mThumb.getHeight() + mThumb_Draw_y), null);
				}
				
				
				
			}
			catch(RuntimeException e){
			}
		}
		else {
			

			try
			{
				if(SeekBarMode==SEEKBARMODE_HOR){
					canvas.drawBitmap(mBackground, null,new Rect(mDrawOffset,0,mDrawOffset+mBackground.getWidth(), mBackground.getHeight()), null);
					this.DrawDownloadPer(canvas);
					// Crops the fill from the left to the thumb's x: with mOffset 0 and mThumbX
					// 120, 120 px of fill show and the thumb is drawn at x 120.
					Bitmap progressbitmap= Bitmap.createBitmap(mProgress,0,0,(mThumb_Draw_x>=mProgress.getWidth())?mProgress.getWidth():mThumb_Draw_x,mProgress.getHeight());
					canvas.drawBitmap(progressbitmap, null,new Rect(mDrawOffset,0,mDrawOffset+progressbitmap.getWidth(),progressbitmap.getHeight()), null);
					progressbitmap.recycle();
					canvas.drawBitmap(mThumb, null, new Rect(mThumb_Draw_x, mThumb_Draw_y,mThumb.getWidth() + mThumb_Draw_x, mThumb.getHeight() + mThumb_Draw_y) ,null);
				}
				else{
					canvas.drawBitmap(mBackground, null,new Rect(0,mDrawOffset, mBackground.getWidth(),mBackground.getHeight()-mDrawOffset), null);
					this.DrawDownloadPer(canvas);
					
					if(mThumb_Draw_y>=mProgress.getHeight()){
						mThumb_Draw_y=mProgress.getHeight();
					}
					
					if(mThumb_Draw_y > (mProgress.getHeight()-mDrawOffset-mThumb.getHeight()/2)){
						mThumb_Draw_y=mProgress.getHeight()-mDrawOffset-mThumb.getHeight()/2;		
					}
					
					// Takes the fill below the thumb: a fill height of 300, mDrawOffset 15 and
					// thumb y 100 crop rows 115 to 300 and scale them into y 115 to 285.
					Bitmap progressbitmap= Bitmap.createBitmap(mProgress,0,mDrawOffset+mThumb_Draw_y,mProgress.getWidth(),mProgress.getHeight()-mThumb_Draw_y-mDrawOffset);
					canvas.drawBitmap(progressbitmap, null,new Rect(0,mDrawOffset+mThumb_Draw_y,progressbitmap.getWidth(),mProgress.getHeight()-mDrawOffset), null);
					progressbitmap.recycle();
					canvas.drawBitmap(mThumb, null, new Rect(0, mThumb_Draw_y,mThumb.getWidth(), mThumb.getHeight() + mThumb_Draw_y) ,null);
				}
				
				

			}
			catch(RuntimeException e1)
			{
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Every touch returns true, so this view gets the whole gesture; coordinates are not clamped
	 * here, and getProgress and onDraw handle out-of-range positions.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// On DOWN and UP the value is reported before the thumb moves, so it reflects the
			// earlier position, while MOVE reports after moving; fromUser is always false.
			if (mListener != null)
				mListener.onProgressChanged(this, getProgress(), false);

			if(SeekBarMode==SEEKBARMODE_HOR)
				mThumbX = (int) event.getX() - mThumb.getWidth() / 2;
			else
				mThumbY = (int) event.getY() - mThumb.getHeight() / 2;

			if (mListener != null)
				mListener.onStartTrackingTouch(this);
			
			break;
		case MotionEvent.ACTION_UP:

			if (mListener != null)
				mListener.onProgressChanged(this, getProgress(), false);

			if(SeekBarMode==SEEKBARMODE_HOR)
				mThumbX = (int) event.getX() - mThumb.getWidth() / 2;				
			else
				mThumbY = (int) event.getY() - mThumb.getHeight() / 2;

			if (mListener != null)
				mListener.onStopTrackingTouch(this);
			
			break;
		case MotionEvent.ACTION_MOVE:

			if(SeekBarMode==SEEKBARMODE_HOR)
				mThumbX = (int) event.getX() - mThumb.getWidth() / 2;
			else
				mThumbY = (int) event.getY() - mThumb.getHeight() / 2;

			if (mListener != null)
				mListener.onProgressChanged(this, getProgress(), false);
			
			break;
		default:
			break;
		}

		invalidate();

		return true;
	}

	/**
	 * Tests the thumb centre, shifted by mOffset along the bar axis, against the background
	 * rectangle, whose start is moved back by mOffset.
	 */
	private boolean isContain() {
		
		Rect rect=null;
		
		if(SeekBarMode==SEEKBARMODE_HOR){
			rect = new Rect(mDrawOffset-mOffset, 0, mDrawOffset+mBackground.getWidth(), mBackground.getHeight());
			return rect.contains(mThumbX + mThumb.getWidth() / 2+mOffset, mThumbY);
		}
		else{
			rect = new Rect(0, mDrawOffset-mOffset, mBackground.getWidth(), mBackground.getHeight());
			return rect.contains(mThumbX , mThumbY + mThumb.getHeight() / 2+mOffset);
		}
	}

	/**
	 * Divides the usable length by the count of values, max minus min plus 1: a 380 px background
	 * with mOffset 0 and range 0 to 9 gives 38 px. Vertical mode also subtracts mDrawOffset.
	 */
	private void setStepDistance() {
		if(SeekBarMode==SEEKBARMODE_HOR)
			mStepDistance = (mBackground.getWidth() - mOffset * mOffsetValue)/ ((float) mMaxValue - mMinValue + 1.0f);
		else
			mStepDistance = (mBackground.getHeight() - mOffset * mOffsetValue - mDrawOffset)/ ((float) mMaxValue - mMinValue + 1.0f);
	}

	public void setMinValue(int MinValue) {
		mMinValue = MinValue;

		setStepDistance();
	}

	public void setMaxValue(int MaxValue) {
		mMaxValue = MaxValue;

		setStepDistance();
	}

	/**
	 * Stores both values and recomputes mStepDistance; the current thumb coordinate is not moved.
	 */
	public void setmOffset(int Offset,float value) {
		mOffset = Offset;
		mOffsetValue = value;

		setStepDistance();
	}

	/**
	 * Progress is counted from mMinValue and multiplied by the step. Progress 3 of 0..9 at 38 px
	 * puts the thumb at 114.
	 */
	public void setProgress(int progress) {
		
		if(SeekBarMode==SEEKBARMODE_HOR)
			mThumbX = Math.round(mStepDistance * (float) (progress - mMinValue));
		else
			mThumbY = Math.round(mStepDistance * (float) (progress - mMinValue));

		invalidate();
	}

	/**
	 * Inverse of setProgress, rounded and clamped to mMinValue..mMaxValue. For example, 114 / 38
	 * gives 3 of 0..9, and a negative position gives mMinValue.
	 */
	public int getProgress() {
		
		if(SeekBarMode==SEEKBARMODE_HOR){
			int progress = Math.round((float) mThumbX / mStepDistance) + mMinValue;
			progress= (progress>mMinValue)?progress:mMinValue;
			return (progress>mMaxValue)?mMaxValue:(progress>mMinValue)?progress:mMinValue;	
		}else{
			int progress = Math.round((float) mThumbY / mStepDistance) + mMinValue;
			progress= (progress>mMinValue)?progress:mMinValue;
			return (progress>mMaxValue)?mMaxValue:(progress>mMinValue)?progress:mMinValue;
		}
	}
	
	/**
	 * One listener at a time; passing null stops the callbacks.
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}
	
	
}
