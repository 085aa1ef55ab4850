/*
 * Shows one visit record, fetched from the server by the bf_id passed in the launching intent, and
 * lets the user change its time or content, delete it, open the full visitor list, or dial a
 * visitor. loadData posts the id and, on a successful reply, stores the model in baifangDetails
 * and hands it to setVisitDetailData, which fills in the time, the content, up to five visitor
 * rows and every result row. The click handler and the date picker send edits through
 * saveBaifangEdit, which patches baifangDetails only after the server accepts them, so later
 * change checks compare against the last saved values. Editing is gated by the model's bf_guoqi:
 * "0" hides and disables the edit and delete controls, while the edit/save toggle acts only on
 * "1". deleteVisit announces the removed id through a local broadcast and closes the screen.
 */
package com.brilevik.app.activity.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.BaifangDetailsModel;
import com.brilevik.app.model.GuWenTuiJianRenModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.EditTextFilterEmjo;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.SingleDataTimerPickerDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 拜访记录详情页
 */
public class BaifangDetailsActivity extends BCustomBarActivity {
    /**
     * Tag set on every request this screen adds to the queue.
     */
    public static final String TAG = BaifangDetailsActivity.class.getSimpleName();

    /**
     * The click attribute names onClick below, whose switch handles the ids of the four views
     * injected this way.
     */
    @ViewInject(id = R.id.visit_time, click = "onClick")
    private TextView visitTime;
    @ViewInject(id = R.id.ll_visistorList)
    private LinearLayout visitorLayout;
    @ViewInject(id = R.id.editOrsave, click = "onClick")
    private TextView editOrSave;
    @ViewInject(id = R.id.tv_checkMore, click = "onClick")
    private TextView checkMoreVisitor;
    @ViewInject(id = R.id.edt_visitContent)
    private EditText visitContent;
    @ViewInject(id = R.id.ll_visisteffect)
    private LinearLayout visitEffect;
    @ViewInject(id = R.id.delete_visit, click = "onClick")
    private TextView deleteVisit;// 删除拜访记录


    private List<GuWenTuiJianRenModel> visitorList;
    /**
     * Read from the launching intent and sent with every request; when empty, the delete and
     * check-more taps do nothing.
     */
    private String bf_id; // 拜访记录主键id
    /**
     * Null until the first successful load; saveBaifangEdit patches its time and content after a
     * successful save, so change checks compare against saved values.
     */
    private BaifangDetailsModel baifangDetails;

    private LayoutInflater inflater; // 展示拜访人用到的

    private LoadingDialog loadingDialog; // 加载时的进度条
    /**
     * Cleared to "" when the picked time is rejected.
     */
    private String selectedTime;// 在时间选择器中选择的时间

