/*
 * Base activity for screens with the shared title bar. initUi finds the nav_* views, and
 * initListener routes their clicks to overridable handlers. By default, the left and close buttons
 * close the screen through the app manager, using the class's simple name. filter and doPost are
 * empty hooks for submit screens.
 */
package com.brilevik.app.base;

import android.view.View;

import com.norleren.app.R;
import com.zm.ahedy.AActivity;

/**
 * 带自定义标题栏的Activity基类: binds the nav_* views and their clicks. Layouts must hold
 * nav_left_btn and nav_right_btn; nav_close_left may be absent.
 */
public class MyActivity extends AActivity {

	/** 返回按钮 */
	protected View navLeftBtn;

	/** 右上角按钮 */
	protected View navRightBtn;

	/** 标题 */
	protected View navTitleTv;

	/** 左上角关闭按钮 */
	protected View navCloseBtn;

	/**
	 * Calls super first, then looks the bar views up by id.
	 */
	@Override
	public void initUi() {
		super.initUi();
		navLeftBtn = findViewById(R.id.nav_left_btn);
		navRightBtn = findViewById(R.id.nav_right_btn);
		navTitleTv = findViewById(R.id.nav_title_tv);
		// This can be null for layouts without a close button. initListener checks for that case.
		navCloseBtn = findViewById(R.id.nav_close_left);
	}

	@Override
	public void initListener() {
		super.initListener();
		// There is no null check here, so a layout missing nav_left_btn or nav_right_btn fails
		// when listeners are attached.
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
				public void onClick(View v) {
					closeBtnClick(v);
				}
			});
		}
	}

	/** 左上角按钮点击事件 */
	protected void leftBtnClick(View view) {
		// Removes, and so closes, the activity held in the app manager under this class's simple
		// name.
		getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
	}

	/** 右上角按钮点击事件 */
	protected void rightBtnClick(View view) {
	}

	/**
	 * Does the same as the left button by default.
	 */
	protected void closeBtnClick(View view) {
		getAApplication().getAppManager().removeActivity(getClass().getSimpleName());
	}

	/** 提交前校验 */
	public boolean filter() {
		// The default allows every submit.
		return true;
	}

	/** 提交数据 */
	public void doPost() {
	}
}
