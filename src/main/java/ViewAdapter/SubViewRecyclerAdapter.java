/*
 * Shows SubIconItem entries as rows with a content button, overlay images for download, cancel and
 * lock, and a progress bar. Each ViewHolder carries its item and a download state, and setting the
 * state switches which overlays are visible. Taps on the overlays or the button first write a
 * CLICK_ID code into the holder, then pass the whole holder to the SubViewRecycleClickListener,
 * which must be set before rows are bound. When a row attaches to the window, the optional
 * HolderUpdate callback receives its adapter position.
 */
package ViewAdapter;

import ValdaNia.CustomButton;

import Utill.FileManager;
import Utill.SharePreferences;
import Utill.Utility;

import ViewItem.SubIconItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import taltemex.cont.tayo_play.R;

import java.util.ArrayList;

public class SubViewRecyclerAdapter extends RecyclerView.Adapter<SubViewRecyclerAdapter.ViewHolder> {

    private ArrayList<SubIconItem> mDataList = null;
    private Context mContext = null;
    private SubViewRecycleClickListener mClickListener = null;
    private ArrayList<ViewHolder> mHolderList;
    /**
     * Optional callback run from onViewAttachedToWindow; set through setHolderList.
     */
    private HolderUpdate mholderUpdate;


    public SubViewRecyclerAdapter(Context _mContext, ArrayList<SubIconItem> dataList) {
        mContext = _mContext;
        mDataList = dataList;
        mClickListener = null;
        mHolderList = new ArrayList<>();
    }

    /**
     * The fields are public and the holder itself is passed to the click listener, so the listener
     * can read subIconItem and CLICK_ID and call the state methods on the row it receives.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Codes written to CLICK_ID to tell the listener which view was tapped; CLICK_DELETE comes
         * with the long-click callback instead of the item-click one.
         */
        public static final int CLICK_DOWNLOAD = 1;
        public static final int CLICK_DOWNLOADCANCLE = 2;
        public static final int CLICK_LOCK = 3;
        public static final int CLICK_DELETE = 4;
        public static final int CLICK_CONTENTS_START = 0;

        /**
         * Written just before each listener call, so it always holds the code of the latest tap.
         */
        public int CLICK_ID;
        public RelativeLayout subLayout;
        public CustomButton contentsIconbtn;
        public ImageView DownLoading;
        public ImageView DownNormal;
        public ImageView DownPush;
        public ImageView DownCancel;
        public ImageView LockImage;
        public ProgressBar progressBar;
        /**
         * Assigned on every bind; setContentsState reads it, so the holder must be bound first.
         */
        public SubIconItem subIconItem;
        private DOWN_STATE DownState;
        /**
         * WAIT and RESUME produce the same visuals, and PAUSE is also used for stop.
         */
        public enum DOWN_STATE {LOCK, RESUME, WAIT, PAUSE, COMPLTE;}

        public ViewHolder(View itemView) {
            super(itemView);
            subLayout = itemView.findViewById(R.id.content_icon_layour);
            contentsIconbtn = itemView.findViewById(R.id.sub_button);
            DownLoading = itemView.findViewById(R.id.down_ing);
            DownNormal = itemView.findViewById(R.id.down_normal);
            DownPush = itemView.findViewById(R.id.down_push);
            DownCancel = itemView.findViewById(R.id.down_cancel);
            LockImage = itemView.findViewById(R.id.lock);
            progressBar = itemView.findViewById(R.id.contents_progressBar);
        }

