/*
 * Filter screen where the user picks at most one option in each of four groups and gets the
 * choices back as intent extras. The groups are typequjian ("1"–"6"), typechujie ("1"–"2"),
 * typeleixing ("1"–"2") and typeshijian ("0"–"3" for presets, "4" for a custom date range).
 * doGetBundleData reads earlier choices from the launching intent, initUi fills the date fields
 * and the "yyyy-MM-dd" range strings, and initData paints every group. After that each tap goes
 * through BtnClick, which changes one type field, repaints that group and calls quanbuStuts to
 * keep the all button in step. An empty or null type field means no choice in that group, and
 * queding returns every field with RESULT_OK.
 */
package com.brilevik.app.activity.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.app.base.AFActivity;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.view.DoubleDatePickerDialog;
import com.norleren.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 服务商 --投顾推荐客户 筛选界面
 */
public class GuWenTuiJianKeHuShaiXuan extends AFActivity {
    public static final String TAG = "GuWenTuiJianKeHuShaiXuan";

    /**
     * Start of the range that the date picker opens with. sMonth is zero-based like
     * Calendar.MONTH, so January is 0. These fields are overwritten when a range is accepted in
     * onDateSet or parsed from the incoming extras in initUi.
     */
    private int sYear, sMonth, sDay;
    /**
     * End of the range, with the same zero-based month rule; initUi starts it at the current date
     * from the device clock.
     */
    private int eYear, eMonth, eDay;
    @ViewInject(id = R.id.shuaixuan_shijian_one, click = "BtnClick")
    private TextView textView_sjone;
    @ViewInject(id = R.id.shuaixuan_shijian_two, click = "BtnClick")
    private TextView textView_sjtwo;
    @ViewInject(id = R.id.shuaixuan_shijian_three, click = "BtnClick")
    private TextView textView_sjthree;
    @ViewInject(id = R.id.shuaixuan_shijian_four, click = "BtnClick")
    private TextView textView_sjfour;
    /**
     * Has no click attribute: taps on the date area are handled by the layout_shijian_lay case in
     * BtnClick. This label shows either the default string or the chosen range.
     */
    @ViewInject(id = R.id.shuaixuan_shijian_five)
    private TextView textView_sjfive;
    @ViewInject(id = R.id.shuaixuan_shijian_lay, click = "BtnClick")
    private LinearLayout layout_shijian_lay;

    /**
     * Set to INVISIBLE for presets or no time choice, and to GONE for a custom range (see
     * shijianDate).
     */
    @ViewInject(id = R.id.shuaixuan_shijian_six, click = "BtnClick")
    private TextView textView_sjsix;

    /**
     * lay_zong and view_zong are hidden in initData when testAccount is 1.
     */
    @ViewInject(id = R.id.lay_zong)
    private LinearLayout lay_zong;

    @ViewInject(id = R.id.view_zong)
    private TextView view_zong;



    /**
     * Drawn selected only while all four type fields are empty; tapping it clears them all.
     */
    @ViewInject(id = R.id.shuaixuan_quanbu, click = "BtnClick")
    private TextView textView_quanbu;
    @ViewInject(id = R.id.shuaixuan_queding, click = "BtnClick")
    private TextView textView_queding;



    @ViewInject(id = R.id.shuaixuan_qujian_one, click = "BtnClick")
    private TextView textView_qujianone;
    @ViewInject(id = R.id.shuaixuan_qujian_two, click = "BtnClick")
    private TextView textView_qujiantwo;
    @ViewInject(id = R.id.shuaixuan_qujian_three, click = "BtnClick")
    private TextView textView_qujianthree;
    @ViewInject(id = R.id.shuaixuan_qujian_four, click = "BtnClick")
    private TextView textView_qujianfour;
    @ViewInject(id = R.id.shuaixuan_qujian_five, click = "BtnClick")
    private TextView textView_qujianfive;
    @ViewInject(id = R.id.shuaixuan_qujian_six, click = "BtnClick")
    private TextView textView_qujiansix;

