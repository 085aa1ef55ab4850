/*
 * Shows a line chart of monthly jl_num amounts over a chosen month range and, below it, the
 * itemised detail rows for one month. initUi sets a default range that ends last month. loadData
 * posts the range and turns each returned month into a chart point at x = index + 1, then fetches
 * the detail for the last month unless the load came from pull-to-refresh. Tapping a chart point
 * fetches that month's detail through the marker callback, and the range dialog in initListener
 * checks a new range before reloading. recordList backs both the x-axis labels and the marker
 * lookups, while selYear/selMonth and currTag track the shown month and the pending detail
 * request, so that stale requests are cancelled.
 */
package com.brilevik.app.activity.custom;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.chart_3_0_1v.charts.LineChart;
import com.github.mikephil.chart_3_0_1v.components.AxisBase;
import com.github.mikephil.chart_3_0_1v.components.Legend;
import com.github.mikephil.chart_3_0_1v.data.Entry;
import com.github.mikephil.chart_3_0_1v.data.LineDataSet;
import com.github.mikephil.chart_3_0_1v.formatter.IAxisValueFormatter;
import com.github.mikephil.chart_3_0_1v.formatter.IValueFormatter;
import com.github.mikephil.chart_3_0_1v.utils.ViewPortHandler;
import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.charts.LineChartEntity;
import com.brilevik.app.charts.NewMarkerView;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.JiangliMingxiModel;
import com.brilevik.app.model.JiangliZoushiModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.DecimalUtil;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.view.DoubleDatePickerDialog;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JiangliZouShiActivity extends BCustomBarActivity {
    public static final String TAG = JiangliZouShiActivity.class
            .getSimpleName();
    private MobileUser mobileUser = MobileUser.getInstance();
    @ViewInject(id = R.id.line_chart)
    private LineChart lineChart;
    @ViewInject(id = R.id.start_date)
    private TextView startDate;
    @ViewInject(id = R.id.end_date)
    private TextView endDate;
    @ViewInject(id = R.id.time_interval)
    private LinearLayout timeInterval;
    @ViewInject(id = R.id.jiangli_list)
    private LinearLayout jiangList;
    @ViewInject(id = R.id.jiangli_mingxi)
    private TextView jinagliMingxi;

    int[] datas = new int[]{40, 58, 60, 57, 43, 38, 50, 78, 96, 90, 78, 62};
    /**
     * Chart points, one per returned month with x starting at 1; emptied and refilled on every
     * trend response, then handed to updateLineChart.
     */
    private List<Entry> values;
    private Calendar mCalendar;
    private String startTime;
    private String endTime;
    private int sYear;
    private int sMonth;
    private int eYear;
    private int eMonth;
    private LoadingDialog loadingDialog;
    private LayoutInflater inflater;
    /**
     * Formats axis and value labels with grouping and at most two decimals, e.g. 12345.678 becomes
     * 12,345.68 and 40.0 becomes 40.
     */
    private DecimalFormat mFormat;
    /**
     * Months from the latest successful trend response in chart order; a point at x maps to
     * recordList.get(x - 1) in both the axis formatter and the marker callback.
     */
    private ArrayList<JiangliZoushiModel> recordList = new ArrayList<>();
    /**
     * Set by pull-to-refresh so the next successful trend load keeps the current detail month
     * instead of jumping to the last month; that load resets it.
     */
    private boolean refresh = false;
    /**
     * Tag of the most recent detail request, used to cancel it when another month is requested or
     * the activity is destroyed.
     */
    private String currTag = "";
    /**
     * Month whose detail was last requested; zeroed at the start of loadData so a tap on any point
     * after a reload fetches again.
     */
    private int selYear;
    private int selMonth;
    LineChartEntity lineChartEntity;


    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        values = new ArrayList<Entry>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiangli_zoushi_v);
        inflater = LayoutInflater.from(this);
    }


    @Override
    public void initUi() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("加载中...");
        mCalendar = Calendar.getInstance();
        new SimpleDateFormat("yyyy-MM");

        //默认结束月份为上个月，开始月份为一年前的本月
        mCalendar.setTime(new Date());// 设置当前日期
        mCalendar.add(Calendar.MONTH, -1);// 月份减1
        Date resultDate = mCalendar.getTime(); //结果
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(resultDate);
        // Example: in June the end is May of this year and the start is June of last year, a
        // 12-month inclusive range; in January the end rolls back to December of the previous
        // year.
        eYear = endCalendar.get(Calendar.YEAR);
        eMonth = endCalendar.get(Calendar.MONTH) + 1;

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date());// 设置当前日期
        startCalendar.add(Calendar.YEAR, -1);// 年份减1
        resultDate = startCalendar.getTime(); //结果
        startCalendar = Calendar.getInstance();
        startCalendar.setTime(resultDate);
        sYear = startCalendar.get(Calendar.YEAR);
        sMonth = startCalendar.get(Calendar.MONTH) + 1;
        super.initUi();
        mFormat = new DecimalFormat("#,###.##");
        ((TextView) navTitleTv).setText(getResources().getString(R.string.jiangli_zoushi));
        // Labels use the yyyy.MM form, while startTime and endTime use yyyy-MM because they are
        // sent as request parameters.
        startDate.setText(String.format("%d.%02d", sYear, sMonth));
        endDate.setText(String.format("%d.%02d", eYear, eMonth));
        startTime = String.format("%d-%02d", sYear, sMonth);
        endTime = String.format("%d-%02d", eYear, eMonth);
        // The detail header starts on the end month, matching the month loadData requests detail
        // for after a non-refresh load.
        jinagliMingxi.setText(eYear + getResources().getString(R.string.string_year) + eMonth + getResources().getString(R.string.string_month) +
                getResources().getString(R.string.jiangli_mingxi));

    }

    @Override
    public void initListener() {
        super.initListener();
        timeInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int theme = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    theme = 3;
                }

                // The dialog opens on the current range; DatePicker months are zero-based, hence
                // sMonth - 1 and eMonth - 1, and the day is fixed to 1.
                DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(JiangliZouShiActivity.this,
                        theme, new DoubleDatePickerDialog.OnDateSetListener() {


                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {

                        // Months arrive zero-based, so one is added; the zero-padded yyyy-MM-dd
                        // strings then sort in date order under compareTo while years have four
                        // digits.
                        String startDate = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                        String endDate = String.format("%d-%02d-%02d", endYear, endMonthOfYear + 1, endDayOfMonth);
                        // selectTime formats Calendar.MONTH without adding one, so in June (MONTH
                        // 5) it becomes yyyy-05, which makes the previous calendar month the
                        // latest allowed end month.
                        long endselectTime = MyTime.parseTimeMillisByFormat(String.format("%d-%02d", endYear, (endMonthOfYear + 1)), "yyyy-MM");
                        long selectTime = MyTime.parseTimeMillisByFormat(String.format("%d-%02d", Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)), "yyyy-MM");
                        // Inclusive month count: March to the next February gives 12 - 2 + 1 + 1 +
                        // 0 = 12 and is accepted; March to March of the same year gives 12 - 2 + 1
                        // + 2 - 12 = 1 and is rejected.
                        int getMonthCount = 12 - startMonthOfYear + 1 + endMonthOfYear + 12 * (endYear - startYear - 1);//两次时间跨度的月份数
                        // The checks run in order: end before start, then end past the allowed
                        // month, then a span of 2 to 12 months; only the accepted branch changes
                        // any state.
                        if (endDate.compareTo(startDate) < 0) {
                            Toast.makeText(JiangliZouShiActivity.this, getResources().getString(R.string.date_picker_dialog), Toast.LENGTH_SHORT).show();
                        } else if (endselectTime > selectTime) {
                            ToastFactory.showToast(JiangliZouShiActivity.this, "只能查看" + Calendar.getInstance().get(Calendar.YEAR) + "年" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月之前数据");
                        } else if (getMonthCount >= 2 && getMonthCount <= 12) {

                            // Fields are stored one-based and startTime/endTime are rebuilt before
                            // loadFirst runs, because the trend request reads them.
                            sYear = startYear;
                            sMonth = startMonthOfYear + 1;
                            eYear = endYear;
                            eMonth = endMonthOfYear + 1;
                            JiangliZouShiActivity.this.startDate.setText(String.format("%d.%02d", sYear, sMonth));
                            JiangliZouShiActivity.this.endDate.setText(String.format("%d.%02d", eYear, eMonth));
                            startTime = String.format("%d-%02d", sYear, sMonth);
                            endTime = String.format("%d-%02d", eYear, eMonth);
                            loadFirst();
                        } else {
                            Toast.makeText(JiangliZouShiActivity.this, getResources().getString(R.string.limit_date), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, sYear, sMonth - 1, 1, eYear, eMonth - 1, 1, false, getResources().getString(R.string.datepicker_screen));
                dialog.show();
            }
        });
    }

    /**
     * Builds a fresh single-series chart from values through LineChartEntity, then installs the
     * axis, value and marker callbacks that map an x value back to recordList; unit is appended to
     * every y label and is empty in the only call here.
     */
    private void updateLineChart(final String unit, final List<Entry> values) {
        // LineChartEntity takes an array of series; one series is wrapped here, and the cast needs
        // values to be an ArrayList.
        final List<Entry>[] mDataValues = new ArrayList[1];
        mDataValues[0] = (ArrayList<Entry>) values;
        final int[] mColors = {Color.parseColor("#fb5a5c")};
        final String[] mNames = {""};

        lineChartEntity = new LineChartEntity(lineChart, mDataValues, mNames, mColors,
                Color.parseColor("#999999"), 12);
        lineChartEntity.drawCircle(false);
        lineChart.setScaleMinima(1f, 1f);
        lineChartEntity.setLineMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineChartEntity.initLegend(Legend.LegendForm.CIRCLE, 12, Color.parseColor("#999999"), false);
        lineChartEntity.updateLegendOrientation(Legend.LegendVerticalAlignment.TOP, Legend.LegendHorizontalAlignment.RIGHT, Legend.LegendOrientation.HORIZONTAL);
        lineChartEntity.setAxisFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x runs from 1, so x = 3 reads recordList[2]; month text such as 7 becomes 07,
                // and x values outside the list get an empty label.
                int p = (int) (value - 1);
                if (p < recordList.size() && p >= 0)
                    return String.format("%02d", Integer.parseInt(recordList.get(p).month));
                return "";
            }
        }, new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Y-axis labels, e.g. 1234.5 plus the unit shows as 1,234.5 when unit is empty.
                return mFormat.format(value) + unit;
            }
        });
        lineChartEntity.setDataValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return mFormat.format(value) + unit;
            }
        });
        final NewMarkerView markerView = new NewMarkerView(this, R.layout.custom_marker_view_layout);
        markerView.setCallBack(new NewMarkerView.CallBack() {
            @Override
            public void onCallBack(float xValues, String yValues) {
                // Highlighting a point fetches that month's detail unless it is already the
                // selected month, so tapping the same point again sends no request; year and month
                // must be integer text.
                int p = (int) (xValues - 1);
                if (p < recordList.size() && p >= 0) {
                    int year = Integer.parseInt(recordList.get(p).year);
                    int month = Integer.parseInt(recordList.get(p).month);
                    if (year != selYear || month != selMonth) {
                        getJiangliMingxiData(year, month);
                    }
                    // The marker shows the month's jl_num with the pattern #,##0.00.
                    markerView.getTvContent().setText(DecimalUtil.simpleFormat(recordList.get(p).jl_num, "#,##0.00"));
                }
            }
        });
        lineChartEntity.setMarkView(markerView);
        // Per-point labels are hidden, so amounts appear only through the marker.
        lineChart.getData().setDrawValues(false);
    }


    /**
     * Rebuilds the detail rows from list, skipping items with an empty color or name; a null list
     * returns before removing anything, so the previous rows stay on screen.
     */
    private void setJiangliMingxi(List<JiangliMingxiModel> list) {
        if (list == null) {
            return;
        }
        jiangList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            JiangliMingxiModel model = list.get(i);
            if (!TextUtils.isEmpty(model.yanse) && !
                    TextUtils.isEmpty(model.mingcheng) && !TextUtils.isEmpty(model.jiner + "")) {
                View jiangView = creatMingxiView(model.yanse, model.mingcheng, model.jiner);
                jiangList.addView(jiangView);
            }
        }
    }

    /**
     * Inflates one detail row; the dot's background must be a GradientDrawable and yanse must be a
     * color string Color.parseColor accepts, or the cast or parse throws, and the amount is
     * followed by the string_yuan resource.
     */
    private View creatMingxiView(String yanse, String mingcheng, double jiner) {
        View jiangView = inflater.inflate(R.layout.jiangli_mingxi_item_v, null);
        TextView dotTextView = (TextView) jiangView.findViewById(R.id.little_dot);
        TextView mingxiTextView = (TextView) jiangView.findViewById(R.id.tv_type);
        TextView jineTextView = (TextView) jiangView.findViewById(R.id.tv_jine);
        GradientDrawable gd = (GradientDrawable) dotTextView.getBackground();
        gd.setColor(Color.parseColor(yanse));
        mingxiTextView.setText(mingcheng);
        jineTextView.setText(DecimalUtil.SimpleFormatWithoutComma(jiner));
        jineTextView.append(getResources().getString(R.string.string_yuan));
        return jiangView;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Only sets the flag here; the next successful trend response in loadData reads it and
        // clears it.
        refresh = true;
    }

    @Override
    protected void loadData(int page) {
        super.loadData(page);
        // Clearing the selection lets the marker fetch detail for any month after a reload,
        // including the one shown before.
        selYear = selMonth = 0;
        // Posts the range as the yyyy-MM strings built in initUi or the date dialog; the request
        // carries TAG so onDestroy can cancel it.
        HashMap<String, String> param = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        param.put("CmdId", "jianglizoushi");
        param.put("start_time", startTime);
        param.put("end_time", endTime);
        // 1: POST
        GsonRequest<JsonHolder<ArrayList<JiangliZoushiModel>>> request = new
                GsonRequest<JsonHolder<ArrayList<JiangliZoushiModel>>>(
                1, "https://api.service.example/app/guanjia/jianglizoushi",
                new TypeToken<JsonHolder<ArrayList<JiangliZoushiModel>>>() {
                }, new Response.Listener<JsonHolder<ArrayList<JiangliZoushiModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<JiangliZoushiModel>> response) {
                // The refresh spinner is stopped for every response, whether it succeeds or not.
                mSwipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                });
                // recordList is then replaced rather than refilled, and the formatters read the
                // new list through the field.
                recordList.clear();
                values.clear();
                // Only status 0 with at least one month counts as success; an empty list takes the
                // else branch and shows response.msg.
                if (response.status == 0 && response.data != null && response.data.size() > 0) {
                    recordList = response.data;
                    for (int x = 0; x < response.data.size(); x++) {
                        // Each jl_num must be numeric text; x = index + 1 matches the x - 1
                        // lookups in the formatters.
                        values.add(new Entry(x + 1, Float.parseFloat(response.data.get(x).jl_num)));
                    }
                    //默认显示最后一个月的明细
                    if(!refresh){
                        // Requests the last month in the list, which is the end month of the
                        // range.
                        getJiangliMingxiData(Integer.parseInt(recordList.get(recordList.size()-1).year),Integer.parseInt(recordList.get(recordList.size()-1).month));
                    }
                    refresh = false;
                    // Old data is emptied and its first set removed before a new entity is built,
                    // so points from the previous range do not stay on the chart.
                    if (lineChart.getData() != null) {
                        lineChart.getData().clearValues();
                        lineChart.getData().removeDataSet(0);
                        lineChart.clearValues();
                    }
                    updateLineChart("", values);
                } else {
                    setJiangliMingxi(null);
                    ToastFactory.toast(JiangliZouShiActivity.this, response.msg, "error");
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
                    });
                }
                setJiangliMingxi(null);
                ToastFactory.toast(JiangliZouShiActivity.this, "数据异常，稍后重试", "error");
            }
        }, param);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    private void getJiangliMingxiData(final int year, final int month) {
        // Only the newest detail request stays queued, so a slow response for a month tapped
        // earlier cannot overwrite the one tapped later.
        AHttp.getRequestQueue().cancelAll(currTag);
        selYear = year;
        selMonth = month;
        // Shown once even when several months are tapped quickly; each response dismisses it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        HashMap<String, String> param = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        param.put("CmdId", "jianglizoushimonthrx");
        param.put("search_date", String.format("%d-%02d", year, month));

        // The current time is appended so the tag differs from TAG, and cancelling it leaves the
        // trend request untouched.
        currTag = TAG + MyTime.getCurTime();
        // 1: POST
        GsonRequest<JsonHolder<CommenListModel<JiangliMingxiModel>>> request = new
                GsonRequest<JsonHolder<CommenListModel<JiangliMingxiModel>>>(
                1, "https://api.service.example/app/guanjia/jianglizoushimonthrx",
                new TypeToken<JsonHolder<CommenListModel<JiangliMingxiModel>>>() {
                }, new Response.Listener<JsonHolder<CommenListModel<JiangliMingxiModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<JiangliMingxiModel>> response) {
                loadingDialog.dismiss();
                if (response.status == 0 && response.data != null) {
                    // The header switches to the requested month only on success; year and month
                    // come from this call's arguments, not from selYear/selMonth.
                    jinagliMingxi.setText(year + getResources().getString(R.string.string_year) + month + getResources().getString(R.string.string_month) +
                            getResources().getString(R.string.jiangli_mingxi));
                    setJiangliMingxi(response.data.list);

                } else {
                    setJiangliMingxi(null);
                    ToastFactory.toast(JiangliZouShiActivity.this, response.msg, "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                setJiangliMingxi(null);
                ToastFactory.toast(JiangliZouShiActivity.this, "数据异常，稍后重试", "error");
            }
        }, param);
        request.setShouldCache(false);
        request.setTag(currTag);
        AHttp.getRequestQueue().add(request);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Trend requests carry TAG and detail requests carry currTag; cancelling them keeps their
        // callbacks from touching the views after the activity ends.
        AHttp.getRequestQueue().cancelAll(TAG);
        AHttp.getRequestQueue().cancelAll(currTag);
    }
}
