/*
 * Shows a goods description as HTML in a WebView and, when a video address is passed in, a sized
 * inline player that can hand off to FullScreenVideoViewActivity. onCreateView reads the
 * arguments, initUI sizes the player and sets up the full-screen callbacks and an orientation
 * listener, and initData loads the HTML, so the fields are filled before the other two use them.
 * The orientation listener is enabled in onResume and disabled in onPause. isFromLand, read from
 * the full-screen activity's result, stops a landscape tilt from relaunching that activity
 * straight away.
 */
package com.brilevik.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brilevik.app.activity.home.FullScreenVideoViewActivity;
import com.brilevik.app.base.AFragment;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.view.CustomVideoView;
import com.norleren.app.R;

public class StoreGoodsDetails extends AFragment {
    private String htmlData;
    private String videoData;
    /**
     * Video width and height from the arguments; only their ratio is used for sizing.
     */
    private float videoW;
    private float videoH;
    private String videoThumb;
    private WebView detailsWeb;
    private CustomVideoView videoView;
    private OrientationEventListener mOrientationEventListener;
    private View rootView;
    /**
     * Set from the full-screen activity's result and cleared when the device comes back near
     * upright. While it is true, a landscape tilt does not open full screen.
     */
    private boolean isFromLand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments is read without a null check, so the fragment must be created with a
        // Bundle; a missing float key reads as 0.
        htmlData = getArguments().getString("intro");
        videoData = getArguments().getString("video");
        videoW = getArguments().getFloat("videoW");
        videoH = getArguments().getFloat("videoH");
        videoThumb = getArguments().getString("video_thumb");
        // Inflated with a null parent, so the layout's root element gets no layout params from a
        // container here.
        rootView = inflater.inflate(R.layout.store_goods_details_v, null);
        return rootView;
    }

    @Override
    public void initUI(View view) {
        super.initUI(view);
        detailsWeb = (WebView) rootView.findViewById(R.id.detail_webview);
        videoView = (CustomVideoView) rootView.findViewById(R.id.videoview);
        if (!TextUtils.isEmpty(videoData)) {
            videoView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            // Landscape videos keep their ratio across the screen width less dip2px(20), and only
            // the height is changed. For example, with a width of 1080 and 60 for dip2px, a
            // 1920x1080 video gets a height of 1020 * 1080/1920 = 573.
            if(videoW > videoH){
                params.height = (int)((ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dip2px(getActivity(),20)) * (videoH/videoW));
            }else{
                // Portrait or square videos get a square-side height and a width scaled by the
                // ratio. For example, with 1020 available, a 1080x1920 video gets a height of 1020
                // and a width of 1020 * 1080 / 1920 = 573.
                params.height = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dip2px(getActivity(),20);
                float w = params.height * videoW / videoH;
                params.width =(int) w;
            }
            videoView.setUriAddress(videoData, videoThumb);
            videoView.setOnChangeScreenListener(new CustomVideoView.OnChangeScreenListener() {

                @Override
                public void shrinkScreen() {
                    // shrinkScreen and fullScreen build the same intent, with isFromPortrait true.
                    // Both use request code 100, whose result onActivityResult reads.
                    Intent intent = new Intent(getActivity(), FullScreenVideoViewActivity.class);
                    intent.putExtra("videoPath", videoData);
                    intent.putExtra("isFromPortrait", true);
                    intent.putExtra("videoW", videoW);
                    intent.putExtra("videoH", videoH);
                    intent.putExtra("videoThumb", videoThumb);
                    startActivityForResult(intent, 100);
                }

                @Override
                public void fullScreen() {
                    Intent intent = new Intent(getActivity(), FullScreenVideoViewActivity.class);
                    intent.putExtra("videoPath", videoData);
                    intent.putExtra("isFromPortrait", true);
                    intent.putExtra("videoW", videoW);
                    intent.putExtra("videoH", videoH);
                    intent.putExtra("videoThumb", videoThumb);
                    startActivityForResult(intent, 100);
                }
            });

            // 视频自动横竖屏
            mOrientationEventListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    synchronized (getActivity()) {
                        // Orientation is given in degrees, or -1 when the device lies flat, and
                        // 260 to 290 brackets 270, a sideways hold. Full screen opens only when
                        // the static player exists, is playing and isFromLand is false. isPlaying
                        // is cleared first, so later events in the same range do not launch it
                        // again.
                        if (orientation > 260 && orientation < 290) {
                            if (CustomVideoView.player != null && CustomVideoView.isPlaying && !isFromLand) {
                                CustomVideoView.isPlaying = false;
                                Intent intent = new Intent(getActivity(), FullScreenVideoViewActivity.class);
                                intent.putExtra("videoPath", videoData);
                                intent.putExtra("videoW", videoW);
                                intent.putExtra("videoH", videoH);
                                intent.putExtra("videoThumb", videoThumb);
                                startActivityForResult(intent, 100);
                            }
                        }
                        // Above 340 is close to upright, so the next sideways tilt may open full
                        // screen again.
                        if (orientation > 340) {
                            isFromLand = false;
                        }
                    }
                }
            };
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The HTML string is loaded with a null base URL, so there is no page address to resolve
        // relative links against.
        detailsWeb.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mOrientationEventListener != null)
            mOrientationEventListener.enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused only when the orientation listener exists, which is only when a
        // video address was passed in.
        if(mOrientationEventListener != null){
            mOrientationEventListener.disable();
            videoView.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        // CustomVideoView.player is static, so the check is on the shared player, while the
        // release goes through this fragment's videoView.
        if (CustomVideoView.player != null)
            videoView.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The WebView is measured with UNSPECIFIED width and height specs each time this page
            // becomes visible to the user.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            detailsWeb.measure(w, h);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves isFromLand unchanged. With data, a missing extra resets it
        // to false.
        if (data != null)
            isFromLand = data.getBooleanExtra("isFromLand", false);
    }
}