    @ViewInject(id = R.id.shuaixuan_chujie_one, click = "BtnClick")
    private TextView textView_chujieone;
    @ViewInject(id = R.id.shuaixuan_chujie_two, click = "BtnClick")
    private TextView textView_chujietwo;

    @ViewInject(id = R.id.shuaixuan_leixing_one, click = "BtnClick")
    private TextView textView_leixingone;
    @ViewInject(id = R.id.shuaixuan_leixing_two, click = "BtnClick")
    private TextView textView_leixingtwo;


    /**
     * Holds the six qujian views in order, so index i stands for typequjian code i+1; qujianStuts
     * depends on this order.
     */
    private List<TextView> qujianList = new ArrayList<>();

    /**
     * One selection code per group; empty or null means nothing is chosen. typeshijian "4" marks a
     * range picked in the date dialog, and its bounds are held in timestART and timestOP.
     */
    private String typequjian;
    private String typechujie;
    private String typeleixing;
    private String typeshijian;

    /**
     * Range bounds as zero-padded "yyyy-MM-dd" strings. The padding keeps text order equal to date
     * order, which onDateSet relies on when it compares them.
     */
    private String timestART = "";
    private String timestOP = "";
    /**
     * Both have width 0, height -2 (WRAP_CONTENT) and weight 1 or 2, so lptwo gives the date area
     * twice the share of free space when a custom range is shown.
     */
    LinearLayout.LayoutParams lpone, lptwo;
    /**
     * drawableup is set by shijianDate and drawable by shijianStuts. Both get bounds in initData
     * because setCompoundDrawables uses the bounds exactly as given.
     */
    private Drawable drawableup;
    private Drawable drawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuaixuan);
    }

    /**
     * Reads the same keys that the queding case writes, so a caller can pass the last result back
     * and reopen the screen with the same choices. getStringExtra gives null for a missing key,
     * and every check below treats null the same as empty.
     */
    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        typequjian = getIntent().getStringExtra("typequjian");
        typechujie = getIntent().getStringExtra("typechujie");
        typeleixing = getIntent().getStringExtra("typeleixing");
        typeshijian = getIntent().getStringExtra("typeshijian");
        // The range strings are read only for a custom range; for any other code initUi replaces
        // them with the default span.
        if (TextUtils.equals(typeshijian, "4")) {
            timestART = getIntent().getStringExtra("timestart");
            timestOP = getIntent().getStringExtra("timestop");
        }
    }


    /**
     * Sets the date fields the picker opens with and fills timestART and timestOP for every case
     * except a custom range. It relies on doGetBundleData having already read typeshijian and the
     * range strings.
     */
    @Override
    public void initUi() {
        super.initUi();
        Calendar cal = Calendar.getInstance();
        eYear = cal.get(Calendar.YEAR);
        eMonth = cal.get(Calendar.MONTH);
        eDay = cal.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, hence the +1. With the start fixed at 2014/0/1 this yields
        // "2014-01-01". A custom range read in doGetBundleData is kept.
        sYear = 2014;
        sMonth = 0;
        sDay = 1;
        // For anything other than a custom range, the strings span the fixed start to today,
        // matching the fields the picker will open on.
        if (!TextUtils.equals(typeshijian, "4")) {
            timestOP = String.format("%d-%02d-%02d", eYear, eMonth + 1, eDay);
            timestART = String.format("%d-%02d-%02d", sYear, sMonth + 1, sDay);
        } else if (!TextUtils.isEmpty(timestART) && !TextUtils.isEmpty(timestOP)) {
            String[] s = timestART.split("-");
            String[] e = timestOP.split("-");
            sYear = Integer.parseInt(s[0]);
            sMonth = Integer.parseInt(s[1]) - 1;
            sDay = Integer.parseInt(s[2]);
            eYear = Integer.parseInt(e[0]);
            eMonth = Integer.parseInt(e[1]) - 1;
            eDay = Integer.parseInt(e[2]);
        }

    }


    /**
     * Runs the first paint of the screen. It needs the type fields from doGetBundleData and, for a
     * custom range, the strings that initUi has checked.
     */
    @Override
    public void initData() {
        super.initData();
        ((TextView)navTitleTv).setText(getResources().getString(R.string.screen));
        // A testAccount of 1 hides view_zong and lay_zong; any other value shows them.
        if (MobileUser.getInstance().testAccount == 1){
            view_zong.setVisibility(View.GONE);
            lay_zong.setVisibility(View.GONE);
        }else{
            view_zong.setVisibility(View.VISIBLE);
            lay_zong.setVisibility(View.VISIBLE);
        }
        lpone= new LinearLayout.LayoutParams
                (0, -2, 1.0f);
        lptwo = new LinearLayout.LayoutParams
                (0, -2, 2.0f);
        // Bounds are set to the drawable's minimum size here because shijianStuts and shijianDate
        // pass these drawables to setCompoundDrawables, which draws them at their existing bounds.
        drawableup=getResources().getDrawable(R.drawable.guwu_jiantou_down_bai);
        drawableup.setBounds(0, 0, drawableup.getMinimumWidth(), drawableup.getMinimumHeight());
        drawable=getResources().getDrawable(R.drawable.guwu_jiantou_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // The order of the adds fixes the code each view stands for: the first view is "1" and the
        // sixth is "6".
        qujianList.add(textView_qujianone);
        qujianList.add(textView_qujiantwo);
        qujianList.add(textView_qujianthree);
        qujianList.add(textView_qujianfour);
        qujianList.add(textView_qujianfive);
        qujianList.add(textView_qujiansix);

        // Every group is painted from the incoming codes before any tap, so reopening the screen
        // shows the earlier selection.
        quanbuStuts();
        qujianStuts();
        chujieStuts();
        leixingStuts();
        // shijianStuts has no branch for "4", so a custom range is drawn by shijianDate, and its
        // label is set here.
        if (TextUtils.equals(typeshijian, "4")) {
            shijianDate();
            textView_sjfive.setText(timestART+" — "+timestOP);
        }else {
            shijianStuts();
        }



    }


    /**
     * Opens the two-date dialog and, on a valid pick, switches the time group to a custom range.
     * The s/e fields are passed in as the initial dates, so the dialog shows the last accepted or
     * parsed range.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        // If either range string is empty, both pickers start on today. After initUi this can
        // happen only when a custom range arrived without both strings.
        if (TextUtils.isEmpty(timestART) || TextUtils.isEmpty(timestOP)) {
            eYear = c.get(Calendar.YEAR);
            eMonth = c.get(Calendar.MONTH);
            eDay = c.get(Calendar.DATE);
            sYear = eYear;
            sMonth = eMonth;
            sDay = eDay;
        }
        DoubleDatePickerDialog dpDialog;
        // Passes 3 on Lollipop (API 21) and later and 0 below it; the value goes straight to
        // DoubleDatePickerDialog.
        int mode=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mode=3;
        }
        dpDialog = new DoubleDatePickerDialog(this, mode, new DoubleDatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int sY, int sM, int sD, DatePicker datePicker2, int eY, int eM, int eD) {
                String sdate=String.format("%d-%02d-%02d", sY, sM + 1, sD);
                String edate=String.format("%d-%02d-%02d", eY, eM + 1, eD);
                // An end before the start only shows a toast and changes nothing. Equal dates give
                // a compareTo of 0 and are accepted as a one-day range.
                if(edate.compareTo(sdate)<0){
                    Toast.makeText(GuWenTuiJianKeHuShaiXuan.this, getResources().getString(R.string.date_picker_dialog), Toast.LENGTH_SHORT).show();
                }else {
                    // typeshijian must be "4" before quanbuStuts runs, so that the all button is
                    // drawn unselected.
                    typeshijian = "4";
                    shijianDate();
                    quanbuStuts();
                    // Keeps the picked values so the next opening of the dialog starts from them,
                    // as the initial dates passed below.
                    sYear = sY;
                    sMonth = sM;
                    sDay = sD;
                    eYear = eY;
                    eMonth = eM;
                    eDay = eD;
                    if (timestART.compareTo(sdate) != 0 || timestOP.compareTo(edate) != 0) {
                        timestART  = sdate;
                        timestOP  = edate;
                    }
                    // The label now shows the range; shijianStuts replaces it with the default
                    // string if a preset or the all button is chosen later.
                    textView_sjfive.setText(timestART + " — " + timestOP);

                }

            }
        }, sYear, sMonth, sDay,eYear, eMonth, eDay,true,getResources().getString(R.string.datepicker_screen));
        dpDialog.show();
    }


    /**
     * Single click handler named in the click attributes of the injected views; it switches on the
     * view id. Option cases toggle: tapping the selected option sets its group to "", and tapping
     * another option selects that one. Each case then repaints the changed group and calls
     * quanbuStuts.
     */
    public void BtnClick(View v) {
        switch (v.getId()) {
            // A qujian choice and typechujie "2" are kept apart. Tapping any qujian option first
            // clears typechujie if it is "2" and repaints that group, while typechujie "1" is left
            // as it is. The other five qujian cases repeat this with their own code.
            case R.id.shuaixuan_qujian_one:
                if (!TextUtils.isEmpty(typechujie)) {
                    if (TextUtils.equals(typechujie, "2")) {
                        typechujie = "";
                        chujieStuts();
                    }
                }
                if (TextUtils.equals(typequjian, "1")) {
                    typequjian = "";
                } else {
                    typequjian = "1";
                }
                qujianStuts();
                quanbuStuts();

                break;
            case R.id.shuaixuan_qujian_two:

                if (!TextUtils.isEmpty(typechujie)) {
                    if (TextUtils.equals(typechujie, "2")) {
                        typechujie = "";
                        chujieStuts();
                    }
                }

                if (TextUtils.equals(typequjian, "2")) {
                    typequjian = "";
                } else {
                    typequjian = "2";
                }
                qujianStuts();
                quanbuStuts();

                break;
            case R.id.shuaixuan_qujian_three:

                if (!TextUtils.isEmpty(typechujie)) {
                    if (TextUtils.equals(typechujie, "2")) {
                        typechujie = "";
                        chujieStuts();
                    }
                }

                if (TextUtils.equals(typequjian, "3")) {
                    typequjian = "";
                } else {
                    typequjian = "3";
                }
                qujianStuts();
                quanbuStuts();

                break;
            case R.id.shuaixuan_qujian_four:
                if (!TextUtils.isEmpty(typechujie)) {
                    if (TextUtils.equals(typechujie, "2")) {
                        typechujie = "";
                        chujieStuts();
                    }
                }

                if (TextUtils.equals(typequjian, "4")) {
                    typequjian = "";
                } else {
                    typequjian = "4";
                }
                qujianStuts();
                quanbuStuts();

                break;
            case R.id.shuaixuan_qujian_five:
                if (!TextUtils.isEmpty(typechujie)) {
                    if (TextUtils.equals(typechujie, "2")) {
                        typechujie = "";
                        chujieStuts();
                    }
                }

                if (TextUtils.equals(typequjian, "5")) {
                    typequjian = "";
                } else {
                    typequjian = "5";
                }
                qujianStuts();
                quanbuStuts();

                break;
            case R.id.shuaixuan_qujian_six:

                if (!TextUtils.isEmpty(typechujie)) {
                    if (TextUtils.equals(typechujie, "2")) {
                        typechujie = "";
                        chujieStuts();
                    }
                }

                if (TextUtils.equals(typequjian, "6")) {
                    typequjian = "";
                } else {
                    typequjian = "6";
                }
                qujianStuts();
                quanbuStuts();
                break;
            // The extras use the same keys that doGetBundleData reads, so the caller can send them
            // back unchanged. timestART and timestOP are always included, even when typeshijian is
            // not "4". After setResult, the handler calls leftBtnClick(null).
            case R.id.shuaixuan_queding:
                Intent intent = new Intent();
                intent.putExtra("typequjian", typequjian);
                intent.putExtra("typechujie", typechujie);
                intent.putExtra("typeleixing", typeleixing);
                intent.putExtra("typeshijian", typeshijian);
                intent.putExtra("timestart", timestART);
                intent.putExtra("timestop", timestOP);
                setResult(Activity.RESULT_OK, intent);
                leftBtnClick(null);

                break;
            // Clears all four groups at once. The all button is painted selected directly, which
            // is what quanbuStuts would draw with every field empty. timestART and timestOP are
            // not changed here.
            case R.id.shuaixuan_quanbu:
                typequjian = "";
                typechujie = "";
                typeleixing = "";
                typeshijian = "";

                qujianStuts();
                // shijianStuts with "" also restores the default label, lpone and the plain
                // drawable after a custom range.
                shijianStuts();
                chujieStuts();
                leixingStuts();
                textView_quanbu.setTextColor(getResources().getColor(R.color.white));
                textView_quanbu.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
                break;
            case R.id.shuaixuan_chujie_one:
                if (TextUtils.equals(typechujie, "1")) {
                    typechujie = "";
                } else {
                    typechujie = "1";
                }

                chujieStuts();
                quanbuStuts();
                break;
            // Choosing typechujie "2" also clears typequjian, the other half of the rule in the
            // qujian cases. Choosing "1" leaves typequjian alone.
            case R.id.shuaixuan_chujie_two:
                if (TextUtils.equals(typechujie, "2")) {
                    typechujie = "";
                } else {
                    typechujie = "2";
                    typequjian = "";
                    qujianStuts();
                }
                chujieStuts();
                quanbuStuts();
                break;

            case R.id.shuaixuan_leixing_one:
                if (TextUtils.equals(typeleixing, "1")) {
                    typeleixing = "";
                } else {
                    typeleixing = "1";
                }
                leixingStuts();
                quanbuStuts();
                break;
            case R.id.shuaixuan_leixing_two:
                if (TextUtils.equals(typeleixing, "2")) {
                    typeleixing = "";
                } else {
                    typeleixing = "2";
                }
                leixingStuts();
                quanbuStuts();
                break;

            // The preset time buttons use codes one below their position: the first button sets
            // "0" and the fourth sets "3". Choosing one after a custom range lets shijianStuts
            // restore the default label and layout, and the range strings stay as they were.
            case R.id.shuaixuan_shijian_one:
                if (TextUtils.equals(typeshijian, "0")) {
                    typeshijian = "";
                } else {
                    typeshijian = "0";
                }
                shijianStuts();
                quanbuStuts();
                break;
            case R.id.shuaixuan_shijian_two:
                if (TextUtils.equals(typeshijian, "1")) {
                    typeshijian = "";
                } else {
                    typeshijian = "1";
                }
                shijianStuts();
                quanbuStuts();
                break;
            case R.id.shuaixuan_shijian_three:
                if (TextUtils.equals(typeshijian, "2")) {
                    typeshijian = "";
                } else {
                    typeshijian = "2";
                }
                shijianStuts();
                quanbuStuts();
                break;
            case R.id.shuaixuan_shijian_four:
                if (TextUtils.equals(typeshijian, "3")) {
                    typeshijian = "";
                } else {
                    typeshijian = "3";
                }
                shijianStuts();
                quanbuStuts();
                break;
            // The date area never toggles off. Each tap opens the picker, and only a valid pick
            // changes typeshijian.
            case R.id.shuaixuan_shijian_lay:
                showDatePicker();
                break;
        }
    }

    /**
     * Highlights the chujie view that matches typechujie. Empty, null or any code other than "1"
     * or "2" leaves both views plain.
     */
    public void chujieStuts() {
        if (TextUtils.isEmpty(typechujie)) {
            textView_chujieone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_chujieone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_chujietwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_chujietwo.setBackgroundResource(R.drawable.button_line_shape_333);
        } else if (TextUtils.equals(typechujie, "1")) {
            textView_chujieone.setTextColor(getResources().getColor(R.color.white));
            textView_chujieone.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
            textView_chujietwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_chujietwo.setBackgroundResource(R.drawable.button_line_shape_333);
        } else if (TextUtils.equals(typechujie, "2")) {
            textView_chujieone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_chujieone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_chujietwo.setTextColor(getResources().getColor(R.color.white));
            textView_chujietwo.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
        } else {
            textView_chujieone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_chujieone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_chujietwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_chujietwo.setBackgroundResource(R.drawable.button_line_shape_333);
        }
    }
    /**
     * Uses the same rule for typeleixing: only "1" or "2" highlights one of the two views, and
     * anything else leaves both plain.
     */
    public void leixingStuts() {
        if (TextUtils.isEmpty(typeleixing)) {
            textView_leixingone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_leixingone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_leixingtwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_leixingtwo.setBackgroundResource(R.drawable.button_line_shape_333);
        } else if (TextUtils.equals(typeleixing, "1")) {
            textView_leixingone.setTextColor(getResources().getColor(R.color.white));
            textView_leixingone.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
            textView_leixingtwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_leixingtwo.setBackgroundResource(R.drawable.button_line_shape_333);
        } else if (TextUtils.equals(typeleixing, "2")) {
            textView_leixingone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_leixingone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_leixingtwo.setTextColor(getResources().getColor(R.color.white));
            textView_leixingtwo.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
        } else {
            textView_leixingone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_leixingone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_leixingtwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_leixingtwo.setBackgroundResource(R.drawable.button_line_shape_333);
        }
    }
    /**
     * The all button is selected exactly when no group has a choice. TextUtils.isEmpty treats null
     * and "" alike, so missing extras also count as no choice. It must be called after any type
     * field changes.
     */
    public void quanbuStuts() {
        if(TextUtils.isEmpty(typequjian)&&TextUtils.isEmpty(typeshijian)&&TextUtils.isEmpty(typeleixing)&&TextUtils.isEmpty(typechujie)){
            textView_quanbu.setTextColor(getResources().getColor(R.color.white));
            textView_quanbu.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
        }else{
            textView_quanbu.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_quanbu.setBackgroundResource(R.drawable.button_line_shape_333);
        }
    }

    /**
     * Compares typequjian with the text of i+1, so "3" highlights the third view in qujianList.
     * Empty paints all six plain, and a code outside "1"–"6" matches no view and also leaves all
     * six plain.
     */
    public void qujianStuts() {
        for (int i = 0; i < qujianList.size(); i++) {
            if (TextUtils.isEmpty(typequjian)) {
                qujianList.get(i).setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
                qujianList.get(i).setBackgroundResource(R.drawable.button_line_shape_333);
            } else {
                if (TextUtils.equals(typequjian, "" + (i + 1))) {
                    qujianList.get(i).setTextColor(getResources().getColor(R.color.white));
                    qujianList.get(i).setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
                } else {
                    qujianList.get(i).setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
                    qujianList.get(i).setBackgroundResource(R.drawable.button_line_shape_333);
                }
            }

        }
    }

    /**
     * Has branches only for empty and "0"–"3". Each one resets the date area to lpone, the default
     * label, the plain drawable and an INVISIBLE sjsix, and highlights at most one preset. For "4"
     * or any other code nothing is changed, which is why custom ranges are drawn by shijianDate
     * instead.
     */
    public void shijianStuts() {
        if (TextUtils.isEmpty(typeshijian)) {
            textView_sjone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjtwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjtwo.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjthree.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjthree.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfour.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjfour.setBackgroundResource(R.drawable.button_line_shape_333);
            layout_shijian_lay.setLayoutParams(lpone);
            textView_sjfive.setText(getResources().getString(R.string.zhuceshijian_five));
            textView_sjfive.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            layout_shijian_lay.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfive.setCompoundDrawables(null, null, drawable, null);
            textView_sjsix.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(typeshijian, "0")) {
            textView_sjone.setTextColor(getResources().getColor(R.color.white));
            textView_sjone.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
            textView_sjtwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjtwo.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjthree.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjthree.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfour.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjfour.setBackgroundResource(R.drawable.button_line_shape_333);
            layout_shijian_lay.setLayoutParams(lpone);
            textView_sjfive.setText(getResources().getString(R.string.zhuceshijian_five));
            textView_sjfive.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            layout_shijian_lay.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfive.setCompoundDrawables(null, null, drawable, null);
            textView_sjsix.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(typeshijian, "1")) {
            textView_sjone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjtwo.setTextColor(getResources().getColor(R.color.white));
            textView_sjtwo.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
            textView_sjthree.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjthree.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfour.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjfour.setBackgroundResource(R.drawable.button_line_shape_333);
            layout_shijian_lay.setLayoutParams(lpone);
            textView_sjfive.setText(getResources().getString(R.string.zhuceshijian_five));
            textView_sjfive.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            layout_shijian_lay.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfive.setCompoundDrawables(null, null, drawable, null);
            textView_sjsix.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(typeshijian, "2")) {
            textView_sjone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjtwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjtwo.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjthree.setTextColor(getResources().getColor(R.color.white));
            textView_sjthree.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
            textView_sjfour.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjfour.setBackgroundResource(R.drawable.button_line_shape_333);
            layout_shijian_lay.setLayoutParams(lpone);
            textView_sjfive.setText(getResources().getString(R.string.zhuceshijian_five));
            textView_sjfive.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            layout_shijian_lay.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfive.setCompoundDrawables(null, null, drawable, null);
            textView_sjsix.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(typeshijian, "3")) {
            textView_sjone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjone.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjtwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjtwo.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjthree.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            textView_sjthree.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfour.setTextColor(getResources().getColor(R.color.white));
            textView_sjfour.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
            layout_shijian_lay.setLayoutParams(lpone);
            textView_sjfive.setText(getResources().getString(R.string.zhuceshijian_five));
            textView_sjfive.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
            layout_shijian_lay.setBackgroundResource(R.drawable.button_line_shape_333);
            textView_sjfive.setCompoundDrawables(null, null, drawable, null);
            textView_sjsix.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Draws the custom-range state: all four presets plain, and the date area widened to lptwo and
     * highlighted with drawableup. sjsix is set to GONE rather than INVISIBLE, so it takes no
     * space in the layout. The label text is not set here; callers set it afterwards.
     */
    public void shijianDate() {
        textView_sjone.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
        textView_sjone.setBackgroundResource(R.drawable.button_line_shape_333);
        textView_sjtwo.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
        textView_sjtwo.setBackgroundResource(R.drawable.button_line_shape_333);
        textView_sjthree.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
        textView_sjthree.setBackgroundResource(R.drawable.button_line_shape_333);
        textView_sjfour.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
        textView_sjfour.setBackgroundResource(R.drawable.button_line_shape_333);
        layout_shijian_lay.setLayoutParams(lptwo);
        textView_sjfive.setTextColor(getResources().getColor(R.color.white));
        layout_shijian_lay.setBackgroundResource(R.drawable.button_line_shape_fb5a5c);
        textView_sjfive.setCompoundDrawables(null, null, drawableup, null);
        textView_sjsix.setVisibility(View.GONE);
    }
}
