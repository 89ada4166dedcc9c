/*
 * Plays a list of video files full screen with ExoPlayer while a DownloadAndEncryptFileTask
 * fetches the current item from url_path into video_Path. Either constructor builds the path and
 * URL lists, picks the start item, adds the player view and control frame, then calls
 * mediaplayerCreate, which shows a loading dialog and starts the task. The task calls CanStart
 * once playback can begin, and setPlayer then prepares a player that reads the file through an
 * EncryptedFileDataSourceFactory; SetDownloadPer and Error report back on the UI thread. A 90 ms
 * timer posts position and duration to timeHandle, seeks are allowed only into bytes already
 * written, the end of an item steps to the next one in the lists, and EXIT releases everything and
 * removes the view.
 */
package CustomVideo;

import Bluepin.lib.GetSizeResolution;
import Bluepin.lib.NativeMethod;

import Utill.FileManager;
import Utill.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewManager;
import android.widget.FrameLayout;

import taltemex.cont.tayo_play.R;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DownloadAndEncryptFileTask;
import com.google.android.exoplayer2.upstream.EncryptedFileDataSourceFactory;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.bma5.lib.encrypt;

/**
 * Listens to three sources at once: player state changes, download task callbacks and dialog
 * events. Player errors, closing the dialog and running off either end of the list all lead to
 * EXIT.
 */
public class BWKVideoView extends FrameLayout implements ExoPlayer.EventListener, DownloadAndEncryptFileTask.OnDownloadCallback, BWKVideoDialog.EventListener {
    public DownloadAndEncryptFileTask DownloadModule;
    boolean isexception = false;
    public boolean isAnimate = false;

