/*
 * Walks a view tree depth first and, for each view, detaches the background drawable's callback,
 * clears image drawables and touch and click listeners, then empties each group once its children
 * are done. An exception ends the work on that one view and is only logged, so a parent's walk
 * still goes on past a failing child.
 */
package Bluepin.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Drops what a view tree holds on to (drawables, listeners, children) so it can be collected.
 */
public class ViewUnbindHelper {

	public static void unbindReferences(View view) {
		if (view == null) {
			return;
		}
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				view.setBackground(null);
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			}
			view.setOnTouchListener(null);
			// AdapterView throws on setOnClickListener and on removeAllViews, so both steps skip
			// it.
			if (!(view instanceof AdapterView)) {
				view.setOnClickListener(null);
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					unbindReferences(group.getChildAt(i));
				}
				if (!(view instanceof AdapterView)) {
					group.removeAllViews();
				}
			}
		} catch (Exception e) {
			FileWriteRead.Log("e", "ViewUnbindHelper", "unbind failed : " + e.getMessage());
		}
	}
}
