/*
 * Shows three fragments as swipeable tabs under the 我的邀请 title. initUi fills the fragment list and
 * loads tab titles from a string array, then wires a ViewPager to a TabLayout. The inner adapter
 * reads both of those shared fields, so the title array must have at least as many entries as
 * there are fragments.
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
import com.brilevik.app.fragment.DaiWoShenPiFragment;
import com.brilevik.app.fragment.DaiZongJingBanShenPiFragment;
import com.brilevik.app.fragment.ShenPiWanChengFragment;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

// 我的邀请
public class WoDeYaoQingActivity extends BCustomBarActivity {

    private static final String TAG = "WoDeYaoQingActivity";

    @ViewInject(id = R.id.tabLayout)
    private TabLayout tabLayout;

    @ViewInject(id = R.id.vp_viewPager)
    private ViewPager viewPager;

    private String[] tabTitles;
    private List<Fragment> fragments;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        fragments = new ArrayList<Fragment>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_yaoqing);
    }

    @Override
    public void initUi() {
        super.initUi();
        // Clearing first keeps the list at exactly three fragments if initUi runs again.
        fragments.clear();
        fragments.add(new DaiWoShenPiFragment());
        fragments.add(new DaiZongJingBanShenPiFragment());
        fragments.add(new ShenPiWanChengFragment());

        tabTitles = getResources().getStringArray(R.array.wode_yaoqing_tab_item);

        // The adapter reads fragments and tabTitles when asked for pages, so both must be filled
        // before this call.
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText(getResources().getString(R.string.wode_yaoqing));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AHttp.getRequestQueue().cancelAll(TAG);
    }

    private class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // An empty list yields null rather than an index error. Otherwise the position is used
            // directly and must be below the list size.
            if (fragments!=null && fragments.size()>0){
                return fragments.get(position);
            }else{
                return null;
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws ArrayIndexOutOfBoundsException if the title array is shorter than the
            // fragment list.
            return tabTitles[position];
        }
    }

}
