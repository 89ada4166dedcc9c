/*
 * Builds and shows a loading dialog that the user cannot cancel: a progress spinner above a large
 * white message from a string resource, laid out in code. DialogShow creates fresh views on each
 * call and swaps them in after the dialog is shown. It uses the linear builder, while the frame
 * builder places the same two views by margins from the screen height.
 */
package Utill;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import taltemex.cont.tayo_play.R;

import java.lang.ref.WeakReference;

public class CustomDialog extends AlertDialog {
    private Context mContext = null;

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        // FLAG_ALT_FOCUSABLE_IM keeps the window from needing the soft keyboard, and
        // FLAG_KEEP_SCREEN_ON keeps the display awake while the dialog shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void DialogShow(int id) {
        // show() comes first because AlertDialog builds its own layout when first shown, and
        // setting the content afterwards replaces it.
        super.show();
        // id must be a string resource ID, since TextView.setText(int) looks it up and throws
        // Resources.NotFoundException otherwise.
        setContentView(makeLoadingLinearLayout(id));
        // Neither the back key nor an outside touch can dismiss it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A bottom margin of half the screen height puts the spinner's bottom edge at the vertical
     * center, so a screen height of 1920 gives 960. The text's margin is getYByScreenSize(200)
     * smaller, so the text sits that much lower.
     */
    private View makeLoadingFramLayout(int id) {
        WeakReference<FrameLayout> wr = new WeakReference<>(new FrameLayout(mContext));
        FrameLayout loadingFrame = wr.get();
        FrameLayout.LayoutParams loadingFrameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingFrameLayout.gravity = Gravity.CENTER;
        loadingFrame.setLayoutParams(loadingFrameLayout);

        ProgressBar progressBar = new WeakReference<ProgressBar>(new ProgressBar(mContext)).get();
        FrameLayout.LayoutParams loadingLayout = new FrameLayout.LayoutParams(Utility.getXByScreenSize(100), Utility.getYByScreenSize(100));

        loadingLayout.gravity = Gravity.BOTTOM|Gravity.CENTER;
        loadingLayout.bottomMargin = Utility.getScreenHeight() / 2;
        progressBar.setLayoutParams(loadingLayout);
        loadingFrame.addView(progressBar);

        TextView textView = new WeakReference<TextView>(new TextView(mContext)).get();
        FrameLayout.LayoutParams textViewLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textViewLayout.gravity = Gravity.BOTTOM|Gravity.CENTER;
        textViewLayout.bottomMargin = Utility.getScreenHeight() / 2 - Utility.getYByScreenSize(200);
        textView.setLayoutParams(textViewLayout);
        textView.setText(id);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(mContext, android.R.style.TextAppearance_DeviceDefault_Large);
        textView.setTextColor(Color.WHITE);

        loadingFrame.addView(textView);

        return loadingFrame;
    }

    /**
     * Gravity CENTER on the vertical layout stacks the spinner over the text in the middle. The
     * spinner scales with the screen through Utility, but the text's top margin of 20 is raw
     * pixels.
     */
    private View makeLoadingLinearLayout(int id) {
        LinearLayout loadingFrame = new LinearLayout(mContext);
        LinearLayout.LayoutParams loadingFrameLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        loadingFrame.setLayoutParams(loadingFrameLayout);
        loadingFrame.setOrientation(LinearLayout.VERTICAL);
        loadingFrame.setGravity(Gravity.CENTER);

        ProgressBar progressBar = new WeakReference<ProgressBar>(new ProgressBar(mContext)).get();
        LinearLayout.LayoutParams loadingLayout = new LinearLayout.LayoutParams(Utility.getXByScreenSize(100), Utility.getYByScreenSize(100));

        progressBar.setLayoutParams(loadingLayout);
        loadingFrame.addView(progressBar);

        TextView textView = new WeakReference<TextView>(new TextView(mContext)).get();
        LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayout.setMargins(0, 20, 0, 0);
        textViewLayout.gravity = Gravity.CENTER;

        textView.setLayoutParams(textViewLayout);
        textView.setText(id);
        textView.setGravity(Gravity.CENTER);
        // setTextColor follows setTextAppearance because the appearance style carries its own
        // color, which would otherwise replace white.
        textView.setTextAppearance(mContext, android.R.style.TextAppearance_DeviceDefault_Large);
        textView.setTextColor(Color.WHITE);

        loadingFrame.addView(textView);

        return loadingFrame;
    }
}
