/*
 * Plays a looping background track and short effects from the app's assets. Background music uses
 * one lazily created MediaPlayer and obeys an on/off flag kept in the "sound" preferences, which
 * defaults to on. Effects go through a SoundPool subclass that maps asset paths to loaded sound
 * ids and caps that cache at 20. Only the Activity constructor creates the pool, so playEffect
 * depends on it; release frees both players and sets them to null.
 */
package Utill;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SoundManager {
	private  SoundPoolManager soundpoolManager= null ;

	private Activity mActivity;

	private MediaPlayer bgmPlayer = null;

	public SoundManager() {
	}

	public SoundManager(Activity ac) {
		mActivity = ac;
		// Allows up to 20 simultaneous streams on the music stream; 0 is the sample-rate quality
		// argument.
		soundpoolManager = new SoundPoolManager(mActivity, 20, AudioManager.STREAM_MUSIC, 0);
	}

	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	// play background music (MediaPlayer)
	public void playBGM() {
		if (getBGMOn()) {

			// A new player starts itself once prepared; start() while it prepares would fail.
			if (bgmPlayer == null)
				createBGMPlayer();
			else if (!bgmPlayer.isPlaying())
				bgmPlayer.start();
		}
	}

	public void pauseBGM() {
		if (bgmPlayer != null && bgmPlayer.isPlaying())
			bgmPlayer.pause();
	}

	/**
	 * Only stores the flag; playback does not change until playBGM or pauseBGM is called.
	 */
	public void setBGMOn(boolean bgOn) {
		SharedPreferences pref = mActivity.getSharedPreferences("sound", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("BGPLAY", bgOn);
		editor.commit();
		editor.clear();
	}

	public boolean getBGMOn() {
		SharedPreferences pref = mActivity.getSharedPreferences("sound", Activity.MODE_PRIVATE);
		Boolean bgOn = pref.getBoolean("BGPLAY", true);
		return bgOn;
	}



	public boolean isBgmPlay()
	{
		// Reports false while a newly created player is still preparing.
		return bgmPlayer == null ? false : bgmPlayer.isPlaying();
	}

	private void createBGMPlayer() {
		WeakReference<MediaPlayer> wkMedia = new WeakReference<MediaPlayer>(new MediaPlayer());
		bgmPlayer = wkMedia.get();

		bgmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			AssetFileDescriptor afd = mActivity.getAssets().openFd("sound/bgm.mp3"); // in assets folder
			bgmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();

			// Looping is set before preparing so the track repeats from its first start.
			bgmPlayer.setLooping(true);
			bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});

			// Preparation runs in the background; an IOException while opening the asset is only
			// printed.
			bgmPlayer.prepareAsync();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void release() {
		// Sounds are unloaded before the pool itself is released.
		if (soundpoolManager != null) {
			soundpoolManager.removeAll();
			soundpoolManager.release();
			soundpoolManager = null;
		}
		if (bgmPlayer != null) {
			bgmPlayer.release();
			bgmPlayer = null;
		}
	}

    public void playEffect(String path) {
        // Loads the effect on first use; later calls reuse the cached id.
        if (!soundpoolManager.contain(path)) {
            soundpoolManager.addSound(path);
        }
		soundpoolManager.playSound(path);
    }

	private class SoundPoolManager extends SoundPool {
		private  HashMap<String, Integer>  mKeyMap = null;
		private List<Integer> soundId = new ArrayList<Integer>();
		private Context mContext;

		public SoundPoolManager(Context theContext, int maxStreams, int streamType, int srcQuality) {
			super(maxStreams, streamType, srcQuality);
			this.mContext = theContext;
			final WeakReference<HashMap>    mKeyMapWeakReference  = new WeakReference<HashMap>(new HashMap());
			mKeyMap = mKeyMapWeakReference.get();
		}

		// loads a sound from assets, evicting one cached sound once 20 are loaded
		public int addSound(String path) {
			int key=0;
			if (mKeyMap.keySet().contains(path)) {
				key = mKeyMap.get(path);
			} else {
				// The evicted entry is the first in HashMap iteration order, not necessarily the
				// oldest, and the break stops after one removal.
				if (mKeyMap.keySet().size() >= 20) {
					Set keyset = mKeyMap.keySet();
					Iterator iterator = keyset.iterator();

					while (iterator.hasNext()) {
						String key_ = (String) iterator.next();
						this.unload(mKeyMap.get(key_));
						mKeyMap.remove(key_);
						break;
					}
				}
				try {
					AssetFileDescriptor afd =  mContext.getAssets().openFd(path);
					// load returns 0 on failure, so only positive ids are cached; a failed path
					// returns 0 and is tried again on its next use.
					key = this.load(afd, 1);
					afd.close();

					if (key > 0) {
						mKeyMap.put(path, key);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return key;
		}

		public boolean contain(String path) {
			return mKeyMap.keySet().contains(path);
		}

		/**
		 * play a specific sound in our pool
		 */
		public void playSound(String path) {
			int soundVolume = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
			// Keeps each stream id so stopAllSound can stop it. The list grows until that call
			// clears it. A sound that failed to load is not in the map and is not played.
			if (!mKeyMap.containsKey(path)) return;
			// Plays at priority 1, with no loop and normal rate, passing the current music-stream
			// volume for both channels.
			soundId.add(play(mKeyMap.get(path), soundVolume, soundVolume, 1, 0, 1f));
		}

		/**
		 * Stops every stream started since the last call and forgets their ids.
		 */
		public void stopAllSound() {
			for (int i = 0; i < soundId.size(); i++) {
				stop(soundId.get(i));
			}
			soundId.clear();
		}

		public void removeAll() {
			if (mKeyMap != null && mKeyMap.size() > 0) {
				for (String key : mKeyMap.keySet()) {
					unload(mKeyMap.get(key));

				}
				mKeyMap.clear();
			}
		}
	}
}
