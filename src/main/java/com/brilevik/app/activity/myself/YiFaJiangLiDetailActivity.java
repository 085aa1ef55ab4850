/*
 * Shows one month's paid-reward details as swipeable tabs, one YiFaJiangLiDetailFragment per tab.
 * doGetBundleData copies the year, month, date string and YiFaJiangLiModel out of the launching
 * intent. initData reads those fields, so it must run after doGetBundleData; it derives tab titles
 * from the model's entries and builds one fragment per title. Each fragment receives the date
 * string as "riqi" and a numeric type as "leixing". TabAdapter then serves the fragments and
 * titles to the ViewPager, and the TabLayout mirrors the pager.
 */
package com.brilevik.app.activity.myself;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.fragment.YiFaJiangLiDetailFragment;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.YiFaJiangLiModel;
import com.brilevik.app.util.ListUtil;
import com.norleren.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 已发奖励明细的详情
 */
public class YiFaJiangLiDetailActivity extends BCustomBarActivity {

    @ViewInject(id = R.id.tabLayout)
    private TabLayout tabLayout;
    @ViewInject(id = R.id.tabLayout_line)
    private View tabLayout_line;
    @ViewInject(id = R.id.viewPager)
    private ViewPager viewPager;
    private MobileUser mobileUser = MobileUser.getInstance();

    /**
     * Titles served by TabAdapter, where index i labels fragments.get(i), so this array and the
     * fragments list must end up the same length.
     */
    private String[] tabTitles;
    private List<YiFaJiangLiDetailFragment> fragments = new ArrayList<>();

    private String year;
    private String month;
    private String nianyue;
    private YiFaJiangLiModel jiangLiMode;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caifu_mingxi);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        year = getIntent().getStringExtra("selYear");
        month = getIntent().getStringExtra("selMonth");
        nianyue = getIntent().getStringExtra("nianyue");
        jiangLiMode=(YiFaJiangLiModel)getIntent().getSerializableExtra("jiangLi");
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText(year + "年" + month + "月奖励明细");
        // The title list starts with "全部", followed by each entry's mingcheng in list order, and
        // the combined list is passed through ListUtil.removeDuplicate before it becomes the title
        // array.
        List<String> mingcheng = new ArrayList<>();
        mingcheng.add("全部");
        for (int i = 0; i < jiangLiMode.list.size(); i++) {
            mingcheng.add(jiangLiMode.list.get(i).mingcheng);
        }
        List<String> mingcheng_not = ListUtil.removeDuplicate(mingcheng);
        tabTitles = mingcheng_not.toArray(new String[mingcheng_not.size()]);
        // Example: "全部" plus four other titles gives a length of 5, so the tabs scroll; with four
        // or fewer they share the bar width in fixed mode.
        if (tabTitles.length>4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // For the test account the computed titles are discarded: the tab bar and its divider are
        // hidden, and a single "优选奖励" page with type 2 is built.
        if (mobileUser.testAccount==1){
            tabLayout.setVisibility(View.GONE);
            tabLayout_line.setVisibility(View.GONE);
            tabTitles=new String[]{"优选奖励"};
            YiFaJiangLiDetailFragment f = new YiFaJiangLiDetailFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("riqi", nianyue);
            bundle1.putInt("leixing", 2);
            f.setArguments(bundle1);
            fragments.add(f);
        }else {
            for (int i = 0; i < tabTitles.length; i++) {
                YiFaJiangLiDetailFragment f = new YiFaJiangLiDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("riqi", nianyue);
                // The type is looked up by title. The "全部" tab keeps 0; any other tab takes the
                // leixing of the first entry whose mingcheng equals its title. An empty list or a
                // title with no match also leaves 0.
                int leixing = 0;
                for (int j = 0; j < jiangLiMode.list.size(); j++) {
                    if (tabTitles[i].equals("全部")) {
                        leixing = 0;
                        break;
                    }
                    if (tabTitles[i].equals(jiangLiMode.list.get(j).mingcheng)) {
                        leixing = jiangLiMode.list.get(j).leixing;
                        break;
                    }
                }
                bundle.putInt("leixing", leixing);
                f.setArguments(bundle);
                fragments.add(f);
            }
        }

        // Both branches create exactly one fragment per title, which keeps getCount and
        // getPageTitle in step.
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }



    public class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (null !=fragments && fragments.size() > 0) {
                return fragments.get(position);
            }
            return null;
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