    //예외처리
    public static final int MOVIE_FILE_ERROR = 0;
    public static final int NETWORK_CONNECT_ERROR = -2;
    public static final int STREAMINGSERVER_ERROR = 100;
    public static final int SDCARTERRORR = 998;
    public static String MoviePath;
    public static String StartMoviePath;
    static {
        // Runs once, when the class is first loaded, so the native library is loaded before any
        // instance is built.
        System.loadLibrary("bluepin");
    }
    private Context context = null;
    /**
     * Window index passed to seekTo in doseek; releasevideo(true) resets it and resumePosition to
     * 0.
     */
    int resumeWindow;
    long resumePosition;
    /**
     * startUpdateTimer creates the task and timer only when both are null, and StopUpdateTimer
     * nulls both, so the pair also serves as the running flag.
     */
    public TimerTask updateTimerTask = null;
    public Timer timer = null;
    public SimpleExoPlayerView mExoPlayerView;
    public MediaSource ExoVideoSource;
    public SimpleExoPlayer mExoPlayer;
    AudioManager Audio_Manager = null;
    Video_Control_Frame mVideoControlFram;
    final long preplaytimelimit = 16000;//플레이 제한시간 16초
    /**
     * Delay in milliseconds for message 0 on buffendHandler.
     */
    final long buffendtimer  = 60000;//버퍼링이 끝나지 않았을 때의 대기 시간 - 1분
    /**
     * Message 0 is queued with the buffendtimer delay in mediaplayerCreate and on each buffering
     * state, and removed on the ended and idle states and in releasevideo.
     */
    public Handler buffendHandler = new Handler(new Handler.Callback() { //1분난상태일때
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    boolean isWaitingPlay = false;
    public boolean isBackKeyPress = false;
    long preplaymsgchecktime = 0;

    public static String moveUrl;

    /**
     * Parent that EXIT removes this view from; if it is never set, EXIT still releases the player
     * and download but the view stays attached.
     */
    ViewManager mViewManager;

    /**
     * Relies on AllPathlist and AllSDPathlist, which only the list constructor sets; the lists of
     * the comma-separated constructor stay as given. The two lists are read by the same index, so
     * the SD list must be at least as long. UrlList is rebuilt beside PathList, entry for entry.
     */
    public void UpdataMoivelist(){
        if(AllPathlist == null) return;
        PathList.clear();
        UrlList.clear();
        int Size = AllPathlist.size();
        for (int i = 0; i < Size; i++) {
            // 원본 컨텐츠 파일 경로
            String Path = FileManager.sharedFileManager().getRohCheck(AllPathlist.get(i));
            // SD 컨텐츠 파일 경로
            String SdPath = FileManager.sharedFileManager().getRohCheck(AllSDPathlist.get(i));
            // For an SD path such as /x/null/clip.mp4, lastIndexOf("/") + 1 points just past the
            // last slash, leaving clip.mp4, and that file name is passed to getSDContentsFullPath
            // to build a new SD path.
            if(SdPath.contains("null/")){
                int lastindex = SdPath.lastIndexOf("/")+1;
                String Temp =SdPath.substring(lastindex,SdPath.length());
                SdPath = FileManager.sharedFileManager().getRohCheck(FileManager.sharedFileManager().getSDContentsFullPath(Temp));
            }
            // The original file wins and its SD copy is the fallback. Entries with neither file
            // are dropped from both lists, so they can be shorter than the input lists.
            if (FileManager.isFileExist(Path)) {
                // 원본 파일이 존재한다면
                PathList.add(Path);
                // AllUrllist is read by the same index, so it must be at least as long as
                // AllPathlist.
                UrlList.add(AllUrllist.get(i));
            } else {// 원본 파일이 삭제되었다면
                if (FileManager.isFileExist(SdPath)) {
                    PathList.add(SdPath);
                    UrlList.add(AllUrllist.get(i));
                }
            }
        }
    }

    /**
     * Builds PathList from the comma-separated file names and UrlList from the comma-separated
     * URLs, with no file checks. _context must be an Activity, and _startPath and _startUrl must
     * match an entry exactly, or indexOf returns -1 and get throws. For filenames "a.mp4,b.mp4"
     * and _startPath "b.mp4", index 1 is picked.
     */
    public BWKVideoView(Context _context, String folder, String filenames
            , String urls,String _startPath,String _startUrl) {
        super(_context);

        context = _context;

        // Counters start at zero for each new view; recount 0 lets videocomplete run once playback
        // has started.
        recount = 0;
        cur_time = 0;
        play_time = 0;

        // Throws ClassCastException if the context is not an Activity; the dialog, control frame
        // and UI-thread callbacks all use Ac.
        Ac = (Activity)_context;
        PathList = new ArrayList<String>();
        UrlList = new ArrayList<String>();
        folder.split(",");
        urls.split(",");
        url_path = "";
        video_Path="";
        String[] names = filenames.split(",");
        PathList = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            PathList.add(names[i]);
        }
        // indexOf followed by get returns the same string as _startPath, so in effect this checks
        // that the start file is in the list and throws when it is not.
        if(PathList.size()!=0)
            video_Path = PathList.get(PathList.indexOf(_startPath));

        String[] url_ = urls.split(",");
        for (int i = 0; i < url_.length; i++) {
            UrlList.add(url_[i]);
        }
        if(UrlList.size()!=0)
            url_path = UrlList.get(UrlList.indexOf(_startUrl));
        if(url_path.length() == 0||video_Path.length() == 0){
            if(UrlList.size()!=0)
                url_path = UrlList.get(UrlList.indexOf(_startUrl));
            if(PathList.size()!=0)
                video_Path = PathList.get(PathList.indexOf(_startPath));
        }
        // Unmutes the music stream, the stream setPlayer sets as the player's audio stream type.
        Audio_Manager = (AudioManager) _context.getSystemService(_context.AUDIO_SERVICE);
        Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, false);

        // Sized to the screen width and height reported by GetSizeResolution, and centred.
        FrameLayout.LayoutParams param = new WeakReference<FrameLayout.LayoutParams>(new FrameLayout.LayoutParams(
                (int)GetSizeResolution.getinstance().screenWidth, (int)GetSizeResolution.getinstance().screenHeight)).get();
        param.gravity = Gravity.CENTER;
        param.setMargins(0, 0, 0, 0);
        this.setLayoutParams(param);

        // Must run after Ac is set, because the control frame is built with it.
        setExoPlayer();
        // The dialog must exist before mediaplayerCreate, which shows it straight away.
        dialog = new BWKVideoDialog(Ac, this);
        dialog.setEventListner(this);

        BlackView = new FrameLayout(_context);
        BlackView.setBackgroundColor(Color.BLACK);

        FrameLayout.LayoutParams blackviewParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        blackviewParam.gravity = Gravity.CENTER;

        BlackView.setLayoutParams(blackviewParam);

        // Stays true until startVideo sets it false for the first item.
        isFinish = true;
        // Starts the download of the start item; playback waits for the CanStart callback.
        mediaplayerCreate();
    }

    boolean isErrorInput = false;

