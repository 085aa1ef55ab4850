package com.brilevik.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类: once onCreateView's view exists, initUI(view) runs, then initData().
 */
public class AFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		initData();
	}

	public void initUI(View view) {
	}

	public void initData() {
	}
}
