/*
 * Shows one page of the first-run guide: a drawable image that is animated when mNum is 1, and, on
 * the last page only, a button that leaves the guide. newInstance passes values straight into
 * fields. onSaveInstanceState stores the image and the last-page flag so that onCreateView can
 * restore them when the fragment is re-created. The button writes false under the "v_1.0_guide"
 * key, chooses the next screen and closes the guide activity through BaseApp.exitActivity.
 */
package com.brilevik.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.brilevik.app.activity.activity.UnlockGesturePwdActivity;
import com.brilevik.app.activity.main.MainFrame;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.db.KV;
import com.brilevik.app.util.UserUtil;
import com.norleren.app.R;

/**
 * Guide页面中的单张图片，最后一张显示进入按钮。
 */
public class GuideFragment extends Fragment {
    private static final String KEY_CONTENT = "TestFragment:Content";
    private static final String KEY_ISLASTPIC= "TestFragment:IsLastPic";

    private int mContent;
    private int mNum;
    private boolean mIsLastPic;

    /**
     * Values go into fields rather than into arguments; of these, only mContent and mIsLastPic are
     * written to the saved state.
     */
    public static GuideFragment newInstance(int mContent,boolean mIsLastPic,int mNum) {
        GuideFragment fragment = new GuideFragment();
        fragment.mContent = mContent;
        fragment.mIsLastPic = mIsLastPic;
        fragment.mNum=mNum;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores only when the saved bundle actually holds the content key; otherwise the values
        // from newInstance stay.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {//重建Activity时
            mContent = savedInstanceState.getInt(KEY_CONTENT);
            mIsLastPic=savedInstanceState.getBoolean(KEY_ISLASTPIC);
        }
        View view = inflater.inflate(R.layout.guide_item_fragment_v, container, false);
        ImageView imageView = ((ImageView) view.findViewById(R.id.iv));
        // mContent is used as a drawable resource id.
        imageView.setImageResource(mContent);
        if (mNum==1){
            imageView.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.guidefragment_iv_anim));
        }
        Button button = (Button) view.findViewById(R.id.btn);
        if (mIsLastPic){
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    KV kv=new KV(getActivity());
                    // Writes false under the guide key, and commit persists it.
                    kv.put("v_1.0_guide", false);
                    kv.commit();
                    Intent intent=null;
                    // The unlock screen takes priority. Otherwise the main screen opens only for a
                    // logged-in user; if neither applies, isUserLogin itself opens Login and the
                    // guide closes.
                    if (isOpenGesturePwd()){
                        intent=new Intent(getActivity(),UnlockGesturePwdActivity.class);
                    }else {
                        if (UserUtil.isUserLogin(getActivity())){
                            intent=new Intent(getActivity(), MainFrame.class);
                        }
                    }
                    if (intent!=null){
                        startActivity(intent);
                    }
                    // The guide activity is closed by name whether or not a new screen was
                    // started.
                    BaseApp.exitActivity("GuideActivity");
                }
            });
        }else {
            button.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mContent);
        outState.putBoolean(KEY_ISLASTPIC, mIsLastPic);
    }

    /**
     * 是否需要弹出解锁界面
     */
    private boolean isOpenGesturePwd(){
       // The unlock screen is needed only when all three checks pass: the user is logged in, the
       // gesture setting is on, and a pattern is saved.
       boolean isUserLogin= UserUtil.isUserLogin();
       // When the key is absent, the gesture lock is treated as switched on.
       boolean isOpenGesturePwd=BaseApp.mApp.kv.getBoolean("gesture_pwd_on",true);
       boolean isHsvGesturePwd=BaseApp.mApp.getLockPatternUtils().savedPatternExists();
       // For example, a logged-in user with the setting on but no saved pattern gets false, so the
       // guide goes on to the main screen instead.
       return isUserLogin&&isOpenGesturePwd&&isHsvGesturePwd;
    }
}
