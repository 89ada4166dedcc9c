package Bluepin.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages page audio through MediaPlayer lists and a SoundPool, and one video view driven through
 * videohandler messages. Most steps swallow exceptions so that one failing player does not stop
 * the rest of a teardown.
 */
public class HSSoundManager
{
	public final int RETURN_CALLBACK_IN_NDK = -999;
	/**
	 * Used as the SoundPool's maximum number of simultaneous streams.
	 */
	public final int MAX_PLAY_COUNT = 5; 

	public VideoView_ videoview_ = null;
	public Handler videohandler  = null; 
	public SoundPoolManager soundpoolmanager = null;
	public MediaPlayer_ singlesound = null;
	private Context context_ = null;
	
	private ArrayList<MediaPlayer_> bgmList = null;
	private ArrayList<MediaPlayer_> mentList = null;

	public HashMap<String, Object> customButtonList = null;
	public AudioRecord audiorecordManager = null;

	boolean isNewPageLoad = false;
	MediaPlayer_ backgroundmusic = null;
	MediaPlayer_ backgroundmusicforpath = null;

	public final int VIDEO_PLAY        = 1000;
	public final int VIDEO_INVISIBLE   = 1001;
	public final int VIDEO_DESTROY     = 1003;

	float x;
	float y;
	float width;
	float height;
	int isLoop;
	String path;
	boolean seekMode;
	int key;

	public List<VideoView_> videoViewList = new  ArrayList<VideoView_>();

	public HSSoundManager(final Context context_, final FrameLayout myLayout)
	{	
		this.context_ = context_;
		isVideoViewResetMode = false;
		
		bgmList  = new WeakReference<ArrayList<MediaPlayer_>>(new ArrayList<MediaPlayer_>()).get();
		mentList = new WeakReference<ArrayList<MediaPlayer_>>(new ArrayList<MediaPlayer_>()).get();
		soundpoolmanager = new SoundPoolManager(context_, MAX_PLAY_COUNT, AudioManager.STREAM_MUSIC, 0);
		
		customButtonList = new WeakReference<HashMap<String, Object>>(new HashMap<String, Object>()).get();

		videohandler = new WeakReference<Handler>(new Handler(){
			@Override 
			public void handleMessage(Message msg)
			{
				switch (msg.what) 
				{
				case VIDEO_PLAY: 
				{
					FileWriteRead.Log("d", "cocos2d", "VIDEO_PLAY"); 
					
					try{
						if(videoview_ == null)
						{
							if(WakeLockManager.getinsnace() != null) NDKActivity.locksleep();
							// Uses the x, y, width, height, path, isLoop, seekMode and key fields
							// that playVideo stored before posting VIDEO_PLAY.
							videoview_ = new WeakReference<VideoView_>(new VideoView_(HSSoundManager.this.context_, Math.round(x), Math.round(y), Math.round(width), Math.round(height), path, isLoop, seekMode, key)).get();
							if (videoview_ != null) myLayout.addView(videoview_, 0);
						}
						else
						{
							videoview_.setVideo(Math.round(x), Math.round(y), Math.round(width), Math.round(height), path, isLoop, seekMode, key);
						}
					}
					catch(Exception e)
					{
						FileWriteRead.Log("d", "test", "Exception : " + e.getMessage());
					}
					// The view is added even when an existing one was reused, so the same view can
					// appear more than once. VIDEO_DESTROY removes every entry listed when it runs.
					videoViewList.add(videoview_);
					break;
				}
				case VIDEO_INVISIBLE: 
				{
					// Nothing to hide when no view or player exists. The sleep lock is also left
					// untouched in that case.
					if(videoview_ == null || videoview_.mPlayer == null)
					{
						break;
					}

					FileWriteRead.Log("d", "cocos2d", "VIDEO_INVISIBLE"); 

					try{
						if(WakeLockManager.getinsnace() != null)
						{
							NDKActivity.unlocksleep();	
						}

						if(videoview_!=null && videoview_.getVisibility() == View.VISIBLE)						
						{
							videoview_.mPlayer.setLooping(false);

							try
							{
								HSSoundManager.release(videoview_.mPlayer);
							}
							catch(Exception e)
							{
							}

							// The key is read before the view is hidden. Native code is notified
							// on the GL thread.
							final int CurrentKey = videoview_.videokey;
							NDKActivity.BSC_Activity.runOnGLThread(new Runnable()
							{
								@Override
								public void run() 
								{
									NativeMethod.audioPlayerDidFinishPlaying(CurrentKey); 

								}
							});
							videoview_.setVisibility(View.GONE);
						}
					}
					catch(Exception e)
					{

					}
					break;
				}
				case VIDEO_DESTROY: 
				{
					if(videoview_ != null)
					{
						FileWriteRead.Log("d", "soundManager","!!!!!!!!!!!!!!!!! VIDEO DESTORY");
						try{
							if(WakeLockManager.getinsnace() != null)
							{
								NDKActivity.unlocksleep();	
							}
							if(videoViewList.size() > 0)
							{
								// Views are removed shortly after, on a separate message. The
								// count is taken now, so a view added before then stays.
								final int v_count = videoViewList.size();
								final Handler viewHandler = new Handler(){
									@Override 
									public void handleMessage(Message msg)
									{
										// Index 0 is always removed, v_count times: the views that
										// were listed when VIDEO_DESTROY ran.
										for(int i =0; i < v_count; i ++)
										{
											ViewUnbindHelper.unbindReferences(videoViewList.get(0));
											myLayout.removeView(videoViewList.get(0));
											videoViewList.remove(0);
											
											FileWriteRead.Log("d", "","!!!!!!!!!!! BACKGROUND REMAIN MOVIE : " + videoViewList.size()); 
										}
										if(!isVideoViewResetMode)
										{
											FileWriteRead.videoseek = 0;
										}
									}

								};
								// Cleanup runs 10 ms later. Until then the old views stay in
								// myLayout.
								viewHandler.sendEmptyMessageDelayed(0, 10); 
							}
							// Cleared at once so the next VIDEO_PLAY builds a new view instead of
							// reusing one that is queued for removal.
							videoview_ = null;
						}catch(Exception e)
						{

						}
					}
					break;
				}
				}
			}
		}).get();
	}

