/*
 * Shows one horizontal row of content items, built from a named array in an encrypted JSON file,
 * and lets the user play, download, cancel, unlock and delete them. setData must supply the array
 * name and purchase manager before onCreateView, which builds the list, reads the season index and
 * only then draws the action layer. Adapter clicks go to the video overlay, the viewer activity,
 * the download queue or the purchase popup, and a long click opens a SafeLayout confirmation whose
 * EventCall deletes the files. Download callbacks update only the row holders that are currently
 * laid out. The three overlay fields (video, popup, safe layer) are shared state: back press
 * closes the first one set, and removeView clears the field it closes.
 */
package ViewFragment;

import Bluepin.lib.FileWriteRead;

import CustomVideo.BWKVideoView;

import PurchaseView.PurchaseListener;
import PurchaseView.PurchaseManager;
import PurchaseView.PurchasePoup;

import Setting.SubSetting;

import Utill.DownloadListener;
import Utill.DownloadManager;
import Utill.FileManager;
import Utill.ImageUtils;
import Utill.SafeLayout;
import Utill.Utility;

import ViewAdapter.SubViewRecycleClickListener;
import ViewAdapter.SubViewRecyclerAdapter;

import ViewItem.SubIconItem;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import taltemex.cont.tayo_play.BmaViewer;
import taltemex.cont.tayo_play.R;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SubFragment extends BwkFragment implements  SubViewRecycleClickListener,
                                                            PurchaseListener, SafeLayout.SafeListener, DownloadListener,
                                                            SubViewRecyclerAdapter.HolderUpdate {

    /**
     * With one span and a horizontal GridLayoutManager, all items sit in a single row that scrolls
     * sideways.
     */
    public static final int GridLayoutSpanCount = 1;

    /**
     * Bundle keys for the internal and SD paths that the delete confirmation carries until
     * EventCall reads them back.
     */
    private static final String SAFE_DELETE_KEY = "safeKey";
    private static final String SAFE_DELETE_SD_KEY = "safeSDKey";
    /**
     * Suffix tested in InteractionStart: names without it also get the wide viewer extra.
     */
    private static final String lastNameDeafult = ".bundle";
    SubViewRecyclerAdapter mSubViewRecyclerAdapter;
    private ArrayList<SubIconItem> mitemlist;
    BWKVideoView mVideoView;
    SafeLayout safeLayout;
    /**
     * Set in setRecyclerView and read by setAction, so the list must be built before the action
     * layer.
     */
    private int SeasonIndex;
    PurchasePoup mPurchasePoup;
    /**
     * Serves both as the array key in subinfo.json and as the SubSetting name; stays "null" until
     * setData runs.
     */
    private String mjsonArrayName = "null";
    /**
     * Base URL put in front of every entry URL; it stays null when the no-argument constructor is
     * used.
     */
    private String mDirURL;
    /**
     * Key passed to FileManager.JobReadFile for both JSON files this fragment reads.
     */
    private String mAES_KEY;


    public SubFragment(){
    }


    /**
     * Reads the config file with the given key and keeps its DIR_CONTENTS_URL; any failure is
     * printed and leaves mDirURL null.
     */
    public SubFragment(String aeskey)  {
        try {
            mAES_KEY = aeskey;
            JSONObject kakaoUrlJobj = FileManager.JobReadFile("kakaokids.json", mAES_KEY);
            mDirURL = kakaoUrlJobj.getString("DIR_CONTENTS_URL");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before onCreateView and needs a non-null manager; registering this fragment as
     * listener routes onPurchaseComplete and onPurchaseError here.
     */
    public void setData(String JsnAry, PurchaseManager _purPurchaseManager)
    {
        mjsonArrayName = JsnAry;
        mPurchaseManager = _purPurchaseManager;
        mPurchaseManager.setPurchaseListener(this);
    }

    public String getjsonArrayName()
    {
        return mjsonArrayName;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * An open video takes precedence over the background music, so the music is paused again each
     * time the fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mVideoView != null){
            mSoundManager.pauseBGM();
            mVideoView.onResume();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if(mVideoView != null)
            mVideoView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setRecyclerView(mMainView,mjsonArrayName);
        setMenuOptionLayout(this);
        FileManager.sharedFileManager().setBrodcastIntentAction(this);
        setAction();
        setKakaokidsbtn();
        return getMainView();
    }

    /**
     * Always returns false; nothing here uses it.
     */
    public boolean setContentsList() {
        return false;
    }


    /**
     * Builds one SubIconItem per entry of the named array; an exception anywhere is printed and
     * skips the remaining steps, so the adapter, download manager or background colour may stay
     * unset.
     */
    @Override
    public void setRecyclerView(View v, String JsonArrayNAme) {
        super.setRecyclerView(v, JsonArrayNAme);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), GridLayoutSpanCount,GridLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        try {
            JSONObject job = FileManager.JobReadFile("subinfo.json", mAES_KEY);
            JSONArray jary = job.getJSONArray(JsonArrayNAme);
            // A rebuild discards the previous list so items are never doubled.
            if(mitemlist != null){
                mitemlist.clear();
                mitemlist = null;
            }
            mitemlist = new ArrayList<>();
            SubSetting subSetting = new SubSetting(getActivity().getApplicationContext(),JsonArrayNAme);
            for(int i = 0; i < jary.length(); i++)
            {
                JSONObject jooject = jary.getJSONObject(i);
                String type = jooject.getString("TYPE");
                String name = jooject.getString("NAME");
                String NewName = name;
                // Non-.roh names are downloaded as zips, e.g. "a.bundle" becomes "a.zip", while
                // "a.roh" stays as it is; a name with no dot makes substring throw and ends the
                // build in the catch.
                if(!name.contains(".roh"))
                   NewName = name.substring(0, name.lastIndexOf(".")) + ".zip";

                // Only the URL uses the renamed file; the local paths are still built from the
                // original name.
                String url = mDirURL + jooject.getString("URL") + NewName;
                String path = FileManager.sharedFileManager().getEMContentsFullPath(name);
                String sdPath = FileManager.sharedFileManager().getSDContentsFullPath(name);
                // Button images are taken by the same index i, so SubSetting's list must have at
                // least as many entries as the array or the build stops there.
                String imgNamenormal = subSetting.getCurrntBtnlist().get((i)).Normal;
                String imgNamenpush = subSetting.getCurrntBtnlist().get((i)).Push;
                String partKey = jooject.getString("PART_KEY");
                String seasonKey = jooject.getString("SEASON_KEY");
                String full_packagekey = jooject.getString("FULL_PACKAGE_KEY");
                SubIconItem item = new SubIconItem(type, url, path, sdPath, name, imgNamenormal, imgNamenpush, partKey, seasonKey, full_packagekey);

                // every .roh entry of the list is attached to each item as a playable part
                for (int j = 0; j < jary.length(); j++)
                {
                    JSONObject _jobject = jary.getJSONObject(j);
                    String _path = FileManager.sharedFileManager().getEMContentsFullPath(_jobject.getString("NAME"));
                    String _SDpath = FileManager.sharedFileManager().getSDContentsFullPath(_jobject.getString("NAME"));
                    String _name = _jobject.getString("NAME");
                    // Unlike the item URL, part URLs keep the raw name with no zip swap; every
                    // item thus gets the same parts in array order.
                    String _url = mDirURL + _jobject.getString("URL") + _name;
                    if (_name.contains(".roh"))
                    {
                        item.AddEMContentPath(_path);
                        item.AddSDContentPath(_SDpath);
                        item.AddContentUrl(_url);
                    }
                }
                mitemlist.add(item);
            }
            SeasonIndex = subSetting.getSubInfo().getSesaonIndex();
            mSubViewRecyclerAdapter = new SubViewRecyclerAdapter(getActivity().getApplicationContext(), mitemlist);
            mSubViewRecyclerAdapter.setHolderList(this);
            // Old child views are removed before the new adapter is attached, since each rebuild
            // creates a new adapter.
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(mSubViewRecyclerAdapter);
            mSubViewRecyclerAdapter.setmClickListener(this);
            // A fresh DownloadManager per build, with this fragment receiving its progress
            // callbacks.
            mDownloadManager = new DownloadManager(getActivity().getApplicationContext());
            mDownloadManager.setDownloadListener(this);

            int b_r = subSetting.getBGRGB().Red;
            int b_g = subSetting.getBGRGB().Green;
            int b_b = subSetting.getBGRGB().Blue;

            // Background colour comes from the SubSetting RGB values for this array.
            getMainView().setBackgroundColor(Color.rgb(b_r, b_g, b_b));
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void onItemClicked(SubViewRecyclerAdapter.ViewHolder holder) {
        switch (holder.CLICK_ID){
            case SubViewRecyclerAdapter.ViewHolder.CLICK_CONTENTS_START:
                SubIconItem item = holder.subIconItem;
                // Only type "INTERACTION" opens the viewer activity; every other type plays in the
                // video overlay.
                if(item.getType().equals("INTERACTION"))
                    InteractionStart(holder);
                else
                    MovieStart(holder);
                break;
            case SubViewRecyclerAdapter.ViewHolder.CLICK_DOWNLOAD:

                String contentsPath = "";

                // With the SD card on, a path containing "null/" is rebuilt from its last segment,
                // e.g. ".../null/a.roh" gives "a.roh", which is passed to getSDContentsFullPath
                // and then getRohCheck.
                if(FileManager.sharedFileManager().getSdCardOn())
                {
                    contentsPath = holder.subIconItem.getSDPath();

                    if(contentsPath.contains("null/"))
                    {
                        int lastindex = contentsPath.lastIndexOf("/") + 1;
                        String Temp = contentsPath.substring(lastindex,contentsPath.length());
                        contentsPath = FileManager.sharedFileManager().getRohCheck(FileManager.sharedFileManager().getSDContentsFullPath(Temp));

                    }
                }
                else
                {
                    contentsPath = holder.subIconItem.getPath();
                }

               // Both branches queue the item; only when nothing is running does the download
               // start at once and show RESUME, otherwise the row shows WAIT.
               if(!mDownloadManager.isDownloading())
               {
                   mDownloadManager.AddDownloadItem(holder.subIconItem.getUrl(), contentsPath, holder.subIconItem.getPosition());
                   mDownloadManager.StartDownload();
                   holder.DownLoadState(SubViewRecyclerAdapter.ViewHolder.DOWN_STATE.RESUME);
               }
               else
               {
                   mDownloadManager.AddDownloadItem(holder.subIconItem.getUrl(), contentsPath, holder.subIconItem.getPosition());
                   holder.DownLoadState(SubViewRecyclerAdapter.ViewHolder.DOWN_STATE.WAIT);
               }
                break;
            case SubViewRecyclerAdapter.ViewHolder.CLICK_DOWNLOADCANCLE:
                // The row goes to PAUSE only when the manager reports that the cancel took effect.
                boolean isWatatCancel = mDownloadManager.cancelDownload(holder.subIconItem.getUrl(), getActivity().getApplicationContext());
                if(isWatatCancel)
                {
                    holder.DownLoadState(SubViewRecyclerAdapter.ViewHolder.DOWN_STATE.PAUSE);
                }
                break;
            case SubViewRecyclerAdapter.ViewHolder.CLICK_LOCK:

                 // A popup is created only when none is open, so another lock click while it is
                 // showing is ignored until removeView clears the field.
                 if(mPurchasePoup == null)
                 {
                     mPurchasePoup = new PurchasePoup(getActivity(), mPurchaseManager, this);
                     mPurchasePoup.Show(holder.subIconItem);
                 }
                break;
        }
    }


    @Override
    public void onLongClicked(final SubViewRecyclerAdapter.ViewHolder holder) {

        switch (holder.CLICK_ID){
            case SubViewRecyclerAdapter.ViewHolder.CLICK_DELETE:

                // Inside the anonymous listener "this" is the listener, so the fragment is
                // captured here to serve as SafeListener.
                final SubFragment fragment = this;
                Utility.AlertDiaLog(R.string.delete_file, R.string.yes, R.string.no, new Utility.AlertEventListener() {
                    @Override
                    public void PositiveClick() {

                        safeLayout = new SafeLayout(getActivity());
                        safeLayout.setSafeListener(fragment);
                        Bundle bundle = new Bundle();
                        bundle.putString(SAFE_DELETE_KEY,holder.subIconItem.getPath());
                        bundle.putString(SAFE_DELETE_SD_KEY,holder.subIconItem.getSDPath());
                        safeLayout.setBundle(bundle);
                        addView(safeLayout);
                    }

                    @Override
                    public void NegativeClick() {

                    }
                });
                break;
        }
    }

    public void setAction()
    {
        // The layer is cleared first so repeated calls don't stack views; only season index 0 gets
        // content, and other indexes leave it empty.
        FrameLayout ActionLayout = getMainView().findViewById(R.id.ActionLayout);
        ActionLayout.removeAllViews();

        switch(SeasonIndex)
        {
            case 0:
                ImageView BG = ImageUtils.makeImageView(getActivity().getApplicationContext(), "subaction/sub1/bg_!0@0#.png");
                BG.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                ActionLayout.addView(BG);

                // A looping logo animation loaded from assets, sized 500 by 100 and placed 50 from
                // the top through Utility's screen scaling.
                LottieAnimationView animationView = new LottieAnimationView(getActivity().getApplicationContext());
                animationView.setImageAssetsFolder("logo/images");
                animationView.setAnimation("logo/logo.json");
                animationView.loop(true);
                animationView.playAnimation();

                FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(Utility.getXByScreenSize(500), Utility.getYByScreenSize(100));
                frameLayoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                frameLayoutParam.topMargin =  Utility.getYByScreenSize(50);
                animationView.setLayoutParams(frameLayoutParam);
                ActionLayout.addView(animationView);

                break;

        }
    }



    public void MovieStart(SubViewRecyclerAdapter.ViewHolder holder)
    {
        // Only one video can be open; a click while mVideoView is set does nothing.
        if(mVideoView == null)
        {
            String StartPath = "";
                // The current storage is tried first and the other one second, and a "null/" SD
                // path is rebuilt from the content name; if no candidate exists the method returns
                // without showing anything.
                if(FileManager.sharedFileManager().getSdCardOn())
                {
                    StartPath = FileManager.sharedFileManager().getRohCheck(holder.subIconItem.getSDPath());

                    if(StartPath.contains("null/"))
                    {
                        StartPath =  FileManager.sharedFileManager().getRohCheck(FileManager.sharedFileManager().getSDContentsFullPath(holder.subIconItem.getContentName()));
                    }

                    if(!(new File(StartPath)).exists())
                    {
                        StartPath = FileManager.sharedFileManager().getRohCheck(holder.subIconItem.getPath());
                    }
                }
                else
                {
                    StartPath =  FileManager.sharedFileManager().getRohCheck(holder.subIconItem.getPath());
                    if(!(new File(StartPath)).exists())
                    {
                        StartPath = FileManager.sharedFileManager().getRohCheck(holder.subIconItem.getSDPath());

                        if(StartPath.contains("null/"))
                        {
                            StartPath =  FileManager.sharedFileManager().getRohCheck(FileManager.sharedFileManager().getSDContentsFullPath(holder.subIconItem.getContentName()));
                        }
                    }
                }


                if(!(new File(StartPath)).exists())
                {
                    return;
                }
                else
                {

                    // The player receives every part's internal and SD paths and URLs plus the
                    // chosen start file, and grows from scale 0 to 1 over 300 ms.
                    mVideoView = new WeakReference<BWKVideoView>(new BWKVideoView(getActivity(), holder.subIconItem.getEMPathlist(), holder.subIconItem.getSDPathlist(), holder.subIconItem.getUrllist(), StartPath, holder.subIconItem.getUrl())).get();
                    mVideoView.setViewManager(this);
                    mVideoView.setScaleY(0.0f);
                    mVideoView.setScaleX(0.0f);
                    addView(mVideoView,null);
                    mVideoView.animate().setDuration(300).scaleX(1);
                    mVideoView.animate().setDuration(300).scaleY(1).start();

                    if(mSoundManager.getBGMOn()){
                        mSoundManager.pauseBGM();
                    }
                }

        }
    }

    public void InteractionStart(SubViewRecyclerAdapter.ViewHolder holder)
    {
        SubIconItem item = holder.subIconItem;
        // The splash image is set in a static field, so it has to be assigned before the activity
        // starts.
        FileWriteRead.SPLASHPATH = "loading.png";
        Intent i = new Intent(getActivity(), BmaViewer.class);

        // Both branches send the same bundlename; only names without ".bundle" add
        // iswideviwercontents = true.
        if(item.getContentName().contains(lastNameDeafult))
        {
            i.putExtra("bundlename", FileManager.sharedFileManager().getContentsPlayingPath(item.getContentName()));
        }
        else
        {
            i.putExtra("iswideviwercontents", true);
            i.putExtra("bundlename", FileManager.sharedFileManager().getContentsPlayingPath(item.getContentName()));
        }

        startActivity(i);
    }

    @Override
    public boolean onBackPressed() {

        // Stays false when an overlay handles the press; only with no overlay open does the result
        // come from the base class.
        boolean isBackPress = false;

        if(mVideoView != null)
        {
            // While the closing animation runs, back presses are ignored, and the video exits only
            // if it accepts the back press itself.
            if(!mVideoView.isAnimate){
                if(mVideoView.isBackPress()){
                    mVideoView.EXIT();
                }
            }
        }
        else if(mPurchasePoup != null)
        {
           mPurchasePoup.PurchaseClose();
        }
        else if(safeLayout != null)
        {
            removeView(safeLayout);
        }
        else
        {
            isBackPress = super.onBackPressed();
        }

        return isBackPress;
    }





    @Override
    public void removeView(View view) {
        // Each overlay type also clears its field so the null checks elsewhere see it as closed;
        // other views go straight to the base class.
        if(view instanceof PurchasePoup){
            super.removeView(mPurchasePoup);
            mPurchasePoup.removeAllViews();
            mPurchasePoup = null;
        }
        else if(view instanceof BWKVideoView)
        {
            // The video branch works on mVideoView, not on the passed view, and music resumes
            // before the shrink starts.
            if(mSoundManager.getBGMOn())
            {
                playBGM();
            }

            // isAnimate blocks back presses until the 300 ms shrink to scale 0 ends and the view
            // is detached.
            mVideoView.isAnimate = true;
            mVideoView.animate().setDuration(300).scaleX(0);
            mVideoView.animate().setDuration(300).scaleY(0).start();
            mVideoView.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The field may already be null by the time this callback runs, so it is
                    // checked before the view is removed and cleared.
                    if(mVideoView != null)
                    {
                        mVideoView.isAnimate = false;
                        getMainView().removeView(mVideoView);
                        mVideoView.removeAllViews();
                        mVideoView = null;

                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        else if(view instanceof SafeLayout)
        {
            super.removeView(safeLayout);
            safeLayout.removeAllViews();
            safeLayout = null;
        }
        else{
            super.removeView(view);
        }
    }

    @Override
    public void onPurchaseComplete() {

        // Rows are redrawn so unlocked items change their look, then the popup closes; with no
        // adapter neither happens.
        if(mSubViewRecyclerAdapter != null)
        {
            mSubViewRecyclerAdapter.notifyDataSetChanged();

            if(mPurchasePoup != null)
            {
                removeView(mPurchasePoup);
            }
        }
    }



    @Override
    public void onPurchaseError() {


    }

    @Override
    public void EventCall(int Select, SafeLayout v) {
        // A long click confirms the delete; a click or a touch only closes the layer.
        switch (Select)
        {
            case LONG_CLICK:
                removeView(v);

                // Both stored paths go through getRohCheck, and an SD path with "null/" is rebuilt
                // from its last segment the same way as in the download click.
                String path = FileManager.sharedFileManager().getRohCheck(v.getBundle().getString(SAFE_DELETE_KEY));
                String SDpath = FileManager.sharedFileManager().getRohCheck(v.getBundle().getString(SAFE_DELETE_SD_KEY));

                if(SDpath.contains("null/")&&SDpath.contains("null/"))
                {
                    int lastindex = SDpath.lastIndexOf("/") + 1;
                    String Temp = SDpath.substring(lastindex,SDpath.length());
                    SDpath = FileManager.sharedFileManager().getRohCheck(FileManager.sharedFileManager().getSDContentsFullPath(Temp));
                }

                FileManager.sharedFileManager().deleteFile(path);
                FileManager.sharedFileManager().deleteFile(SDpath);

                // The files are already gone here, so refreshing lets each row show its
                // not-downloaded state.
                mSubViewRecyclerAdapter.notifyDataSetChanged();

                break;
            case CLICK:
                removeView(v);
                break;

            case TOUCH:
                removeView(v);
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Any broadcast registered in onCreateView refreshes all rows.
        mSubViewRecyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Both volume keys call the same SoundUpDown on an open video, and the key is still passed
        // to the base class.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if(mVideoView != null)
                {
                    mVideoView.SoundUpDown();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(mVideoView != null)
                {
                    mVideoView.SoundUpDown();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void DownloadStart(int position) {
        // Layout position lookup gives null for rows not laid out; those skip the update and get
        // their state from Updata when bound again.
        SubViewRecyclerAdapter.ViewHolder holder = (SubViewRecyclerAdapter.ViewHolder)mRecyclerView.findViewHolderForLayoutPosition(position);
        if(holder != null)
        {
            holder.StartDownLoad();
            holder.DownLoadState(SubViewRecyclerAdapter.ViewHolder.DOWN_STATE.RESUME);
        }
    }

    @Override
    public void AddDownlad(int position)
    {
        SubViewRecyclerAdapter.ViewHolder holder = (SubViewRecyclerAdapter.ViewHolder)mRecyclerView.findViewHolderForLayoutPosition(position);
        if(holder != null)
        {
            holder.WaitDownload();
            holder.DownLoadState(SubViewRecyclerAdapter.ViewHolder.DOWN_STATE.WAIT);
        }
    }

    @Override
    public void Progress(int position,Integer progressValue) {
        SubViewRecyclerAdapter.ViewHolder holder = (SubViewRecyclerAdapter.ViewHolder)mRecyclerView.findViewHolderForLayoutPosition(position);
        if(holder != null)
        {
            // The bar shows max minus the reported value, e.g. max 100 and value 30 gives 70.
            holder.progressBar.setProgress(holder.progressBar.getMax() - progressValue);
            holder.DownLoadState(SubViewRecyclerAdapter.ViewHolder.DOWN_STATE.RESUME);

        }
    }


    @Override
    public void DownloadComplete(int position) {

        SubViewRecyclerAdapter.ViewHolder holder = (SubViewRecyclerAdapter.ViewHolder)mRecyclerView.findViewHolderForLayoutPosition(position);
        if(holder != null)
        {
            holder.CompleteDownload();
            holder.DownLoadState(SubViewRecyclerAdapter.ViewHolder.DOWN_STATE.COMPLTE);
        }
    }

    @Override
    public void Error(int state, int position) {

        // -1 means the queue was dropped: every row is refreshed from its stored state.
        if(position == -1)
        {
            mSubViewRecyclerAdapter.notifyDataSetChanged();
        }
        else
        {
            // Only the failing row is paused; the rest of the queue is left as it is.
            SubViewRecyclerAdapter.ViewHolder holder = (SubViewRecyclerAdapter.ViewHolder)mRecyclerView.findViewHolderForLayoutPosition(position);
            if(holder != null){
                holder.StopDownlaod();
                holder.DownLoadState(SubViewRecyclerAdapter.ViewHolder.DOWN_STATE.PAUSE);
            }
        }
    }

    @Override
    public void Updata(int position) {

        // Rebuilds a row's download look from the queue: order 0 is the running download, a
        // positive order is waiting, and a negative one falls back to the stored contents state.
        SubViewRecyclerAdapter.ViewHolder holder = (SubViewRecyclerAdapter.ViewHolder)mRecyclerView.findViewHolderForLayoutPosition(position);

        if(holder != null)
        {
            int downloadOrder = mDownloadManager.isDownloadScheduled(holder.subIconItem.getUrl());

            if(downloadOrder == 0)
            {
                holder.StartDownLoad();
            }
            else if(downloadOrder > 0)
            {
                holder.WaitDownload();
            }
            else
            {
                holder.setContentsState();
            }
        }
    }
}
