/*
 * Backs the FAQ ListView with a list of InfoIconTextItem rows that callers may also change
 * directly through getmItems. getView builds a new InfoIconTextView on every call and ignores
 * convertView, so each row's look always follows its item's current flags. After changing the
 * list, callers must call notifyDataSetChanged.
 */
package MenuOption;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class InfoIconTextListAdapter extends BaseAdapter {

    private InfoIconTextItem itemView;

    private Context mContext;
    private List<InfoIconTextItem> mItems = new ArrayList<InfoIconTextItem>();

    public InfoIconTextListAdapter(Context context) {
        mContext = context;
    }

    public void addItem(InfoIconTextItem it) {
        mItems.add(it);
    }

    /**
     * Shifts the row at index and all later rows down by one; an index greater than the current
     * size throws IndexOutOfBoundsException.
     */
    public void addItem(InfoIconTextItem it, int index) {
        mItems.add(index, it);
    }

    /**
     * Replaces the list reference, so the caller's list becomes the adapter's storage.
     */
    public void setListItems(List<InfoIconTextItem> lit) {
        mItems = lit;
    }

    public int getCount() {
        return mItems.size();
    }

    public List<InfoIconTextItem> getmItems() {
        return mItems;
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public boolean areAllItemsSelectable() {
        return false;
    }


    /**
     * Returns false for an out-of-range position instead of letting the exception escape.
     */
    public boolean isSelectable(int position) {
        try {
            return mItems.get(position).isSelectable();
        } catch (IndexOutOfBoundsException ex) {
            return false;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        InfoIconTextView itemView = new InfoIconTextView(mContext, mItems.get(position));

        return itemView;
    }
}
