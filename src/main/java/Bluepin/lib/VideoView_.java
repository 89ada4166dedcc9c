/*
 * Plays one video file on a GL surface placed at a given position and size inside a FrameLayout,
 * and reports progress, errors and completion to native code. The player is built only after the
 * first surfaceCreated callback, and setVideo later swaps in another file by building a fresh
 * player. Once prepared, start seeks either to a position saved while paused or to zero, starts
 * playback, and runs a timer that posts current and total time every 200 ms through timeHandle.
 * Seek requests pass through a handler, may pause playback, and a delayed runnable resumes it
 * after the seek completes. Pause state and the resume position are shared through static fields
 * of FileWriteRead.
 */
package Bluepin.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class VideoView_ extends GLSurfaceView implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	public String video_Path;

	public MediaPlayer mPlayer;

	/**
	 * When true, repeat mode is handled by runpost reloading the source rather than by setLooping.
	 */
	boolean isexception = false;

	/**
	 * Playback state: 0 idle, 1 started by start, 2 once runpost has reset and reloaded the
	 * player.
	 */
	int isplaying = 0;

	/**
	 * Compared only with REPEAT_MODE (0), so any other value plays once and reports completion.
	 */
	public int videolooping = 0;
	public final int REPEAT_MODE = 0;
	public final int NON_REPEAT_MODE = 1;

	int cur_time;
	/**
	 * Cached duration in ms; 0 means the update timer must read it again.
	 */
	int play_time = 0;

	public int videokey;
	boolean m_seekMode;

	public Handler timeHandle = null;
	public TimerTask updateTimerTask = null;
	public Timer timer = null;
	private Context context = null;
	FrameLayout.LayoutParams param = null;

	final String exception = "SHW-M250, ";

	Handler delayedStartHandler = null;
	Runnable delayedStartRunnable = null;
	/**
	 * Set when a seek pauses a playing video, so onSeekComplete knows to resume it.
	 */
	private boolean isPausedBySeek = false;
	/**
	 * Cleared by the first surfaceCreated; until then mediaplayerCreate does nothing, so setVideo
	 * before that point only stores its arguments.
	 */
	boolean isfirstsurfaceCreated = true;
	boolean prepared = false;
	boolean entertransitiondidfinish=false;

	public VideoView_(Context context_, int x, int y, int width, int height,
			String path, int looping, boolean seekMode, int key) {
		super(context_);
		setZOrderMediaOverlay(false);
		FileWriteRead.Log("d", "cocos2d", "VideoView_ create");

		context = context_;
		video_Path = path;
		videokey = key;

		videolooping = looping;

		param = new WeakReference<FrameLayout.LayoutParams>(new FrameLayout.LayoutParams(width, height))
				.get();
		// The two gravity flags share no bits, so their sum equals their OR; with the margins the
		// view sits at (x, y) from the top-left.
		param.gravity = Gravity.TOP + Gravity.LEFT;
		param.setMargins(x, y, 0, 0);
		this.setLayoutParams(param);

		// A card path without the mount prefix gets it, so "/sdcard/a.mp4" becomes
		// "/mnt/sdcard/a.mp4".
		if (!video_Path.contains("/mnt")) {
			if (video_Path.contains("/sdcard/")) {
				video_Path = "/mnt" + path;
			}
		}

		// Registers the surface callbacks; playback begins only from surfaceCreated.
		setHolder();
	}

	public void setVideo(int x, int y, int width, int height, String path,
			int looping, boolean seekMode, int key) {

		video_Path = path;
		videokey = key;

		videolooping = looping;
		// The new video's duration is read again by the update timer.
		play_time = 0;

		param = new WeakReference<FrameLayout.LayoutParams>(new FrameLayout.LayoutParams(width, height))
				.get();
		param.gravity = Gravity.TOP + Gravity.LEFT;
		param.setMargins(x, y, 0, 0);
		this.setLayoutParams(param);

		if (!video_Path.contains("/mnt")) {
			if (video_Path.contains("/sdcard/")) {
				video_Path = "/mnt" + path;
			}
		}
		setVisibility(View.VISIBLE);
		mediaplayerCreate();
	}

	private void setHolder() {
		try {
			// RGBA at 8 bits each, a 16-bit depth buffer and no stencil; the second setFormat
			// replaces the first, leaving RGB_888.
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			getHolder().addCallback(this);
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			getHolder().setFormat(PixelFormat.RGB_888);
		} catch (Exception e) {

		}
	}

	/**
	 * Each step has its own try so that, for example, stop throwing IllegalStateException in the
	 * wrong state still lets the listeners be cleared and release run.
	 */
	public static void release(MediaPlayer mp) {
		if (mp != null) {
			try {
				mp.stop();
			} catch (Exception e) {
			}
			try {
				mp.setOnPreparedListener(null);
			} catch (Exception e) {
			}
			try {
				mp.setOnCompletionListener(null);
			} catch (Exception e) {
			}
			try {
				mp.setOnBufferingUpdateListener(null);
			} catch (Exception e) {
			}
			try {
				mp.setOnErrorListener(null);
			} catch (Exception e) {
			}
			try {
				mp.setDisplay(null);
			} catch (Exception e) {
			}
			try {
				mp.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * While paused, saves the position minus 500 ms so resume replays a little, e.g. 12,300
	 * becomes 11,800; otherwise losing the surface counts as finishing. The player is then
	 * released and nulled, which the seek handler and timer task check.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		StopUpdateTimer();

		try {
			if (FileWriteRead.m_isPause) {
				if (mPlayer != null) {
					FileWriteRead.videoseek = mPlayer.getCurrentPosition();
					if (FileWriteRead.videoseek > 500) {
						FileWriteRead.videoseek -= 500;
					}
				}
			} else {
				NativeMethod.audioPlayerDidFinishPlaying(videokey);
			}
		} catch (Exception e) {
		}

		try {
			holder.removeCallback(this);
			if (mPlayer != null) {
				release(mPlayer);
				mPlayer = null;
			}
		} catch (Exception e) {

		}
		System.gc();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (isfirstsurfaceCreated) {
			isfirstsurfaceCreated = false;
			mediaplayerCreate();
		}
	}

	public void mediaplayerCreate() {
		FileWriteRead.Log("d", "cocos2d", "mediaplayerCreate");

		// Releases any earlier player so setVideo never leaves two players alive.
		if (!isfirstsurfaceCreated) {

			if (mPlayer != null) {
				release(mPlayer);
				mPlayer = null;
			}

			if (mPlayer == null) {
				mPlayer = new WeakReference<MediaPlayer>(new MediaPlayer())
						.get();
			}

			try {

				if (videolooping == REPEAT_MODE) {
					if (!isexception) {
						mPlayer.setLooping(true);
					}
				}
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnCompletionListener(this);
				// After a seek the progress timer restarts after 20 ms, and a seek-paused video
				// resumes 200 ms later.
				mPlayer.setOnSeekCompleteListener(new WeakReference<MediaPlayer.OnSeekCompleteListener>(
						new MediaPlayer.OnSeekCompleteListener() {

							public void onSeekComplete(MediaPlayer mp) {
								startUpdateTimer(20);

								if (isPausedBySeek)
									delayedStartHandler.postDelayed(
											delayedStartRunnable, 200);
							}
						}).get());
				mPlayer.setOnErrorListener(new WeakReference<MediaPlayer.OnErrorListener>(
						new MediaPlayer.OnErrorListener() {

							public boolean onError(MediaPlayer mp, int what,
									int extra) {

								// only the -38 error code is logged
								switch (what) {
								case -38:
									FileWriteRead.Log("d", "VideoView_",
											"MediaPlayer.onError : "
													+ video_Path);
									break;
								default:
									break;
								}
								// Returning false lets MediaPlayer go on to call onCompletion
								// after an error.
								return false;
							}
						}).get());

				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDisplay(getHolder());

				// Paths outside external storage, the app data directory and the extra card path
				// are opened as assets, others from the file system. An empty card path would be
				// contained in every path, so the equals check treats it as absent.
				if (!(video_Path.contains(Environment
						.getExternalStorageDirectory().getAbsolutePath()))
						&& (!video_Path.startsWith("/data/data/"))
						&& (!video_Path.contains(NDKActivity.getNDKPathinfo()
								.getExsdcard()) || NDKActivity.getNDKPathinfo()
								.getExsdcard().equals(""))) {
					AssetFileDescriptor afd = context.getAssets()
							.openFd(video_Path);
					mPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();

					mPlayer.prepare();
				} else {
					FileInputStream inputstream = new WeakReference<FileInputStream>(
							new FileInputStream(video_Path)).get();
					mPlayer.setDataSource(inputstream.getFD());
					inputstream.close();
					mPlayer.prepare();
				}

			} catch (Exception e) {
				// On failure the sleep lock is released and native code is told; the handlers
				// below are still built.
				NDKActivity.unlocksleep();
				NativeMethod.onerrorPrepare();
			}
			timeHandle = new Handler() {
				public void handleMessage(Message msg) {
					// Converts ms to seconds, e.g. arg1 4500 gives 4.5.
					float curTime = msg.arg1 / 1000f;
					float totalTime = msg.arg2 / 1000f;

					NativeMethod.getseekbarPosition(totalTime, curTime);
				}
			};

			delayedStartHandler = new Handler();
			delayedStartRunnable = new Runnable() {
				public void run() {
					try {
						if (mPlayer != null) {

							isPausedBySeek = false;
							mPlayer.start();
						}
					} catch (Exception e) {
						// If resuming fails, the source is reloaded at once.
						runpost(0);
					}

				}
			};
		}

	}

	public void onCompletion(MediaPlayer mp) {

		// Completion is ignored while paused or without audio focus.
		if ((FileWriteRead.m_isPause)
				|| (NDKActivity.isAudioFocus == false)) {

			return;
		}
		StopUpdateTimer();

		try {

			FileWriteRead.Log("d", "test", "onCompletion");
			// Emulated looping restarts by reloading; every other case reports the finished video
			// to native code.
			if (videolooping == REPEAT_MODE && isexception) {
				isplaying = 0;
				runpost(0);

			} else {
				NDKActivity.unlocksleep();
				NativeMethod.audioPlayerDidFinishPlaying(videokey);
			}
		} catch (Exception e) {

		}
	}

	public void onPrepared(MediaPlayer mp) {
		prepared=true;
		start();
	}
	public void onEnterTransitionDidFinish() {
		this.entertransitiondidfinish=true;
	}

	public void start() {

		FileWriteRead.Log("d", "test", "MediaPlayer Start ! seek : "
				+ FileWriteRead.videoseek);
		NativeMethod.videoOnPrepare();
		NativeMethod.onPrepare();
		// The saved position is used only when resuming from pause, and m_isPause is cleared right
		// after, so later starts begin at zero.
		if (FileWriteRead.videoseek > 0 && FileWriteRead.m_isPause) {
			mPlayer.seekTo(FileWriteRead.videoseek);
		} else {
			mPlayer.seekTo(0);
		}

		mPlayer.start();
		FileWriteRead.m_isPause = false;

		isplaying = 1;

		if (videolooping == REPEAT_MODE) {
			if (isexception) {
				// Schedules a reload 10 ms past the duration; runpost skips it if isplaying is no
				// longer 1.
				runpost(mPlayer.getDuration() + 10);
			}
		}

		// First progress report after 100 ms, then every 200 ms.
		startUpdateTimer(100);
	}

	/**
	 * Position is a percentage of the duration, passed through a Bundle to SeekPositionHandler.
	 */
	public void Seek_Position(float position) {
		Bundle bd = new Bundle();
		bd.putFloat("POSITION", position);

		Message msg = new Message();
		msg.setData(bd);

		SeekPositionHandler.sendMessage(msg);
	}

	Handler SeekPositionHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			Bundle bd = msg.getData();
			float position = bd.getFloat("POSITION");

			StopUpdateTimer();

			// also stop delayedstart
			if (delayedStartHandler != null)
				delayedStartHandler.removeCallbacks(delayedStartRunnable);

			// This local shadows the int field of the same name.
			boolean isplaying = false;
			if (mPlayer != null) {
				isplaying = mPlayer.isPlaying();
			}

			if (isplaying) {
				mPlayer.pause();
				isPausedBySeek = true;
			}

			// Nothing to seek once surfaceDestroyed has released the player.
			if (mPlayer == null) {
				return false;
			}

			// E.g. duration 60,000 and position 25 gives 15,000; position 100 gives 60,000, which
			// is pulled back to 59,000.
			int seek = Math
					.round((mPlayer.getDuration() * position) / (float) 100);
			if (seek >= mPlayer.getDuration()) {
				seek = mPlayer.getDuration() - 1000;
			}
			mPlayer.seekTo(seek);

			return false;
		}
	});

	/**
	 * Does nothing while a task exists, so a new delay takes effect only after StopUpdateTimer.
	 * The task runs on the timer thread and hands values to timeHandle.
	 */
	public void startUpdateTimer(int delay) {

		if (updateTimerTask == null) {
			updateTimerTask = new TimerTask() {
				public void run() {

					if (mPlayer != null) {
						try {
							try {
								cur_time = mPlayer.getCurrentPosition();
							} catch (IllegalStateException e) {
								// current position unavailable
							}
							Message msg = new Message();
							msg.arg1 = cur_time;
							// The duration is read once per video and then kept in play_time.
							if (play_time <= 0) {
								play_time = mPlayer.getDuration();
							}
							msg.arg2 = play_time;
							timeHandle.sendMessage(msg);
						} catch (Exception e) {

						}
					}
				}

			};

			try {
				timer = new Timer();
				timer.schedule(updateTimerTask, delay, 200);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Nulls both references so the next startUpdateTimer builds a new timer and task.
	 */
	public void StopUpdateTimer() {

		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (updateTimerTask != null) {
				updateTimerTask.cancel();
				updateTimerTask = null;
			}

		} catch (Exception e) {

		}

	}

	// reloads the video source and prepares it again after the given delay
	public void runpost(final long time) {
		// The Handler binds to the calling thread's looper. A zero delay always reloads; a delayed
		// call reloads only if the state is still 1. prepareAsync then leads back to onPrepared
		// and start.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (mPlayer != null) {
						if (time == 0 || isplaying == 1) {
							isplaying = 2;
							mPlayer.stop();
							mPlayer.reset();
							mPlayer.setDataSource(video_Path);
							mPlayer.prepareAsync();
						}
					}

				} catch (Exception e) {
					runpost(0);
				}

			}
		}, time);
	}

}
