/*
 * Binds a list of MainIconItem entries to RecyclerView rows, each holding one CustomButton set to
 * the item's normal and pushed images. Only items whose type is ACTION pass taps on to the
 * MainViewRecyclerClickListener, and only if it was set before the row was bound.
 * CustomButton.destory is called both before a row is rebound and when it is recycled.
 */
package ViewAdapter;

import ValdaNia.CustomButton;

import PurchaseView.PurchaseListener;

import ViewItem.MainIconItem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import taltemex.cont.tayo_play.R;

import java.util.ArrayList;

public class MainViewRecyclerAdapter extends RecyclerView.Adapter<MainViewRecyclerAdapter.ViewHolder> implements PurchaseListener {

    private static int mPosition = 0;
    private ArrayList<MainIconItem> mDatalist = null;
    private MainViewRecyclerClickListener mOnClickListener = null;
    private Context mContext = null;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to it show once the
     * adapter is notified.
     */
    public MainViewRecyclerAdapter(Context _mContext, ArrayList<MainIconItem> mDatalist) {
        mContext = _mContext;
        this.mDatalist = mDatalist;
    }

    public void setOnClickListener(MainViewRecyclerClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public void onPurchaseComplete() {

    }

    @Override
    public void onPurchaseError() {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CustomButton customButton = null;
        RelativeLayout relativeLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            customButton = itemView.findViewById(R.id.main_button);
            relativeLayout = itemView.findViewById(R.id.main_Relative_lyout);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Replaces the stored context with the RecyclerView's own context.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_icon_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the item at the holder's current adapter position instead of using the position
        // argument.
        final MainIconItem Item = mDatalist.get(holder.getAdapterPosition());
        holder.customButton.destory();
        holder.customButton.setButtonImg(Item.getNormal(), Item.getPush());

        if (Item.getType().equals("ACTION")) {
            // The listener field is checked at bind time, so a listener set later only reaches
            // rows bound after that.
            if (mOnClickListener != null) {
                holder.customButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Item is the one captured when this row was bound, so a tap reports that
                        // row's item.
                        mOnClickListener.OnClickItem(Item);
                    }
                });
            }
        } else {
            // A recycled holder may still carry an action item's listener.
            holder.customButton.setOnClickListener(null);
        }
    }
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.customButton.destory();
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

}
