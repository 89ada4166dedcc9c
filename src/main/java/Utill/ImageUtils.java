/*
 * Builds positioned ImageViews from image files read through FileManager, taking each view's
 * position from the file name itself. PointByName pulls x and y offsets out of the name. Both
 * makeImageView overloads decode the bitmap and size the view to it, then set those offsets as top
 * and left margins, passing sizes and margins through Utility's screen-size helpers. Failures
 * yield a (0,0) point or a null view rather than an exception.
 */
package Utill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class ImageUtils {
	
	/**
	 * Reads the text between the last '!' and the last '@' as x, and the text between that '@' and
	 * the last '#' as y. For "bg!120.7@45#.png" that gives Point(120, 45), since the floats are
	 * truncated toward zero. A missing marker or non-numeric text is logged and gives (0, 0).
	 */
	public static Point PointByName(String imgName) {
		Point point;
		try {
			String blk_x = imgName.substring(imgName.lastIndexOf("!") + 1, imgName.lastIndexOf("@"));
			String blk_y = imgName.substring(imgName.lastIndexOf("@") + 1, imgName.lastIndexOf("#"));

			float x = Float.parseFloat(blk_x);
			float y = Float.parseFloat(blk_y);
			point = new Point((int) x, (int) y);
		} catch (Exception e) {
			Utility.logPrint("spritePointByName point Error : " + imgName);
			point = new Point(0, 0);
		}
		return point;
	}
	
	public static ImageView makeImageView(Context context, String imgName) {
		ImageView imgView = null;
		try {
			Drawable drawable;
			// FileManager is only given this context while it has none, so the first context set
			// is kept.
			if (FileManager.getContext() == null) {
				FileManager.setContext(context);
			}
			InputStream is = FileManager.readFile(imgName);
			Bitmap backgroundBitmap = BitmapFactory.decodeStream(is);
			is.close();
			drawable = new BitmapDrawable(context.getResources(), backgroundBitmap);

			imgView = new ImageView(context);
			imgView.setBackground(drawable);
			FrameLayout.LayoutParams imgLayout = new FrameLayout.LayoutParams(
					Utility.getXByScreenSize(imgView.getBackground().getIntrinsicWidth()),
					Utility.getYByScreenSize(imgView.getBackground().getIntrinsicHeight()));
			// Top-left gravity makes the margins act as absolute x/y offsets inside a FrameLayout
			// parent.
			imgLayout.gravity = Gravity.TOP | Gravity.LEFT;
			Point imgPoint = PointByName(imgName);
			imgLayout.topMargin = Utility.getYByScreenSize(imgPoint.y);
			imgLayout.leftMargin = Utility.getXByScreenSize(imgPoint.x);
			imgView.setLayoutParams(imgLayout);

		} catch (Exception e) {
			imgView = null;
		}
		return imgView;
	}
	/**
	 * Works like the overload above but builds RelativeLayout.LayoutParams, with no gravity, for a
	 * RelativeLayout parent.
	 */
	public static ImageView makeImageView(Context context, String imgName, RelativeLayout.LayoutParams relativewLayoutParams) {
		ImageView imgView = null;
		try {
			Drawable drawable;
			if (FileManager.getContext() == null) {
				FileManager.setContext(context);
			}
			InputStream is = FileManager.readFile(imgName);
			Bitmap backgroundBitmap = BitmapFactory.decodeStream(is);
			is.close();
			drawable = new BitmapDrawable(context.getResources(), backgroundBitmap);
			imgView = new ImageView(context);
			imgView.setBackground(drawable);
			RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(
					Utility.getXByScreenSize(imgView.getBackground().getIntrinsicWidth()),
					Utility.getYByScreenSize(imgView.getBackground().getIntrinsicHeight()));
			Point imgPoint = PointByName(imgName);
			imgLayout.topMargin   = Utility.getYByScreenSize(imgPoint.y);
			imgLayout.leftMargin  = Utility.getXByScreenSize(imgPoint.x);
			
			imgView.setLayoutParams(imgLayout);

		} catch (Exception e) {
			imgView = null;
			
		}
		return imgView;
	}

}
