/*
 * Lays out one FAQ row horizontally: an optional icon, the main text, and a blue secondary text
 * when the item's second text is not empty. Text size is 26 divided by the display's
 * scaledDensity, multiplied by the smaller of width/1280 and height/752, and rounded. The
 * constructor then calls setlayerOption, which colours and sizes the row depending on whether the
 * item is an answer row.
 */
package MenuOption;

import Utill.Utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InfoIconTextView extends LinearLayout {

    private TextView mText01;
    private TextView mText02;
    private ImageView mIcon;
    private float mRateX;
    private float mRateY;
    private Context mContext = null;
    private float FONT_SCALE = 0;
    private int screenWidth;
    private int screenHeight;
    InfoIconTextItem aItem;

    public InfoIconTextView(Context context, InfoIconTextItem aItem) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);

        screenWidth = 0;
        screenHeight = 0;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        FONT_SCALE = mContext.getResources().getDisplayMetrics().scaledDensity;

        // Both fields were set to 0 just above, so this check always passes and the size is always
        // read from the default display.
        if (screenWidth <= 0 || screenHeight <= 0) {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        // Example: on a 1920 by 1080 display, mRateX is 1.5 and mRateY is about 1.436, so the
        // smaller value, 1.436, is used. With a scaledDensity of 3, 26/3 is about 8.667, times
        // 1.436 gives about 12.45, which rounds to a 12 sp text size.
        mRateX = screenWidth / 1280f;
        mRateY = screenHeight / 752f;

        if (aItem.getIcon() != null) {
            mIcon = new ImageView(context);
            LinearLayout.LayoutParams miconParam;

            // With use_iconsize set, the icon box takes the icon's intrinsic size plus 80 in width
            // and 50 in height before screen scaling; otherwise it is a fixed 40 by 40 before
            // scaling.
            if (aItem.ismUse_iconSize()) {
                miconParam = new LinearLayout.LayoutParams(Utility.getXByScreenSize(aItem.getIcon().getIntrinsicWidth() + 80), Utility.getYByScreenSize(aItem.getIcon().getIntrinsicHeight() + 50));
            } else {
                miconParam = new LinearLayout.LayoutParams(Utility.getXByScreenSize(40), Utility.getYByScreenSize(40));
            }

            miconParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mIcon.setLayoutParams(miconParam);
            mIcon.setImageDrawable(aItem.getIcon());
            addView(mIcon);
        }

        LinearLayout.LayoutParams mText_Param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mText_Param.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mText01 = new TextView(context);
        mText01.setLayoutParams(mText_Param);
        mText01.setPadding(Utility.getXByScreenSize(10), 0, 0, 0);
        mText01.setText(aItem.getData(0));
        mText01.measure(0, 0);
        addView(mText01);

        // Question rows pass a single space and so get this second view; answer rows pass an empty
        // string and get only the main text.
        if (!aItem.getData(1).equals("")) {
            float fontSize = GetMinRate(26 / FONT_SCALE);
            LinearLayout.LayoutParams mText_Param_02 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mText_Param_02.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mText02 = new TextView(context);
            mText02.setLayoutParams(mText_Param_02);
            mText02.setTextColor(Color.BLUE);
            mText02.setText(aItem.getData(1));
            mText02.setTextSize(fontSize);
            addView(mText02);
        }
        // Must run after mText01 is created, because setlayerOption sets its colour, size and
        // padding.
        setlayerOption(aItem);

        this.aItem = aItem;
    }

    public void setlayerOption(InfoIconTextItem aItem) {
        float fontSize = GetMinRate(26 / FONT_SCALE);
        // Answer rows turn gray and use wrap-content height so long answers fit, with extra
        // padding around the text; other rows are white with a fixed height of
        // Utility.getYByScreenSize(100). The row uses AbsListView.LayoutParams because its parent
        // is the ListView.
        if (aItem.ismAnswerCheck()) {
            setBackgroundColor(Color.GRAY);
            AbsListView.LayoutParams remParam = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(remParam);
            mText01.setPadding(Utility.getXByScreenSize(15), Utility.getYByScreenSize(15), 0, Utility.getYByScreenSize(15));
            mText01.setTextColor(Color.BLACK);
            mText01.setTextSize(fontSize);
        } else {
            mText01.setTextColor(Color.BLACK);
            mText01.setTextSize(fontSize);
            setBackgroundColor(Color.WHITE);
            AbsListView.LayoutParams mParam = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utility.getYByScreenSize(100));
            setLayoutParams(mParam);
        }
    }

    private float GetMinRate(float source) {
        // Math.round returns a whole number, so text sizes are always whole sp values.
        return Math.round(GetMinRate() * source);
    }

    private float GetMinRate() {
        if (mRateX > mRateY)
            return mRateY;
        else
            return mRateX;
    }

    /**
     * Index 1 only works for rows built with a non-empty second text, since mText02 is created
     * only in that case; other indexes are ignored.
     */
    public void setText(int index, String data) {
        if (index == 0) {
            mText01.setText(data);
        } else if (index == 1) {
            mText02.setText(data);
        }
    }

    /**
     * Returns the secondary blue text view, which is null when the row has none.
     */
    public TextView getText1() {
        return mText02;
    }

    public InfoIconTextItem getIconTextItem() {
        return aItem;
    }

    /**
     * Only works for rows whose item had an icon, since mIcon is created only in that case.
     */
    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

}
