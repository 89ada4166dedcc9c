package Bluepin.lib;

import android.graphics.Point;
import android.view.Display;

/**
 * Screen size of the device and the conversions from the viewer's page units (a 1280 x 752 page)
 * to screen pixels.
 */
public class GetSizeResolution {

	public static final float PAGE_WIDTH = 1280f;
	public static final float PAGE_HEIGHT = 752f;

	private static GetSizeResolution instance = null;

	public float screenWidth;
	public float screenHeight;

	public static GetSizeResolution getinstance() {
		if (instance == null) {
			instance = new GetSizeResolution();
		}
		return instance;
	}

	public void setDisplay(Display display) {
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
	}

	/**
	 * The framed viewer keeps the page's aspect, so both axes scale by the height ratio.
	 */
	public float GetOperaterWidth(float x) {
		return x * screenHeight / PAGE_HEIGHT;
	}

	public float GetOperaterHeight(float y) {
		return y * screenHeight / PAGE_HEIGHT;
	}

	public float GetOperaterWidth_byViewer(float width) {
		return GetOperaterWidth(width);
	}

	/**
	 * The wide viewer stretches the page over the whole screen, each axis by its own ratio.
	 */
	public float get_BSC_width(float width) {
		return width * screenWidth / PAGE_WIDTH;
	}

	public float get_BSC_height(float height) {
		return height * screenHeight / PAGE_HEIGHT;
	}
}
