/*
 * Lets the main fragment pass a tapped icon item to its host for loading.
 */
package ViewFragment;

import ViewItem.MainIconItem;

public interface MainFragmentListener {

    void LoadSubFragment(MainIconItem mainIconItem );

}
