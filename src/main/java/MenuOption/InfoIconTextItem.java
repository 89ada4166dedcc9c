/*
 * Holds one FAQ row: an optional icon, a text array whose index 0 is the main text and index 1 the
 * secondary text, and flags read by the adapter, the row view and the panel's tap handler. The
 * constructors differ in which of these they set. Any flag a constructor does not set stays false,
 * and mItemIndex stays 0 except with the first constructor.
 */
package MenuOption;

import android.graphics.drawable.Drawable;

public class InfoIconTextItem {

    /**
     * Every constructor replaces this initial array.
     */
    private String[] mData = new String[2];
    private Drawable mIcon;
    /**
     * Marks the question whose answer row is currently open.
     */
    private boolean mSelectable = false;
    /**
     * Marks answer rows, which are drawn gray with wrapping height and are removed when answers
     * close.
     */
    private boolean mAnswerCheck = false;
    /**
     * When true, the row view sizes the icon from its intrinsic size instead of using the fixed 40
     * by 40 box.
     */
    private boolean mUse_iconSize = false;
    /**
     * When true, tapping the row neither opens nor closes an answer.
     */
    private boolean mtouchLock = false;

    /**
     * The list position where this question's answer row is inserted.
     */
    private int mItemIndex = 0;



    public InfoIconTextItem(int index, Drawable icon, String obj01, String obj02, boolean use_iconsize,boolean is_Answer,boolean touch_isLock ) {
        mIcon = icon;
        mItemIndex=index;
        mData = new String[2];
        mData[0] = obj01;
        mData[1] = obj02;
        mUse_iconSize= use_iconsize;
        mAnswerCheck=is_Answer;
        mtouchLock = touch_isLock;
    }
    public InfoIconTextItem(Drawable icon, String obj01, String obj02, String obj03,boolean use_iconsize,boolean is_Answer,boolean touch_isLock ) {
        mIcon = icon;
        mData = new String[3];
        mData[0] = obj01;
        mData[1] = obj02;
        mData[2] = obj03;
        mUse_iconSize= use_iconsize;
        mAnswerCheck=is_Answer;
        mtouchLock = touch_isLock;
    }
    /**
     * Sets only the icon, the texts and the touch lock, so the icon-size and answer flags stay
     * false; the panel's mail row uses this form.
     */
    public InfoIconTextItem(Drawable icon, String obj01, String obj02, boolean touch_isLock ) {
        mIcon = icon;
        mData = new String[2];
        mData[0] = obj01;
        mData[1] = obj02;
        mtouchLock = touch_isLock;
    }

    public InfoIconTextItem(Drawable icon, String obj01, String obj02,boolean use_iconsize,boolean is_Answer,boolean touch_isLock) {
        mIcon = icon;
        mData = new String[2];
        mData[0] = obj01;
        mData[1] = obj02;
        mUse_iconSize= use_iconsize;
        mAnswerCheck=is_Answer;
        mtouchLock = touch_isLock;
    }

    /**
     * Keeps the given array reference itself, so later changes to that array show up in this item.
     */
    public InfoIconTextItem(Drawable icon,String[] obj) {
        mIcon = icon;
        mData = obj;
    }

    public InfoIconTextItem(String string) {
        mIcon = null;
        mData = new String[2];
        mData[0] = null;
        mData[1] = string;
    }

    public int getmItemIndex() {
        return mItemIndex;
    }

    public boolean ismUse_iconSize() {
        return mUse_iconSize;
    }

    public boolean isMtouchLock() {
        return mtouchLock;
    }

    public boolean ismAnswerCheck() {
        return mAnswerCheck;
    }

    public void setmAnswerCheck(boolean mAnswerCheck) {
        this.mAnswerCheck = mAnswerCheck;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }


    public String[] getData() {
        return mData;
    }

    /**
     * Returns null instead of throwing when the array is null or the index is past its end; for
     * example, getData(2) on a two-text item returns null.
     */
    public String getData(int index) {
        return ((mData != null) && (index < mData.length)) ? mData[index]
                : null;
    }

    public void setData(String[] obj) {
        mData = obj;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * Returns 0 only when both arrays have the same length and every element is equal, and returns
     * -1 otherwise; it never returns a positive value. A null array on this item throws
     * IllegalArgumentException, and a null element in this item's array throws
     * NullPointerException at equals.
     */
    public int compareTo(InfoIconTextItem other) {
        if (mData != null) {
            String[] otherData = other.getData();
            if (mData.length == otherData.length) {
                for (int i = 0; i < mData.length; i++) {
                    if (!mData[i].equals(otherData[i])) {
                        return -1;
                    }
                }
            } else {
                return -1;
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }
}
