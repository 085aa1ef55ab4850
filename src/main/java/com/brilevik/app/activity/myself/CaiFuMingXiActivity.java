/*
 * Shows two reward-list fragments in a ViewPager linked to a TabLayout, with page titles taken
 * from tabTitles. initData fills the fragment list and attaches the adapter. The adapter reads
 * that list and the title array by the same position.
 */
package com.brilevik.app.activity.myself;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.fragment.YiFaJiangLiFragment;
import com.brilevik.app.fragment.YingFaJiangLiFragment;
import com.norleren.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CaiFuMingXiActivity extends BCustomBarActivity {
	/**
	 * Order must match tabTitles, because getPageTitle indexes the array with the same position.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	@ViewInject(id = R.id.tabLayout)
	private TabLayout tabLayout;
	@ViewInject(id = R.id.viewPager)
	private ViewPager viewPager;
	private String[] tabTitles = {"应发奖励", "已发奖励"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caifu_mingxi);
	}

	@Override
	public void initData() {
		super.initData();
		TextView titleTv = (TextView) navTitleTv;
		titleTv.setText("财富明细");
		// Fragments are appended, so initData must run once. A second run would double the pages
		// while tabTitles keeps two entries.
		YingFaJiangLiFragment f2 = new YingFaJiangLiFragment();
		fragments.add(f2);
		YiFaJiangLiFragment f3 = new YiFaJiangLiFragment();
		fragments.add(f3);
		viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);
	}

	public class TabAdapter extends FragmentPagerAdapter {
		public TabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null while the list is empty. getCount is then 0, so the pager should not
			// ask for an item.
			if (fragments != null && fragments.size() > 0) {
				return fragments.get(position);
			} else {
				return null;
			}
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
