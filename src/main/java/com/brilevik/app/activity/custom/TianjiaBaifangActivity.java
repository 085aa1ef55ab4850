/*
 * Records a new visit: the user picks one or more visitors, a future visit hour and some text,
 * then saves it to the server. Visitors come back from GuWenXinZengZuYuanActivity through
 * onActivityResult and are merged into visitorList without duplicates. setVisitorData then
 * rebuilds one row per visitor in visitorLayout and joins their kehuid values into visitId. The
 * time picker stores its result in selectedTime only if it is later than the moment captured in
 * initUi. Saving checks the time, the rows and the content, then posts them; on success it sends a
 * local broadcast, opens BaifangDetailsActivity with the returned bf_id and finishes.
 */
package com.brilevik.app.activity.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 添加拜访
 */

public class TianjiaBaifangActivity extends BCustomBarActivity {
    /**
     * Tag put on the save request so onDestroy can cancel it by the same value.
     */
    public static final String TAG=TianjiaBaifangActivity.class.getSimpleName();
    /**
     * Snapshot taken once in initUi; its hour and minute are the lower bound the picker checks
     * against, and it is not refreshed while the screen stays open.
     */
    private Calendar calendar;//时间日历
    private int sYear;//时间，年
    /**
     * Zero-based month as returned by Calendar, so every formatted string adds 1.
     */
    private int month;//月
    private int day;//日
    private int sHour;//时

    private LoadingDialog loadingDialog;//加载框

    @ViewInject(id = R.id.ll_visistorList)
    private LinearLayout visitorLayout;//访客展示列表
    @ViewInject(click = "onClick",id = R.id.iv_addVisitor)
    private ImageView addVisitor;//添加访客
    /**
     * Visitors chosen so far, shared by the picker intent, the result handler, the row builder and
     * the delete dialogs, which keep it in step with visitorLayout's children.
     */
    private List<GuWenTuiJianRenModel> visitorList;//访客添加的列表

    private LayoutInflater inflater;

    @ViewInject(id = R.id.edt_visitContent)
    private EditText visitContent;
    @ViewInject(click = "onClick",id = R.id.visit_time)
    private TextView visitTime;//拜访时间
    @ViewInject(click = "onClick",id = R.id.tv_save)
    private TextView saveAdd;

    /**
     * Chosen visit time as "yyyy.MM.dd HH:00"; null until a pick and reset to "" when a pick is
     * rejected, and the save check treats both as missing.
     */
    private  String selectedTime;
    /**
     * Comma-joined kehuid values of visitorList in list order, e.g. ids 7 and 9 give "7,9"; sent
     * as bf_names and rebuilt whenever the list changes.
     */
    private String visitId="";

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();

