/*
 * Builds and shows an in-app purchase overlay for one SubIconItem on top of the current screen.
 * Show adds a close button, then calls MakePurchaseUI once for each of the item's part, season and
 * package keys that is long enough, and finally attaches the frame through the ViewManager.
 * MakePurchaseUI reads the store item from PurchaseManager and lays out the background, a buy
 * button tagged with the key, the item image, the price and, when known, the crossed-out original
 * price and a discount badge. A buy click passes the tag to PurchaseManager.PurchaseItem, and the
 * close button detaches the frame through the same ViewManager.
 */
package PurchaseView;

import ValdaNia.CustomButton;

import Utill.FileManager;
import Utill.ImageUtils;
import Utill.Utility;

import ViewItem.SubIconItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class PurchasePoup extends FrameLayout
{
    /**
     * Prefix joined to every image path this popup loads, so all its assets are read from one
     * directory.
     */
    private static final String mPoupDir = "purchase/";
    /**
     * Both thresholds are compared with strictly greater-than, so a button path needs at least 3
     * characters and an item key at least 5; a 4-character key such as "PART" is ignored.
     */
    private static final int MIN_IMGTRING_LEGTH = 2;
    private static final int MIN_ITEM_KEY_LEGTH = 4;
    /**
     * Selectors passed to MakePurchaseUI; any other value reaches the default branch and leaves
     * every color at 0 and the sale image empty.
     */
    private static final int SELECT_PART = 11;
    private static final int SELECT_SEEASON = 22;
    private static final int SELECT_PAKAGE = 33;

    /**
     * Set only by the three-argument constructor; the one-argument constructor leaves these null,
     * while Show dereferences mViewManager and MakePurchaseUI dereferences mPurchaseManager.
     */
    private Context mContext = null;
    private PurchaseManager mPurchaseManager = null;
    private ViewManager mViewManager = null;

    public PurchasePoup(@NonNull Context context)
    {
        super(context);
    }

    /**
     * _pm supplies item data, prices and the purchase call; _VmLinstener is the parent the popup
     * adds itself to in Show and removes itself from in PurchaseClose.
     */
    public PurchasePoup(@NonNull Context context, PurchaseManager _pm, ViewManager _VmLinstener)
    {
        super(context);
        mContext = context;
        mPurchaseManager = _pm;
        mViewManager = _VmLinstener;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { /* 클릭시 뒤에 있는 버튼 동작 안하도록 막기 위한 처리 */ }
        });
    }

    /**
     * Each call adds a new close button and new purchase views to this frame, so calling it twice
     * on one instance stacks duplicate views.
     */
    public void  Show(SubIconItem item)
    {
        String normal = mPoupDir + PurchaseManager.X_button;
        // The pressed-state image name is derived from the normal one, e.g. "a_normal.png" becomes
        // "a_push.png"; a name without "_normal" uses the same image for both states.
        String push = normal.replace("_normal", "_push");
        CustomButton closeBtn = new CustomButton(mContext,normal,push);
        // Size comes from the background image's intrinsic pixels scaled by Utility.getButtonSize,
        // and the button is pinned top-right with scaled margins of 20 and 50.
        LayoutParams  closeBtnLayout = new LayoutParams (
                Utility.getButtonSize(closeBtn.getBackground().getIntrinsicWidth())
                ,Utility.getButtonSize(closeBtn.getBackground().getIntrinsicHeight()));
        closeBtnLayout.gravity = Gravity.TOP | Gravity.RIGHT;
        closeBtnLayout.topMargin = Utility.getYByScreenSize(20);
        closeBtnLayout.rightMargin = Utility.getXByScreenSize(50);
        closeBtn.setLayoutParams(closeBtnLayout);
        closeBtn.setOnClickListener(CloseOnClickListener);
        this.addView(closeBtn);

        //part선택시 구매 창 데이터 삽입
        if(item.getPartKey()!=null&&item.getPartKey().length()>MIN_ITEM_KEY_LEGTH)
        {
            // When more than one key qualifies, each call adds its own buy views to this same
            // frame and each non-null background replaces the previous one, so the last key with a
            // background wins.
            MakePurchaseUI(SELECT_PART,item.getPartKey());
        }

        //season선택시 구매 창 데이터 삽입
        if(item.getSeasonKey() !=null&&item.getSeasonKey().length()>MIN_ITEM_KEY_LEGTH)
        {
            MakePurchaseUI(SELECT_SEEASON,item.getSeasonKey());
        }

        //package선택시 구매 창 데이터 삽입
        if(item.getPackageKey()!= null && item.getPackageKey().length() > MIN_ITEM_KEY_LEGTH)
        {
            MakePurchaseUI(SELECT_PAKAGE,item.getPackageKey());
        }

        // The frame is attached only after every child has been added, and with null layout
        // params.
        mViewManager.addView(this,null);

    }

    public OnClickListener CloseOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
            PurchaseClose();
        }
    };

    /**
     * Builds the views for one store item identified by _key and returns without adding anything
     * when PurchaseManager has no item for it. Views are added in drawing order: buy button, item
     * image, price box, original-price box, then the discount badge and its text, so later ones
     * draw on top.
     */
    public void MakePurchaseUI(int SELECT,String _key)
    {
        PurchaseManager.IabItemInfo iabItem  = mPurchaseManager.getIabItem(_key);
        if(iabItem == null) return;

        // Channel groups used below: r/g/b colour the current price, tR/tG/tB the original price,
        // lR/lG/lB the strike line and sR/sG/sB the discount percentage.
        int r = 0;
        int g = 0;
        int b = 0;
        int sR = 0;
        int sG = 0;
        int sB = 0;
        int lR = 0;
        int lG = 0;
        int lB = 0;
        int tR = 0;
        int tG = 0;
        int tB = 0;
        String SaleImg = "";

        if(iabItem.bgPath != null)
        {
            setBackGround(iabItem.bgPath);
        }

        switch (SELECT) {
            case SELECT_PART:
            case SELECT_SEEASON: {
                SaleImg = mPoupDir + PurchaseManager.SeasonSaleImg;
            }
            // falls through: part and season use the package settings
            case SELECT_PAKAGE: {
                r = 0;
                g = 0;
                b = 0;
                sR = 247;
                sG = 36;
                sB = 36;
                lR = 255;
                lG = 252;
                lB = 0;
                tR = 255;
                tG = 255;
                tB = 255;
                SaleImg = mPoupDir + PurchaseManager.SeasonSaleImg;
                break;
            }
            default: break;

        }

        // Everything after this depends on the buy button; when btnPath has 2 characters or fewer,
        // only the background is applied for this key.
        if(iabItem.btnPath.length() > MIN_IMGTRING_LEGTH)
        {
            // The button image comes from getBtnImageByIabKey, while btnPath only gates this
            // block.
            String normal = mPoupDir + mPurchaseManager.getBtnImageByIabKey(_key);

            String push = normal.replace("_normal", "_push");
            CustomButton buyBtn = new CustomButton(mContext,normal,push);
            // Unlike the close button, width and height are scaled separately with the screen's X
            // and Y factors.
            LayoutParams  buyBtnLayout = new LayoutParams(
                    Utility.getXByScreenSize(buyBtn.getBackground().getIntrinsicWidth())
                    ,Utility.getYByScreenSize(buyBtn.getBackground().getIntrinsicHeight()));

            //위치 잡는 코드
            buyBtnLayout.gravity= Gravity.TOP|Gravity.LEFT;
            // The button's design-space position is read from its image path by
            // ImageUtils.PointByName, then scaled per axis into margins.
            Point point = ImageUtils.PointByName(normal);
            buyBtnLayout.topMargin = Utility.getYByScreenSize(point.y);
            buyBtnLayout.leftMargin =  Utility.getXByScreenSize(point.x);

            buyBtn.setLayoutParams(buyBtnLayout);
            buyBtn.setOnClickListener(PurchaseOnClickListener);
            // The tag carries the key to PurchaseOnClickListener, which ignores clicks whose tag
            // is not a String.
            buyBtn.setTag(_key);
            this.addView(buyBtn);

            //아이템 배경 이미지
            String itemBgImagePath = mPoupDir+iabItem.imagePath;
            if(itemBgImagePath != null)
            {
                ImageView itemBgImage = ImageUtils.makeImageView(mContext,itemBgImagePath);
                if(itemBgImage!=null)
                {
                    this.addView(itemBgImage);
                }
            }

            //구매 버튼 가격 셋팅
            FrameLayout priceFrame = new WeakReference<FrameLayout>(new FrameLayout(mContext)).get();
            // The price box is the button width minus scaled 8 and 65 scaled units tall; with its
            // left margin moved in by the same 8 it is inset from the button's left edge.
            LayoutParams  priceFrameLayout	= new LayoutParams(buyBtnLayout.width - Utility.getXByScreenSize(8),
                    Utility.getYByScreenSize(65));//두번째 숫자는 가격 프레임 높이
            priceFrameLayout.gravity = Gravity.LEFT|Gravity.TOP;
            // Places the box relative to the button's bottom edge: e.g. a top margin of 100 and a
            // button height of 300 give 400 minus the scaled 180, which is 220 when scaling leaves
            // 180 unchanged.
            priceFrameLayout.topMargin = buyBtnLayout.topMargin+buyBtn.getLayoutParams().height
                    -Utility.getYByScreenSize(180);//두번쨰 숫자는 버튼에서의 가격 프레임 높이
            priceFrameLayout.leftMargin =buyBtnLayout.leftMargin+Utility.getXByScreenSize(8);
            priceFrame.setLayoutParams(priceFrameLayout);
            this.addView(priceFrame);

            /* price texview형식 */
            TextView priceText = new TextView(mContext);
            String price = mPurchaseManager.getPriceByIabKey(_key);

            LayoutParams  priceLayout		= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            priceLayout.gravity				= Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            priceText.setLayoutParams(priceLayout);

            // Without a price from PurchaseManager the label falls back to "BUY", and the
            // original-price and discount views below are skipped.
            if(price == null) priceText.setText("BUY");
            else priceText.setText(price);

            // Size is set in raw pixels after getButtonSize scaling, so it follows the same factor
            // as the close button rather than the system font scale.
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getButtonSize(52));

            // Bold is faked on the paint instead of switching to a bold typeface.
            priceText.setPaintFlags(priceText.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
            priceText.setTextColor(Color.rgb(r,g, b));

            priceFrame.addView(priceText);

            if(price!= null)
            {
                // The original price is shown only when both the current price and this value
                // exist.
                String origPrice = mPurchaseManager.getOrigPackagePriceByIabKey(_key);
                if( origPrice != null ){
                    FrameLayout origPriceFrame = new WeakReference<FrameLayout>(new FrameLayout(mContext)).get();
                    LayoutParams  origPriceFrameLayout	= new LayoutParams(priceFrameLayout.width, priceFrameLayout.height);
                    origPriceFrameLayout.gravity = Gravity.LEFT|Gravity.TOP;
                    // Same width, height and left margin as the price box, placed 60 scaled units
                    // higher.
                    origPriceFrameLayout.topMargin = priceFrameLayout.topMargin-Utility.getYByScreenSize(60);
                    origPriceFrameLayout.leftMargin = priceFrameLayout.leftMargin;
                    origPriceFrame.setLayoutParams(origPriceFrameLayout);
                    this.addView(origPriceFrame);

                    TextView origPriceText = new TextView(mContext);
                    LayoutParams  origPriceLayout	= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    origPriceLayout.gravity	= Gravity.CENTER;
                    origPriceText.setIncludeFontPadding(false);
                    origPriceText.setLayoutParams(origPriceLayout);
                    origPriceText.setPaintFlags(origPriceText.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
                    origPriceText.setText(origPrice);
                    origPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getButtonSize(52));

                    origPriceText.setTextColor(Color.rgb(tR,tG, tB));

                    origPriceFrame.addView(origPriceText);

                    // Strike line is the price box width minus scaled 180 and 12 scaled units high
                    // at 70% opacity, centered inside a wrapping frame so it crosses the centered
                    // original price text.
                    View redline = new View(mContext);
                    LinearLayout.LayoutParams redlineLayout = new LinearLayout.LayoutParams(priceFrameLayout.width - Utility.getXByScreenSize(180), Utility.getYByScreenSize(12));
                    redline.setLayoutParams(redlineLayout);
                    redline.setBackgroundColor(Color.rgb(lR, lG, lB));
                    redline.setAlpha(0.7f);

                    FrameLayout lineFrame = new FrameLayout(mContext);
                    LayoutParams  lineLayout		= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lineLayout.gravity				= Gravity.CENTER;
                    lineFrame.setLayoutParams(lineLayout);
                    lineFrame.addView(redline);
                    origPriceFrame.addView(lineFrame);


                    // Any exception while fetching the discount or building the badge is printed
                    // and skipped, so the prices already added stay on screen.
                    try
                    {
                        int discountValue	= mPurchaseManager.getDiscountByIabKey(_key);
                        // A discount of 0 adds no badge; any other value, negative included, is
                        // shown as that number followed by "%".
                        if(discountValue!=0)
                        {
                            ImageView discountImage = ImageUtils.makeImageView(mContext,SaleImg);
                            this.addView(discountImage);

                            TextView discountText = new TextView(mContext);
                            // The text is positioned from the badge's own layout params, cast to
                            // this frame's LayoutParams, then offset scaled 20 down and 30 right.
                            LayoutParams  discountImageLayout = (LayoutParams ) discountImage.getLayoutParams();
                            LayoutParams  discountTextLayout	= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

                            discountTextLayout.topMargin =discountImageLayout.topMargin+Utility.getYByScreenSize(20);
                            discountTextLayout.leftMargin = discountImageLayout.leftMargin+Utility.getXByScreenSize(30);

                            discountText.setLayoutParams(discountTextLayout);
                            discountText.setPaintFlags(discountText.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
                            discountText.setText(discountValue+"%");
                            discountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getButtonSize(40));
                            discountText.setTextColor(Color.rgb(sR,sG, sB));
                            this.addView(discountText);
                        }
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }



                }
            }

        }


    }
    /**
     * Loads the image at mPoupDir plus Path through FileManager, decodes it and replaces this
     * frame's background; on IOException the previous background stays.
     */
    public void setBackGround(String Path)
    {
        try
        {

            String bgPath = mPoupDir+Path;
            InputStream bgImag = FileManager.readFile(bgPath);
            Bitmap Bitmap = BitmapFactory.decodeStream(bgImag);
            // Closed as soon as decoding finishes, since the drawable needs only the decoded
            // Bitmap.
            bgImag.close();

            BitmapDrawable BGDrawable = new BitmapDrawable(mContext.getResources(), Bitmap);
            this.setBackground(BGDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public OnClickListener PurchaseOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if(v.getTag() instanceof String)
            {
                String key = (String)v.getTag();

                Purchase(key);
            }
        }
    };

    public void Purchase(String key)
    {
        mPurchaseManager.PurchaseItem(key);
    }

    /**
     * Returns false after removing the popup, and true without doing anything when no ViewManager
     * was given.
     */
    public boolean PurchaseClose()
    {
        if(mViewManager != null)
        {
            mViewManager.removeView(this);
            return false;
        }
        else
        {
            return true;
        }
    }
}