    /**
     * Keeps the three full lists as All* fields so UpdataMoivelist can rebuild the lists later.
     * Here PathList gets only entries whose original or SD file exists, while UrlList gets every
     * URL, so the two can differ in length until the first UpdataMoivelist call.
     */
    public BWKVideoView(Context _context,ArrayList<String> contentPathlist,
                    ArrayList<String> contentsSdlist,
                    ArrayList<String> contentUrllist,String _startPath,String _startUrl) {
        super(_context);

        context = _context;

        recount = 0;
        cur_time = 0;
        play_time = 0;

        Ac = (Activity)_context;

        url_path = "";
        // Kept when none of the files is on disk yet, so the start item is downloaded there.
        video_Path=_startPath;

        PathList = new ArrayList<String>();
        SDPathList = new ArrayList<String>();
        UrlList = new ArrayList<String>();

        // The caller's list objects are stored as they are, so UpdataMoivelist later sees any
        // changes the caller makes to them.
        AllPathlist = contentPathlist;
        AllSDPathlist = contentsSdlist;
        AllUrllist = contentUrllist;

        int Size = AllPathlist.size();
        for (int i = 0; i < Size; i++) {
            // 원본 컨텐츠 파일 경로
            String Path = FileManager.sharedFileManager().getRohCheck(AllPathlist.get(i));
            // SD 컨텐츠 파일 경로
            String SdPath = FileManager.sharedFileManager().getRohCheck(AllSDPathlist.get(i));
            // The same SD path repair as in UpdataMoivelist: the file name after the last slash is
            // turned into a full SD contents path.
            if(SdPath.contains("null/")){
                int lastindex = SdPath.lastIndexOf("/")+1;
                String Temp =SdPath.substring(lastindex,SdPath.length());
                SdPath = FileManager.sharedFileManager().getRohCheck(FileManager.sharedFileManager().getSDContentsFullPath(Temp));
            }
            // Unlike UpdataMoivelist, no URL is added here; UrlList is filled from AllUrllist in
            // full below.
            if (FileManager.isFileExist(Path)) {
                // 원본 파일이 존재한다면
                PathList.add(Path);
            } else {// 원본 파일이 삭제되었다면
                if (FileManager.isFileExist(SdPath)) {
                    PathList.add(SdPath);
                }
            }
        }
        for (String path : AllSDPathlist) {
            if (FileManager.isFileExist(path)) {
                SDPathList.add(path);
            }
        }
        for (String url : AllUrllist) {
            UrlList.add(url);
        }

        // _startPath must equal one of the existing paths as returned by getRohCheck, or indexOf
        // gives -1 and get throws. With no file on disk, video_Path keeps the raw _startPath set
        // above.
        if(PathList.size()!=0) {
            video_Path = _startPath;
            video_Path = PathList.get(PathList.indexOf(video_Path));
        }

        // UrlList holds every URL, so _startUrl only needs to be one of the given URLs.
        if(UrlList.size() != 0) {
            url_path = UrlList.get(UrlList.indexOf(_startUrl));
        }

        if(url_path.length() == 0||video_Path.length() == 0){
            if(UrlList.size()!=0)
                url_path = UrlList.get(UrlList.indexOf(_startUrl));
            if(PathList.size()!=0) {
                video_Path = _startPath;
                video_Path =PathList.get(PathList.indexOf(video_Path));
            }
        }

        this.setBackgroundColor(Color.BLACK);
        Audio_Manager = (AudioManager) _context.getSystemService(_context.AUDIO_SERVICE);
        Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, false);

