/*
 * Builds the main screen on the base fragment's layout: a centred background pattern, a looping
 * Lottie logo, a horizontal list of icon items along the bottom, the web button, the menu layout
 * and the Wi-Fi banner. The icon items come from maininfo.json, and each is paired by index with
 * the normal and pushed button names from MainSetting. A tapped item is handed to a
 * MainFragmentListener, which is either the constructor's listener or, after a re-creation, the
 * host activity. The back, sound and broadcast handling of the base class is inherited unchanged.
 */
package ViewFragment;

import Setting.MainSetting;

import Utill.FileManager;
import Utill.ImageUtils;
import Utill.Utility;

import ViewAdapter.MainViewRecyclerAdapter;
import ViewAdapter.MainViewRecyclerClickListener;

import ViewItem.MainIconItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import taltemex.cont.tayo_play.R;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainFragment extends BwkFragment implements MainViewRecyclerClickListener {



    private MainFragmentListener mMainFragmentListener;
    // Fragment 재생성 시 필요한 기본 생성자
    public MainFragment(){

    }


    MainFragment mainFragment;
    private String AESKEY = "";
    /**
     * Stores the item listener and the key that setRecyclerView passes to
     * FileManager.JsonReadFile.
     */
    public MainFragment(MainFragmentListener _Listener,String aeskey){
        mMainFragmentListener = _Listener;
        AESKEY = aeskey;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come first, because the base call inflates the layout that each later step looks up
        // or adds to.
        super.onCreateView(inflater,container,savedInstanceState);

        mainFragment = this;
        setAction();
        // setRecyclerView registers its adapter with mPurchaseManager, so setPurchaseManager must
        // be called before this view is created.
        setRecyclerView(getMainView());
        setKakaokidsbtn();
        setMenuOptionLayout(this);
        setWifiMessage();
        // Hands this fragment to the shared FileManager as its broadcast callback, so SD card
        // intents reach onReceive.
        FileManager.sharedFileManager().setBrodcastIntentAction(this);

        return getMainView();
    }


    private boolean isAction = false;
    public void setAction(){

        FrameLayout ActionLayout = getMainView().findViewById(R.id.ActionLayout);

        //Back Pattern Image;
        ImageView PatternView = ImageUtils.makeImageView(getActivity().getApplicationContext(),"mainbtn/main_pattern_!-201@0#.png");
        // The gravity is set on the params object the view already holds, so addView picks it up
        // without a setLayoutParams call.
        FrameLayout.LayoutParams patternLayoutParam = (FrameLayout.LayoutParams) PatternView.getLayoutParams();
        patternLayoutParam.gravity = Gravity.CENTER;
        ActionLayout.addView(PatternView);


        // The logo plays from logo/data.json with its images in logo/images/ and loops forever. It
        // is sized 449 by 180 before screen scaling and sits 50 below the top.
        LottieAnimationView animationView = new LottieAnimationView(getActivity().getApplicationContext());
        animationView.setImageAssetsFolder("logo/images/");
        animationView.setAnimation("logo/data.json");
        animationView.loop(true);
        animationView.playAnimation();
        FrameLayout.LayoutParams frameLayoutParam= new FrameLayout.LayoutParams(Utility.getXByScreenSize(449), Utility.getYByScreenSize(180));
        frameLayoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        frameLayoutParam.topMargin = Utility.getXByScreenSize(50);
        animationView.setLayoutParams(frameLayoutParam);
        ActionLayout.addView(animationView);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Hiding the banner here lets setWifiMessage build a new one when the view comes back.
        if(mWifiMessage != null) mWifiMessage.setVisibility(View.GONE);

    }

    @Override
    public void setRecyclerView(View view) {
        super.setRecyclerView(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);

        // 리사이클러뷰 레이아웃 매니저 설정
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // The list container is pinned to the bottom with a scaled margin of 40 and is sized to
        // its content.
        RelativeLayout relativeLayout = view.findViewById(R.id.recycler_view_releative);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = Utility.getYByScreenSize(40);
        relativeLayout.setLayoutParams(layoutParams);


        ArrayList<MainIconItem> dataList = new ArrayList<>();

        // 설정파일에서 데이타 획득해서 데이타 소스에 추가한다.
        MainSetting mainSetting = new MainSetting();

        FileManager.sharedFileManager().setBrodcastIntentAction(this);
        try {

            // Each entry's type and subjsonarray_name are paired with MainSetting's button names
            // at the same index, so the file must not list more entries than MainSetting has
            // names.
            JSONArray jar = FileManager.JsonReadFile("maininfo.json",AESKEY);

            for (int i = 0; i < jar.length(); i++) {

                JSONObject job = jar.getJSONObject(i);

                String type = job.getString("type");
                String subJson = job.getString("subjsonarray_name");
                String normal = mainSetting.getmSubbtnNamelist().get(i).Normal;
                String push = mainSetting.getmSubbtnNamelist().get(i).Push;
                MainIconItem mDepthItem = new MainIconItem(type, subJson, normal, push);
                dataList.add(mDepthItem);

            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // 리사이클러뷰에 MainViewRecyclerAdapter 객체 지정
        MainViewRecyclerAdapter MainAdapter = new MainViewRecyclerAdapter(getActivity().getApplicationContext(), dataList);
        mRecyclerView.setAdapter(MainAdapter);
        MainAdapter.setOnClickListener(this);
        mPurchaseManager.setPurchaseListener(MainAdapter);

    }



    @Override
    public void OnClickItem(MainIconItem itemInfo) {

        // The listener comes from the two-argument constructor. After a system re-creation it is
        // null, and the activity the fragment is attached to takes its place.
        if(mMainFragmentListener == null) mMainFragmentListener = (MainFragmentListener) getActivity();
        mMainFragmentListener.LoadSubFragment(itemInfo);


    }


    @Override
    public void removeView(View view) {

        super.removeView(view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);
    }
}
