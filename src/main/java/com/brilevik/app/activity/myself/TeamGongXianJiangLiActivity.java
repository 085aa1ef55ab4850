/*
 * Shows a paged, expandable list of team contribution rewards: each group is a month with its
 * total, and each child is a day with its total and one row per person and amount. loadData posts
 * a request tagged with TAG, and responseListener appends the returned months to groupList.
 * setView then rebuilds childList to match, and the adapter, holding the same two list objects,
 * redraws from them. mpage is the shared paging state: resetting it to 1 (first load, swipe
 * refresh or a new date range) cancels pending requests and makes the next response clear the
 * lists. Every response increments mpage, so loadNext asks for the following page.
 */
package com.brilevik.app.activity.myself;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.IncomeEarnedModel;
import com.brilevik.app.model.IncomeEarnedModel.MonthList;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.view.DoubleDatePickerDialog;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.PinnedHeaderExpandableListView;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 团队贡献奖励
 */
public class TeamGongXianJiangLiActivity extends BCustomBarActivity {
    /**
     * Every request carries this tag, so cancelAll(TAG) can drop pending ones on a page-1 reload
     * and in onDestroy.
     */
    public static final String TAG = TeamGongXianJiangLiActivity.class.getSimpleName();
    private TextView   ivNorecord;
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * The adapter holds these exact list objects, so they are cleared and refilled but never
     * reassigned. childList.get(i) holds the days of groupList.get(i), so both lists must have the
     * same size after setView.
     */
    private List<IncomeEarnedModel> groupList;
    private List<List<MonthList>>   childList; // Maintain all item data
    private PinnedHeaderExpandableListView      explistview;
    private PinnedHeaderExpandableAdapter       adapter;
    private SwipeRefreshLayout                  mSwipeLayout;
    /**
     * Both stay empty until a range is accepted in the picker. While either is empty, no time
     * filter is sent and the picker opens on today.
     */
    private String timestart = "";
    private String timestop  = "";
    /**
     * The months here use Calendar's zero-based numbering (0 is January); the +1 is applied only
     * when formatting the query strings.
     */
    private int sYear, sMonth, sDay, eYear, eMonth, eDay;
    /**
     * Next page to request. It starts at 1 and is incremented by every response, including empty
     * ones.
     */
    private int mpage = 1;

