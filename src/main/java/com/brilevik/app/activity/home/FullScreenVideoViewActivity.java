/*
 * Plays a video full screen from intent extras and closes itself when the device returns to
 * portrait. doGetBundleData reads the portrait origin, the video size and the thumbnail. initData
 * sizes the CustomVideoView to keep the video's aspect ratio. initListener makes both
 * screen-toggle callbacks return a result and finish, and builds an orientation listener that
 * onResume enables and onPause disables.
 */
package com.brilevik.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.view.CustomVideoView;
import com.norleren.app.R;
import com.zm.ahedy.AActivity;

public class FullScreenVideoViewActivity extends AActivity {

	private CustomVideoView videoView;
	private OrientationEventListener mOrientationEventListener;
	private boolean isFromPortrait;
	private float videoH, videoW;
	private String videoThumb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flag is set before super.onCreate and setContentView, so the layout is
		// created without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_videoview);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		isFromPortrait = getIntent()
				.getBooleanExtra("isFromPortrait", false);
		videoH = getIntent().getFloatExtra("videoH", 0);
		videoW = getIntent().getFloatExtra("videoW", 0);
		videoThumb = getIntent().getStringExtra("videoThumb");
	}
	
	@Override
	public void initUi() {
		super.initUi();
		videoView = (CustomVideoView) findViewById(R.id.videoview);
	}

	@Override
	public void initData() {
		super.initData();
		videoView.setUriAddress(getIntent().getStringExtra("videoPath"),videoThumb);
		// Resizes only when both dimensions are known. For a 1920x1080 screen (1.78) and a 640x480
		// video (1.33), the screen is relatively wider, so the width becomes 1080*640/480 = 1440
		// and the height is left as laid out.
		if(videoH>0&&videoW>0){
			ViewGroup.LayoutParams params = videoView.getLayoutParams();
			int screenWidth = ScreenUtil.getScreenWidth(this);
			int screenHeight = ScreenUtil.getScreenHeight(this);
			if((float) screenWidth/screenHeight >videoW/videoH){
				// 说明宽度比例大
				params .width = (int) (screenHeight*videoW/videoH);
			}else{
				// 说明宽度比例小
				params .height = (int) (screenWidth*videoH/videoW);
			}
		}
		
	}

	@Override
	public void initListener() {
		super.initListener();
		videoView
				.setOnChangeScreenListener(new CustomVideoView.OnChangeScreenListener() {
					@Override
					public void shrinkScreen() {
						// Both callbacks return isFromLand=true to the caller and close the
						// activity.
						Intent data = new Intent();
						data.putExtra("isFromLand", true);
						setResult(RESULT_OK, data);
						finish();
					}

					@Override
					public void fullScreen() {
						Intent data = new Intent();
						data.putExtra("isFromLand", true);
						setResult(RESULT_OK, data);
						finish();
					}
				});

		mOrientationEventListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {

				// Angles above 340 are near upright portrait. The activity closes there only once
				// isFromPortrait is false, so a launch from portrait is not closed before the
				// device is first turned to landscape.
				if ((orientation > 340) && !isFromPortrait) {
					finish();
				}

				// Angles between 260 and 290 mean landscape; clearing the flag here arms the
				// portrait check above.
				if ((orientation > 260) && (orientation < 290)) {
					isFromPortrait = false;
				}

			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enabled and disabled in step with resume and pause, so sensor callbacks arrive only
		// while the activity is in the foreground.
		mOrientationEventListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mOrientationEventListener.disable();
		videoView.pausePlayer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// On back press, clears the static flag shared by CustomVideoView instances before the
			// key is passed on to the default handling.
			CustomVideoView.continuePlay = false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
