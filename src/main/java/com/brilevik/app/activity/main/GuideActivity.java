/*
 * Shows a first-run guide of three full-screen image pages and, once the user drags past the last
 * page, leaves for gesture unlock or the main frame. onCreate may first open the privacy page,
 * then stores the installed version code and the current time in the app's key-value store, then
 * builds the pager. The pager listener shares currentItem and a canJump flag. A drag that starts
 * on the last page arms canJump, and the next scroll callback resting on that page consumes it, so
 * the jump runs once.
 */
package com.brilevik.app.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.brilevik.app.activity.activity.UnlockGesturePwdActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.db.KV;
import com.brilevik.app.fragment.GuideFragment;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.web.ShareWebDetail;
import com.norleren.app.R;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends FragmentActivity {

	/**
	 * Drawable ids of the guide pages; its length sets the page count, and its last index marks
	 * the page from which a drag leaves the guide.
	 */
	protected final int[] CONTENT = new int[] { R.drawable.one_fragment_icon,
			R.drawable.two_fragment_icon, R.drawable.three_fragment_icon };

	private ViewPager mDirectionalViewPager;
	private int  currentItem;
	public static final String TAG =  GuideActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		getShowYinSiZhengCe();
		
		// The version code is stored as 0 when the package lookup fails.
		BaseApp.mApp.kv.put("versionCode", getVersionCode(GuideActivity.this));
		BaseApp.mApp.kv.put("showTime",System.currentTimeMillis());
		BaseApp.mApp.kv.commit();

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide_fragment_v);
		
		mDirectionalViewPager = (ViewPager) findViewById(R.id.guide_pager_v);
		mDirectionalViewPager.setAdapter(new GuideFragmentAdapter(
				getSupportFragmentManager()));
		mDirectionalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private boolean canJump;
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Offset 0 at the last position means the pager is resting on the last page; with
				// canJump armed, this is the drag past the end.
				if (position == CONTENT.length - 1 && positionOffset == 0
						&& positionOffsetPixels == 0) {
					if(canJump){
						canJump=false;
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
						// Writes false under the guide key through a new KV instance and commits
						// it before leaving.
						KV kv =  new KV(GuideActivity.this);
						kv.put("v_1.0_guide", false);
						kv.commit();
						
						// Gesture unlock takes priority over the main frame. When neither applies
						// (not logged in), isUserLogin itself opens Login and the guide closes.
						Intent intent = null;
						if (isOpenGesturePwd()) {
							intent = new Intent(GuideActivity.this,
									UnlockGesturePwdActivity.class);
						} else if(UserUtil.isUserLogin(GuideActivity.this)){
							intent = new Intent(GuideActivity.this, MainFrame.class);
						}
						
						if (intent != null) {
							startActivity(intent);
						}
						BaseApp.exitActivity(TAG);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// 处于最后一页且正在拖拽(状态为1)
				if(state == 1 && currentItem == CONTENT.length - 1){
					canJump=true;
				} else {
					canJump=false;
				}
				
			}
		});
		
		// Registers under TAG, the same key later passed to BaseApp.exitActivity when the guide
		// closes.
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
		BaseApp.mApp.setCurActivity(this);
		
		setListener();
	}
	
	/**
	 * True only when the user is logged in, the gesture_pwd_on setting is on (absent counts as
	 * on), and a pattern is saved.
	 */
	private boolean isOpenGesturePwd(){
		boolean isLogin = UserUtil.isUserLogin();
		boolean isOpen = BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true);
		boolean isExistPwd = BaseApp.mApp.getLockPatternUtils().savedPatternExists();
 		if (isLogin && isOpen && isExistPwd) {
			return true;
		}
 		
 		return false;
	}
	
	/** 获取当前本地apk的版本 **/
	public int getVersionCode(Context mContext) {
		// Returns 0 when the package manager cannot find this package.
		int versionCode = 0;
		try {

			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	/**
	 * Unless isShowYinSiZhengCe is stored as true, opens the privacy page in ShareWebDetail
	 * without title or back button, using the remote page when online and the bundled asset
	 * otherwise.
	 */
	private void getShowYinSiZhengCe(){
		if(!BaseApp.mApp.kv.getBoolean("isShowYinSiZhengCe",false)){
			Intent it = new Intent(GuideActivity.this, ShareWebDetail.class);
			it.putExtra("isHideTitle",true);
			it.putExtra("isHideGoBack",true);
			it.putExtra("isLoadLocalUrl",true);
			if(NetUtil.isConnected(GuideActivity.this)) {
				it.putExtra("cur_url","https://api.app-host.example/h5/Privacy/partnerPrivacyH5.json");
			}else {
				it.putExtra("cur_url","file:///android_asset/partnerPrivacyH5.html");
			}
			startActivity(it);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void setListener(){
		
	}

	class GuideFragmentAdapter extends FragmentPagerAdapter {
		public GuideFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its drawable, whether it is the last one, and the total count; for
			// example, position 2 of 3 is last.
			boolean isLast = position == CONTENT.length - 1;
			return GuideFragment.newInstance(CONTENT[position], isLast,
					CONTENT.length);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
