package Bluepin.lib;

/**
 * Stand-in for the engine's wake lock manager: none is running here.
 */
public class WakeLockManager {

	public static WakeLockManager getinsnace() {
		return null;
	}
}
