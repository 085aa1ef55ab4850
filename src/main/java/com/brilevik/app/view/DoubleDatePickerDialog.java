/*
 * Shows two DatePicker widgets in a custom layout so the user can pick a start date and an end
 * date, and hands both dates to an OnDateSetListener when the confirm text is tapped. Each full
 * constructor inflates the layout and initializes both pickers with this dialog as their change
 * listener. It then wires the cancel and confirm texts, can hide the day column by walking the
 * picker's child views, resizes and recolors each inner NumberPicker, and replaces the month
 * labels with two-digit strings. onDateChanged re-applies those labels after every change, and the
 * saved instance state carries both dates under six keys.
 */
package com.brilevik.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norleren.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DoubleDatePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    private final DatePicker mDatePicker_start, mDatePicker_end;
    private final TextView tvCancel, tvComfirm;
    private final OnDateSetListener mCallBack;
    /**
     * Read by resizeNumberPicker, so each constructor assigns it before calling resizePikcer;
     * otherwise the widths would be chosen from the default false.
     */
    private boolean isDayVisible;//是否显示日期选择
    private static final String START_YEAR = "start_year";
    private static final String START_MONTH = "start_month";
    private static final String START_DAY = "start_day";
    private static final String END_YEAR = "end_year";
    private static final String END_MONTH = "end_month";
    private static final String END_DAY = "end_day";
    private Context mContext;
    /**
     * NumberPicker labels its values by index from its minimum, so with the month column spanning
     * 0..11, value 0 shows "01" and value 11 shows "12".
     */
    private String[] mDisplayMonths = {"01", "02", "03", "04", "05", "06","07", "08", "09", "10", "11", "12"};

    /**
     * Found and filled only by the constructor that takes a title; the other constructors leave it
     * null.
     */
    private TextView textView_title;



    //添加一个是否显示日期的参数（true显示日期false不显示日期）
    public DoubleDatePickerDialog(Context context, int theme,
            OnDateSetListener callBack, int startYear, int startMonthOfYear,
            int startDayOfMonth, int endYear, int endMonthOfYear, int endDayOfMonth, boolean isDayVisible) {
        super(context, theme);

        mCallBack = callBack;
        this.isDayVisible = isDayVisible;
        // getContext() returns the dialog's themed context, so the inflated layout picks up the
        // theme passed to super.
        Context themeContext = getContext();
        this.mContext = getContext();
        setIcon(0);
        LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        setView(view);
        mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
        mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);

        // Months are zero-based as in DatePicker, so March is passed as 2; passing this registers
        // onDateChanged for both pickers.
        mDatePicker_start.init(startYear, startMonthOfYear, startDayOfMonth, this);
        mDatePicker_end.init(endYear, endMonthOfYear, endDayOfMonth, this);
        initListener();
        // With the day hidden, the code takes the picker's first child, then that child's first
        // child, and hides the view at index 2 of it, which this code treats as the day column.
        if(!isDayVisible){
            ViewGroup tableDate_start = (ViewGroup) mDatePicker_start.getChildAt(0);
            ViewGroup spinnerDate_start =  (ViewGroup) tableDate_start.getChildAt(0);
            spinnerDate_start.getChildAt(2).setVisibility(View.GONE);

            ViewGroup tableDate_end = (ViewGroup) mDatePicker_end.getChildAt(0);
            ViewGroup spinnerDate_end =  (ViewGroup) tableDate_end.getChildAt(0);
            spinnerDate_end.getChildAt(2).setVisibility(View.GONE);
        }

        // Runs after the day column may have been hidden, and resizeNumberPicker then picks widths
        // from isDayVisible.
        resizePikcer(mDatePicker_start);
        resizePikcer(mDatePicker_end);

        // The month column is taken to be the child at index 1 of the same inner container, and
        // its labels are replaced with mDisplayMonths.
        NumberPicker npStart = (NumberPicker) ((ViewGroup)((ViewGroup)mDatePicker_start.getChildAt(0)).getChildAt(0)).getChildAt(1);
        npStart.setDisplayedValues( mDisplayMonths);
        NumberPicker npEnd = (NumberPicker) ((ViewGroup)((ViewGroup)mDatePicker_end.getChildAt(0)).getChildAt(0)).getChildAt(1);
        npEnd.setDisplayedValues( mDisplayMonths);
    }

    //添加一个是否显示日期的参数（true显示日期false不显示日期）
    public DoubleDatePickerDialog(Context context, int theme,
                                  OnDateSetListener callBack, int startYear, int startMonthOfYear,
                                  int startDayOfMonth, int endYear, int endMonthOfYear, int endDayOfMonth, boolean isDayVisible, String dateTitle) {
        super(context, theme);

        mCallBack = callBack;
        this.isDayVisible = isDayVisible;
        Context themeContext = getContext();
        this.mContext = getContext();
        setIcon(0);
        LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        setView(view);
        mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
        mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);
        // Same steps as the constructor above, plus a title text and fixed text colors for the
        // title and confirm label.
        textView_title = (TextView) view.findViewById(R.id.date_title);

        mDatePicker_start.init(startYear, startMonthOfYear, startDayOfMonth, this);
        mDatePicker_end.init(endYear, endMonthOfYear, endDayOfMonth, this);
        textView_title.setText(dateTitle);
        // getColor(int) reads the color resource through the themed context's resources.
        tvComfirm.setTextColor(themeContext.getResources().getColor(R.color.red_fb5a5c));
        textView_title.setTextColor(Color.BLACK);
        initListener();
        if(!isDayVisible){
            ViewGroup tableDate_start = (ViewGroup) mDatePicker_start.getChildAt(0);
            ViewGroup spinnerDate_start =  (ViewGroup) tableDate_start.getChildAt(0);
            spinnerDate_start.getChildAt(2).setVisibility(View.GONE);

            ViewGroup tableDate_end = (ViewGroup) mDatePicker_end.getChildAt(0);
            ViewGroup spinnerDate_end =  (ViewGroup) tableDate_end.getChildAt(0);
            spinnerDate_end.getChildAt(2).setVisibility(View.GONE);
        }

        resizePikcer(mDatePicker_start);
        resizePikcer(mDatePicker_end);

        NumberPicker npStart = (NumberPicker) ((ViewGroup)((ViewGroup)mDatePicker_start.getChildAt(0)).getChildAt(0)).getChildAt(1);
        npStart.setDisplayedValues( mDisplayMonths);
        NumberPicker npEnd = (NumberPicker) ((ViewGroup)((ViewGroup)mDatePicker_end.getChildAt(0)).getChildAt(0)).getChildAt(1);
        npEnd.setDisplayedValues( mDisplayMonths);
    }

    //添加一个是否显示日期的参数（true显示日期false不显示日期）
    public DoubleDatePickerDialog(Context context, int theme,
            OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth, boolean isDayVisible) {
        // Both pickers start on the same date, and the day column stays visible only if
        // isDayVisible is true.
        super(context, theme);

        mCallBack = callBack;
        this.isDayVisible = isDayVisible;
        Context themeContext = getContext();
        this.mContext = getContext();
        setIcon(0);
        LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        setView(view);
        mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
        mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);

        mDatePicker_start.init(year, monthOfYear, dayOfMonth, this);
        mDatePicker_end.init(year, monthOfYear, dayOfMonth, this);

        initListener();
        if(!isDayVisible){
            ViewGroup tableDate_start = (ViewGroup) mDatePicker_start.getChildAt(0);
            ViewGroup spinnerDate_start =  (ViewGroup) tableDate_start.getChildAt(0);
            spinnerDate_start.getChildAt(2).setVisibility(View.GONE);

            ViewGroup tableDate_end = (ViewGroup) mDatePicker_end.getChildAt(0);
            ViewGroup spinnerDate_end =  (ViewGroup) tableDate_end.getChildAt(0);
            spinnerDate_end.getChildAt(2).setVisibility(View.GONE);
        }

        resizePikcer(mDatePicker_start);
        resizePikcer(mDatePicker_end);

        NumberPicker npStart = (NumberPicker) ((ViewGroup)((ViewGroup)mDatePicker_start.getChildAt(0)).getChildAt(0)).getChildAt(1);
        npStart.setDisplayedValues( mDisplayMonths);
        NumberPicker npEnd = (NumberPicker) ((ViewGroup)((ViewGroup)mDatePicker_end.getChildAt(0)).getChildAt(0)).getChildAt(1);
        npEnd.setDisplayedValues( mDisplayMonths);
    }


    public DoubleDatePickerDialog(Context context, OnDateSetListener listener,
            int year, int monthOfYear, int dayOfMonth) {
        // On Lollipop and later the Holo light theme is used; otherwise theme 0 lets the dialog
        // fall back to its default theme.
        this(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                AlertDialog.THEME_HOLO_LIGHT : 0, listener, year, monthOfYear, dayOfMonth);
    }

    public DoubleDatePickerDialog(Context context, int theme,
            OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        // Delegates with the day column shown.
        this(context, theme, callBack, year, monthOfYear, dayOfMonth, true);
    }

    /**
     * Cancel only dismisses; confirm dismisses and then reports both dates. The pickers stay
     * referenced after dismiss, so their values can still be read.
     */
    private void initListener() {

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                tryNotifyDateSet();
            }
        });
    }

    /**
     * 隐藏日期选择！
     * @param datePicker
     */
    private void hidDay(DatePicker datePicker) {
        // Looks only at fields declared by the picker's own runtime class for one named
        // mDaySpinner, reads it by reflection and hides that view; if no such field exists,
        // nothing changes.
        Field[] fields = datePicker.getClass().getDeclaredFields();
        for (Field field : fields) {
            if ("mDaySpinner".equals(field.getName())) {
                field.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = field.get(datePicker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重新定义DatePicker各选择栏的宽度
     * @param datePicker
     */
    private void resizePikcer(FrameLayout datePicker){
        // The first NumberPicker found is sized as the year, the second as the month and any
        // others with the default width. With three pickers, index 0 gets year width, index 1
        // month width and index 2 default width, and each also gets the divider color.
        List<NumberPicker> npList = findNumberPicker(datePicker);
        for (int i = 0; i < npList.size(); i++) {
            if(i==0){
                resizeNumberPicker(npList.get(i),true,false);
            }else if(i==1){
                resizeNumberPicker(npList.get(i),false,true);
            }else {
                resizeNumberPicker(npList.get(i),false,false);
            }
            setNumberPickerDividerColor(npList.get(i));
        }
    }

    /**
     * 递归设置EditText的字号
     * @param group
     */
    private void hideTextView(ViewGroup group){
        // Walks nested ViewGroups recursively and sets every EditText it reaches to 17sp text.
        if(group!=null){
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ViewGroup){
                    hideTextView((ViewGroup) child);
                }else if (child instanceof EditText){
                  ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                }else if (child instanceof ImageButton){
                }
            }
        }
    }

    /*
     * 查找DatePicker中的NumberPicker
     *
     * @param group
     */
    private List<NumberPicker> findNumberPicker(ViewGroup group) {
        // NumberPicker is itself a LinearLayout, so it is tested first and collected instead of
        // recursed into. On the first LinearLayout child whose subtree yields any pickers, that
        // subtree's list is returned at once and pickers gathered so far at this level are
        // dropped. An empty list comes back for a null group or when no picker is found.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (null != group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /*
     * 重置每个numberPicker大小
     *
     * @param np
     */

    private void resizeNumberPicker(NumberPicker np,boolean isYear,boolean isMonth) {
        LinearLayout.LayoutParams params=null;

        // With the day shown, year, month and other columns get separate resource widths; with the
        // day hidden, every column gets the same width.
        if(isDayVisible){
            if(isYear){
                params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.number_pickder_width_57), LinearLayout.LayoutParams.WRAP_CONTENT);
            }else if(isMonth){
                params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.number_pickder_width_30), LinearLayout.LayoutParams.WRAP_CONTENT);
            }else {
                params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.number_pickder_width), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }  else {
            params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.ConversationItemHeight), LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // Margins are raw pixels, 10 on each side, not scaled by density.
        params.setMargins(10, 0, 10, 0);
        // The pickers sit in a LinearLayout, so LinearLayout.LayoutParams match the parent.
        np.setLayoutParams(params);

    }

    /**
     * 设置分割线的颜色值
     * @param picker
     */
    private void setNumberPickerDividerColor(NumberPicker picker) {
        // Searches NumberPicker's own declared fields for the private mSelectionDivider and
        // replaces it with a solid ColorDrawable of a fixed ARGB color. It stops at the first
        // match; exceptions are printed and ignored, and if the field is absent the divider is
        // left unchanged.
        Field[] field = NumberPicker.class.getDeclaredFields();
        for (Field f : field) {
            System.out.println("field====="+f.getType().toString());
            if (f.getName().equals("mSelectionDivider")) {
                f.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(0xFFFB5A5C);
                    f.set(picker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                tryNotifyDateSet();
                break;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month,
            int dayOfMonth) {
        // The changed picker is re-initialized with its new date and this listener, and the month
        // labels are then set again through the same child path the constructors use, so the
        // two-digit labels stay in place after each change.
        if(view.getId()==R.id.datePickerStart){
            mDatePicker_start.init(year, month, dayOfMonth, this);
        }
        if(view.getId()==R.id.datePickerEnd){
            mDatePicker_end.init(year, month, dayOfMonth, this);
        }
        ViewGroup vg_pick = (ViewGroup) ((ViewGroup)view.getChildAt(0)).getChildAt(0);
        NumberPicker np = (NumberPicker) vg_pick.getChildAt(1);
        np.setDisplayedValues( mDisplayMonths);
    }

    public DatePicker getDatePickerStart() {
        return mDatePicker_start;
    }
    public DatePicker getDatePickerEnd() {
        return mDatePicker_end;
    }

    /**
     * updateDate moves the picker programmatically; unlike init, it leaves the registered listener
     * in place.
     */
    public void updateStartDate(int year, int month, int dayOfMonth) {
        mDatePicker_start.updateDate(year, month, dayOfMonth);
    }
    public void updateEndDate(int year, int month, int dayOfMonth) {
        mDatePicker_end.updateDate(year, month, dayOfMonth);
    }

    /**
     * Does nothing when no callback was given. clearFocus runs first so a value still being typed
     * into a column's text field is committed before the getters are read.
     */
    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            mDatePicker_start.clearFocus();
            mDatePicker_end.clearFocus();
            mCallBack.onDateSet(mDatePicker_start,
                    mDatePicker_start.getYear(), mDatePicker_start.getMonth(),
                    mDatePicker_start.getDayOfMonth(), mDatePicker_end,mDatePicker_end.getYear(),
                    mDatePicker_end.getMonth(),mDatePicker_end.getDayOfMonth());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        // Stores both dates as six ints, with months zero-based as DatePicker returns them.
        Bundle state = super.onSaveInstanceState();
        state.putInt(START_YEAR, mDatePicker_start.getYear());
        state.putInt(START_MONTH, mDatePicker_start.getMonth());
        state.putInt(START_DAY, mDatePicker_start.getDayOfMonth());
        state.putInt(END_YEAR, mDatePicker_end.getYear());
        state.putInt(END_MONTH, mDatePicker_end.getMonth());
        state.putInt(END_DAY, mDatePicker_end.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt yields 0 for a missing key, so a bundle without these keys sets both
        // pickers to year 0, month 0, day 0.
        int year = savedInstanceState.getInt(START_YEAR);
        int month = savedInstanceState.getInt(START_MONTH);
        int day = savedInstanceState.getInt(START_DAY);
        mDatePicker_start.init(year, month, day, this);
        int end_year = savedInstanceState.getInt(END_YEAR);
        int end_month = savedInstanceState.getInt(END_MONTH);
        int end_day = savedInstanceState.getInt(END_DAY);
        mDatePicker_end.init(end_year, end_month, end_day, this);
    }

    public interface OnDateSetListener {
        /**
         * Receives both pickers and their dates; months are zero-based, for example 0 for January.
         */
        void onDateSet(DatePicker view1, int start_year, int start_month, int start_day, DatePicker view2, int end_year, int end_month, int end_day);
    }

}
