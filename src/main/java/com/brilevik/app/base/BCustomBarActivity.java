/*
 * Binds the nav bar's left, right, title and close views in initUi and routes their clicks in
 * initListener to overridable handlers. Left and close both remove this activity from the
 * application's manager by its simple class name.
 */
package com.brilevik.app.base;

import android.os.Bundle;
import android.view.View;

import com.brilevik.app.util.Log;
import com.norleren.app.R;

/**
 *自定义header的基类Activity
 *
 */
public class BCustomBarActivity extends BActivity {

	/** log tag */
	public static final String TAG = "BCustomBarActivity";

	/** 返回按钮 */
	protected View navLeftBtn;

	/** 右上角按钮 */
	protected View navRightBtn;

	/** 标题 */
	protected View navTitleTv;

	/** 左上角关闭按钮 */
	protected View navCloseBtn;

	/**
	 * @see AActivity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * @see BActivity#initUi()
	 */
	@Override
	public void initUi() {
		super.initUi();
		navLeftBtn = findViewById(R.id.nav_left_btn);
		navRightBtn = findViewById(R.id.nav_right_btn);
		navTitleTv = findViewById(R.id.nav_title_tv);
		// May be absent from a layout; initListener checks it for null, while the other three are
		// used without a check.
		navCloseBtn = findViewById(R.id.nav_close_left);
	}

	@Override
	public void doBeforSetUI() {
	}
	
	
	@Override
	public void initListener() {
		super.initListener();
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftBtnClick(v);
			}
		});
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightBtnClick(v);
			}
		});
		if (navCloseBtn != null) {
			navCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeBtnClick(view);
				}
			});
		}
	}
	
	/** 左上角按钮点击事件 */
	protected void leftBtnClick(View view){
		// Logs the manager's size before and after removal, so the two lines show whether an entry
		// was removed.
		Log.e(TAG, "----退出activity----" + getAApplication().getAppManager().size());
		getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
		Log.e(TAG, "----退出activity----" + getAApplication().getAppManager().size());
	}
	
	/** 右上角按钮点击事件 */
	protected void rightBtnClick(View view){};

	/**
	 * Same removal as leftBtnClick, without the logging.
	 */
	protected void closeBtnClick(View view){
		getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
	}


	
}
