/*
 * Builds its whole view tree in the constructor, then drives playback through the BWKVideoView it
 * was given. Button taps call the video's exit, previous, next and seek methods and toggle
 * play-when-ready on its player, while the handler it installs as timeHandle feeds position and
 * duration back into the progress bar and time label. The volume bar reads and writes the device's
 * music stream directly. mUserPaused, mTracking and the last reported position and duration are
 * shared between that handler and the seek callbacks, all on the main thread, and each interaction
 * restarts or stops one hide timer on the main looper.
 */
package CustomVideo;

import Utill.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taltemex.cont.tayo_play.R;

import java.util.Locale;

/**
 * Controls laid over the player: close and volume at the top, previous, play/pause, next, the
 * progress bar and the time at the bottom, and a vertical volume bar. It receives the player's
 * time through BWKVideoView.timeHandle (arg1 position, arg2 duration, in ms) and hides itself
 * after a few idle seconds while the layout timer runs.
 */
public class Video_Control_Frame extends FrameLayout implements CustomSeekbar.OnSeekBarChangeListener {

	/**
	 * The progress bar runs 0 to 1000 whatever the video's length; for example 30000 ms into a
	 * 120000 ms video shows as 30000 * 1000 / 120000 = 250.
	 */
	public static final int PROGRESS_MAX = 1000;
	public static final int HIDE_DELAY_MS = 3000;

