/*
 * Switches between two tool fragments that share one container, driven by two tab labels whose
 * colors and clickability mark the active tab. onCreate reuses fragments that the fragment manager
 * restored by tag and then shows the first tab. showFragment adds a fragment on its first use,
 * later only shows it, and hides whichever fragment was current.
 */
package com.brilevik.app.activity.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brilevik.app.base.AFActivity;
import com.brilevik.app.fragment.GongJuChanPinFragment;
import com.brilevik.app.fragment.GongJuHaiBaoFragment;
import com.norleren.app.R;

public class WoDeGongJuActivity extends AFActivity {

	private FragmentManager fragmentManager;
	private GongJuChanPinFragment chanpinFragment;
	private GongJuHaiBaoFragment haibaoFragment;
	/**
	 * The fragment currently visible in the container; showFragment hides it before recording the
	 * new one.
	 */
	private Fragment mCurrentFragment;

	private TextView chanpin,haibao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guwen_wodegongju);

		fragmentManager = getSupportFragmentManager();
		chanpinFragment = (GongJuChanPinFragment) fragmentManager.findFragmentByTag(GongJuChanPinFragment.class.getName());
		if (chanpinFragment == null) {
			chanpinFragment = new GongJuChanPinFragment();
		}
		haibaoFragment = (GongJuHaiBaoFragment) fragmentManager.findFragmentByTag(GongJuHaiBaoFragment.class.getName());
		if (haibaoFragment == null) {
			haibaoFragment = new GongJuHaiBaoFragment();
		} else {
			// A restored second fragment is already in the container. Recording it as current lets
			// the first showFragment call hide it behind the first tab.
			mCurrentFragment = haibaoFragment;
		}
		showFragment(chanpinFragment);

		// chanpin must already be assigned by initData at this point; the active tab is made
		// unclickable so tapping it again does nothing.
		chanpin.setClickable(false);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText(getResources().getString(R.string.wodegongju_str));

		chanpin = (TextView) findViewById(R.id.tv_chanpin);
		haibao = (TextView) findViewById(R.id.tv_haibao);

	}

	/**
	 切换产品/海报标签
	 */
	public void BtnClick(View v) {
		// Each branch gives the chosen tab white text on red_fb5a5c and makes it unclickable. It
		// returns the other tab to crowdfund_color_black_333333 on color_ededed, then shows the
		// matching fragment.
		switch (v.getId()) {
			case R.id.tv_chanpin:
				chanpin.setTextColor(getResources().getColor(R.color.white));
				chanpin.setBackgroundColor(getResources().getColor(R.color.red_fb5a5c));
				haibao.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
				haibao.setBackgroundColor(getResources().getColor(R.color.color_ededed));

				chanpin.setClickable(false);
				haibao.setClickable(true);
				showFragment(chanpinFragment);
				break;
			case R.id.tv_haibao:
				chanpin.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
				chanpin.setBackgroundColor(getResources().getColor(R.color.color_ededed));
				haibao.setTextColor(getResources().getColor(R.color.white));
				haibao.setBackgroundColor(getResources().getColor(R.color.red_fb5a5c));
				chanpin.setClickable(true);
				haibao.setClickable(false);
				showFragment(haibaoFragment);
				break;
			default:
				break;
		}
	}

	private void showFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		FragmentTransaction fs = fragmentManager.beginTransaction();
		if (fragment.isAdded()) {
			fs.show(fragment);
		} else {
			// The class name is used as the tag so that onCreate can find the fragment again with
			// findFragmentByTag after recreation.
			fs.add(R.id.party_myjoin_fragment, fragment, fragment.getClass().getName());
		}
		if (mCurrentFragment != null) {
			fs.hide(mCurrentFragment);
		}
		fs.commit();
		mCurrentFragment = fragment;
	}

	@Override
	protected void leftBtnClick(View v) {
		super.leftBtnClick(v);
	}

}