    /**
     * Snapshot taken once in initUi; its hour and minute serve as "now" for the future-time check
     * and are not re-read when the picker closes.
     */
    private Calendar calendar;
    /**
     * curMonth is zero-based as returned by Calendar.MONTH, so it gets +1 wherever it is
     * formatted.
     */
    private int curYyear, curMonth, curDay; // 当前年，月，日
    private int curHour; // 当前小时

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // Null if the extra is absent, which the TextUtils.isEmpty guards below treat like an
        // empty id.
        bf_id = getIntent().getStringExtra("bf_id");
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baifang_details_v);
        // Used to inflate both the visitor rows and the result rows.
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void initUi() {
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setLoadText("加载中...");
        // The values below also preselect the date and hour when the time picker opens.
        calendar = Calendar.getInstance();
        curYyear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH);
        curDay = calendar.get(Calendar.DAY_OF_MONTH);
        curHour = calendar.get(Calendar.HOUR_OF_DAY);

        super.initUi();
        ((TextView) navTitleTv).setText(getResources().getString(R.string.visit_details));

        // Blocks emoji input in the editable content field.
        EditTextFilterEmjo.setProhibitEmoji(visitContent);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_visit: // 删除拜访记录
                // Without an id there is nothing to delete, so no confirmation is shown.
                if (!TextUtils.isEmpty(bf_id)) {
                    AlertDialog ad = new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.whether_delete_visit))
                            .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    deleteVisit();
                                }
                            }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create();
                    ad.show();
                    // Applied after show, so the dialog closes only through its two buttons.
                    ad.setCancelable(false);
                }
                break;
            case R.id.editOrsave: // 编辑、保存切换按钮
                // The toggle works only once a model is loaded and bf_guoqi is "1"; taps in any
                // other state are ignored.
                if (baifangDetails != null && TextUtils.equals("1", baifangDetails.bf_guoqi)) { // 如果切换按钮功能可用
                    // First tap unlocks the field and relabels the button as save.
                    if (!visitContent.isEnabled()) {
                        editOrSave.setText(getResources().getString(R.string.baocun));
                        visitContent.setEnabled(true);
                    } else {
                        // 进行保存编辑内容操作
                        if (baifangDetails != null && !TextUtils.equals(baifangDetails.bf_content, visitContent.getText().toString().trim())) {
                            saveBaifangEdit(visitTime.getText().toString().trim(), visitContent.getText().toString().trim());
                        }
                        editOrSave.setText(getResources().getString(R.string.bianji));
                        visitContent.setEnabled(false);
                    }
                }
                break;
            case R.id.tv_checkMore: // 查看更多
                // 拿到拜访记录id 和是否可编辑判断   跳转到更多拜访人列表页面
                if (baifangDetails != null && !TextUtils.isEmpty(bf_id)) {
                    Intent i = new Intent(this, GuWenBaiFangKeHuActivity.class);
                    i.putExtra("bf_id", bf_id);
                    // isguoqi is true exactly when bf_guoqi is "0".
                    i.putExtra("isguoqi", TextUtils.equals("0", baifangDetails.bf_guoqi));
                    // Request code 100 is the one onActivityResult looks for.
                    startActivityForResult(i, 100);
                }

                break;
            case R.id.visit_time: // 时间 单独修改
                // 对话框主题：API 21 及以上用 3，否则用 0
                final SingleDataTimerPickerDialog dialog = new SingleDataTimerPickerDialog(this,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 3
                                : 0, new SingleDataTimerPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day, TimePicker view2,
                                          int hourOfDay) {
                        // Minutes are fixed at 00 and the month is shifted from zero-based; e.g.
                        // month 2, day 5, hour 9 gives "<year>.03.05 09:00".
                        selectedTime = String.format("%d.%02d.%02d %02d:%02d", year, month + 1, day, hourOfDay, 00);

                        // The pick is accepted only if it is strictly later than the snapshot from
                        // initUi, so a time in the same minute is rejected. The two strings use
                        // different separators, and each is parsed with its matching pattern.
                        if (MyTime.parseTimeMillisByFormat(selectedTime, "yyyy.MM.dd HH:mm") <= MyTime.parseTimeMillisByFormat(String
                                .format("%d-%02d-%02d %02d:%02d", curYyear, curMonth + 1, curDay, calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE)), "yyyy-MM-dd HH:mm")) {
                            ToastFactory.showToast(BaifangDetailsActivity.this, getResources().getString(R.string.selected_true_time));
                            selectedTime = "";
                        } else {

                            // Saves only when the pick differs from the stored time re-formatted
                            // in the same pattern, so re-picking the current time sends nothing.
                            // The current trimmed content goes along, because the save request
                            // always carries both fields.
                            if (baifangDetails != null && !TextUtils.equals(MyTime.parseTimestampByFormat(baifangDetails.bf_time, "yyyy.MM.dd HH:mm"), selectedTime)) {
                                saveBaifangEdit(selectedTime, visitContent.getText().toString().trim());
                            }
                        }
                    }
                }
                        , curYyear, curMonth, curDay, curHour, true, true, getResources().getString(R.string.xuanze_riqi));
                // The preselected date and hour come from the initUi snapshot.
                dialog.show();
                break;
        }
    }

    // 在跳转到拜访人详情页返回时 更新最新拜访人数据  或者 无客户
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers to request 100 are handled; a return without result data leaves the visitor
        // rows as they are.
        if (data != null && requestCode == 100) {
            List<GuWenTuiJianRenModel> baifangNameList = (List<GuWenTuiJianRenModel>) data.getSerializableExtra("baifanglist");
            // A non-empty list replaces all rows and shows at most five; e.g. eight visitors yield
            // five rows.
            if (baifangNameList != null && baifangNameList.size() > 0) {
                visitorLayout.removeAllViews();
                for (int i = 0; i < (baifangNameList.size() > 5 ? 5 : baifangNameList.size()); i++) { // 展示5条数据
                    final View subView = inflater.inflate(R.layout.add_visitor_item_v, null);
                    TextView tv_name = (TextView) subView.findViewById(R.id.tv_name);
                    final TextView tv_phone = (TextView) subView.findViewById(R.id.tv_phone);

                    ImageView call_phone = (ImageView) subView.findViewById(R.id.tv_close);
                    Drawable drawable = null;
                    // Icon choice: a match with R.string.male gives the male icon, a match with
                    // R.string.qiye gives icon_qiye, and anything else, including a null xingbie,
                    // gives the female icon.
                    if (TextUtils.equals(getResources().getString(R.string.male), baifangNameList.get(i).xingbie)) {
                        drawable = getResources().getDrawable(R.drawable.male);
                    } else if (TextUtils.equals(getResources().getString(R.string.qiye), baifangNameList.get(i).xingbie)) {
                        drawable = getResources().getDrawable(R.drawable.icon_qiye);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.female);
                    }
                    if (drawable != null) {
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    }
                    tv_name.setCompoundDrawables(null, null, drawable, null);
                    tv_name.setText(baifangNameList.get(i).name);
                    // The number comes from shoujihao here, while setVisitDetailData reads the
                    // model's phone field.
                    tv_phone.setText(baifangNameList.get(i).shoujihao);
                    call_phone.setImageResource(R.drawable.phone);

                    call_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The number is read from the row's text when tapped, so each row
                            // dials its own visitor.
                            makeCall(tv_phone.getText().toString().trim());
                        }
                    });
                    visitorLayout.addView(subView);
                }
            } else if (baifangNameList.size() == 0) {// 拜访人列表为空时清空展示
                visitorLayout.removeAllViews();
            }
        }
    }

    // 展示拜访记录详情
    private void setVisitDetailData(BaifangDetailsModel brifangDetails) {
        // A null model or a null bf_names list returns before any view is touched, so earlier
        // values stay on screen.
        if (brifangDetails == null || brifangDetails.bf_names == null) {
            return;
        }
        // Only "0" locks the screen; any other value, including null, shows and enables the
        // controls.
        if (TextUtils.equals("0", brifangDetails.bf_guoqi)) { //1. 过期后 隐藏功能按钮
            visitTime.setEnabled(false);
            editOrSave.setEnabled(false);
            editOrSave.setVisibility(View.GONE);
            deleteVisit.setVisibility(View.GONE);

        } else {
            editOrSave.setVisibility(View.VISIBLE);
            deleteVisit.setVisibility(View.VISIBLE);
            editOrSave.setEnabled(true);
            visitTime.setEnabled(true);
        }

        visitTime.setText(MyTime.parseTimestampByFormat(brifangDetails.bf_time, "yyyy.MM.dd HH:mm")); //bf_time时拜访记录时间
        visitContent.setText(brifangDetails.bf_content); //2. 更新拜访记录内容
        if(!TextUtils.isEmpty(brifangDetails.bf_content)){  // 默认光标在文本的末尾
            // Puts the cursor after the last character of the loaded content.
            visitContent.setSelection(brifangDetails.bf_content.length());
        }

        // Cleared first so that a reload replaces the rows instead of appending duplicates.
        visitorLayout.removeAllViews();

        // 3. 更新拜访人信息
        for (int i = 0; i < (brifangDetails.bf_names.size() > 5 ? 5 : brifangDetails.bf_names.size()); i++) { // 展示5条拜访人数据
            final View subView = inflater.inflate(R.layout.add_visitor_item_v, null);

            TextView tv_name = (TextView) subView.findViewById(R.id.tv_name);
            final TextView tv_phone = (TextView) subView.findViewById(R.id.tv_phone);
            ImageView call_phone = (ImageView) subView.findViewById(R.id.tv_close);

            Drawable drawable = null;
            if (TextUtils.equals(getResources().getString(R.string.male), brifangDetails.bf_names.get(i).xingbie)) {
                drawable = getResources().getDrawable(R.drawable.male);
            } else if (TextUtils.equals(getResources().getString(R.string.qiye), brifangDetails.bf_names.get(i).xingbie)) {
                drawable = getResources().getDrawable(R.drawable.icon_qiye);
            } else {
                drawable = getResources().getDrawable(R.drawable.female);
            }
            if (drawable != null) {
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setText(brifangDetails.bf_names.get(i).name);
            tv_phone.setText(brifangDetails.bf_names.get(i).phone);
            call_phone.setImageResource(R.drawable.phone);

            call_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeCall(tv_phone.getText().toString().trim());
                }
            });
            visitorLayout.addView(subView);
        }

        // 4.更新拜访记录效果 (记住要每次调这个方法的时候 要让之前的记录清零)
        visitEffect.removeAllViews();
        // The section is cleared before this check, so a reload without results leaves it empty.
        if (brifangDetails.bf_results == null) {
            return;
        }
        // Every result gets a row; unlike the visitors, there is no cap.
        for (int i = 0; i < brifangDetails.bf_results.size(); i++) {
            View subView = inflater.inflate(R.layout.baifang_effect_item_v, null);
            // This local shadows the visitTime field and only refers to the row's own text view.
            TextView visitTime = (TextView) subView.findViewById(R.id.visit_time); // 拜访记录效果时间
            TextView milestones = (TextView) subView.findViewById(R.id.visitor_title); // 拜访记录效果标题
            TextView effectContent = (TextView) subView.findViewById(R.id.visit_content); // 拜访记录效果内容

            visitTime.setText(brifangDetails.bf_results.get(i).shijian);
            milestones.setText(brifangDetails.bf_results.get(i).title);
            effectContent.setText(brifangDetails.bf_results.get(i).content);

            visitEffect.addView(subView);
        }
    }

    // 拨打电话
    private void makeCall(final String cellNumber) {
        // An empty number shows no dialog.
        if (!TextUtils.isEmpty(cellNumber)) {
            AlertDialog.Builder bd = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.call_or_not));
            AlertDialog ad = bd.setPositiveButton(getResources().getString(R.string.string_boda), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // ACTION_DIAL opens the dialer with the number filled in, and the user still
                    // has to start the call there.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + cellNumber);
                    intent.setData(data);
                    startActivity(intent);
                }
            }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).create();
            ad.show();
            ad.setCancelable(false);
        }
    }

    @Override
    protected void loadData(int loadType) {
        super.loadData(loadType);
        // The parameter map starts from AHttpParams built on the current user id, and CmdId names
        // the server operation.
        HashMap<String, String> prms = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        prms.put("CmdId", "wodebaifangdetail");
        prms.put("bf_id", bf_id);
        GsonRequest<JsonHolder<BaifangDetailsModel>> request = new GsonRequest<JsonHolder<BaifangDetailsModel>>(Request.Method.POST, "https://api.app.example/api/guanjia/wodebaifangdetail", new TypeToken<JsonHolder<BaifangDetailsModel>>() {
        }, new Response.Listener<JsonHolder<BaifangDetailsModel>>() {
            @Override
            public void onResponse(final JsonHolder<BaifangDetailsModel> response) {
                // Stopping the refresh indicator is posted to the swipe layout so it runs on that
                // view's thread.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // Success means status 0 and non-null data; anything else shows the server's msg.
                if (response.status == 0 && response.data != null) {
                    baifangDetails = response.data;
                    setVisitDetailData(baifangDetails);
                } else {
                    ToastFactory.toast(BaifangDetailsActivity.this, response.msg, "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // Network or parse failures show a fixed retry message and leave the current views
                // unchanged.
                ToastFactory.toast(BaifangDetailsActivity.this, "数据异常，稍后重试", "error");
            }
        }, prms);

        // No response caching, so each load reads the current record from the server.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    /**
     * bf_time arrives in the "yyyy.MM.dd HH:mm" display pattern and bf_content already trimmed by
     * the caller.
     */
    private void saveBaifangEdit(final String bf_time, final String bf_content) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        loadingDialog.show();
        HashMap<String, String> prms = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        prms.put("CmdId", "wodebaifangxiugai");
        prms.put("bf_id", bf_id);
        // The display time is sent as epoch milliseconds in decimal text, parsed with the same
        // pattern used to build it.
        prms.put("bf_time", MyTime.parseTimeMillisByFormat(bf_time, "yyyy.MM.dd HH:mm") + "");
        prms.put("bf_content", bf_content);
        GsonRequest<JsonHolder> request = new GsonRequest<JsonHolder>(Request.Method.POST, "https://api.app.example/api/guanjia/wodebaifangxiugai", new TypeToken<JsonHolder>() {
        }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(final JsonHolder response) {
                loadingDialog.dismiss();
                if (response.status == 0 && response.data != null) {
                    // The label shows the display string, while the model stores the millisecond
                    // string that was sent, so the next comparison in the date picker re-formats
                    // it.
                    visitTime.setText(bf_time);
                    baifangDetails.bf_time = prms.get("bf_time");
                    baifangDetails.bf_content = bf_content;
                    // Both success paths leave the content field locked with the edit label,
                    // including saves started from the date picker.
                    editOrSave.setText(getResources().getString(R.string.bianji));
                    visitContent.setEnabled(false);
                } else {
                    ToastFactory.toast(BaifangDetailsActivity.this, response.msg, "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Also stops the pull-to-refresh indicator before reporting the failure.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                loadingDialog.dismiss();
                ToastFactory.toast(BaifangDetailsActivity.this, "数据异常，稍后重试", "error");
            }
        }, prms);

        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    // 删除该条拜访记录
    private void deleteVisit() {
        // Runs only after the user confirms in the delete dialog.
        loadingDialog.show();
        HashMap<String, String> prms = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        prms.put("CmdId", "wodebaifangdel");
        prms.put("bf_id", bf_id);
        GsonRequest<JsonHolder> request = new GsonRequest<JsonHolder>(Request.Method.POST, "https://api.app.example/api/guanjia/wodebaifangdel", new TypeToken<JsonHolder>() {
        }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(final JsonHolder response) {
                loadingDialog.dismiss();
                // Same success test as the other requests: status 0 and non-null data.
                if (response.status == 0 && response.data != null) {
                    ToastFactory.toast(BaifangDetailsActivity.this, getResources().getString(R.string.delete_success), "success");

                    Intent intent = new Intent();
                    intent.putExtra("bf_id", bf_id);
                    // Receivers registered with LocalBroadcastManager for this action get the
                    // deleted bf_id; local broadcasts are delivered only inside the app's process.
                    intent.setAction("com.rongtuojinrong.app.intent.DELETE_VISIT_ACTION");
                    LocalBroadcastManager.getInstance(BaifangDetailsActivity.this).sendBroadcast(intent);

                    // The screen closes only on success; on error it stays open with the record
                    // intact.
                    finish();
                } else {
                    ToastFactory.toast(BaifangDetailsActivity.this, response.msg, "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // The loading dialog is dismissed on both callbacks, so a failure never leaves it
                // showing.
                loadingDialog.dismiss();
                ToastFactory.toast(BaifangDetailsActivity.this, "数据异常，稍后重试", "error");
            }
        }, prms);

        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }
}