	public boolean isVideoViewResetMode;

	/**
	 * Calls unlocksleep once for each playing non-looping BGM and once for each narration entry in
	 * mentList.
	 */
	public void ViewerPageTransition()
	{
		try{
			for(MediaPlayer_ mp : bgmList) 
			{
				try{
					if(!mp.isLooping())
					{
						if(mp.isPlaying())
						{
							NDKActivity.unlocksleep();
						}
					}
				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{

		}

		for(MediaPlayer_ mp : mentList)
		{
			if(mp.SoundType.equals("narration"))
			{
				NDKActivity.unlocksleep();
			}
		}
	}
	
	/**
	 * The stop calls must run before bgmList and mentList are set to null, because stopAllSound
	 * reads mentList without a null check.
	 */
	public void purgeHSSoundManager(FrameLayout myLayout)
	{
		this.context_ = null;
		
		try
		{
			if(videoview_ != null)
			{
				videoview_.setVisibility(View.INVISIBLE);
				ViewUnbindHelper.unbindReferences(videoview_);
				myLayout.removeView(videoview_);
				this.videoview_ = null;
			}
		}
        catch(Exception e)
		{
		}
		
        try
        {
        	this.customButtonList.clear();
        	this.customButtonList = null;
        }
        catch(Exception e)
        {
        	
        }
        
        this.stopAllSound(NDKVarDefine.SoundStopMode_None);
        this.stopAllBGM();
        this.stopBackgroundMusic();
        this.stopBackgroundMusicForPath();
        
        this.bgmList = null;
        this.mentList = null;

        try
        {
        	if(this.soundpoolmanager != null)
            {
        	   this.unloadAllEffect();
        	   // unloadAllEffect leaves a fresh pool, which nothing uses after a purge.
        	   this.soundpoolmanager.release();
        	   this.soundpoolmanager = null;
            }
        }
        catch(Exception e)
		{
			
		}
	}
	
    /**
     * Releases the effect pool, which resume() recreates, and saves the video position before
     * destroying the view.
     */
    public void pause()
	{
    	try
    	{
    		if(NDKActivity.getNDKCamera().getPreView() != null 
    		   && NDKActivity.getNDKCamera().getPreView().mCamera != null 
    		   && NativeMethod.getCurrentPageType() == 14)
    		{
    			NDKActivity.getNDKCamera().getCameraHandler().sendEmptyMessage(1);
    		}
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
		try
		{
			if(backgroundmusic != null)
			{
				backgroundmusic.pause();
			}
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			for(int i =0; i < bglist.size(); i ++)
			{
				MediaPlayer_ mp = bglist.get(i);
				if(mp != null)
				{
					mp.pause();
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			if(soundpoolmanager != null)
			{
				soundpoolmanager.removeAll();
				soundpoolmanager.release();
				soundpoolmanager = null;
			}
		}
		catch(Exception e)
		{
			
		}
        
		try
		{
			for(MediaPlayer_ mp : bgmList) 
			{
				try
				{
					mp.pause();
					if(!mp.isLooping())
					{
						NDKActivity.unlocksleep();
					}
				}
				catch(Exception e)
				{
					
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			stopSingleSound();
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			stopSingleSound();
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			stopAllSound(NDKVarDefine.SoundStopMode_None);
		}
		catch(Exception e)
		{
			
		}
		
        try
        {
        	FileWriteRead.m_isPause = true;
        	if(videoview_ != null && videoview_.mPlayer != null)
    	    {
    	    	FileWriteRead.videoseek = videoview_.mPlayer.getCurrentPosition();
    	    	// The resume point is set 500 ms before the paused position. For example, 4200
    	    	// becomes 3700, while positions of 500 or less are kept as they are.
    	    	if(FileWriteRead.videoseek > 500)
    	    	{
    	    		FileWriteRead.videoseek -= 500;
    	        }
    	    	
    	    	videoview_.mPlayer.setLooping(false);
    	    	videohandler.sendEmptyMessage(VIDEO_DESTROY);
    	    	// resume() replays the video while this flag is set. The delayed cleanup in
    	    	// VIDEO_DESTROY reads the flag when it runs and then leaves videoseek alone.
    	    	isVideoViewResetMode = true;
    	    }
        }
        catch(Exception e)
        {
        	
        }
		
	}
    
    /**
     * True only when a foreground process lists this app's package.
     */
    public static boolean isForeground(Context context)
    {
        boolean result = false;
        
    	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
    	     List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
    	     for(ActivityManager.RunningAppProcessInfo temp : runningAppProcesses) {
    	       if(temp.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
    	         for(String activeProcess : temp.pkgList) {
    	           if(activeProcess.equals(context.getPackageName())) {
    	             result = true;
    	               return result;
    	       }
    	    }
    	       }
    	     }
    	     return result;
    }
    
    public void resume()
	{
    	try
    	{
    		if(backgroundmusic != null)
	    	{
	    		backgroundmusic.start();
	    	}
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	try
    	{
	    	if(backgroundmusicforpath != null)
	    	{
	    		backgroundmusicforpath.start();
	    	}
	    }
    	catch(Exception e)
    	{
    		
    	}
    	
		try
		{
			if(soundpoolmanager == null)
			{
				soundpoolmanager = new SoundPoolManager(context_, MAX_PLAY_COUNT, AudioManager.STREAM_MUSIC, 0);
			}
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			for(MediaPlayer_ mp : bgmList) 
			{
				try
				{
					mp.start();
					if(!mp.isLooping())
					{
						NDKActivity.locksleep();
					}
				}
				catch(Exception e)
				{
					
				}
				
			}
		}
		catch(Exception e)
		{
			
		}
		
    	if(isVideoViewResetMode)
    	{
    		videohandler.sendEmptyMessageDelayed(VIDEO_PLAY, 1000);
    		isVideoViewResetMode = false;
    	}
    }
    
	public void setVolume(float volume, String s_path)
	{
		AudioManager audioManager = (AudioManager)context_.getSystemService(Context.AUDIO_SERVICE);
		float vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The gain is the music stream's volume index as a share of its maximum, scaled by the
		// factor. For example, index 10 of 15 with 0.5 gives 0.33. A factor of 0 or less leaves
		// the share unscaled.
		if(volume > 0) vol = vol * volume;

		try
		{
			if(backgroundmusic != null)
			{
				backgroundmusic.setVolume(vol, vol);
			}
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
		String path = s_path;
		int pausetime = 0;

		// An empty path reloads the current path track and seeks back to where it was.
		if(path.length() <= 0)
		{
			path = backgroundmusicforpath.path;
			pausetime = backgroundmusicforpath.getCurrentPosition();
		}
        this.stopBackgroundMusicForPath();

 		backgroundmusicforpath = new WeakReference<MediaPlayer_>(new MediaPlayer_()).get();
 		backgroundmusicforpath.path = path;
 		
 		this.setInitSound(backgroundmusicforpath, path);
 		backgroundmusicforpath.setVolume(vol, vol);
 		backgroundmusicforpath.setLooping(true);
 		bglist.add(backgroundmusicforpath);
 		if(pausetime > 0) backgroundmusicforpath.seekTo(pausetime);
 		
 		backgroundmusicforpath.start();
		}
		catch(Exception e)
		{
			FileWriteRead.Log("d", "cocos2d", "");
		}
	}
	
	private void setInitSound(MediaPlayer_ mp, String path)
	{
		System.gc();
		// On completion, native code gets the player's key on the GL thread, and the player is
		// then removed from bgmList and mentList and released.
		mp.setOnCompletionListener(new WeakReference<MediaPlayer.OnCompletionListener>(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
 
				final int CurrentKey =((MediaPlayer_)mp).key;
            	NDKActivity.BSC_Activity.runOnGLThread(new Runnable() 
				{
					public void run() 
					{
						NativeMethod.audioPlayerDidFinishPlaying(CurrentKey);
					}
				});
				
            	HSSoundManager.this.releaseMediaPlayer(mp);
            }
        }).get());
		
		FileWriteRead.Log("d", "HSSoundManager", "setInitSound : " + path);
		AssetFileDescriptor afd = null;
		FileInputStream inputstream = null;
		try 
		{
			// Files on storage are read directly, everything else comes from the assets
			if(path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) || path.startsWith("/data/data/") ||
			   (path.contains(NDKActivity.getNDKPathinfo().getExsdcard()) && !NDKActivity.getNDKPathinfo().getExsdcard().equals("")))
			{
				inputstream = new WeakReference<FileInputStream>(new FileInputStream(path)).get();

				mp.setDataSource(inputstream.getFD());
				// Once setDataSource has the descriptor, the stream can be closed; the player
				// keeps its own reference.
				inputstream.close();
				inputstream = null;
			}
			else 
			{
				// Asset names are relative, so a leading slash is dropped.
				if(path.startsWith("/")==true)
					path = path.substring(1);
				
				afd = this.context_.getAssets().openFd(path);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				afd = null;
			}

			mp.prepare();
		}
		catch (Exception e1)
		{ 
			try{
				if(afd != null)afd.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				mp.path = "Exception error";
				return;
			}
			
			try{
				if(inputstream != null)inputstream.close();
				mp.path = "Exception error";
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// On any load failure the player's path is set to this text and the player is left
			// unprepared.
			mp.path = "Exception error";
		}
	}
	
    /**
     * Each step has its own try so that a failure in stop or reset still reaches release. Clearing
     * the listener before reset keeps the completion handler from running again.
     */
    private static void release(MediaPlayer mp)
	{
		if (mp != null)
		{	
			try
			{
				mp.stop();
			}
			catch(Exception e)
			{
			}
			
			try
			{
				mp.setOnCompletionListener(null);
			}
			catch(Exception e)
			{
			}
			
			try
			{
				mp.reset();
			}
			catch(Exception e)
			{
			}
			
			try
			{
				mp.release();
			}
			catch(Exception e)
			{
			}
		}
	}
    
	public void playBackgroundMusic(String path)
	{
		stopBackgroundMusic();
		backgroundmusic = new WeakReference<MediaPlayer_>(new MediaPlayer_()).get();
		setInitSound(backgroundmusic, path);
		backgroundmusic.setLooping(true);
		
		// Outside the foreground the player is only prepared. resume() starts it later.
		if(isForeground(context_)) backgroundmusic.start();
	}
	
	public void stopBackgroundMusic()
	{
		if (backgroundmusic != null)
		{
			release(backgroundmusic);
			backgroundmusic = null;
		}
	}
	
	public void playBackgroundMusicForPath(String path)
	{
		if(backgroundmusicforpath != null)
		{
			stopBackgroundMusicForPath();
		}
		
		// Every path player goes into bglist. stopBackgroundMusicForPath releases everything in
		// that list, not only the current player.
		backgroundmusicforpath = new WeakReference<MediaPlayer_>(new MediaPlayer_()).get();
		setInitSound(backgroundmusicforpath, path);
		backgroundmusicforpath.path = path;
		
		backgroundmusicforpath.setLooping(true);
		bglist.add(backgroundmusicforpath);
		if(isForeground(context_))backgroundmusicforpath.start();
	}
	
	ArrayList<MediaPlayer_> bglist = new ArrayList<MediaPlayer_>();
	
	public void stopBackgroundMusicForPath()
	{
		for(int i =0; i < bglist.size(); i ++)
		{
			MediaPlayer_ mp = bglist.get(i);
			if(mp != null)
			{
				try
				{
					mp.pause();
					release(mp);
				}
				catch (IllegalStateException e)
				{
				    
				}
				catch(Exception e)
				{
					
				}
			}
		}
		bglist.clear();
		backgroundmusicforpath = null;
	}
	
	public void resumeBackgroundMusicForPath()
	{
		if(backgroundmusicforpath != null)
		{
			backgroundmusicforpath.start();
		}
	}
	
	public void pauseBackgroundMusicForPath()
	{
		try
		{
			for(int i =0; i < bglist.size(); i ++)
			{
				MediaPlayer_ mp = bglist.get(i);
				if(mp != null)
				{
					mp.pause();
				}
			}
		}
		catch (IllegalStateException e)
		{
		    
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void playBGM(String path,boolean isLoop, int key)
	{
		MediaPlayer_ mp = new WeakReference<MediaPlayer_>(new MediaPlayer_()).get();
		setInitSound(mp, path);
		mp.setLooping(isLoop);
		mp.key = key;
		mp.path = path;
		bgmList.add(mp);
		mp.start();
	}
	
	public void stopAllBGM()
	{
		try{
			if(bgmList != null)
			{
				for(MediaPlayer_ mp : bgmList) 
				{
					HSSoundManager.release(mp);
				}
				bgmList.clear();
			}
		}catch(Exception e)
		{	
		}
	}
	
	
///////////////////////////
////Effect Sound
/////////////////////////
    
	public void playSingleSound(String path, int key, boolean volume_off)
	{	
		MediaPlayer_ mp = new WeakReference<MediaPlayer_>(new MediaPlayer_()).get();
		setInitSound(mp, path);
		if(volume_off) mp.setVolume(0.0f, 0.0f);
		mp.key = key;
		mp.path = path;
		mp.SoundType = "DEFAULT";
		mentList.add(mp);
		mp.start();

	}
    
    public void playSound(String path, int key, boolean volume_off)
	{	
		MediaPlayer_ mp = null;
		String SoundType = "DEFAULT";
		String SoundTag = "DEFAULT";
		
		// Path may carry "**type++tag" after the file name
		if(path.contains("++") && path.contains("**"))
		{
			int type = path.indexOf("**");
			int tag = path.indexOf("++");
			
			// Parses a path of the form "file**type++tag". For example, "a.mp3**narration++all
			// stop" gives path "a.mp3", type "narration" and tag "all stop". "**" must come before
			// "++".
			SoundType = path.substring(type + "**".length(), tag);
			SoundTag = path.substring(tag + "++".length(), path.length());
			
			path = path.substring(0, type);
		}

		mp = new WeakReference<MediaPlayer_>(new MediaPlayer_()).get();
		if(volume_off) mp.setVolume(0.0f, 0.0f);
		
		mp.key = key;
		mp.path = path;
		mp.SoundType = SoundType;

		if(SoundTag.equals("narration stop"))
		{
			StopNarration();
		}
		else if(SoundTag.equals("all stop"))
		{
			stopAllSound(NDKVarDefine.SoundStopMode_Tag);
		}
		
		setInitSound(mp, path);
		
		mentList.add(mp);
		mp.start();
	}
	
	public int getPlayTimeForSound(String path)
	{
		int mil = 1;
	    File fileCheck = new File(path);
	    if(!fileCheck.isFile()) return mil;
	    else
	    {	
	    	final int ONESEC = 1000;
	    	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		    retriever.setDataSource(path); 
		    String dur =  retriever
		                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		    try { retriever.release(); } catch(Exception e) { }
		    mil=Integer.parseInt(dur);
		    
		    // Round up to the next full second from half a second on
		    int remain = mil % ONESEC;
		    int revision = ONESEC - remain;
	    
		    if(remain > 499) mil += revision; 
		    return mil;
	    }
	}
    
	/**
	 * Releases every narration entry in mentList, then removes them by index and reports each key
	 * to native code with tag 1.
	 */
	public void StopNarration()
	{
		ArrayList<Integer> keyList = new ArrayList<Integer>();
		ArrayList<Integer> IndexList = new ArrayList<Integer>();
		
		int i = 0;
		if(mentList != null)
		{
			for(i = 0; i < mentList.size(); i ++)
			{	
				if(mentList.get(i).SoundType.equals("narration"))
				{
					keyList.add(mentList.get(i).key);
					HSSoundManager.release(mentList.get(i));
					IndexList.add(i);
				}
			}
			
			// Remove by index, from the back so earlier indices stay valid
			for(i = IndexList.size() - 1; i >= 0; i --)
			{
				mentList.remove(IndexList.get(i).intValue());
			}
		}

		for(i = 0; i < keyList.size(); i ++)
		{
			final int CurrentKey =keyList.get(i);
			NDKActivity.BSC_Activity.runOnGLThread(new Runnable() 
			{
				public void run() 
				{
					NativeMethod.audioPlayerDidFinishPlayingWithTag(CurrentKey, 1);

				}
			});
		}

		stopSingleSound();
	}
	
	public void stopSound_for_path(String path)
    {
		if(mentList != null)
		{
			for(int i = 0; i < mentList.size(); i ++)
			{
				// Paths are compared with the suffix removed on both sides. Only the first match
				// is stopped.
				String oriPath = mentList.get(i).path;
				
				if(oriPath.contains("_yckim"))
				{
					oriPath = oriPath.replace("_yckim", "");
				}
				
				if(path.contains("_yckim"))
				{
					path = path.replace("_yckim", "");
				}

	        	if(oriPath.equals(path))
				{
					try{
						if(mentList.size() > i)
	            		{
							HSSoundManager.release(mentList.get(i));
							final int CurrentKey = mentList.get(i).key;
							NDKActivity.BSC_Activity.runOnGLThread(new Runnable() 
			            	{
			            		public void run() 
			            		{
			            			NativeMethod.audioPlayerDidFinishPlaying(CurrentKey);
			            		}
			            	});
			            	
	            			mentList.remove(i);
	            		}
						break;
					}
					catch(IndexOutOfBoundsException e)
					{
						mentList.clear();
						break;
					}
					catch(Exception e)
					{
						mentList.clear();
						break;
					}
				}
			}
        } 
    } 
    
	 /**
	  * SoundStopMode_None notifies native code only for narration, before release. SoundStopMode_Tag
	  * notifies every key after release and also stops the single sound. SoundStopMode_EndViewer
	  * tells native code to release. SoundStopMode_NextPage sends no notice. Every mode empties
	  * mentList and recreates the effect pool if one exists.
	  */
	 public void stopAllSound(int stopmode)
    {
		 final ArrayList<Integer> Keylist = new ArrayList<Integer>(); 
		 
		 for(int i = 0; i < mentList.size(); i ++)
         {
			 Keylist.add(mentList.get(i).key);
			 if(stopmode == NDKVarDefine.SoundStopMode_None &&  mentList.get(i).SoundType.equals("narration"))
			 {
				 final int CurrentKey = mentList.get(i).key;
				 NDKActivity.BSC_Activity.runOnGLThread(new Runnable() 
				 {
					 public void run() 
					 {
						 NativeMethod.audioPlayerDidFinishPlayingWithTag(CurrentKey, 1);

					 }
				 });
			 }
			 
			 release(mentList.get(i));
         }
		 mentList.clear();
		 
		 if(stopmode == NDKVarDefine.SoundStopMode_Tag)
		 {
			 for(int i = 0; i < Keylist.size(); i ++)
			 {
				 final int CurrentKey = Keylist.get(i);
				 NDKActivity.BSC_Activity.runOnGLThread(new Runnable() 
				 {
					 public void run() 
					 {
						 NativeMethod.audioPlayerDidFinishPlayingWithTag(CurrentKey, 1);

					 }
				 });
			 }	
			 stopSingleSound();
		 }
		 else if(stopmode == NDKVarDefine.SoundStopMode_EndViewer)
		 {
			 NativeMethod.hssoundmanagerRelease();
		 }
		 
        if(soundpoolmanager != null)
        {
        	unloadAllEffect();
        }
    
    }
	
	/**
	 * Stops only the first player with this key and sends native code no notice.
	 */
	public void stopSoundWithKey(int key)
	{
		MediaPlayer_ remover = null;
		if(mentList != null)
		{    
			for(MediaPlayer_ mp : mentList)  
			{
				if(mp.key == key)
				{
					remover = mp;
					break;
				}
			}
        }
		
		if(remover != null)
		{
			mentList.remove(remover);
            HSSoundManager.release(remover);
		}
	}
	
	/**
	 * Only one single sound exists at a time, and the previous one is released first. Its key
	 * RETURN_CALLBACK_IN_NDK marks it in the completion callback.
	 */
	public void playSingleSound(String path)
	{
		String SoundType = "DEFAULT";
		String SoundTag = "DEFAULT";

		if(path.contains("++") && path.contains("**"))
		{
			int type = path.indexOf("**");
			int tag = path.indexOf("++");

			SoundType = path.substring(type + "**".length(), tag);
			SoundTag = path.substring(tag + "++".length(), path.length());

			path = path.substring(0, type);
		}

		if(SoundTag.equals("narration stop"))
		{
			StopNarration();
		}
		else if(SoundTag.equals("all stop"))
		{
			stopAllSound(NDKVarDefine.SoundStopMode_Tag);
		}
		
		if(singlesound != null)
		{
			try
			{
				HSSoundManager.release(singlesound);
				singlesound = null;
			}
			catch(Exception e)
			{
			}
		}
		
		singlesound = new WeakReference<MediaPlayer_>(new MediaPlayer_()).get();
		singlesound.key = RETURN_CALLBACK_IN_NDK;
		singlesound.SoundType = SoundType;
		setInitSound(singlesound,path);
		singlesound.start();
	}
	
	public void stopSingleSound()
	{
		if(singlesound != null)
		{
			try
			{
				HSSoundManager.release(singlesound);
				singlesound = null;
			}
			catch(Exception e)
			{
			}
		}
	}
 
	
	public int loadEffect(String path, boolean playnow)
	{
		int streamID = 0;
		
		if(isNewPageLoad)
		{
			isNewPageLoad = false;
			// The first effect loaded after nextPage or endViewer recreates the pool, which drops
			// the previous page's samples.
			unloadAllEffect();
		}

		streamID = soundpoolmanager.addSound(path, playnow);
		return streamID;
	}
	
    public void playEffect(String path)
	{
		FileWriteRead.Log("i", "!!!!!!!", "!!!!!!!! BMA PLAY EFFECT PATH : " + path);
		String SoundType = "DEFAULT";
		String SoundTag = "DEFAULT";

		// The "**type++tag" suffix is not part of the file name, so it comes off before the check.
		if(path.contains("++") && path.contains("**"))
		{
			int type = path.indexOf("**");
			int tag = path.indexOf("++");

			SoundType = path.substring(type + "**".length(), tag);
			SoundTag = path.substring(tag + "++".length(), path.length());

			path = path.substring(0, type);
		}

		// A relative path names an asset, which addSound opens itself.
		File fileCheck = new File(path);
		if(fileCheck.exists() || !fileCheck.isAbsolute())
		{
			// Runs only when the file or asset path is usable, and unloads every earlier sample,
			// so at most one played effect stays loaded.
			soundpoolmanager.removeAll();
			
	       	if(SoundTag.equals("narration stop"))
			{
				StopNarration();
			}
			else if(SoundTag.equals("all stop"))
			{
				stopAllSound(NDKVarDefine.SoundStopMode_Tag);
			}
	       	
			loadEffect(path, true);
		}
	}
	
    public void unloadAllEffect()
	{
		if(soundpoolmanager != null)
		{
			soundpoolmanager.removeAll();
			soundpoolmanager.release();
			soundpoolmanager = null;
		}
		
		// Always ends with a fresh pool, even when none existed before.
		soundpoolmanager = new SoundPoolManager(context_, MAX_PLAY_COUNT, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * Converts page coordinates to screen pixels. Outside the wide viewer, x is shifted by the
	 * menubar width. The values sit in fields until VIDEO_PLAY is handled, so a second call made
	 * before then overwrites them.
	 */
	public void playVideo(String path_, float x_, float y_, float width_, float height_, int isLoop_, boolean seekMode_, int key_)
	{
		path = path_;
		if(!NDKActivity.isWideViewer)
		{	
			x = Math.round(InterfaceFrame.getinstance().getMenubarWidth() + GetSizeResolution.getinstance().GetOperaterWidth(x_));
			y = Math.round(GetSizeResolution.getinstance().GetOperaterHeight(y_));	
		} 
		else
		{
			x = GetSizeResolution.getinstance().GetOperaterWidth(x_);
			y = Math.round(GetSizeResolution.getinstance().get_BSC_height(y_));
		}

		if(!NDKActivity.isWideViewer)
		{
			width = (float)Math.ceil(GetSizeResolution.getinstance().GetOperaterWidth_byViewer(width_));
		} 
		else
		{
			width = (float)Math.ceil(GetSizeResolution.getinstance().get_BSC_width(width_));
		}
        
		if(!NDKActivity.isWideViewer)
		{
			height = Math.round(GetSizeResolution.getinstance().GetOperaterHeight(height_));
		} 
		else
		{
			height = Math.round(GetSizeResolution.getinstance().get_BSC_height(height_));
		}

		isLoop = isLoop_;
		seekMode = seekMode_;
		key = key_;

		videohandler.sendEmptyMessage(VIDEO_PLAY);
	}
	
	public void seekVideo(float position)
	{	
		try
		{
			if(videoview_ != null)
			{
				videoview_.Seek_Position(position);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void playNpauseOfVideo(boolean status)
	{
		try
		{
			if(videoview_ != null)
			{
				if(status)
				{
					videoview_.mPlayer.start();
					videoview_.startUpdateTimer(50);
				}
				else
				{
					videoview_.mPlayer.pause();
					videoview_.StopUpdateTimer();
				}
			}
		}
		catch(Exception e)
		{
				
		}
	}

	public void removeCurrentRes()
	{
		System.gc();
        ViewerPageTransition();
        
        String release = android.os.Build.VERSION.RELEASE + ".0";
        String version = release.substring(0, release.indexOf(".")+2);
        FileWriteRead.Log("d", "cocos2d", "" + version);
        
        // Drops any queued VIDEO_PLAY, such as the 1000 ms replay posted by resume(), so a page
        // being left does not recreate its video.
        videohandler.removeMessages(VIDEO_PLAY);
  
        // The version text runs to one character past the first dot, so "4.4.2" becomes "4.4" and
        // parses to 4.4, and "10" (no dot) becomes "10.0". Versions up to 2.3 hide the video
        // instead of destroying it.
        if(Float.parseFloat(version) <= 2.3f)
        {
        	videohandler.sendEmptyMessage(VIDEO_INVISIBLE);
        }
        else
        {
        	if(videoview_ != null && videoview_.mPlayer != null)
        	{
        		videoview_.mPlayer.setLooping(false);
        		videoview_.mPlayer.pause();
        	}
        	videohandler.sendEmptyMessage(VIDEO_DESTROY);
        }
        
        try{
        	customButtonList.clear();
        }catch(Exception e)
        {
        	
        }
        stopAllBGM();
        stopSingleSound();
        
        try
        {
        	unloadAllEffect();
        }
        catch(Exception e)
        {
        	
        }
	}

	public void endViewer()
	{
        removeCurrentRes();
        stopAllSound(NDKVarDefine.SoundStopMode_EndViewer);
		// Makes the next loadEffect recreate the effect pool.
		isNewPageLoad = true;
	}
    
	public void nextPage()
	{
		removeCurrentRes();
        // Same as endViewer except for SoundStopMode_NextPage, which skips the native release.
        stopAllSound(NDKVarDefine.SoundStopMode_NextPage);
		isNewPageLoad = true;
	}

	public void startPage(int pageNum, int totalPage)
    {
	}

	public void onEnter()
	{

	}

	public void onEnterTransitionDidFinish()
	{

	}
	
	///////////////////////////////////////////////////////////////////////////
	/////////////////////////// RELEASE items /////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	public void releaseMediaPlayer(MediaPlayer mp)
	{
		if(mp != null)
		{		 
			if(bgmList != null && bgmList.contains(mp))
			{
				bgmList.remove(mp);
			}
			
			if(mentList != null && mentList.contains(mp))
			{
				mentList.remove(mp);
			}
			HSSoundManager.release(mp);
		}	
	}
	
	private class SoundPoolManager extends SoundPool
	{
		private Context mContext = null;
		private List<Integer> soundId = new ArrayList<Integer>();
		public int playnowId = -1;
 
		@SuppressWarnings("deprecation")
		public SoundPoolManager(Context theContext, int maxStreams, int streamType, int srcQuality)
		{
			super(maxStreams, streamType, srcQuality);
			mContext = theContext;
			playnowId = -1;
			this.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
			{
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
				{
					// Loading is asynchronous, so a playnow sample plays here once its load
					// completes.
					if(playnowId == sampleId)
					{
						AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
						int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
						soundPool.play(sampleId, volume, volume, 1, 0, 1f);
					}
				}
			});

		}

		@SuppressWarnings("deprecation")
		public int addSound(String path, boolean playnow) 
		{
			int key = 0;
			
			// Cleared first so that a sample loaded earlier with playnow does not play. The new id
			// is set only after load() returns, and the listener compares against it when loading
			// finishes.
			playnowId = -1;
			try
			{
				 
				if(path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) || path.startsWith("/data/data/") ||
			   	  (path.contains(NDKActivity.getNDKPathinfo().getExsdcard()) && !NDKActivity.getNDKPathinfo().getExsdcard().equals("")))
			    {
					key = this.load(path, 1);
			    }
				else
				{
					String yckim = path;
					if(!yckim.contains("_yckim"))
					{	    	
						// Asset paths get the suffix inserted before ".mp3" unless they already
						// carry it. Storage paths are loaded unchanged.
						yckim = yckim.replace(".mp3", "_yckim.mp3");
					}
					
					if(yckim.startsWith("/")==true)
					{
						yckim = yckim.substring(1);
					}
					
					AssetFileDescriptor afd = null;
					afd = HSSoundManager.this.context_.getAssets().openFd(yckim);
					key =  this.load(afd, 1);
					afd.close();
				}
				
				// Only ids kept in soundId are unloaded by removeAll.
				if(key >= 0)
				{
					soundId.add(key);
				}
			}
			catch(Exception e)
			{
				FileWriteRead.Log("d", "addSound.Sound : ", "" + path);
			}
			
			if(playnow) playnowId = key; 

			return key;
		}
		
		public void stopAllSound()
		{
			removeAll();
		}
		
		public void removeAll()
		{
			int id = 0;
			if(soundId != null)
			{
				if(soundId.size() > 0)
				{
					for(int i =0; i < soundId.size(); i ++)
					{
						id = soundId.get(i);
						unload(id);
					}
					soundId.clear();
				}
			}
		}
		
	}
	
	class MediaPlayer_ extends MediaPlayer
	{
		public String path;
		public String SoundType;
		public int key;
	}
	
	/////////////////////////////////////////////////////////////
	//////////////////// ButtonObject ///////////////////////////
	/////////////////////////////////////////////////////////////

	 public void addButton(String normalPath, String pressPath, float positionX, float positionY, String cbName, Object object, int tag)
     {
		NativeMethod.addButton(normalPath, pressPath, positionX, positionY, cbName, tag);
		// Keyed by callback name, so adding the same name again replaces the stored object.
		customButtonList.put(cbName, object);
	}
	
}