        // The single list instance all handlers share; later code clears and refills it but never
        // replaces it.
        visitorList=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tianjia_baifang_v);
        // Used by setVisitorData to inflate each visitor row.
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void initUi() {
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setLoadText("请稍候...");
        calendar = Calendar.getInstance();

        // These fields seed the picker's initial date and hour; with sHour they also give the
        // start of the current hour that the save check compares against.
        sYear = calendar.get(Calendar.YEAR); // 获取年份
        month = calendar.get(Calendar.MONTH);// 获取月份
        day = calendar.get(Calendar.DATE);// 获取日
        sHour = calendar.get(Calendar.HOUR_OF_DAY);


        super.initUi();

        ((TextView)navTitleTv).setText(getResources().getString(R.string.add_visit));
        // Blocks emoji input in the visit content, which is sent as bf_content.
        EditTextFilterEmjo.setProhibitEmoji(visitContent);
    }

    public void onClick(View view){
        switch(view.getId()){
            case R.id.iv_addVisitor:{//添加访客
                Intent intent = new Intent(this, GuWenXinZengZuYuanActivity.class);
                // The current selection goes along as "datalist"; request code 100 is the one
                // onActivityResult handles.
                intent.putExtra("datalist", (Serializable)visitorList);
                startActivityForResult(intent,100);

                break;
            }
            case R.id.visit_time:{//拜访时间
                SingleDataTimerPickerDialog dialog;
                // API 21 and later get the holo light theme and older versions pass theme 0; both
                // listeners apply the same rule.
                if(Build.VERSION.SDK_INT>=21){
                    dialog=new SingleDataTimerPickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                            new SingleDataTimerPickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth, TimePicker timeView, int hourOfDay) {
                                    // The picker's month is zero-based, hence +1; minutes are
                                    // always written as 00, so only whole hours can be chosen,
                                    // e.g. picking hour 14 gives a string ending in 14:00.
                                    selectedTime = String.format("%d.%02d.%02d %02d:%02d", year, month +1, dayOfMonth, hourOfDay, 0);

                                    // The pick must be strictly later than the snapshot including
                                    // its minute: with the snapshot at 14:20, choosing 14:00 the
                                    // same day is rejected and 15:00 is accepted. The right side
                                    // uses dashes with a matching pattern, so both strings parse
                                    // alike.
                                    if(MyTime.parseTimeMillisByFormat(selectedTime,"yyyy.MM.dd HH:mm")<=MyTime.parseTimeMillisByFormat(String.format("%d-%02d-%02d %02d:%02d", sYear, TianjiaBaifangActivity.this.month+1, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)),"yyyy-MM-dd HH:mm")){
                                        // Clearing makes the save check report that no time was
                                        // chosen.
                                        selectedTime="";
                                        ToastFactory.showToast(TianjiaBaifangActivity.this, getResources().getString(R.string.selected_true_time));
                                    }else{
                                        visitTime.setText(selectedTime);
                                        // Shows the accepted time in the dark text color.
                                        visitTime.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
                                    }

                                }
                            }, sYear, month, day, sHour, true, true, getResources().getString(R.string.xuanze_riqi));
                }else{
                    // Identical to the branch above apart from the theme argument.
                    dialog=new SingleDataTimerPickerDialog(this, 0,
                            new SingleDataTimerPickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth, TimePicker timeView, int hourOfDay) {
                                    selectedTime = String.format("%d.%02d.%02d %02d:%02d", year, month +1, dayOfMonth, hourOfDay, 0);

                                    if(MyTime.parseTimeMillisByFormat(selectedTime,"yyyy.MM.dd HH:mm")<=MyTime.parseTimeMillisByFormat(String.format("%d-%02d-%02d %02d:%02d", sYear, TianjiaBaifangActivity.this.month+1, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)),"yyyy-MM-dd HH:mm")){
                                        selectedTime="";
                                        ToastFactory.showToast(TianjiaBaifangActivity.this, getResources().getString(R.string.selected_true_time));
                                    }else{
                                        visitTime.setText(selectedTime);
                                        visitTime.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
                                    }

                                }
                            }, sYear, month, day, sHour, true, true, getResources().getString(R.string.xuanze_riqi));

                }


                dialog.show();
                break;
            }
            case R.id.tv_save:{
               // Checks run in order and stop at the first failure: time missing, time before the
               // start of the current hour, no visitor rows, blank content; only when all pass is
               // the request sent.
               if(TextUtils.isEmpty(selectedTime)){// 拜访时间为空
                    ToastFactory.showToast(TianjiaBaifangActivity.this,getResources().getString(R.string.selected_time));
                }else if(MyTime.parseTimeMillisByFormat(selectedTime, "yyyy.MM.dd HH:mm") < MyTime.parseTimeMillisByFormat(String.format("%d-%02d-%02d %02d:%02d", sYear, month + 1, day, sHour, 0), "yyyy-MM-dd HH:mm")){
                   ToastFactory.showToast(TianjiaBaifangActivity.this,getResources().getString(R.string.selected_true_time));
                }else if(visitorLayout.getChildCount()==0){
                   ToastFactory.showToast(TianjiaBaifangActivity.this,getResources().getString(R.string.not_addVisitor));
               }else if(TextUtils.isEmpty(visitContent.getText().toString().trim())){
                   ToastFactory.showToast(TianjiaBaifangActivity.this,getResources().getString(R.string.add_baifangContent));//拜访内容为空
               }else{
                   saveAddVisitor();
               }
                break;
            }

        }
    }

    /**
     * 展示访客数据列表
     */
    private void setVisitorData(){
        // An empty list leaves the existing rows untouched; otherwise every row is removed and
        // rebuilt, so repeated calls do not duplicate rows.
        if(visitorList.size()>0){
            visitorLayout.removeAllViews();
            visitId="";
            for(int i=0;i<visitorList.size();i++){
                final GuWenTuiJianRenModel data=visitorList.get(i);
                // Puts a comma between entries but none after the last.
                visitId=visitId+visitorList.get(i).kehuid;
                if(i!=(visitorList.size()-1)){
                    visitId=visitId+",";
                }



                final View view = inflater.inflate(R.layout.add_visitor_item_v, null);
                TextView name=(TextView)view.findViewById(R.id.tv_name);
                TextView phone=(TextView)view.findViewById(R.id.tv_phone);
                ImageView close=(ImageView)view.findViewById(R.id.tv_close);//删除访客
                Drawable xingbie;
                // Icon chosen by comparing xingbie with localized strings: the male string gives
                // the male icon, the enterprise string the enterprise icon, and anything else,
                // including null, the female icon.
                if(TextUtils.equals(getResources().getString(R.string.male),visitorList.get(i).xingbie)){
                    xingbie = getResources().getDrawable(R.drawable.male);

                }else if(TextUtils.equals(getResources().getString(R.string.qiye),visitorList.get(i).xingbie)) {
                    xingbie = getResources().getDrawable(R.drawable.icon_qiye);

                }else{
                    xingbie = getResources().getDrawable(R.drawable.female);

                }
                if (xingbie != null) {
                    // setCompoundDrawables uses the drawable's existing bounds, so they are set
                    // here to its minimum size.
                    xingbie.setBounds(0, 0, xingbie.getMinimumWidth(), xingbie.getMinimumHeight());
                }
                name.setCompoundDrawables(null, null, xingbie, null);


                name.setText(visitorList.get(i).name);


                phone.setText(visitorList.get(i).shoujihao);

                // Each row's delete button closes over its own view and model, so removal targets
                // exactly that row even after other rows are gone.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog dialog = new AlertDialog.Builder(TianjiaBaifangActivity.this)
                                .setMessage(getResources().getString(R.string.whether_delete_visitor))
                                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        visitorLayout.removeView(view);
                                        // List removal matches by the model's equals, the same
                                        // test used when deduplicating.
                                        visitorList.remove(data);
                                        //重新拼接访客id
                                        visitId="";
                                        for(int j=0;j<visitorList.size();j++){
                                            visitId=visitId+visitorList.get(j).kehuid;
                                            if(j!=(visitorList.size()-1)){
                                                visitId=visitId+",";
                                            }
                                        }


                                    }
                                }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                        // Once this is set, back presses and outside taps no longer close the
                        // dialog, so one of the two buttons must be pressed.
                        dialog.setCancelable(false);

                    }
                });
                visitorLayout.addView(view);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with a non-null data Intent is handled, whatever the result code.
        if (null != data) {
            switch (requestCode) {
                case 100:
                    // New picks are appended after existing ones, then deduplicated so earlier
                    // entries keep their position, e.g. [A,B] plus [B,C] becomes [A,B,C].
                    visitorList.addAll((List<GuWenTuiJianRenModel>)data.getSerializableExtra("adddatalist"));
                    //去除重复元素
                    List tempList=new ArrayList();
                    tempList.clear();
                    tempList.addAll(visitorList);
                    visitorList.clear();
                    visitorList.addAll(removeDuplicateWithOrder(tempList));


                    setVisitorData();
                    break;
            }
        }


    }

    /**
     * Returns a new list keeping the first occurrence of each element in order; equality follows
     * the elements' equals and hashCode, and an empty input gives an empty list.
     */
    public static List removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            // Set.add returns false for an element already seen, so later duplicates are skipped.
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    /**
     * 保存添加的拜访
     */
    private void saveAddVisitor(){
        // Stays up until one of the two listeners dismisses it.
        loadingDialog.show();
        Map<String,String> params= AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        params.put("CmdId","wodebaifangadd");
        // Sent as the millisecond value parsed from selectedTime, written as a decimal string.
        params.put("bf_time",""+MyTime.parseTimeMillisByFormat(selectedTime, "yyyy.MM.dd HH:mm"));
        params.put("bf_content",visitContent.getText().toString().trim());
        // The comma-joined visitor ids kept current by setVisitorData and the delete dialog.
        params.put("bf_names",visitId);

        GsonRequest<JsonHolder<Map<String,String>>> request=new GsonRequest<JsonHolder<Map<String,String>>>(Request.Method.POST, "https://api.example/service/guanjia/wodebaifangadd",
                new TypeToken<JsonHolder<Map<String,String>>>(){}, new Response.Listener<JsonHolder<Map<String,String>>>() {
            @Override
            public void onResponse(JsonHolder<Map<String,String>> response) {
                loadingDialog.dismiss();
                // Success needs both status 0 and a data map; anything else shows the server's
                // msg.
                if(response.status==0&&response.data!=null){
                    Intent intent = new Intent();
                    intent.setAction("com.rongtuojinrong.app.intent.ADD_VISIT_ACTION");
                    // A local broadcast, so only receivers registered inside this app for this
                    // action learn that a visit was added.
                    LocalBroadcastManager.getInstance(TianjiaBaifangActivity.this).sendBroadcast(intent);
                    Intent intent2=new Intent(TianjiaBaifangActivity.this, BaifangDetailsActivity.class);
                    // The new visit's id from the response map goes to the details screen, then
                    // this screen finishes.
                    intent2.putExtra("bf_id",response.data.get("bf_id"));
                    startActivity(intent2);
                    finish();
                }else{
                    ToastFactory.toast(TianjiaBaifangActivity.this, response.msg, "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               loadingDialog.dismiss();
                // Network or parse failures show a fixed retry message while the entered values
                // stay on screen.
                ToastFactory.toast(TianjiaBaifangActivity.this, "数据异常，稍后重试", "error");
            }
        },params);
        // Caching is off so each save goes out as a fresh POST.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending save tagged TAG so its callbacks are not delivered after the
        // activity is gone.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