        /**
         * Gives every overlay and the progress bar the same new RelativeLayout size; new params
         * carry no rules, so any alignment set in the layout file is dropped and each view sits at
         * the top left at that size.
         */
        @SuppressLint("NewApi")
        public void setImageViewParam(int width, int height) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            DownLoading.setLayoutParams(layoutParams);
            DownNormal.setLayoutParams(layoutParams);
            DownPush.setLayoutParams(layoutParams);
            DownCancel.setLayoutParams(layoutParams);
            LockImage.setLayoutParams(layoutParams);
            progressBar.setLayoutParams(layoutParams);
        }

        /**
         * Chooses the starting state: COMPLTE if the content is already downloaded, LOCK when none
         * of the part, season or package values is stored and none of those keys is "free", and
         * PAUSE otherwise. Example: nothing stored but a season key of "free" gives PAUSE, which
         * shows DownNormal.
         */
        public void setContentsState() {
            String partValue = SharePreferences.LoadValueIAB(subIconItem.getPartKey(), Utility.getActivity());
            // season part
            String seasonValue = SharePreferences.LoadValueIAB(subIconItem.getSeasonKey(), Utility.getActivity());
            // package
            String packageValue = SharePreferences.LoadValueIAB(subIconItem.getPackageKey(), Utility.getActivity());
            if (FileManager.sharedFileManager().isContentsDownloaded(subIconItem.getContentName())) {
                DownLoadState(DOWN_STATE.COMPLTE);
            } else {
                if (partValue == null && seasonValue == null && packageValue == null) {
                    if (!subIconItem.getPartKey().equals("free") && !subIconItem.getSeasonKey().equals("free") && !subIconItem.getPackageKey().equals("free")) {
                        DownLoadState(DOWN_STATE.LOCK);
                    } else {
                        DownLoadState(DOWN_STATE.PAUSE);
                    }
                } else {
                    DownLoadState(DOWN_STATE.PAUSE);
                }
            }

        }

        /**
         * DownPush is hidden in every state and the progress bar's visibility is never changed.
         * LOCK shows only LockImage, PAUSE only DownNormal, WAIT and RESUME show DownLoading with
         * DownCancel, and COMPLTE shows none of them; progress is reset to 0 only in PAUSE and
         * COMPLTE.
         */
        public void DownLoadState(DOWN_STATE _ds) {
            DownState = _ds;
            switch (DownState) {
                case LOCK:
                    LockImage.setVisibility(View.VISIBLE);
                    DownPush.setVisibility(View.GONE);
                    DownCancel.setVisibility(View.GONE);
                    DownLoading.setVisibility(View.GONE);
                    DownNormal.setVisibility(View.GONE);
                    break;
                case PAUSE:
                    DownPush.setVisibility(View.GONE);
                    DownCancel.setVisibility(View.GONE);
                    LockImage.setVisibility(View.GONE);
                    DownLoading.setVisibility(View.GONE);
                    DownNormal.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    break;
                case WAIT:
                case RESUME:
                    DownPush.setVisibility(View.GONE);
                    DownCancel.setVisibility(View.VISIBLE);
                    LockImage.setVisibility(View.GONE);
                    DownLoading.setVisibility(View.VISIBLE);
                    DownNormal.setVisibility(View.GONE);
                    break;
                case COMPLTE:
                    DownPush.setVisibility(View.GONE);
                    DownCancel.setVisibility(View.GONE);
                    LockImage.setVisibility(View.GONE);
                    DownLoading.setVisibility(View.GONE);
                    DownNormal.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    break;
            }
        }

        public void StartDownLoad() {
            DownLoadState(DOWN_STATE.RESUME);
        }

        public void CompleteDownload() {
            DownLoadState(DOWN_STATE.COMPLTE);
        }

        public void WaitDownload() {
            DownLoadState(DOWN_STATE.WAIT);
        }

        public void PauseDownlaod() {
            DownLoadState(DOWN_STATE.PAUSE);
        }

        /**
         * Stopping and pausing end in the same PAUSE state.
         */
        public void StopDownlaod() {
            DownLoadState(DOWN_STATE.PAUSE);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_icon_view, parent, false);
        mContext = parent.getContext();
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    /**
     * Uses the holder's adapter position, stores it on the item, then sizes the overlays to the
     * button once its images are set.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final int hd_pos = holder.getAdapterPosition();
        holder.subIconItem = mDataList.get(hd_pos);
        holder.subIconItem.setPosition(hd_pos);
        holder.contentsIconbtn.setButtonImg(holder.subIconItem.getIconNormal(), holder.subIconItem.getmIconPush());

        // Read after setButtonImg; the overlays and the progress bar get this width and height.
        int width = holder.contentsIconbtn.getbtnWidth();
        int height = holder.contentsIconbtn.getbtnHeight();

        holder.setImageViewParam(width, height);

        // Listeners are attached only if a click listener is set at bind time, so it must be
        // registered before rows bind; the attached listeners read the field again when tapped.
        if (mClickListener != null) {
            // A final local copy is needed so the anonymous listeners below can capture the
            // holder.
            final ViewHolder cholder = holder;
            holder.DownNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cholder.CLICK_ID = ViewHolder.CLICK_DOWNLOAD;
                    mClickListener.onItemClicked(cholder);
                }
            });

            holder.LockImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cholder.CLICK_ID = ViewHolder.CLICK_LOCK;
                    mClickListener.onItemClicked(cholder);
                }
            });

            holder.DownCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cholder.CLICK_ID = ViewHolder.CLICK_DOWNLOADCANCLE;
                    mClickListener.onItemClicked(cholder);
                }
            });

            holder.contentsIconbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cholder.CLICK_ID = ViewHolder.CLICK_CONTENTS_START;
                    mClickListener.onItemClicked(cholder);
                }
            });

            // Returning false leaves the long press unconsumed, so the framework also delivers the
            // ordinary click on release, which overwrites CLICK_ID with CLICK_CONTENTS_START.
            holder.contentsIconbtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    cholder.CLICK_ID = ViewHolder.CLICK_DELETE;
                    mClickListener.onLongClicked(cholder);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);

    }

    /**
     * Runs on every attach, including rows scrolled back into view; getAdapterPosition can be
     * RecyclerView.NO_POSITION while the adapter's data is changing.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mholderUpdate != null) mholderUpdate.Updata(holder.getAdapterPosition());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * The button's destory is called whenever the row is recycled, before it is bound again.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.contentsIconbtn.destory();
    }

    public void setmClickListener(SubViewRecycleClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Stores the HolderUpdate callback used on attach; passing null turns it off.
     */
    public void setHolderList(HolderUpdate holderUpdate) {
        mholderUpdate = holderUpdate;
    }

    /**
     * Callback that receives the adapter position of each row as it attaches.
     */
    public interface HolderUpdate {
        public void Updata(int position);
    }
}
