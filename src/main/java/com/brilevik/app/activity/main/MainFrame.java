/*
 * Hosts the app's three tab screens (home, projects, myself) in a TabHost and switches them from
 * custom RadioButtons instead of tab indicators. onCreate sets up the screen, may open the privacy
 * page, builds the tabs, wires the buttons, registers the activity and asks for storage
 * permissions. The projects and myself buttons check login before switching, and onNewIntent can
 * switch tabs from a Code extra. Each onResume checks for a forced update or an invalidated login
 * and shows a blocking dialog.
 */
package com.brilevik.app.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brilevik.app.activity.activity.Login;
import com.brilevik.app.activity.custom.ClientManageActivity;
import com.brilevik.app.activity.home.HomeActivity;
import com.brilevik.app.activity.myself.MyHomeActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.UpdateManger;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.web.ShareWebDetail;
import com.norleren.app.R;
import com.zm.ahedy.util.PermissionUtil;
import com.zm.ahedy.util.StatusBarUtils;

/**
 * APP程序主框架
 */
@SuppressWarnings("deprecation")
public class MainFrame extends TabActivity implements TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	private RadioButton homeTabBtn;
	private RadioButton actsTabBtn;
	private RadioButton mySelfBtn;
	public static final String TAG = MainFrame.class.getSimpleName();
	private int QDCode = 0;
	private MobileUser mobileUser = MobileUser.getInstance();

	public final static String TAB_HOME = "home";
	public final static String TAB_MYSELF = "myself";
	public final static String TAB_PROJECTS = "project";
	
	private static String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Colours the status bar only when the app's isMIUISYS flag is set.
		if(BaseApp.mApp.isMIUISYS){
			StatusBarUtils.setWindowStatusBarColor(this, R.color.status_bar_color,0xFFFFFFFF,false);
		}else {
			int version= Build.VERSION.SDK_INT;
		}

		setContentView(R.layout.main_frame_v2);

		getShowYinSiZhengCe();
		
		initTabView();

		imitateTabClick();
		
		BaseApp.mApp.getAppManager().putActivity(TAG, this);
		// Requests read and write external storage with request code 200.
		PermissionUtil.needPermission(MainFrame.this, 200, perms);
	}

	/**
	 * Same privacy check as the guide screen: unless isShowYinSiZhengCe is true, opens
	 * ShareWebDetail with the remote page when online or the bundled asset when offline.
	 */
	private void getShowYinSiZhengCe(){
		if(!BaseApp.mApp.kv.getBoolean("isShowYinSiZhengCe",false)){
			Intent it = new Intent(MainFrame.this, ShareWebDetail.class);
			it.putExtra("isHideTitle",true);
			it.putExtra("isHideGoBack",true);
			it.putExtra("isLoadLocalUrl",true);
			if(NetUtil.isConnected(MainFrame.this)) {
				it.putExtra("cur_url","https://api.app-host.example/h5/Privacy/partnerPrivacyH5.json");
			}else {
				it.putExtra("cur_url","file:///android_asset/partnerPrivacyH5.html");
			}
			startActivity(it);
		}
	}


	/**
	 * 需要强制更新或登录状态失效时弹出提示
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first matching case shows a dialog. A banbenhaoandroid value above 14 wins over
		// any isPwdWrong code, and isPwdWrong values other than 2, 1 or 5 show nothing.
		if(mobileUser.banbenhaoandroid>14)
		{
			forcedUpdatingDialog();
		}else if(UserUtil.isPwdWrong==2)
		{
			pwdworngDialog("用户密码已更改，请重新登录！");
		}else if(UserUtil.isPwdWrong==1)
		{
			pwdworngDialog("该用户不存在");
		}else if(UserUtil.isPwdWrong==5)
		{
			pwdworngDialog("该用户不是推荐人");
		}
	}

	/***
	 * 菜单，项目 tab初始化
	 * 
	 */
	private void initTabView() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tabs get empty indicators because the RadioButtons switch them by tag; each tab's
		// content is an activity started from its Intent.
		mTabHost.setup();
		TabHost.TabSpec mTabSpecHome = mTabHost.newTabSpec(TAB_HOME)
				.setIndicator("")
				.setContent(new Intent(this, HomeActivity.class));
		mTabHost.addTab(mTabSpecHome);
		TabHost.TabSpec mTabSpecProjects = mTabHost.newTabSpec(TAB_PROJECTS)
				.setIndicator("")
				.setContent(new Intent(this, ClientManageActivity.class));
		mTabHost.addTab(mTabSpecProjects);
		TabHost.TabSpec mTabSpecMyself = mTabHost.newTabSpec(TAB_MYSELF)
				.setIndicator("")
				.setContent(new Intent(this, MyHomeActivity.class));
		mTabHost.addTab(mTabSpecMyself);
		mTabHost.setOnTabChangedListener(this);

	}

	/**
	 * 模拟TAB切换
	 * */
	private void imitateTabClick() {
		// The buttons' checked states are kept in step by hand, so each listener sets all three
		// before switching the tab.
		homeTabBtn = (RadioButton) findViewById(R.id.rout_tab_rb);

		actsTabBtn = (RadioButton) findViewById(R.id.faq_tab_rb);

		mySelfBtn = (RadioButton) findViewById(R.id.myself_tab_rb);

		actsTabBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without login the clicked button is unchecked again, so the bar keeps showing
				// the current tab.
				if (UserUtil.isUserLogin(MainFrame.this)) {
					actsTabBtn.setChecked(true);
					homeTabBtn.setChecked(false);
					mySelfBtn.setChecked(false);
					mTabHost.setCurrentTabByTag(TAB_PROJECTS);
				} else {
					actsTabBtn.setChecked(false);
				}

			}
		});

		homeTabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homeTabBtn.setChecked(true);
				actsTabBtn.setChecked(false);
				mySelfBtn.setChecked(false);
				mTabHost.setCurrentTabByTag(TAB_HOME);
			}
		});

		mySelfBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserUtil.isUserLogin(MainFrame.this)) {
					mySelfBtn.setChecked(true);
					actsTabBtn.setChecked(false);
					homeTabBtn.setChecked(false);
					mTabHost.setCurrentTabByTag(TAB_MYSELF);
				} else {
					mySelfBtn.setChecked(false);
				}

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing Code extra gives 0, which leaves the current tab; 2 selects home and 1 selects
		// projects.
		QDCode = intent.getIntExtra("Code", 0);
		if (QDCode == 2) {
			actsTabBtn.setChecked(false);
			homeTabBtn.setChecked(true);
			mySelfBtn.setChecked(false);
			mTabHost.setCurrentTabByTag(TAB_HOME);
		} else if (QDCode == 1) {
			actsTabBtn.setChecked(true);
			homeTabBtn.setChecked(false);
			mySelfBtn.setChecked(false);
			mTabHost.setCurrentTabByTag(TAB_PROJECTS);
		}
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	/**
	 * The dialog cannot be cancelled, so the user must either update, which opens the download
	 * dialog, or close, which asks the app manager to close all activities.
	 */
	private void forcedUpdatingDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("更新")
				.setMessage("有新的版本更新，前往更新!")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new UpdateManger(MainFrame.this).showDownloadDialog();
					}
				}).setNegativeButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						BaseApp.mApp.getAppManager().closeAllActivity();
					}
				}).create();
		dialog.show();
		dialog.setCancelable(false);
	}

	private void pwdworngDialog(String msg) {
		// Clears the cached user and resets isPwdWrong to 0 before showing, so the next onResume
		// does not show the dialog again; confirming opens Login.
		UserUtil.newClearUserCache();
		UserUtil.isPwdWrong=0;
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(MainFrame.this, Login.class);
						startActivity(intent);
					}
				}).create();
		dialog.show();
		dialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the TAG entry that onCreate put in the app manager.
		BaseApp.mApp.getAppManager().removeActivity(TAG);
	}

}
