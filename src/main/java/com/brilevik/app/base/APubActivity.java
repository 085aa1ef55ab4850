/*
 * Base for submit screens. After MyActivity's initData it creates a loading dialog that ignores
 * outside touches. It re-declares filter and doPost as abstract, so each subclass must supply
 * them.
 */
package com.brilevik.app.base;

import android.os.Bundle;

import com.brilevik.app.view.LoadingDialog;
import com.norleren.app.R;

public abstract class APubActivity extends MyActivity {

	public final static String TAG = "APubActivity";
	public LoadingDialog postDataPgb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		super.initData();
		postDataPgb = new LoadingDialog(this);
		postDataPgb.setCanceledOnTouchOutside(false);
		postDataPgb.setLoadText(R.string.aheady_pbg_post_save);
	}

	@Override
	public abstract boolean filter();

	@Override
	public abstract void doPost();

}
