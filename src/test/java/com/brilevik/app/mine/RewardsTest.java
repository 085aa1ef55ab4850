/*
 * Exercises the wealth detail screen, CaiFuMingXiActivity, whose ViewPager holds a due-rewards
 * list and a paid-rewards list, plus the screen for one paid month, YiFaJiangLiDetailActivity,
 * with a tab per reward kind. The static helpers find the RecyclerView of the visible fragment of
 * a class and count its data rows; TeamTest reuses hasRows. Paging is driven by scrolling to the
 * last position, and counts are polled because pages arrive asynchronously. One test holds the
 * backend's monitor so that a refresh overlaps an unanswered page request.
 */
package com.brilevik.app.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.myself.CaiFuMingXiActivity;
import com.brilevik.app.activity.myself.YiFaJiangLiDetailActivity;
import com.brilevik.app.fragment.YiFaJiangLiDetailFragment;
import com.brilevik.app.fragment.YiFaJiangLiFragment;
import com.brilevik.app.fragment.YingFaJiangLiFragment;
import com.brilevik.app.host.AppTestCase;
import com.brilevik.app.model.YiFaJiangLiModel;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The wealth detail's two reward tabs and a paid month's detail by kind. */
public class RewardsTest extends AppTestCase {

    /** the list's data rows (without its load-more footer and the given headers) */
    static int rows(RecyclerView rv, int headers) {
        // With no headers, an adapter count of 13 gives 13 - 1 - 0 = 12 data rows; the footer is
        // always subtracted, even when it is not shown.
        return rv.getAdapter().getItemCount() - 1 - headers;
    }

