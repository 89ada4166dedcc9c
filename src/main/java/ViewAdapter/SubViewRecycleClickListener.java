/*
 * Receives the tapped holder; its CLICK_ID tells which view was pressed.
 */
package ViewAdapter;

public interface SubViewRecycleClickListener {
    public void onItemClicked(SubViewRecyclerAdapter.ViewHolder holder);
    public void onLongClicked(SubViewRecyclerAdapter.ViewHolder holder);
}
