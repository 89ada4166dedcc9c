/*
 * Callback through which a main row reports its tapped ACTION item.
 */
package ViewAdapter;

import ViewItem.MainIconItem;

public interface MainViewRecyclerClickListener {
    public void OnClickItem(MainIconItem item);
}
