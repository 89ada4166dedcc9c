/*
 * Builds a full-screen FAQ panel with a title image across the top, a white list of questions
 * below it, and a back button over the title's top-left corner. The constructor fills an
 * InfoIconTextListAdapter with question rows and a mail-contact row through setinfoGoogleData,
 * then maps each question text to its answer text. Tapping a question closes any open answer and
 * inserts an answer row beneath it; tapping it again only closes it. Tapping the row whose second
 * text holds the mail-link string opens a mail chooser instead. The back button removes the panel
 * through the ViewManager passed to setViewManager, so that must be called for the button to do
 * anything.
 */
package MenuOption;

import Utill.Utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import taltemex.cont.tayo_play.R;

import java.util.HashMap;

/**
 *
 *   FAQ 전용 FrameLayout 클래스
 *
 */

public class InfoFramlayout extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageView mTitleimg = null;
    private ListView minfolist = null;
    InfoIconTextListAdapter adapter = null;

    private Context mContext=null;

    private static int mOpenAnswerIndex = 0;

    // 답변 해쉬맵
    private HashMap<String, String> mAnswerhashMap = null;
    private ImageView mBackbtn = null;

    /**
     * Stays null until setViewManager is called; while it is null the back button does nothing.
     */
    private ViewManager mViewManager = null;

    private int res;

    InfoIconTextView temp;


    public InfoFramlayout(Context context) {
        super(context);
        // Making the frame clickable means touches on empty parts of the panel are consumed rather
        // than passed to views behind it. onClick ignores these clicks because the frame is not an
        // ImageView.
        setOnClickListener(this);
        mContext = context;
        // The adapter and mContext must both exist before setinfoGoogleData runs below, since it
        // reads strings through mContext and adds rows to the adapter.
        adapter = new InfoIconTextListAdapter(context);

        if (Utility.isCountry_Kor()) {
            res = R.drawable.txt_qna;
        } else {
            res = R.drawable.txt_qna_eng;
        }

        setinfoGoogleData();
        LayoutParams window_size = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window_size.gravity = Gravity.TOP | Gravity.LEFT;
        setBackgroundColor(Color.BLACK);
        setLayoutParams(window_size);

        // The title height is kept in titleSize so the list below can reuse it as its top margin.
        LayoutParams titleSize = new LayoutParams(LayoutParams.MATCH_PARENT, Utility.getYByScreenSize(91));
        titleSize.gravity = Gravity.TOP | Gravity.LEFT;

        mTitleimg = new ImageView(context);
        mTitleimg.setScaleType(ImageView.ScaleType.FIT_XY);
        mTitleimg.setLayoutParams(titleSize);
        mTitleimg.setImageResource(R.drawable.infotitle_img);

        LayoutParams mlistParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mlistParam.gravity = Gravity.TOP | Gravity.LEFT;
        // The list's top margin equals the title height, so the list starts just under the title
        // image instead of behind it.
        mlistParam.topMargin = titleSize.height;
        minfolist = new ListView(context);
        minfolist.setBackgroundColor(Color.WHITE);
        minfolist.setLayoutParams(mlistParam);
        minfolist.setAdapter(adapter);
        minfolist.setOnItemClickListener(this);

        LayoutParams mbackparam = new LayoutParams(Utility.getXByScreenSize(56), Utility.getYByScreenSize(58));
        mbackparam.gravity = Gravity.TOP | Gravity.LEFT;
        // Places the back button Utility.getXByScreenSize(18) from the left and
        // Utility.getYByScreenSize(13) from the top, inside the title strip.
        mbackparam.setMargins(Utility.getXByScreenSize(18), Utility.getYByScreenSize(13), 0, 0);
        mBackbtn = new ImageView(mContext);
        mBackbtn.setImageResource(R.drawable.info_back_btn);
        mBackbtn.setLayoutParams(mbackparam);
        mBackbtn.setOnClickListener(this);

        // A FrameLayout draws later children on top, so the back button is added last to sit above
        // the title image.
        addView(mTitleimg);
        addView(minfolist);
        addView(mBackbtn);
    }

    /**
     * FAQ 데이터 설정해주기
     */
    public void setinfoGoogleData() {

        // Both branches add the same rows and differ only in the getDrawable overload: the form
        // taking a Theme exists from Lollipop (API 21), and older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The first argument becomes the row's mItemIndex, which onItemClick uses as the
            // insertion position for the answer row. Question n sits at list position n-1 when
            // nothing is open, so its answer lands at position n, directly below it. The second
            // text is a single space, which is not empty, so each question row still gets a second
            // text view. Touch lock is false, so these rows open and close answers.
            adapter.addItem(new InfoIconTextItem(1,
                    mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                    mContext.getString(R.string.info_item2), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(2,
                    mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                    mContext.getString(R.string.info_item3), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(3,
                    mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                    mContext.getString(R.string.info_item4), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(4,
                    mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                    mContext.getString(R.string.info_item4_2), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(5,
                    mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                    mContext.getString(R.string.info_item5), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(6,
                    mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                    mContext.getString(R.string.info_item6), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(7,
                    mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                    mContext.getString(R.string.info_item7), " ", false, false, false));

            // Both branches add the same two rows: question 8 and the mail-contact row.
            if (Utility.isCountry_Kor()) {
                adapter.addItem(new InfoIconTextItem(8,
                        mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                        mContext.getString(R.string.info_item8), " ", false, false, false));

                // The mail row has no icon and is touch-locked, so tapping it never opens an
                // answer. Its second text wraps the mail-link string in parentheses, which is what
                // the contains check in onItemClick matches.
                adapter.addItem(new InfoIconTextItem(null,
                        mContext.getResources().getString(R.string.info_item10),
                        " (" + mContext.getString(R.string.info_item_maileLink)+")", true));
            } else {
                adapter.addItem(new InfoIconTextItem(8,
                        mContext.getResources().getDrawable(R.drawable.info_q, mContext.getTheme()),
                        mContext.getString(R.string.info_item8), " ", false, false, false));

                adapter.addItem(new InfoIconTextItem(null,
                        mContext.getString(R.string.info_item10),
                        " (" + mContext.getString(R.string.info_item_maileLink)+")", true));
            }
        } else {
            adapter.addItem(new InfoIconTextItem(1,
                    mContext.getResources().getDrawable(R.drawable.info_q),
                    mContext.getString(R.string.info_item2), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(2,
                    mContext.getResources().getDrawable(R.drawable.info_q),
                    mContext.getString(R.string.info_item3), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(3,
                    mContext.getResources().getDrawable(R.drawable.info_q),
                    mContext.getString(R.string.info_item4), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(4,
                    mContext.getResources().getDrawable(R.drawable.info_q),
                    mContext.getString(R.string.info_item4_2), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(5,
                    mContext.getResources().getDrawable(R.drawable.info_q),
                    mContext.getString(R.string.info_item5), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(6,
                    mContext.getResources().getDrawable(R.drawable.info_q),
                    mContext.getString(R.string.info_item6), " ", false, false, false));

            adapter.addItem(new InfoIconTextItem(7,
                    mContext.getResources().getDrawable(R.drawable.info_q),
                    mContext.getString(R.string.info_item7), " ", false, false, false));

            if (Utility.isCountry_Kor()) {
                adapter.addItem(new InfoIconTextItem(8,
                        mContext.getResources().getDrawable(R.drawable.info_q),
                        mContext.getString(R.string.info_item8), " ", false, false, false));

                adapter.addItem(new InfoIconTextItem(null,
                        mContext.getString(R.string.info_item10),
                        " (" + mContext.getString(R.string.info_item_maileLink)+")", true));
            } else {
                adapter.addItem(new InfoIconTextItem(8,
                        mContext.getResources().getDrawable(R.drawable.info_q),
                        mContext.getString(R.string.info_item8), " ", false, false, false));

                adapter.addItem(new InfoIconTextItem(null,
                        mContext.getString(R.string.info_item10),
                        " (" + mContext.getString(R.string.info_item_maileLink)+")", true));
            }
        }

        // 답변이 열릴때 표시될 String 세팅

        mAnswerhashMap = new HashMap<String, String>();
        // Keys are the question texts, so onItemClick finds an answer through the tapped row's
        // getData(0). Two questions with identical text would share one entry, and the later put
        // would win.
        mAnswerhashMap.put(mContext.getString(R.string.info_item2), mContext.getString(R.string.info_answer_item1));
        mAnswerhashMap.put(mContext.getString(R.string.info_item3), mContext.getString(R.string.info_answer_item2));
        mAnswerhashMap.put(mContext.getString(R.string.info_item4), mContext.getString(R.string.info_answer_item3));
        mAnswerhashMap.put(mContext.getString(R.string.info_item4_2), mContext.getString(R.string.info_answer_item3_2));
        mAnswerhashMap.put(mContext.getString(R.string.info_item5), mContext.getString(R.string.info_answer_item4));
        mAnswerhashMap.put(mContext.getString(R.string.info_item6), mContext.getString(R.string.info_answer_item5));
        mAnswerhashMap.put(mContext.getString(R.string.info_item7), mContext.getString(R.string.info_answer_item6));
        // Both branches put the same two entries.
        if (Utility.isCountry_Kor()) {
            mAnswerhashMap.put(mContext.getString(R.string.info_item8), mContext.getString(R.string.info_answer_item7));
            mAnswerhashMap.put(mContext.getString(R.string.info_item9), mContext.getString(R.string.info_answer_item8));
        } else {
            mAnswerhashMap.put(mContext.getString(R.string.info_item8), mContext.getString(R.string.info_answer_item7));
            mAnswerhashMap.put(mContext.getString(R.string.info_item9), mContext.getString(R.string.info_answer_item8));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long arg3) {
        // position counts every row in the list, including an answer row that is currently open.
        InfoIconTextItem checkiconSelectItem = (InfoIconTextItem) adapter.getItem(position);

        // Touch-locked rows, meaning the mail row and answer rows, skip the open and close logic
        // but still reach the mail check below.
        if (!checkiconSelectItem.isMtouchLock()) {
            // A selectable question is the one whose answer is open, so this branch only clears
            // the flags and removes the answer row, which closes it.
            if (checkiconSelectItem.isSelectable()) {
                for (int i = 0; i < adapter.getmItems().size(); i++) {
                    adapter.getmItems().get(i).setSelectable(false);
                    if (adapter.getmItems().get(i).ismAnswerCheck()) {
                        adapter.getmItems().remove(i);
                    }
                }
            } else {
                // Before another answer opens, every flag is cleared and the open answer row is
                // removed, so the list is back in its original positions when the new answer is
                // inserted.
                for (int i = 0; i < adapter.getmItems().size(); i++) {
                    adapter.getmItems().get(i).setSelectable(false);
                    if (adapter.getmItems().get(i).ismAnswerCheck()) {
                        adapter.getmItems().remove(i);
                    }
                }
                checkiconSelectItem.setSelectable(true);
                // The answer row has no icon and an empty second text, so its view shows only the
                // answer text. It is marked as an answer, which makes it gray and lets the removal
                // loops find it, and it is touch-locked. For example, if question 2's answer is
                // open at position 2 and question 5 is tapped at position 5, the removal moves
                // question 5 back to position 4, and the new answer is inserted at position 5.
                adapter.addItem(new InfoIconTextItem(null,mAnswerhashMap.get(checkiconSelectItem.getData(0)), "", false, true, true), checkiconSelectItem.getmItemIndex());
            }

            // The rows were changed directly through getmItems, so the ListView must be told to
            // rebuild its rows.
            adapter.notifyDataSetChanged();
            // Scrolls so that list position getmItemIndex() sits 100 pixels below the list's top
            // edge; after an answer opens, that position is the new answer row.
            minfolist.setSelectionFromTop(checkiconSelectItem.getmItemIndex(), 100);
        }

        // Only the mail row's second text contains the mail-link string; question rows hold a
        // single space there.
        if (checkiconSelectItem.getData(1).contains(mContext.getString(R.string.info_item_maileLink))) {
            String email = mContext.getString(R.string.info_item_maileLink);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // The subject and body are written in Korean or English depending on
            // Utility.isCountry_Kor(). The body starts with three blank lines, followed by the app
            // name, the device model and the OS release.
            String deviceName = Build.MODEL;
            String OS = Build.VERSION.RELEASE;
            String Appname = mContext.getString(R.string.app_name);

            if (Utility.isCountry_Kor()) {
                intent.putExtra(Intent.EXTRA_SUBJECT, Appname + " 문의");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "\n\n\n어플리케이션 : " + Appname + "\n디바이스 정보 : " + deviceName + " , OS : " + OS);
            } else {
                intent.putExtra(Intent.EXTRA_SUBJECT, "Question about " + Appname);
                intent.putExtra(Intent.EXTRA_TEXT,
                        "\n\n\nApplecation : " + Appname + "\nDivice Info : " + deviceName + " , OS : " + OS);
            }
            // The chooser lets the user pick which mail app sends the message. The menu holds the
            // application context, so the chooser starts in a new task.
            mContext.startActivity(Intent.createChooser(intent, "E-Mail").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onClick(View v) {
        /**
         * 뒤로가기 버튼: 화면 닫기
         */
        if (v instanceof ImageView) {
            if (mViewManager != null) {
                // Removes the whole panel, not just the button, so the manager given to
                // setViewManager must be the parent that holds this panel.
                mViewManager.removeView(this);
            }
        }
    }

    /**
     * View 컨트롤 매니저 지정
     *
     * @param vm
     */
    public void setViewManager(ViewManager vm) {
        mViewManager = vm;
    }

}