        // Full parent width, with height taken from Utility.getScreenHeight, centred with no
        // margins.
        FrameLayout.LayoutParams param = new WeakReference<FrameLayout.LayoutParams>(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, Utility.getScreenHeight())).get();
        param.gravity = Gravity.CENTER;
        param.setMargins(0, 0, 0, 0);
        this.setLayoutParams(param);

        setExoPlayer();
        dialog = new BWKVideoDialog(Ac, this);
        dialog.setEventListner(this);

        BlackView = new FrameLayout(_context);
        BlackView.setBackgroundColor(Color.BLACK);

        FrameLayout.LayoutParams blackviewParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        blackviewParam.gravity = Gravity.CENTER;

        BlackView.setLayoutParams(blackviewParam);

        isFinish = true;
        mediaplayerCreate();
    }
    FrameLayout BlackView;
    boolean isAddBlackView = false;
    boolean isNowBuffering = false;
    /**
     * Adds the player surface first and the control frame second, so the control frame sits above
     * the video in the FrameLayout. Each call adds another pair of child views.
     */
    public void setExoPlayer()
    {

        mExoPlayerView = new SimpleExoPlayerView(context);
        // The built-in controller is off; Video_Control_Frame, added next, supplies the controls.
        mExoPlayerView.setUseController(false);

        FrameLayout.LayoutParams ExoPlayerLayout = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        ExoPlayerLayout.gravity = Gravity.CENTER;
        mExoPlayerView.setLayoutParams(ExoPlayerLayout);

        this.addView(mExoPlayerView);

        mVideoControlFram = new WeakReference<Video_Control_Frame>(new Video_Control_Frame(Ac, this)).get();
        this.addView(mVideoControlFram);
    }

    public void setViewManager(ViewManager m) {
        mViewManager = m;
    }

    /**
     * Set to 0 by startVideo; videocomplete does nothing while it is -1.
     */
    int recount;
    /**
     * Playback position in milliseconds, written by the timer task and by Seek_Position.
     */
    int cur_time;
    /**
     * Grows by 0.1 on each 90 ms timer tick while playing and not buffering.
     */
    float play_time;//플레이타임
    Activity Ac;
    /**
     * Playable paths; url_path and video_Path move through UrlList and PathList by index in
     * videocomplete.
     */
    ArrayList<String> PathList;
    ArrayList<String> AllPathlist;
    ArrayList<String> SDPathList;
    ArrayList<String> AllSDPathlist;
    ArrayList<String> UrlList;
    ArrayList<String> AllUrllist;

    public String url_path;
    public String video_Path;
    /**
     * Receives a Message each timer tick with arg1 as position and arg2 as duration, both in ms.
     * It must be set before playback starts; an unset handler throws inside the task, where the
     * exception is caught and the update dropped.
     */
    public Handler timeHandle;

    BWKVideoDialog dialog;

    public long totaltime = 0;
    /**
     * True until startVideo runs; videocomplete and Seek_Position do nothing while it is set.
     */
    public boolean nowLoading = true;
    /**
     * Releases the previous item and deletes its download, arms the buffering timeout, checks the
     * file's header, makes the target folder, shows the loading dialog and starts a fresh task for
     * url_path into video_Path. Playback begins later, in CanStart.
     */
    public void mediaplayerCreate(){
        releasevideo(true);
        Utility.keepScreenOn(true);

        if(buffendHandler != null)
        {
            buffendHandler.removeMessages(0);
            buffendHandler.sendEmptyMessageDelayed(0, buffendtimer);
        }

        // Checked before the new download starts, so it describes whatever file is already at
        // video_Path, and is false when there is none. setPlayer uses it to choose which key to
        // request.
        boolean isXor = checkxorandorig();
        isXorContents = isXor;

        // 다운로드할 폴더 만들기
        File file_ = new File(video_Path.substring(0,video_Path.lastIndexOf("/")));
        if(!file_.exists()) {
            file_.mkdirs();
        }

        dialog.ShowDialog(Ac.getResources().getText(R.string.nowloading).toString());

        // The task writes to video_Path and is handed the screen size; this view is its callback
        // target.
        DownloadModule = new DownloadAndEncryptFileTask(url_path, new File(
                video_Path), Ac,
                (int)GetSizeResolution.getinstance().screenWidth,(int)GetSizeResolution.getinstance().screenHeight);

        DownloadModule.SetDownloadCallBack(this);
        DownloadModule.execute();
    }

    boolean isFinish;
    /**
     * Takes milliseconds; multiplying by 1000 gives the microseconds that SeekMap.getPosition
     * takes to find a byte offset. The seek is allowed when the file on disk is within 100 bytes
     * of moviefilesize, or holds more than 1 MiB past that offset. For an offset of 5,000,000 it
     * needs more than 6,048,576 bytes. With no source, no seek map or no DownloadModule, the
     * result is false.
     */
    public boolean iscanseek(long time)
    {
        long l_time = time * 1000;
        boolean isok = false;
        if(ExoVideoSource != null)
        {
            // Expects the source's data source to be an EncryptedFileDataSourceFactory, which is
            // what setPlayer builds it from.
            EncryptedFileDataSourceFactory fac = (EncryptedFileDataSourceFactory) ExoVideoSource.getDataSource();
            if (fac.MainData != null ) {
                if (fac.MainData.seekMap != null) {
                    long bytepostion = fac.MainData.seekMap.getPosition(l_time);
                    long downloadbyte = 0;
                    try {
                        downloadbyte = DownloadModule.DownloadAccessFile.length();
                    }catch (Exception e){}
                    try {
                        if (Math.abs(DownloadModule.moviefilesize - DownloadModule.DownloadAccessFile.length()) < 100)
                        {
                            isok = true;
                        }
                        else if (downloadbyte > bytepostion + (1024*1024)) {
                            isok = true;
                        }
                    }
                    catch (Exception e) {}
                }
            }
        }
        return isok;
    }

    boolean isXorContents = false;
    public void SoundUpDown() {
        mVideoControlFram.set_Sound_For_Device();
    }
    /**
     * Reads the file's first line: text containing ftyp or kyc makes it true, and the ftyp case
     * also calls encrypt.movie on the file. A missing file, a read error, or an empty file
     * (readLine returns null and contains throws) all give false.
     */
    public boolean checkxorandorig()
    {
        File f =  new File(video_Path);
        boolean isxorcontents = false;
        try {
            if (f.exists()) {
                RandomAccessFile ran = new RandomAccessFile(video_Path, "r");
                String firstline = ran.readLine();
                ran.close();

                if (firstline.contains("ftyp"))
                {
                    isxorcontents = true;
                    // Removing the name from the path leaves the folder with its trailing slash,
                    // so /data/v/a.mp4 becomes /data/v/ and a.mp4.
                    encrypt.movie(f.getPath().replace(f.getName(),""), f.getName(), f.getName(), 0);
                }
                else if(firstline.contains("kyc"))
                {
                    isxorcontents = true;
                }
            }
        }
        catch (Exception e)
        {

        }
        return isxorcontents;
    }

    /**
     * With deletedownload false, as CanStart calls it, only the player and media source are
     * released and the running task is kept for the new player to read. With true, the task is
     * stopped, its temp file deleted, its file closed and the resume point reset.
     */
    public void releasevideo(boolean deletedownload){

        if(buffendHandler != null)
            buffendHandler.removeMessages(0);

        if(mExoPlayer != null)
            mExoPlayer.release();
        if(DownloadModule != null && deletedownload) {
            DownloadModule.isCanRunning = false;
            DownloadModule.deletetempfile();
            if (DownloadModule.DownloadConnect != null) {
                final HttpURLConnection connection = DownloadModule.DownloadConnect;
                // disconnect runs on a thread of its own so the caller does not wait on it, and
                // errors are ignored.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                        }
                    }
                });
                t.start();
            }
            DownloadModule.closeDownloadFile();
            DownloadModule = null;
        }

        if(ExoVideoSource != null)
        {
            ExoVideoSource.releaseSource();
            ExoVideoSource = null;
        }

        if(deletedownload)
        {
            resumeWindow = 0;
            resumePosition = 0;
        }
    }

    /**
     * Builds a new player with the default load control and an adaptive track selector sharing one
     * bandwidth meter, then wraps the download task in a data source factory so reads come from
     * the file it is writing.
     */
    public void setPlayer(DownloadAndEncryptFileTask download)
    {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();

        mExoPlayer =
                ExoPlayerFactory.newSimpleInstance(Ac, trackSelector, loadControl);

        mExoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mExoPlayer.addListener(this);

        mExoPlayerView.setPlayer(mExoPlayer);

        String Aeskey = "";

        // The key comes from NativeMethod: getAESKey when checkxorandorig found a marker,
        // getMovieKey otherwise, with the same IV in both cases.
        if(isXorContents)
        {
            Aeskey = NativeMethod.getAESKey(Utility.AppHashKey());
        }
        else {
            Aeskey = NativeMethod.getMovieKey(Utility.AppHashKey());
        }

        EncryptedFileDataSourceFactory dataSourceFactory = new
                EncryptedFileDataSourceFactory(bandwidthMeter, Aeskey, NativeMethod.getaesiv().getBytes(),download);

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        try {
            Uri uri = Uri.fromFile(download.DownloadFile);
            ExoVideoSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
            // Prepared with position and state reset, held paused, then start() turns playback on
            // and starts the timer. Any exception here is swallowed, which leaves no player
            // running after the dialog has already been hidden.
            mExoPlayer.prepare(ExoVideoSource, true, true);
            mExoPlayer.setPlayWhenReady(false);
            start();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Moves one item forward (at the end of a video) or back (from PreMoive). With PathList [a, b,
     * c] and video_Path b, forward plays c and back plays a; forward from c or back from a calls
     * EXIT. If video_Path dropped out of the rebuilt list, indexOf is -1: forward plays the first
     * item, and back calls get(-2), which throws and ends in EXIT.
     */
    public void videocomplete(boolean isForwardPlay) {
        // Rebuilt first, so files deleted while playing are dropped before stepping. For the
        // comma-separated constructor this returns at once.
        UpdataMoivelist();
        isErrorInput = false;

        try {
            if (recount != -1) {
                if (!nowLoading) {

                    // Stopped so no updates for the old item reach timeHandle while the next one
                    // loads.
                    StopUpdateTimer();

                    if(DownloadModule != null)
                        DownloadModule.isCanRunning = false;

                    // isFinish is false only after startVideo ran for this item, so play_time is
                    // cleared only then.
                    if(!isFinish)
                    {
                        play_time = 0;
                    }

                    cur_time = 0;
                    isFinish = true;

                    boolean isCanPlay = false;
                    int nextValue = 1;
                    if(isForwardPlay) {
                        if (PathList.size() - 1 > PathList.indexOf(video_Path))//다음 동영상이 있으면
                        {
                            isCanPlay = true;
                        }
                    }
                    else
                    {
                        if(PathList.indexOf(video_Path) != 0)
                        {
                            nextValue = -1;
                            isCanPlay = true;
                        }
                    }

                    boolean isFileExist = false;
                    if(isCanPlay) {
                        // URL and path each step by their own index. UpdataMoivelist has just
                        // rebuilt the two lists entry for entry, so they stay on the same item.
                        url_path = UrlList.get(UrlList.indexOf(url_path) + nextValue);
                        video_Path = PathList.get(PathList.indexOf(video_Path) + nextValue);
                        // NetWork가 잡혀있지 않다면
                        if (!Utility.isNetworkAvailable()) {
                            // 해당 파일이 더이상 재생되지 않는다면
                            if (!new File(video_Path).exists()) {
                                EXIT();
                                isFinish = true;
                            } else {
                                // NextMoive starts mediaplayerCreate, which reads the url_path and
                                // video_Path fields just updated. It returns without effect while
                                // the dialog is showing.
                                NextMoive(video_Path);
                            }
                        }
                        // NetWork가 잡혀있다면
                        else {
                            // 해당 파일이 더이상 재생되지 않는다면
                            if (!new File(video_Path).exists()) {
                                isFinish = true;
                            } else {
                                isFileExist = true;
                                isFinish = true;
                            }

                            // The network is checked again here, so EXIT is reached only when the
                            // file is missing and the network dropped after the first check.
                            if (isFileExist || Utility.isNetworkAvailable()) {
                                NextMoive(video_Path);
                            }
                            else
                            {
                                // 둘다 해당 되지 않는다면 이전에쌓았던 다이얼로그 지우기
                                EXIT();
                            }
                        }
                    }
                    else
                    {
                        isFinish = true;
                        EXIT();
                    }
                }
            }
        }
        catch (IllegalStateException ex) {
            isFinish = true;
            EXIT();
        }
        catch (Exception e) {
            e.printStackTrace();
            isFinish = true;
            EXIT();
        }
    }

    /**
     * Does nothing while a dialog is showing or at the first item; otherwise steps back one item
     * through videocomplete.
     */
    public void PreMoive(){
        if(dialog != null && dialog.isShowing()) return;
        if (PathList.indexOf(video_Path) != 0)//이전 동영상이 있으면
        {
            videocomplete(false);
        }
    }

    public void NextMoive(String _path) {
        if(dialog != null && dialog.isShowing()) return;
        mediaplayerCreate();
    }

    /**
     * Stops the timer, ends the download, empties the lists, cleans up and drops the dialog, lets
     * the screen turn off and removes the view. If any step throws, the view is still removed.
     */
    public void EXIT(){//비디오 뷰 죵료
        try
        {

            StopUpdateTimer();
            releasevideo(true);
            PathList.clear();

            UrlList.clear();
            dialog.Clean();
            dialog = null;
            Utility.keepScreenOn(false);
            if(mViewManager != null)
                mViewManager.removeView(this);
        }
        catch (Exception e){
            if(mViewManager != null)
                mViewManager.removeView(this);
        }
    }

    public void start() {
        startVideo();
    }

    /**
     * Called right after prepare, so totaltime holds whatever duration the player reports at that
     * point.
     */
    public void startVideo(){
        totaltime = mExoPlayer.getDuration();
        recount = 0;
        isFinish = false;
        mExoPlayer.setPlayWhenReady(true);

        startUpdateTimer();

        // From here on, Seek_Position and videocomplete are allowed to act.
        nowLoading = false;
    }

    /**
     * The task runs on the Timer's own thread, so it reaches the UI only through timeHandle. The
     * first run is immediate and then one every 90 ms, so 100 ticks take about 9 s and add 10.0 to
     * play_time.
     */
    public void startUpdateTimer() {
        if (updateTimerTask == null && timer == null) {
            updateTimerTask = new TimerTask() {
                public void run() {
                    if (mExoPlayer != null) {
                        try {
                            if (mExoPlayer.getPlayWhenReady() && isNowBuffering == false) {
                                play_time += 0.1f;

                            }

                            try {
                                cur_time = (int)mExoPlayer.getCurrentPosition();
                            }
                            catch (IllegalStateException e){}

                            Message msg = new Message();
                            msg.arg1 = cur_time;
                            // Duration in ms, cast to int to fit in arg2.
                            msg.arg2 = (int)mExoPlayer.getDuration();
                            timeHandle.sendMessage(msg);
                        } catch (Exception e) {
                        }

                    }
                }
            };

            timer = new Timer();
            timer.schedule(updateTimerTask, 0, 90);
        }
    }

    public void StopUpdateTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (updateTimerTask != null) {
            updateTimerTask.cancel();
            updateTimerTask = null;
        }
    }

    /**
     * Seeks by Change_Time ms from the current position and leaves playback paused, since
     * play-when-ready is turned off first and not turned back on here. At 5000 ms, -8000 clamps to
     * 0; at 58000 ms with a 60000 ms duration, +5000 clamps to 59999. Returns false while loading,
     * on error, or when the target is not downloaded yet.
     */
    public boolean Seek_Position(int Change_Time) {
        boolean iscan= false;
        if (!nowLoading) {
            try
            {
                mExoPlayer.setPlayWhenReady(false);
                if (Change_Time < 0) {
                    if (mExoPlayer.getCurrentPosition() + (Change_Time) < 0) {
                        cur_time = 0;
                    } else {
                        cur_time = (int) mExoPlayer.getCurrentPosition() + Change_Time;
                    }
                } else {
                    if (mExoPlayer.getCurrentPosition() + (Change_Time) >= mExoPlayer.getDuration()) {
                        cur_time = (int) mExoPlayer.getDuration() - 1;
                    } else {
                        cur_time = (int) mExoPlayer.getCurrentPosition() + Change_Time;
                    }
                }
                iscan = doseek(cur_time);
            }
            catch (Exception e)
            {

            }
        }
        return iscan;
    }

    /**
     * Seeks only when the target's bytes are already on disk, in the window held in resumeWindow.
     */
    public boolean doseek(long position)
    {
        boolean iscanseek = iscanseek(position);
        if(iscanseek) {
            mExoPlayer.seekTo(resumeWindow, position);
        }
        return iscanseek;
    }

    /**
     * Passes the resume to the control frame and keeps the screen and CPU awake again.
     */
    public void onResume() {
        mVideoControlFram.btnResume();
        Utility.keepScreenOn(true);
        Utility.keepCpuOn(true);
    }

    public void onPause() {
        mVideoControlFram.btnPause();
        Utility.keepScreenOn(false);
        Utility.keepCpuOn(false);
    }

    /**
     * Returns true when the first onBackPressed call does; otherwise the control frame is asked
     * again and that second answer is returned.
     */
    public boolean isBackPress() {
        if(!mVideoControlFram.onBackPressed())
        {
            return mVideoControlFram.onBackPressed();
        }
        return true;
    }

    public void onExit() {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Once a back key press is flagged, all state changes are ignored, buffering timeouts and
        // end-of-video stepping included.
        if(isBackKeyPress) return;

        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                break;
            case ExoPlayer.STATE_BUFFERING:
                // 1분 카운트 다운
                buffendHandler.removeMessages(0);
                buffendHandler.sendEmptyMessageDelayed(0, buffendtimer);
                isNowBuffering = true;
                // After a download error, buffering past the start ends the view unless the 10 s
                // after the current position are already on disk. At 30000 ms, the check asks
                // iscanseek for 40000 ms.
                if(isErrorInput)
                {
                    if(mExoPlayer != null && mExoPlayer.getCurrentPosition() > 0) {
                        if (!iscanseek(mExoPlayer.getCurrentPosition() + 10000)) {
                            isFinish = true;
                            EXIT();
                        }
                    }
                }
                break;
            case ExoPlayer.STATE_ENDED:
                buffendHandler.removeMessages(0);
                // The end of a video steps forward to the next item, or closes the view at the
                // last one.
                videocomplete(true);
                break;
            case ExoPlayer.STATE_IDLE:
                buffendHandler.removeMessages(0);
               break;

        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        EXIT();
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    /**
     * Posted to the UI thread; it hides the loading dialog, releases the old player without
     * stopping the download, and builds a player that reads from this task.
     */
    @Override
    public void CanStart(DownloadAndEncryptFileTask download) {
        final DownloadAndEncryptFileTask _download = download;
        Ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog != null && dialog.isShowing()) {
                    dialog.Gone();
                }
                releasevideo(false);
                setPlayer(_download);
            }
        });
    }

    @Override
    public void SetDownloadPer(float per,long totalsize,long currentsize) {
        final float downloadper = per;
        Ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(currentsize <= 1024*1024*3) {
                        String downloadPer;
                        if (downloadper == 1) {
                            downloadPer = "";
                        } else {
                            if ((1024 * 1024 * 3) < totalsize) {
                                float per = (float) currentsize / (float) (1024 * 1024 * 3);
                                downloadPer = (per * 100f) + "%";
                            } else {
                                float per = (float) currentsize / (float) totalsize;
                                downloadPer = (per * 100f) + "%";
                            }
                        }

                        // Cuts the decimals, so 33.333332% becomes 33%.
                        if (downloadPer.contains(".")) {
                            downloadPer = downloadPer.substring(0, downloadPer.indexOf(".")) + "%";
                        }

                        if (dialog.getTv() != null) {
                            dialog.getTv().setText(Ac.getResources().getText(R.string.nowloading).toString() + " " + downloadPer);
                        }
                    }

                    if(mVideoControlFram != null)
                    if(mVideoControlFram.mMovie_Progress_SeekBar != null)
                        mVideoControlFram.mMovie_Progress_SeekBar.setdownloadper(downloadper);
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    @Override
    public void showmessage(String msg) {
        Ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void Error(int _errorcode, boolean _printmsg) {
        final int errorcode = _errorcode;
        Ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorcode == -999) {
                            isErrorInput = false;
                        } else {
                            if (errorcode == -998) {
                                ErrorAlert(errorcode);
                            } else {
                                isErrorInput = true;
                                ErrorAlert(errorcode);
                            }
                        }
                    }
                });
            }
        });
    }

    public void ErrorAlert(final int ERROR_CODE) {
    }

    @Override
    public boolean iscanretry() {
        boolean goretry = true;
        if(mExoPlayer == null)
        {
            goretry = false;
        }
        else if(mExoPlayer.getCurrentPosition() > 0)
        {
            if(!iscanseek(mExoPlayer.getCurrentPosition() +10000)){
                goretry = false;
            }
        }
        return goretry;
    }

    @Override
    public void DownloadComplete(String downloadpath) {

    }


    public Video_Control_Frame getVideoControlFram() {
        return mVideoControlFram;
    }


    /**
     * Returns the live list, not a copy; EXIT clears it.
     */
    public ArrayList<String> getPathList() {
        return PathList;
    }

    public ArrayList<String> getUrlList() {
        return UrlList;
    }

    @Override
    public void EventCall(int select) {
        // The control layout timer is turned off for every choice. Close exits, a shown dialog
        // hides the controls, and a dismissed one shows them.
        mVideoControlFram.set_layout_Timer(false);
        switch(select){
            case SELECT_CLOSE_EVENT:
                EXIT();
                break;
            case SELECT_DIALOG_SHOW:
                mVideoControlFram.Set_all_Visible(GONE);
                break;
            case SELECT_DIALOG_DISMISS:
                mVideoControlFram.Set_all_Visible(VISIBLE);
                break;
        }
    }

}
