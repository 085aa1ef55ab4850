/*
 * Lists the clients recommended by the logged-in user, one page per POST request, in a
 * pull-to-refresh list with a loading footer. Three filters feed each request: a status chosen
 * from a popup menu, a start/end date range chosen in a dialog, and a keyword taken from the
 * search box or from the "phonenum" intent extra. Changing any filter restarts the listing through
 * loadFirst. The request builder loadData and the response handler share recordList and mPage:
 * each successful response appends rows and advances mPage, and the adapter renders recordList
 * directly.
 */
package com.brilevik.app.activity.myself;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.RecommendClientModel;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.view.DoubleDatePickerDialog;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.RightNavPopupMenu;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 推荐过来的客户详细
 */
public class TuiJianKehuActivity extends BCRecyclerActivity {

    public static final String TAG = TuiJianKehuActivity.class.getSimpleName();

    @ViewInject(click = "onClick",id = R.id.client_state)
    LinearLayout clientState;

    @ViewInject(click = "onClick",id = R.id.searchBtn)
    ImageView searchBtn;

    @ViewInject(id = R.id.tv_empty)
    TextView isEmptyData;

    @ViewInject(id = R.id.tv_title3)
    TextView title3;

    @ViewInject(id = R.id.searchIndex)
    EditText searchIndexEdt;//搜索内容框

    /**
     * The adapter is built over this same instance, so it must exist before setCurAdapter runs; it
     * is only cleared and appended to, never replaced, or the adapter would show a stale list.
     */
    private List<RecommendClientModel> recordList;//客户数据集合

    private MobileUser mobileUser;

    // ============ 筛选部分 ============
    private RightNavPopupMenu clientStatePopupMen; //客户状态
    /**
     * Status code sent as "toubiaoshu"; "0" is the unfiltered default, and the popup handler sets
     * the other values.
     */
    private String toubiaoshu="0";
    /**
     * Start and end dates last picked in the dialog (zero-based month, as Calendar uses), kept so
     * the dialog reopens on the previous range.
     */
    private int sYear;
    private int sMonth;
    private int sDay;
    private int eYear;
    private int eMonth;
    private int eDay;
    private String phoneNumber;

    public TuiJianKehuActivity(){
        mobileUser=MobileUser.getInstance();
    }
    /**
     * Date range as "yyyy-MM-dd" strings; the range is sent only when both are non-empty.
     */
    private String timestart="";
    private String timestop="";

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        recordList = new LinkedList<RecommendClientModel>();
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        phoneNumber = getIntent().getStringExtra("phonenum");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuijiankehu_activity_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        String title = getIntent().getStringExtra("title");
        ((TextView) navTitleTv).setText(title);

        ((TextView) navRightBtn).setVisibility(View.VISIBLE);
        ((TextView) navRightBtn).setBackgroundResource(R.drawable.selected_date);
        ((TextView) navRightBtn).setText("    ");
        Drawable drawable = getResources().getDrawable(R.drawable.arrows_below);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title3.setCompoundDrawablePadding(10);
        title3.setCompoundDrawables(null, null, drawable, null);

