/*
 * Shows the signed-in user's visit records on a month calendar. One request fetches the days of
 * the searched month that have visits and marks them on the calendar. A second request fetches the
 * records of the selected day and inflates one row per record into ll_visit. The shared fields
 * searchDayDate (year plus two-digit month) and searchRecordDate (plus two-digit day) drive these
 * requests, and the picker, month arrows, page swipes and day taps rewrite them before reloading.
 * Broadcasts for deleted and added visits keep the rows and the calendar marks in step.
 */
package com.brilevik.app.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.calendar.CalendarBean;
import com.brilevik.app.calendar.CalendarDateView;
import com.brilevik.app.calendar.CalendarUtil;
import com.brilevik.app.calendar.CalendarView;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.BaifangJiluModel;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.DensityUtil;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.view.SingleDataTimerPickerDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 访问记录
 */
public class WodeBaifangActivity extends BCustomBarActivity {
    /**
     * Tag set on every request here so onDestroy can cancel them all at once.
     */
    private static final String TAG = WodeBaifangActivity.class.getSimpleName();
    @ViewInject(id = R.id.calendarDateView)
    private CalendarDateView calendarView;
    @ViewInject(click = "onClick", id = R.id.tv_date)
    private TextView tvDate;
    @ViewInject(click = "onClick", id = R.id.pre_month)
    private ImageView preMonth;
    @ViewInject(click = "onClick", id = R.id.after_month)
    private ImageView afterMonth;
    @ViewInject(id = R.id.ll_visit)
    private LinearLayout ll_visit;
    @ViewInject(click = "onClick", id = R.id.add_baifang)
    private LinearLayout addBaifang;
    /**
     * Holds year, month and day at creation with a one-based month: initUi prints date[1] directly
     * as the month, while the picker is given date[1] - 1.
     */
    private int[] date = CalendarUtil.getYMD(new Date());//系统当前时间
    /**
     * searchDayDate is yyyyMM for the days-with-visits request; searchRecordDate is yyyyMMdd for
     * the record-list request.
     */
    private String searchDayDate,searchRecordDate;
    /**
     * Records of the selected day in the same order as the rows of ll_visit, so index i here is
     * child i of ll_visit.
     */
    private List<BaifangJiluModel> visitRecordList;
    /**
     * Day numbers of the shown month that have visits, as last returned by the server; handed to
     * the calendar to mark those days.
     */
    private List<Integer> dayList;
    /**
     * curYear and curMonth are the month of the last tapped day, at first today; selectedDay is
     * that day's number, reused when paging back to that month.
     */
    private int curYear,curMonth,curDay,selectedDay;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Created here, ahead of any request or broadcast that fills or reads them.
        visitRecordList = new ArrayList<>();
        dayList=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wode_baifang_v);
        // Registers for the delete and add broadcasts handled in doReceive.
        initReceiver("com.rongtuojinrong.app.intent.DELETE_VISIT_ACTION");
        initReceiver("com.rongtuojinrong.app.intent.ADD_VISIT_ACTION");

    }

    @Override
    protected void doReceive(Context context, Intent intent) {
        super.doReceive(context, intent);
        // On delete, the record with the broadcast bf_id is removed from both the list and
        // ll_visit; one index serves both because setVisitRecord adds rows in list order.
        if (TextUtils.equals(intent.getAction(), "com.rongtuojinrong.app.intent.DELETE_VISIT_ACTION")) {
            // A missing or empty bf_id leaves the rows and marks unchanged.
            if(!TextUtils.isEmpty(intent.getStringExtra("bf_id"))) {

                for (int i = 0; i < visitRecordList.size(); i++) {
                    if(TextUtils.equals(intent.getStringExtra("bf_id"), visitRecordList.get(i).bf_id)) {
                        View view = ll_visit.getChildAt(i);
                        ll_visit.removeView(view);
                        visitRecordList.remove(visitRecordList.get(i));
                        // Only the first match is removed, which also stops the loop before it
                        // runs on over the shrunken list.
                        break;
                    }
                }
                // When the selected day has no rows left, its number is dropped from dayList and
                // the calendar redrawn so that day loses its mark.
                if(ll_visit.getChildCount()==0) {
                    for (int i = 0; i < dayList.size(); i++) {
                        // selectedDay is an int and the element an Integer, so == unboxes and
                        // compares values.
                        if(selectedDay==dayList.get(i)) {
                            // remove is given the Integer element, so it removes that value rather
                            // than the element at an index.
                            dayList.remove(dayList.get(i));
                            break;
                        }
                    }
                    calendarView.resetDataSource(dayList);

                }
            }
        } else if(TextUtils.equals(intent.getAction(), "com.rongtuojinrong.app.intent.ADD_VISIT_ACTION")) {
            loadFirst();//刷新列表
        }
    }

    @Override
    public void initUi() {
        super.initUi();
        // Zero-pads the month, e.g. month 3 gives "03" after the year; the next line pads the day
        // the same way, e.g. day 7 gives "0307" after the year.
        searchDayDate=date[0]+""+(date[1]<10?"0"+date[1]:date[1]+"");
        searchRecordDate=date[0]+""+(date[1]<10?"0"+date[1]:date[1]+"")+(date[2]<10?"0"+date[2]:date[2]+"");
        curYear=date[0];
        curMonth=date[1];
        curDay=date[2];
        // Today counts as the selected day until another is tapped.
        selectedDay=curDay;

        ((TextView)navTitleTv).setText(getString(R.string.string_baifang));
        tvDate.setText(date[0] + getResources().getString(R.string.string_year) + "  |  " + date[1] + getResources().getString(R.string.string_month));
        calendarView.initData();


    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                // The picker gets a different style argument on Lollipop and later, and starts on
                // today with date[1] - 1 because its months are zero-based.
                SingleDataTimerPickerDialog dialog = new SingleDataTimerPickerDialog(this, Build
                        .VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 3 : 0,
                        new SingleDataTimerPickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, TimePicker timePicker, int hourOfDay) {
                                // Months before the calendar's fixed first month are refused with
                                // a toast; the chosen yyyyMM and the fixed yyyy-MM value are each
                                // parsed to milliseconds and compared.
                                if(MyTime.parseTimeMillisByFormat(String.format("%d%02d", year, monthOfYear + 1),"yyyyMM")<MyTime.parseTimeMillisByFormat(String.format("%d-%02d", 2019, 6),"yyyy-MM")) {
                                    ToastFactory.showToast(WodeBaifangActivity.this, "请选择2019年6月以后时间");
                                    return;
                                }
                                // monthOfYear is zero-based, so +1 restores the calendar month;
                                // the chosen day becomes part of searchRecordDate.
                                searchDayDate = String.format("%d%02d", year, monthOfYear + 1);
                                searchRecordDate=String.format("%d%02d%02d", year, monthOfYear + 1,dayOfMonth);
                                tvDate.setText(year + getResources().getString
                                    (R.string
                                        .string_year) + "  |  " + (monthOfYear + 1) + getResources().getString(R.string.string_month));
                                // setSelDay(0,0) clears the highlighted day before the page
                                // changes.
                                calendarView.setSelDay(0,0);
                                // The page index is the count CalendarUtil.getMonthCount returns
                                // from the fixed first month to the chosen month, minus one.
                                calendarView.setCurrentItem(CalendarUtil.getMonthCount("2019-06",String.format("%d-%02d", year, monthOfYear + 1))-1);
                                loadFirst();
                            }
                        }, date[0], date[1] - 1, date[2], 0, false,false,getResources().getString(R.string.xuanze_riqi));
                    dialog.show();
                break;
            case R.id.add_baifang:
                Intent intent = new Intent(WodeBaifangActivity.this, TianjiaBaifangActivity.class);
                startActivity(intent);
                break;
            case R.id.pre_month:
                calendarView.setSelDay(0,0);
                // Stays on page 0 rather than moving below it.
                calendarView.setCurrentItem(calendarView.getCurrentItem() == 0 ? 0 : calendarView.getCurrentItem() - 1, true);
                break;
            case R.id.after_month:
                calendarView.setSelDay(0,0);
                calendarView.setCurrentItem(calendarView.getCurrentItem() == calendarView.getChildCount() ? calendarView.getCurrentItem() : calendarView.getCurrentItem() + 1, true);

                break;
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int pos, CalendarBean bean) {
                   // Remembering this month and day lets onMonthChanged restore the same day when
                   // the user pages back here.
                   curYear=bean.year;
                   curMonth=bean.moth;
                   selectedDay=bean.day;
                calendarView.setSelDay(bean.day, bean.moth);
                // Redraws with the known dayList so the marks survive the new selection without
                // another request.
                calendarView.resetDataSource(dayList);
                // Builds yyyyMMdd with the same padding as initUi and fetches only the record
                // list, since the month's marks do not change.
                searchRecordDate=bean.year+""+(bean.moth<10?"0"+bean.moth:bean.moth+"")+(bean.day<10?"0"+bean.day:bean.day+"");
                getVisitRecord(searchRecordDate);
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarDateView.OnMonthChangeListener() {
            @Override
            public void onMonthChanged(CalendarBean bean) {
                // Clears the selected day for the newly shown month.
                calendarView.setSelDay(0,bean.moth);
                tvDate.setText(bean.year + getResources().getString(R.string
                        .string_year) + "  |  " + bean.moth + getResources().getString(R.string.string_month));
                // Paging back to the month of the last tapped day reuses selectedDay; any other
                // month uses the day carried by the page's bean.
                if(bean.year==curYear&&bean.moth==curMonth) {
                    searchDayDate=bean.year+""+(bean.moth<10?"0"+bean.moth:bean.moth+"");
                    searchRecordDate=bean.year+""+(bean.moth<10?"0"+bean.moth:bean.moth+"")+(selectedDay<10?"0"+selectedDay:selectedDay+"");
                } else {
                    searchDayDate=bean.year+""+(bean.moth<10?"0"+bean.moth:bean.moth+"");
                    searchRecordDate=bean.year+""+(bean.moth<10?"0"+bean.moth:bean.moth+"")+(bean.day<10?"0"+bean.day:bean.day+"");
                }
                loadFirst();
            }
        });


        addBaifang.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WodeBaifangActivity.this, TianjiaBaifangActivity.class);

                startActivity(intent);
            }
           
        });
    }

    /**
     * Builds one row per record after the list is refilled; on an empty list it does nothing, and
     * getVisitRecord has already removed the old rows.
     */
    private void setVisitRecord() {
        if (visitRecordList.size() > 0) {
            ll_visit.removeAllViews();
            for (int i = 0; i < visitRecordList.size(); i++) {
                final BaifangJiluModel data = visitRecordList.get(i);
                View visitView = LayoutInflater.from(this).inflate(R.layout.baifang_item_v, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtil.dip2px(this, 10.0F);
                visitView.setLayoutParams(layoutParams);
                TextView view_record = (TextView) visitView.findViewById(R.id.visit_record);
                TextView visit_details = (TextView) visitView.findViewById(R.id.visit_details);
                // Rows are labelled by position, e.g. the second record shows the visit_record
                // string followed by 2.
                view_record.setText(getResources().getString(R.string.visit_record)+(i+1));
                visit_details.setText(data.bf_content);
                // The final local gives each row's click its own record, whose bf_id goes to
                // BaifangDetailsActivity as the bf_id extra.
                visitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WodeBaifangActivity.this, BaifangDetailsActivity.class);
                        intent.putExtra("bf_id", data.bf_id);
                        startActivity(intent);
                    }
                });
                ll_visit.addView(visitView);
            }
        }
    }

    @Override
    protected void loadData(int page) {
        super.loadData(page);
        getVisitRecord(searchRecordDate);
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        params.put("search_date", searchDayDate);
        params.put("CmdId", "wodebaifangdate");
        GsonRequest request = new GsonRequest<JsonHolder<ArrayList<Integer>>>(Request.Method.POST,
                "https://api.example/appsvc/guanjia/wodebaifangdate", new TypeToken<JsonHolder<ArrayList<Integer>>>() {
        }, new Response.Listener<JsonHolder<ArrayList<Integer>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<Integer>> response) {
                // setRefreshing is posted to the swipe layout so it runs from that view's message
                // queue.
                mSwipeLayout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          mSwipeLayout.setRefreshing(false);
                                      }
                                  }
                );
                // dayList is replaced only on a zero status with data. Otherwise the server
                // message is shown and the old marks stay.
                if (response.status == 0 && response.data != null) {
                    dayList.clear();
                    dayList.addAll(response.data);
                    calendarView.resetDataSource(response.data);
                } else {
                    ToastFactory.toast(WodeBaifangActivity.this, response.msg, "error");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              mSwipeLayout.setRefreshing(false);
                                          }
                                      }
                    );
                }
                ToastFactory.toast(WodeBaifangActivity.this, "数据异常，稍后重试", "error");
            }
        }, params);
        // Caching is off so each reload asks the server again; the tag ties the request to the
        // cancelAll in onDestroy.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    /**
     * Fetches the records of one yyyyMMdd day and rebuilds the rows. Old rows are removed before
     * the status is checked, so a non-zero status leaves ll_visit empty.
     */
    private void getVisitRecord(String date) {
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        params.put("CmdId", "wodebaifangrecordlist");
        params.put("search_date", date);
        GsonRequest request = new GsonRequest<JsonHolder<CommenListModel<BaifangJiluModel>>>(Request.Method.POST,
                "https://api.example/appsvc/guanjia/wodebaifangrecordlist", new TypeToken<JsonHolder<CommenListModel<BaifangJiluModel>>>() {
        }, new Response.Listener<JsonHolder<CommenListModel<BaifangJiluModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<BaifangJiluModel>> response) {
                mSwipeLayout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          mSwipeLayout.setRefreshing(false);
                                      }
                                  }
                );
                ll_visit.removeAllViews();
                if (response.status == 0) {
                    visitRecordList.clear();
                    // Refills the existing list object, the same one doReceive searches by bf_id.
                    visitRecordList.addAll(response.data.list);
                    setVisitRecord();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              mSwipeLayout.setRefreshing(false);
                                          }
                                      }
                    );
                }
                ToastFactory.toast(WodeBaifangActivity.this, "数据异常，稍后重试", "error");
            }
        }, params);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still queued under TAG so their callbacks do not update this activity's
		// views after it is destroyed.
		AHttp.getRequestQueue().cancelAll(TAG);
	}
}