	private final BWKVideoView mVideo;
	private final AudioManager mAudioManager;
	private final Handler mHideHandler = new Handler(Looper.getMainLooper());
	/**
	 * Posted and removed only through set_layout_Timer, which cancels any pending copy first, so
	 * at most one hide is ever queued.
	 */
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			Set_all_Visible(GONE);
		}
	};

	private final FrameLayout mControls;
	private final ImageView mPlayPauseBtn;
	private final TextView mTimeText;
	public CustomSeekbar mMovie_Progress_SeekBar;
	public CustomSeekbar mVolume_SeekBar;

	/**
	 * The user's own choice, kept apart from pauses the app imposes, so btnResume and the end of a
	 * seek restart only a video the user had not paused.
	 */
	private boolean mUserPaused = false;
	/**
	 * While the thumb is held, time updates still refresh the label but stop moving the bar, so
	 * the thumb is not pulled away from the finger.
	 */
	private boolean mTracking = false;
	/**
	 * Position and duration in ms as last sent by the video; they stay 0 until the first message
	 * arrives.
	 */
	private int mDuration = 0;
	private int mPosition = 0;

	public Video_Control_Frame(Activity activity, BWKVideoView video) {
		super(activity);
		mVideo = video;
		mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mControls = new FrameLayout(activity);
		mControls.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mControls);

		mControls.addView(makeButton(R.drawable.btn_control_close, Gravity.TOP | Gravity.LEFT, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideo.EXIT();
			}
		}));
		// Toggles the volume bar; opening it goes through set_Sound_For_Device so the bar first
		// shows the current device volume.
		mControls.addView(makeButton(R.drawable.btn_control_volume, Gravity.TOP | Gravity.RIGHT, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVolume_SeekBar.getVisibility() == VISIBLE) {
					mVolume_SeekBar.setVisibility(GONE);
				} else {
					set_Sound_For_Device();
				}
			}
		}));

		LinearLayout bottom = new LinearLayout(activity);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		bottom.setBackgroundColor(Color.argb(140, 0, 0, 0));
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomParams.gravity = Gravity.BOTTOM;
		bottom.setLayoutParams(bottomParams);
		mControls.addView(bottom);

		bottom.addView(makeButton(R.drawable.btn_control_prev, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideo.PreMoive();
			}
		}));
		mPlayPauseBtn = makeButton(R.drawable.btn_control_pause, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the saved choice before applying it keeps the icon, the player and
				// mUserPaused in step.
				mUserPaused = !mUserPaused;
				setPlaying(!mUserPaused);
			}
		});
		bottom.addView(mPlayPauseBtn);
		bottom.addView(makeButton(R.drawable.btn_control_next, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideo.videocomplete(true);
			}
		}));

		mMovie_Progress_SeekBar = new CustomSeekbar(activity,
				bitmap(R.drawable.seekbar_bg, 700, 24), bitmap(R.drawable.seekbar_progress, 700, 24),
				bitmap(R.drawable.seekbar_thumb, 40, 40), bitmap(R.drawable.seekbar_download, 700, 24),
				CustomSeekbar.SEEKBARMODE_HOR);
		mMovie_Progress_SeekBar.setMaxValue(PROGRESS_MAX);
		mMovie_Progress_SeekBar.setOnSeekBarChangeListener(this);
		bottom.addView(mMovie_Progress_SeekBar);

		mTimeText = new TextView(activity);
		mTimeText.setTextColor(Color.WHITE);
		mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getYByScreenSize(26));
		mTimeText.setPadding(Utility.getXByScreenSize(20), 0, 0, 0);
		mTimeText.setText(timeText(0, 0));
		bottom.addView(mTimeText);

		mVolume_SeekBar = new CustomSeekbar(activity,
				bitmap(R.drawable.volume_bg, 24, 300), bitmap(R.drawable.volume_progress, 24, 300),
				bitmap(R.drawable.seekbar_thumb, 40, 40), null, CustomSeekbar.SEEKBARMODE_VER);
		// Relies on CustomSeekbar giving itself FrameLayout layout params; the margins are then
		// changed in place, before the bar is added.
		LayoutParams volumeParams = (LayoutParams) mVolume_SeekBar.getLayoutParams();
		volumeParams.gravity = Gravity.TOP | Gravity.RIGHT;
		volumeParams.topMargin = Utility.getYByScreenSize(110);
		volumeParams.rightMargin = Utility.getXByScreenSize(30);
		mVolume_SeekBar.setVisibility(GONE);
		mVolume_SeekBar.setOnSeekBarChangeListener(new CustomSeekbar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(CustomSeekbar seekBar, int progress, boolean fromUser) {
				// The bar is inverted: progress 0 sits at the top and means full volume. With a
				// maximum of 15, progress 5 sets the volume to 10.
				int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max - seekBar.getProgress(), 0);
			}

			@Override
			public void onStartTrackingTouch(CustomSeekbar seekBar) {
				set_layout_Timer(false);
			}

			@Override
			public void onStopTrackingTouch(CustomSeekbar seekBar) {
				// Applies the final thumb position once more on release, then lets the controls
				// hide again.
				onProgressChanged(seekBar, seekBar.getProgress(), true);
				set_layout_Timer(true);
			}
		});
		mControls.addView(mVolume_SeekBar);

		// A tap on the player brings hidden controls back.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Set_all_Visible(VISIBLE);
				set_layout_Timer(true);
			}
		});

		// Replaces any earlier timeHandle on the video; it runs on the main looper, so it may
		// touch the views directly.
		mVideo.timeHandle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mPosition = msg.arg1;
				mDuration = msg.arg2;
				// A duration of 0 means the length is not known yet; skipping the bar then avoids
				// a division by zero.
				if (!mTracking && mDuration > 0) {
					// The long cast keeps position * 1000 from overflowing int past about 2147483
					// ms. Example: 90000 of 180000 ms gives 500.
					mMovie_Progress_SeekBar.setProgress((int) ((long) mPosition * PROGRESS_MAX / mDuration));
				}
				mTimeText.setText(timeText(mPosition, mDuration));
			}
		};
	}

	private ImageView makeButton(int resId, int gravity, OnClickListener listener) {
		ImageView button = new ImageView(getContext());
		button.setImageResource(resId);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int size = Utility.getYByScreenSize(80);
		// Gravity 0 means the button goes into the bottom LinearLayout and needs its params; any
		// other gravity pins it to a corner of the FrameLayout with margins.
		if (gravity != 0) {
			LayoutParams params = new LayoutParams(size, size);
			params.gravity = gravity;
			params.setMargins(Utility.getXByScreenSize(17), Utility.getYByScreenSize(11), Utility.getXByScreenSize(17), 0);
			button.setLayoutParams(params);
		} else {
			button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		}
		button.setOnClickListener(listener);
		return button;
	}

	private Bitmap bitmap(int resId, int width, int height) {
		Bitmap source = BitmapFactory.decodeResource(getResources(), resId);
		// createScaledBitmap rejects a zero width or height, so a tiny screen still gets at least
		// 1 pixel.
		return Bitmap.createScaledBitmap(source, Math.max(1, Utility.getXByScreenSize(width)),
				Math.max(1, Utility.getYByScreenSize(height)), true);
	}

	/**
	 * Minutes do not wrap at 60: 75000 ms gives "01:15" and 3725000 ms gives "62:05".
	 */
	static String timeText(int positionMs, int durationMs) {
		return String.format(Locale.US, "%02d:%02d / %02d:%02d", positionMs / 60000, positionMs / 1000 % 60,
				durationMs / 60000, durationMs / 1000 % 60);
	}

	private void setPlaying(boolean play) {
		mPlayPauseBtn.setImageResource(play ? R.drawable.btn_control_pause : R.drawable.btn_control_play);
		// Without a player yet, only the icon changes; the play state is applied to the player
		// only when it exists.
		if (mVideo.mExoPlayer != null) {
			mVideo.mExoPlayer.setPlayWhenReady(play);
		}
	}

	/**
	 * Pauses without touching mUserPaused, so a later btnResume restores whatever the user had
	 * chosen.
	 */
	public void btnPause() {
		setPlaying(false);
	}

	/** Playback goes on unless the user had paused it. */
	public void btnResume() {
		setPlaying(!mUserPaused);
	}

	/**
	 * Back first closes an open volume bar (false); true means back may close the player.
	 */
	public boolean onBackPressed() {
		if (mVolume_SeekBar.getVisibility() == VISIBLE) {
			mVolume_SeekBar.setVisibility(GONE);
			return false;
		}
		return true;
	}

	public void set_layout_Timer(boolean on) {
		// Cancelling first restarts the full HIDE_DELAY_MS on each call, so controls vanish only
		// after three idle seconds.
		mHideHandler.removeCallbacks(mHideRunnable);
		if (on) {
			mHideHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS);
		}
	}

	public void Set_all_Visible(int visibility) {
		mControls.setVisibility(visibility);
		// The volume bar lives inside mControls; closing it here means the controls reappear with
		// the bar shut.
		if (visibility != VISIBLE) {
			mVolume_SeekBar.setVisibility(GONE);
		}
	}

	/** Shows the device's music volume on the volume bar; the top of the bar is the loudest. */
	public void set_Sound_For_Device() {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolume_SeekBar.setMaxValue(max);
		// Same inversion as the bar's listener: with a maximum of 15 and volume 10, the thumb sits
		// at 5.
		mVolume_SeekBar.setProgress(max - mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		Set_all_Visible(VISIBLE);
		mVolume_SeekBar.setVisibility(VISIBLE);
		set_layout_Timer(true);
	}

	/**
	 * Dragging the progress bar changes nothing until release; seeking happens in
	 * onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(CustomSeekbar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(CustomSeekbar seekBar) {
		// The hide timer stops while dragging so the controls cannot disappear under the finger.
		mTracking = true;
		set_layout_Timer(false);
	}

	/** Seeks to where the bar was let go; a point not yet downloaded puts the bar back. */
	@Override
	public void onStopTrackingTouch(CustomSeekbar seekBar) {
		mTracking = false;
		// Converts the bar back to ms. Progress 500 of a 200000 ms video is 100000 ms, and with
		// the last position at 40000 the video is asked to move by 60000.
		int target = (int) ((long) seekBar.getProgress() * mDuration / PROGRESS_MAX);
		// When the video refuses the move, the bar snaps back to the last reported position;
		// without a known duration it is left where it was dropped.
		if (!mVideo.Seek_Position(target - mPosition) && mDuration > 0) {
			seekBar.setProgress((int) ((long) mPosition * PROGRESS_MAX / mDuration));
		}
		// Playback restarts after a seek unless the user had paused it.
		setPlaying(!mUserPaused);
		set_layout_Timer(true);
	}
}