        // Only a non-blank search runs a query; returning false leaves the key event unconsumed,
        // so the keyboard's default action still runs.
        searchIndexEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //键盘search按下执行操作
                if (!TextUtils.isEmpty(searchIndexEdt.getText().toString().trim())) {//搜索内容不为空，查询数据
                    loadFirst();
                }
                return false;
            }
        });

        // Accounts whose testAccount is not 0 get no status filter, and setCurAdapter hides their
        // status column too.
        if (mobileUser.testAccount==0){
            clientState.setVisibility(View.VISIBLE);
        }else{
            clientState.setVisibility(View.GONE);//预览默认显示全部
        }
    }

    @Override
    protected void loadData(int startPage) {
        super.loadData(startPage);

        // The keyboard is hidden on every load, including searches started from the keyboard
        // itself.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        // Each date is sent as epoch milliseconds parsed from its "yyyy-MM-dd" string.
        if ((!TextUtils.isEmpty(timestart))&&(!TextUtils.isEmpty(timestop))){
            params.put("kaishijians", "" + MyTime.parseTimeMillisByFormat(timestart, "yyyy-MM-dd"));
            params.put("jiezhishijians","" + MyTime.parseTimeMillisByFormat(timestop, "yyyy-MM-dd"));
        }

        params.put("toubiaoshu",toubiaoshu);
        params.put("page", "" + mPage);
        params.put("CmdId", "Myrecommperslist");

        // Both branches write the same key, so a non-blank search box overrides the phone number
        // from the intent.
        if (!TextUtils.isEmpty(phoneNumber)) {
            params.put("soukeys", phoneNumber);
        }
        if (!TextUtils.isEmpty(searchIndexEdt.getText().toString().trim())) {//搜索框里内容
            params.put("soukeys", searchIndexEdt.getText().toString().trim());
        }

        // responseListener() runs here, while the request is built, so it captures whether this
        // request is for page 1 before any response changes mPage.
        getDataResponse = new GsonRequest<JsonHolder<ArrayList<RecommendClientModel>>>(Request.Method.POST, "https://api.example/service/guanjia/myrecommperslist", new TypeToken<JsonHolder<ArrayList<RecommendClientModel>>>() {}, responseListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure leaves mPage unchanged and only resets the UI: the spinner stops, the
                // empty label reflects recordList, and the footer is set to TheEnd.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                if (recordList.size() == 0) {
                    isEmptyData.setVisibility(View.VISIBLE);
                } else {
                    isEmptyData.setVisibility(View.GONE);
                }
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mAdapter.notifyDataSetChanged();
            }
        }, params);
        // Caching is turned off so every page and filter change is fetched fresh.
        getDataResponse.setShouldCache(false);
        // The tag lets the status filter and onDestroy cancel pending list requests in one call.
        getDataResponse.setTag(TAG);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<ArrayList<RecommendClientModel>>> responseListener() {
        // Captured once per request: a response to page 1 replaces the list, and any later page is
        // appended.
        final boolean isFirst = (1 == mPage);

        return new Response.Listener<JsonHolder<ArrayList<RecommendClientModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<RecommendClientModel>> arrayListJsonHolder) {
                if (isFirst) {
                    recordList.clear();
                }
                mSwipeLayout.setRefreshing(false);
                // mPage advances after every successful response, even one with no rows, so the
                // next loadData asks for the following page.
                mPage++;
                if (arrayListJsonHolder != null && arrayListJsonHolder.data != null && arrayListJsonHolder.data.size() > 0) {
                    recordList.addAll(arrayListJsonHolder.data);
                    // Fewer than 10 rows is taken as the last page. For example, 10 rows set the
                    // footer to Idle so more can load, while 7 rows set it to TheEnd.
                    if (arrayListJsonHolder.data.size() < 10) {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }
                if (recordList.size() == 0) {
                    isEmptyData.setVisibility(View.VISIBLE);
                } else {
                    isEmptyData.setVisibility(View.GONE);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommonAdapter<RecommendClientModel>(this, R.layout.recommended_client_asses_item_v, recordList) {
            @Override
            protected void convert(ViewHolder holder, RecommendClientModel recommendClientModel, int position) {
                holder.setText(R.id.tv_name, recommendClientModel.zhenshixingming);
                // reg_time is shown as a "yyyy-MM-dd" date.
                holder.setText(R.id.tv_time, MyTime.parseTimestampByFormat(recommendClientModel.reg_time,"yyyy-MM-dd"));
                // Same testAccount rule as the status filter in initUi: the status text "wenzi"
                // appears only when testAccount is 0.
                if (mobileUser.testAccount==0){
                    holder.setVisible(R.id.tv_status,true);
                    holder.setText(R.id.tv_status,recommendClientModel.wenzi);
                }else{
                    holder.setGone(R.id.tv_status,true);
                }
            }
        };
    }

    public void onClick(View v) {
        if (v==searchBtn){
            // A blank search only shows a toast and sends no request.
            if (TextUtils.isEmpty(searchIndexEdt.getText().toString().trim())) {
                ToastFactory.showToast(TuiJianKehuActivity.this, "请输入手机号或者名称");
            } else {
                loadFirst();
            }
        }else if (v==clientState){
            // The menu is created once and reused; it is dismissed before being shown again.
            if (clientStatePopupMen != null) {
                clientStatePopupMen.dismiss();
            }
            if (null == clientStatePopupMen) {
                clientStatePopupMen = new RightNavPopupMenu(this, clientState, getResources().getStringArray(R.array.client_state_titles));
                clientStatePopupMen.setOnPopupItemClickListener(new RightNavPopupMenu.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        clientStatePopupMen.dismiss();
                        // Menu positions map to codes that are not in index order: 0 sends "0", 1
                        // sends "2", 2 sends "1". Any other position keeps the previous code.
                        switch (position){
                            case 2 :toubiaoshu = "1";break;
                            case 1 : toubiaoshu="2";break;
                            case 0 : toubiaoshu="0";break;
                        }
                        // Position 0 restores the generic "状态" label; any other position shows the
                        // chosen entry's title.
                        if (position == 0) {
                            title3.setText("状态");
                        } else {
                            title3.setText("" + getResources().getStringArray(R.array.client_state_titles)[position]);
                        }
                        // Pending requests made under the old filter are dropped so their rows are
                        // not merged into the new list.
                        AHttp.getRequestQueue().cancelAll(TAG);
                        loadFirst();
                    }
                });
            }
            if (null != clientStatePopupMen) {
                clientStatePopupMen.show();
            }
        }
    }

    @Override
    protected void rightBtnClick(View view) {
        super.rightBtnClick(view);
        showDatePicker();
    }

    private void showDatePicker() {

        Calendar calender = Calendar.getInstance();
        // With no range chosen yet, both pickers start on today; otherwise they reopen on the last
        // accepted range.
        if(TextUtils.isEmpty(timestart)||TextUtils.isEmpty(timestop)){
            sYear=eYear=calender.get(Calendar.YEAR);
            sMonth=eMonth=calender.get(Calendar.MONTH);
            sDay=eDay=calender.get(Calendar.DAY_OF_MONTH);
        }
        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? 3 : 0, new DoubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                // Calendar months are zero-based, hence the +1; zero-padding to "yyyy-MM-dd" makes
                // string comparison match date order, because month 9 becomes "09" and sorts
                // before "10".
                String startTime = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                String endTime = String.format("%d-%02d-%02d", endYear, endMonthOfYear + 1, endDayOfMonth);
                // An end date before the start date is rejected with a toast, and the stored range
                // is unchanged. Equal dates are accepted.
                if (endTime.compareTo(startTime) < 0) {
                    Toast.makeText(TuiJianKehuActivity.this, "查询的结束时间必须大于开始时间！", Toast.LENGTH_SHORT).show();
                } else {
                    sYear = startYear;
                    sMonth = startMonthOfYear;
                    sDay = startDayOfMonth;
                    eYear = endYear;
                    eMonth = endMonthOfYear;
                    eDay = endDayOfMonth;
                    // Picking the same range again updates the picker fields but sends no new
                    // request.
                    if (timestart.compareTo(startTime)==0&&timestop.compareTo(endTime)==0){
                        //相同时间不刷新数据
                    }else{
                        timestart=startTime;
                        timestop=endTime;
                        loadFirst();
                    }
                }
            }
        }, sYear, sMonth, sDay, eYear, eMonth, eDay, true);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // The search text is cleared before the base refresh so that refresh sends no search-box
        // keyword; the intent's phone number still applies.
        searchIndexEdt.setText("");
        super.onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any list request still pending, so no response reaches the listeners after the
        // activity is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
