/*
 * Adds no members to ViewManager; implementers supply its three view methods.
 */
package ViewFragment;

import android.view.ViewManager;

public interface BwkViewManagerListener extends ViewManager {

}