    /**
     * True only when the row count equals n exactly, so a list that overshoots n never satisfies
     * the wait.
     */
    static Callable<Boolean> hasRows(final RecyclerView rv, final int headers, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return rows(rv, headers) == n;
            }
        };
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out, so the position must be
     * on screen; the callers scroll and idle first for that reason.
     */
    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first fragment of the type that is user-visible and has a view, or null; the
     * visible-hint check picks the current page's fragment among those the pager keeps alive.
     */
    static <T extends Fragment> RecyclerView list(ActivityController<?> c, Class<T> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) c.get()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.ahedy_rv);
            }
        }
        return null;
    }

    @Test
    public void dueRewardsPageToTheirEndAndPaidMonthsOpenTheirDetail() throws Exception {
        login("13800000001", "123456");
        ActivityController<CaiFuMingXiActivity> c = Robolectric.buildActivity(CaiFuMingXiActivity.class).setup();
        RecyclerView due = list(c, YingFaJiangLiFragment.class);
        // The first page holds 10 rows; scrolling to position 10, the footer, asks for page 2,
        // which brings 12 rows in all.
        idleUntil(hasRows(due, 0, 10));
        assertEquals("88.00元", text(due, 0, R.id.tv_money));
        due.scrollToPosition(10);
        idleUntil(hasRows(due, 0, 12));
        // Scrolling to the new end must load nothing more: 500 ms later the count is still 12, so
        // the list has taken the due rewards as ended.
        due.scrollToPosition(12);
        idleFor(500);
        assertEquals(12, rows(due, 0));

        ((ViewPager) c.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching to the second page makes the paid fragment visible, so list finds it; its 3
        // rows are months.
        final RecyclerView paid = list(c, YiFaJiangLiFragment.class);
        idleUntil(hasRows(paid, 0, 3));
        idleFor(100);
        // Row 0 opens 2024 and shows its year, row 1 hides the repeated year, and row 2 opens 2023
        // and shows it again; ll_jiangli_fenlei holds one child per reward kind, here 2.
        assertEquals("2024年", text(paid, 0, R.id.tv_year));
        assertEquals("5月", text(paid, 0, R.id.tv_month));
        assertEquals("500.00元", text(paid, 0, R.id.tv_zonge));
        assertEquals(2, ((LinearLayout) paid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_jiangli_fenlei)).getChildCount());
        assertEquals(View.GONE, paid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_year).getVisibility());
        assertEquals("2023年", text(paid, 2, R.id.tv_year));
        // Clicking a paid month starts its detail with the year, the year-month and the month's
        // model as a serializable extra.
        paid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(YiFaJiangLiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2024", detail.getStringExtra("selYear"));
        assertEquals("2024-05", detail.getStringExtra("nianyue"));
        assertNotNull(detail.getSerializableExtra("jiangLi"));
    }

    @Test
    public void aPullWhileTheNextPageLoadsKeepsTheListInOrder() throws Exception {
        login("13800000001", "123456");
        ActivityController<CaiFuMingXiActivity> c = Robolectric.buildActivity(CaiFuMingXiActivity.class).setup();
        RecyclerView due = list(c, YingFaJiangLiFragment.class);
        idleUntil(hasRows(due, 0, 10));
        // Taken before the block so the 300 ms wait below counts from here.
        final long start = System.currentTimeMillis();
        // While this thread holds the backend's monitor the backend answers nothing, so both page
        // 2's request and the refresh's request wait until the block ends.
        synchronized (TestBackend.BACKEND) { // the stand-in answers nothing until the block ends
            due.scrollToPosition(10);
            idleFor(100);
            idleUntil(new Callable<Boolean>() { // lets page 2's request reach the stand-in first
                public Boolean call() {
                    return System.currentTimeMillis() - start > 300;
                }
            });
            // onRefresh is called on each due fragment, as a pull would, while page 2 is still
            // unanswered.
            for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof YingFaJiangLiFragment) ((YingFaJiangLiFragment) f).onRefresh();
            }
        }
        // However the two replies land, the list must reach 12 rows, still hold 12 after 500 ms
        // and start again with the 88.00 row, so a late page 2 neither duplicates nor reorders the
        // refreshed rows.
        idleUntil(hasRows(due, 0, 12));
        idleFor(500);
        assertEquals(12, rows(due, 0));
        due.scrollToPosition(0);
        idleFor(100);
        assertEquals("88.00元", text(due, 0, R.id.tv_money));
    }

    @Test
    public void paidMonthShowsOneTabPerKindPlusAll() throws Exception {
        login("13800000001", "123456");
        // A month of 500 split into two kinds, 450 and 50, is built from JSON and passed with the
        // year, month and year-month extras the detail screen reads.
        YiFaJiangLiModel month = (YiFaJiangLiModel) com.brilevik.app.util.GsonUtil.json2Object("{nianyue:'2024-05',nian:'2024',yue:'05',zongshu:500,"
                + "list:[{leixing:1,jiner:450,mingcheng:'顾问奖励'},{leixing:2,jiner:50,mingcheng:'优选奖励'}]}", YiFaJiangLiModel.class);
        Intent intent = new Intent().putExtra("selYear", "2024").putExtra("selMonth", "05").putExtra("nianyue", "2024-05")
                .putExtra("jiangLi", month);
        ActivityController<YiFaJiangLiDetailActivity> c = Robolectric.buildActivity(YiFaJiangLiDetailActivity.class, intent).setup();
        // The title joins selYear and selMonth; with two kinds the screen has 3 tabs and the
        // second kind, 优选奖励, sits at index 2.
        assertEquals("2024年05月奖励明细", ((TextView) c.get().findViewById(R.id.nav_title_tv)).getText().toString());
        TabLayout tabs = (TabLayout) c.get().findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("优选奖励", tabs.getTabAt(2).getText().toString());
        // The first tab lists 3 rows; after moving to tab 2 the poll checks for null because list
        // finds no visible fragment until the pager has switched, and that tab lists its kind's
        // single row.
        idleUntil(hasRows(list(c, YiFaJiangLiDetailFragment.class), 0, 3));
        ((ViewPager) c.get().findViewById(R.id.viewPager)).setCurrentItem(2);
        final ActivityController<?> screen = c;
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView rv = list(screen, YiFaJiangLiDetailFragment.class);
                return rv != null && rows(rv, 0) == 1;
            }
        });
        idleFor(100);
        assertEquals("有机大米销售奖励", text(list(c, YiFaJiangLiDetailFragment.class), 0, R.id.tv_title));
    }

}