    @Override
    public void doBeforSetView() {
        // The lists are created here because initView passes them to the adapter by reference.
        super.doBeforSetUI();
        groupList = new ArrayList<IncomeEarnedModel>();
        childList = new ArrayList<List<MonthList>>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haoyougongxianjiangli_activity_v);
    }

    @Override
    public void initUi() {
        initView();
        super.initUi();
        ((TextView) navTitleTv).setText("团队贡献奖励");
        ((TextView) navRightBtn).setVisibility(View.VISIBLE);
        ((TextView) navRightBtn).setBackgroundResource(R.drawable.selected_date);
        ((TextView) navRightBtn).setText("");
        // The date button is made 25dp square by changing its existing layout params object.
        ViewGroup.LayoutParams lp = navRightBtn.getLayoutParams();
        lp.width = ScreenUtil.dip2px(this, 25);
        lp.height = ScreenUtil.dip2px(this, 25);
    }
    private void initView() {
        ivNorecord = (TextView) findViewById(R.id.tv_empty);
        
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        adapter = new PinnedHeaderExpandableAdapter(childList, groupList, this, explistview);
        explistview.setAdapter(adapter);
        // The header inflated next is filled by configureHeader through its groupto and groupMoney
        // views.
        explistview.expandGroup(0);//展开第一组
        explistview.setHeaderView(getLayoutInflater().inflate(R.layout.group_head, explistview, false));
        //下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.ahedy_srl);
        // The activity is the refresh listener, so a swipe-down lands in onRefresh, which restarts
        // from page 1.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one, R.color.ahedy_pcolor_two, R.color.ahedy_pcolor_three, R.color.ahedy_pcolor_foure);
        // The list calls back when the user reaches its footer, and loadNext then requests the
        // page currently in mpage.
        explistview.setLoadNextListener(new PinnedHeaderExpandableListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
    }

    @Override
    protected void rightBtnClick(View v) {
        super.rightBtnClick(v);
        showDatePicker();
    }
    // 选择日期对话框
    private void showDatePicker()
    {
    	
        Calendar calendar = Calendar.getInstance();
        // Today is used only while no range has been accepted; otherwise the dialog reopens on the
        // last accepted start and end.
        if (TextUtils.isEmpty(timestart) || TextUtils.isEmpty(timestop)) {
            sYear = eYear = calendar.get(Calendar.YEAR);
            sMonth = eMonth = calendar.get(Calendar.MONTH);
            sDay = eDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DoubleDatePickerDialog dpd = new DoubleDatePickerDialog(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? AlertDialog.THEME_HOLO_LIGHT : 0,
                new DoubleDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                        // Zero padding makes string comparison follow date order; a month index of
                        // 8 becomes "09", which sorts before "10" as it does in time.
                        String tstart = String.format("%d-%02d-%02d", startYear, (startMonthOfYear + 1), startDayOfMonth);
                        String tstop = String.format("%d-%02d-%02d", endYear, (endMonthOfYear + 1), endDayOfMonth);
                        // An end equal to the start is accepted; only an end strictly before the
                        // start is rejected, leaving every picker field as it was.
                        if (tstop.compareTo(tstart) < 0) {
                            Toast.makeText(TeamGongXianJiangLiActivity.this, "查询的结束时间必须大于开始时间！", Toast.LENGTH_SHORT).show();
                        } else {
                            // The picker fields are updated on every valid choice, so the next
                            // opening shows it even if no reload follows.
                            sYear = startYear;
                            sMonth = startMonthOfYear;
                            sDay = startDayOfMonth;
                            eYear = endYear;
                            eMonth = endMonthOfYear;
                            eDay = endDayOfMonth;

                            // A reload happens only when the range changed. Resetting mpage to 1
                            // makes loadData cancel pending pages and the response replace the
                            // lists.
                            if (timestart.compareTo(tstart) != 0 || timestop.compareTo(tstop) != 0) {
                                timestart = tstart;
                                timestop = tstop;
                                mpage = 1;
                                loadData();
                            }
                        }
                    }
                }, sYear, sMonth, sDay, eYear, eMonth, eDay, true);
        dpd.show();
    }

    @Override
    public void initData() {
        super.initData();
        // The footer starts as TheEnd; only a non-empty successful response switches it to Idle.
        explistview.setState(LoadingFooter.State.TheEnd);
    }

    // The first load and a reconnect both come through here.
    @Override
    protected void loadFirst() {
        mpage = 1;
        loadData();
    }

    // 加载数据
    private void loadData()
    {
        // The spinner is started only if a swipe has not already started it, and the call is
        // posted to the layout's message queue rather than made directly.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        
        // A request for page 1 supersedes any page request still pending.
        if (mpage == 1) {
            // Because of this cancel, a late response from an older page cannot append after the
            // lists are cleared for the new page 1.
            AHttp.getRequestQueue().cancelAll(TAG);
        }
        // The base parameters come from the user id. Paging is sent as the page number plus a
        // fixed page size of 10.
        HashMap<String, String> parames = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        parames.put("CmdId", "gongxianyongjinlist");
        // guanlian is passed through unchanged from the Intent that started this activity.
        parames.put("guanlian", getIntent().getStringExtra("guanlian"));
        parames.put("page", "" + mpage);
        parames.put("page_size", "" + 10);
        if (!TextUtils.isEmpty(timestart) && !TextUtils.isEmpty(timestop)) {
            // The time filter is sent as numbers produced by MyTime from the yyyy-MM-dd strings,
            // and only when both ends are set.
            parames.put("start_time", "" + MyTime.parseTimeMillisByFormat(timestart, "yyyy-MM-dd"));
            parames.put("end_time", "" + MyTime.parseTimeMillisByFormat(timestop, "yyyy-MM-dd"));
        }

        // Prints a URL built from the same parameters to standard output; the request below is
        // what is actually sent.
        System.out.println("======================" + UrlProduce.getPhpUrl("https://api.teamreward.example/service/guanjia", parames));
        GsonRequest<JsonHolder<ArrayList<IncomeEarnedModel>>> request = new GsonRequest(Request.Method.POST, "https://api.teamreward.example/service/guanjia/gongxianyongjinlist",
                new TypeToken<JsonHolder<ArrayList<IncomeEarnedModel>>>() {
                }, responseListener(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure mpage is not incremented, so a retry asks for the same page.
                        // The empty label is shown only if nothing has loaded yet.
                        if (mSwipeLayout != null) {
                            mSwipeLayout.post(new Runnable() {

                                @Override
                                public void run() {
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });
                        }
                    	if (groupList.size() != 0) {
							ivNorecord.setVisibility(View.GONE);
						} else {
							ivNorecord.setVisibility(View.VISIBLE);
						}
                    }
                }, parames);
        // Caching is off so every page is fetched from the server; the tag allows the
        // cancellations in loadData and onDestroy.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);

    }

    private Response.Listener<JsonHolder<ArrayList<IncomeEarnedModel>>> responseListener()
    {
        return new Response.Listener<JsonHolder<ArrayList<IncomeEarnedModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<IncomeEarnedModel>> response) {
                // The lists are cleared when the response arrives rather than when it is
                // requested, so the old rows stay visible while a reload is in flight.
                if (mpage == 1) {
                    groupList.clear();
                    childList.clear();
                }

                mSwipeLayout.setRefreshing(false);
                // mpage advances even for an empty or non-zero-status response. For example, after
                // page 1 arrives mpage is 2, so the next loadNext asks for page 2.
                mpage++;
                // Only status 0 with at least one month appends and sets the footer to Idle;
                // anything else, including a null body, sets TheEnd.
                if (null != response && response.status == 0 && response.data != null && response.data.size() > 0) {
                    groupList.addAll(response.data);
                    // setView rebuilds childList for every group loaded so far, not just the new
                    // page.
                    setView();
                    explistview.setState(LoadingFooter.State.Idle);
                } else {
                    explistview.setState(LoadingFooter.State.TheEnd);
                }
                if (groupList.size() != 0) {
        			ivNorecord.setVisibility(View.GONE);
        		} else {
        			ivNorecord.setVisibility(View.VISIBLE);
        		}
                // Notification runs on every path, so a page-1 reload that returns nothing still
                // shows the cleared, empty list.
                adapter.notifyDataSetChanged();
            }
        };
    }
    private void setView() {
        //设置二级列表
        if (groupList != null && groupList.size() > 0) {
            // A full rebuild keeps indexes aligned with groupList. A month with a null Monthlist
            // still gets an empty entry; three months where the second is null give child sizes n,
            // 0 and m.
            childList.clear();
            for (int i = 0; i < groupList.size(); i++) {
                List<MonthList> temp = new ArrayList<MonthList>();
                //不同的日期下有若干个收益明细，放在二级列表上。
                if (groupList.get(i).Monthlist != null) {
                    temp.addAll(groupList.get(i).Monthlist);
                }
                // 与父列表一一对应
                childList.add(temp);
            }
        }
    }

    // 下一页数据
    @Override
    public void loadNext()
    {
        // No reset here: the page requested is whatever the last response left in mpage.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Same as loadFirst: back to page 1, so pending requests are cancelled and the response
        // replaces the list.
        mpage = 1;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests for this screen are cancelled by tag when the activity is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

    /**
     * Reads the activity's month and day lists by reference, so changes show only after
     * notifyDataSetChanged. It also supplies the pinned header's state, content and per-group
     * click status.
     */
    public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
        private List<List<MonthList>> childList;// 子列表数据
        private List<IncomeEarnedModel> groupList;     // 父列表数据
        private Context                 context;
        private LayoutInflater          inflater;   // 自己的填充器
        private PinnedHeaderExpandableListView   listView;

        public PinnedHeaderExpandableAdapter(List<List<MonthList>> childList, List<IncomeEarnedModel> groupList, Context context, PinnedHeaderExpandableListView listView) {
            this.groupList = groupList;
            this.childList = childList;
            this.context = context;
            this.listView = listView;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Null is returned only when childList is empty; with a non-empty list, positions out
            // of range throw from List.get.
            if (childList != null && childList.size() > 0) {
                return childList.get(groupPosition).get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Rows are built only while childList has entries; an empty list yields null.
            if (childList.size() > 0 && childList != null) {
                ItemViewHolder holder = null;
                if (convertView == null) {
                    holder = new ItemViewHolder();
                    convertView = createChildrenView();
                    holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                    holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    holder.all_money_day = (TextView) convertView.findViewById(R.id.all_money_day);
                    holder.income_details_lv = (LinearLayout) convertView.findViewById(R.id.income_details_lv);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                IncomeEarnedModel.MonthList group = childList.get(groupPosition).get(childPosition);
                // A recycled row still holds the detail rows of its previous day, so they are
                // removed before this day's are added, even when this day has none.
                holder.income_details_lv.removeAllViews();
                if (group != null) {
                    // Day, date and total are filled for every day, with or without detail entries.
                    holder.tv_day.setText(group.daynum);
                    holder.tv_date.setText(group.day);
                    holder.all_money_day.setText("应发佣金：" + group.daytotal);
                    //设置日收益明细
                    if (group.daylist != null && group.daylist.size() > 0) {
                        for (int i = 0; i < group.daylist.size(); i++) {
                            // Each detail row reuses the month row layout and is restyled: the
                            // arrow image is hidden, the amount's trailing drawable is cleared,
                            // and the name is given 60% of the screen width.
                            View itemView = createGroupView();
                            TextView first_income_earned = (TextView) itemView.findViewById(R.id.first_income_earned);
                            TextView income_earned_money = (TextView) itemView.findViewById(R.id.income_earned_money);
                            ImageView morebtn = (ImageView) itemView.findViewById(R.id.income_earned_right);
                            //名称占屏幕宽度的60%
                            ViewGroup.LayoutParams lp = first_income_earned.getLayoutParams();
                            int w = ScreenUtil.getScreenWidth(context);
                            // The cast truncates; a screen 1080 pixels wide gives a 648-pixel name
                            // column.
                            lp.width = (int) (w * 0.6);
                            first_income_earned.setLayoutParams(lp);
                            morebtn.setVisibility(View.GONE);
                            first_income_earned.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            first_income_earned.setTextColor(Color.parseColor("#666666"));
                            income_earned_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            income_earned_money.setCompoundDrawables(null, null, null, null);
                            first_income_earned.setText(group.daylist.get(i).zhenshixingming);
                            income_earned_money.setText(group.daylist.get(i).money);
                            holder.income_details_lv.addView(itemView);
                        }
                    }
                }
                return convertView;
            }
            return null;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (childList != null && childList.size() > 0) {
                return childList.get(groupPosition).size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (groupList != null && groupList.size() > 0) {
                GroupViewHolder holder = null;
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    convertView = createGroupView();
                    holder.first_income_earned = (TextView) convertView.findViewById(R.id.first_income_earned);
                    holder.income_earned_money = (TextView) convertView.findViewById(R.id.income_earned_money);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                IncomeEarnedModel group = groupList.get(groupPosition);
                if (group != null) {
                    holder.first_income_earned.setText(group.month);
                    holder.income_earned_money.setText(group.Monthtotal);
                }

                // The arrow shows whether the group is expanded. setCompoundDrawables draws only
                // with explicit bounds, so the drawable's minimum size is applied first.
                Drawable right = null;
                if (isExpanded) {
                    right = context.getResources().getDrawable(R.drawable.sl_arrow_down_n);
                } else {
                    right = context.getResources().getDrawable(R.drawable.sl_arrow_n);
                }
                if (right != null) {
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    holder.income_earned_money.setCompoundDrawables(null, null, right, null);
                }
                return convertView;
            }
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private View createChildrenView() {
            View convertView = inflater.inflate(R.layout.income_earned_second_v, null);
            return convertView;
        }

        private View createGroupView() {
            View convertView = inflater.inflate(R.layout.income_earn_first_v, null);
            return convertView;
        }

        public class GroupViewHolder {
            public TextView first_income_earned;
            public TextView income_earned_money;
        }

        public class ItemViewHolder {
            public TextView tv_day;
            public TextView tv_date;
            public TextView all_money_day;
            public LinearLayout income_details_lv;

        }

        /**
         * Click status per group position, set and read by the list view. Groups never set report
         * 0, and entries are not cleared when the data reloads.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();

        // 0: 头部隐藏, 1: 头部可见, 2: 头部被上推
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // States: 2 when the position is the group's last child, so the next group can push
            // the header up; 0 on the row of a collapsed group (childPosition -1); otherwise 1.
            // With 5 children, child 4 gives 2 and child 2 gives 1.
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !listView.isGroupExpanded(groupPosition))
                return 0;
            else {
                return 1;
            }
        }

        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            // The header shows the same month and total as that group's row, for whichever group
            // is at the top.
            IncomeEarnedModel group =groupList.get(groupPosition);
            ((TextView) header.findViewById(R.id.groupto)).setText(group.month);
            ((TextView) header.findViewById(R.id.groupMoney)).setText(group.Monthtotal);
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            }
            return 0;
        }
    }
}
