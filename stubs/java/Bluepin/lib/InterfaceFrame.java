package Bluepin.lib;

/**
 * Stand-in for the engine's interface frame: the viewer here has no menu bar.
 */
public class InterfaceFrame {

	private static final InterfaceFrame instance = new InterfaceFrame();

	public static InterfaceFrame getinstance() {
		return instance;
	}

	public float getMenubarWidth() {
		return 0f;
	}
}
