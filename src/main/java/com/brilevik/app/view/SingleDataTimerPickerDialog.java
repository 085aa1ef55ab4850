/*
 * Shows a dialog with a spinner-style DatePicker and a 24-hour TimePicker, and passes the chosen
 * year, month, day and hour to an OnDateSetListener when the confirm text is tapped. The
 * constructors inflate the layout, seed both pickers and wire the cancel and confirm clicks. They
 * then restyle the platform pickers by walking their child views and by reflection: Chinese unit
 * suffixes, fixed widths, a red divider and hidden extra wheels. onDateChanged repeats the hour
 * and month relabelling after each date change. The saved instance state carries the date and hour
 * across recreation.
 */
package com.brilevik.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norleren.app.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SingleDataTimerPickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private OnDateSetListener mCallBack;
    private TextView tvCancle;
    private TextView tvConfirm;
    private TextView dateTitle;
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private static final String HOUR = "hour";
    private TimePicker timePicker;
    private int startDay;
    private int startMonth;
    private int startYear;
    private int startHour;
    private Calendar mCalendar = Calendar.getInstance();
    private boolean isDayVisible;
    private boolean isHourVisible;
    /**
     * The selected date fields are updated on every date change. tryNotifyDateSet does not use
     * them; it reads the pickers directly.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;
    private boolean isStartDate = false;
    private Context mContext;
    /**
     * There are twelve labels because the month wheel's range is 0 to 11, and setDisplayedValues
     * needs one label per value in that range.
     */
    private String[] mDisplayMonths = {"01月","02月","03月","04月","05月","06月","07月","08月","09月","10月","11月","12月"};
    /**
     * Becomes false on the first resetContent call. Later calls from onDateChanged reapply the
     * hour formatter without stepping the hour wheel again.
     */
    private boolean runOnce = true;
    /**
     * The two flags must be assigned before resetDatePickerSize runs, because resizeNumberPicker
     * reads isDayVisible to choose its widths.
     */
    public SingleDataTimerPickerDialog(Context context, int theme,
            OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, int hour, boolean isDayVisible, boolean isHourVisible) {
        super(context, theme);
        this.mCallBack = callBack;
        this.isDayVisible = isDayVisible;
        this.isHourVisible = isHourVisible;
        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;
        // getContext returns the dialog's themed context, so inflating from it applies the theme
        // passed to super.
        Context themeContext = getContext();
        mContext = getContext();
        setIcon(0);
        LayoutInflater inflater =
                (LayoutInflater) themeContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, and setView hands it to the AlertDialog.
        // R.id.date_title is not looked up here, so dateTitle stays null for dialogs built by this
        // constructor.
        View view = inflater.inflate(R.layout.date_timer_picker_dialog, null);
        setView(view);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) view.findViewById(R.id.tv_comfirm);
        tvConfirm.setTextColor(themeContext.getResources().getColor(R.color.red_fb5a5c));
        // monthOfYear is 0-based, as in Calendar. Passing this makes onDateChanged fire on every
        // wheel change.
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        initListener();
        // This relies on the spinner hierarchy, where the picker's first child holds a container
        // whose children are the wheels. Index 2 is hidden as the day wheel.
        if (!this.isDayVisible) {
            ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }
        if (!this.isHourVisible) {
            timePicker.setVisibility(View.GONE);
        }
        // Resizing has to follow the visibility changes above. Both resize passes also hide any
        // TextView they meet while searching for wheels.
        resetDatePickerSize(datePicker);
        resetTimePickerSize(timePicker);
        //自定义月份显示
        NumberPicker firstPicker = ((NumberPicker) ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1));
        firstPicker.setDisplayedValues(mDisplayMonths);
        resetContent();


    }

    /**
     * Same setup as the first constructor, except it also finds the title view and shows the given
     * title in black.
     */
    public SingleDataTimerPickerDialog(Context context, int theme,
            OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, int hour, boolean isDayVisible, boolean isHourVisible,String title) {
        super(context, theme);
        this.mCallBack = callBack;
        this.isDayVisible = isDayVisible;
        this.isHourVisible = isHourVisible;
        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;
        Context themeContext = getContext();
        mContext = getContext();
        setIcon(0);
        LayoutInflater inflater =
                (LayoutInflater) themeContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_timer_picker_dialog, null);
        setView(view);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) view.findViewById(R.id.tv_comfirm);
        dateTitle = (TextView) view.findViewById(R.id.date_title);
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        dateTitle.setText(title);
        tvConfirm.setTextColor(themeContext.getResources().getColor(R.color.red_fb5a5c));
        dateTitle.setTextColor(Color.BLACK);
        initListener();
        if (!this.isDayVisible) {
            ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }
        if (!this.isHourVisible) {
            timePicker.setVisibility(View.GONE);
        }
        resetDatePickerSize(datePicker);
        resetTimePickerSize(timePicker);
        //自定义月份显示
        NumberPicker firstPicker = ((NumberPicker) ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1));
        firstPicker.setDisplayedValues(mDisplayMonths);
        resetContent();


    }

    /**
     * On Lollipop and later this uses the holo light dialog theme; on older releases it passes 0
     * for the default theme. The dialog then proceeds through the seven-argument constructor.
     */
    protected SingleDataTimerPickerDialog(Context context,OnDateSetListener callBack,int year, int monthOfYear, int dayOfMonth, int hour) {
        this(context, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        ? AlertDialog.THEME_HOLO_LIGHT
                        : 0, callBack, year,
                monthOfYear, dayOfMonth, hour);

    }

    /**
     * Shows both the day wheel and the hour wheel.
     */
    protected SingleDataTimerPickerDialog(Context context,int theme,OnDateSetListener callBack,int year, int monthOfYear, int dayOfMonth, int hour) {
        this(context, theme, callBack, year,
                monthOfYear, dayOfMonth, hour,true,true);
    }

    /**
     * The hour wheel has no public accessor, so it is found by the platform's internal id "hour,"
     * read through reflection. Any failure is printed and leaves the wheel unchanged.
     */
    private void resetContent(){
        try {
            Class<?> internalRClass = Class.forName("com.android.internal.R$id");
            Field hourField = internalRClass.getField("hour");
            hourField.setAccessible(true);
            // The id is a static field, which is why the receiver passed is null.
            int hourId = hourField.getInt(null);
            NumberPicker npHour = (NumberPicker) timePicker.findViewById(hourId);
            
            //去掉软键盘  
            npHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Labels each hour with a "时" suffix, so 9 is shown as "9时".
            npHour.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    String tmpStr = value+"";
                    return tmpStr+"时";
                }
            });
            if (runOnce) {
                runOnce = false;
                //设置循环显示
                npHour.setWrapSelectorWheel(true);
                try {
                    Method method = npHour.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
                    method.setAccessible(true);
                    // changeValueByOne(true) is a private NumberPicker method that moves the wheel
                    // one step forward.
                    method.invoke(npHour, true);                // 这边需要设置value的值为1  不然默认列表从0开始  第一行是被遮住的。
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Applies the "年" suffix to the first wheel found and the "日" suffix to every other wheel. The
     * first wheel also gets the wider size when the day wheel is visible. Each wheel then wraps,
     * blocks its edit field from taking focus, steps one forward and gets the red divider.
     */
    private void resetDatePickerSize(FrameLayout fl) {
    	List<NumberPicker> npList = findNumberPicker(fl);
    	for (int j = 0; j < npList.size(); j++) {
    		if (j == 0) {
    			npList.get(j).setFormatter(new NumberPicker.Formatter() {
	    			@Override
	    			public String format(int value) {
	    				String tmpStr = value+"";
	    				return tmpStr+"年";
	    			}
    			});
    			resizeNumberPicker(npList.get(j),true);
    		} else {
    			npList.get(j).setFormatter(new NumberPicker.Formatter() {
	    			@Override
	    			public String format(int value) {
	    				String tmpStr = value+"";
	    				return tmpStr+"日";
	    			}
    			});
    			resizeNumberPicker(npList.get(j),false);
    		}
    		// This runs for every date wheel, so each one is advanced one step by reflection.
    		setNPFirstFormatter(npList.get(j));
    		setNumberPickerDividerColor(npList.get(j));
    	}
    	
    }

    /**
     * Blocking descendant focus keeps the wheel's inner edit field from taking focus, which stops
     * the soft keyboard from opening.
     */
    private void setNPFirstFormatter(NumberPicker numberPicker) {
        //设置循环显示
        numberPicker.setWrapSelectorWheel(true);
        //去掉软键盘
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        try {
            Method method = numberPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(numberPicker, true);                // 这边需要设置value的值为1  不然默认列表从0开始  第一行是被遮住的。
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every wheel gets the narrow width. The second wheel found is hidden, and the rest get the
     * red divider; only the hour is ever reported back.
     */
    private void resetTimePickerSize(FrameLayout fl) {
    	List<NumberPicker> npList = findNumberPicker(fl);
    	for (int j = 0; j < npList.size(); j++) {
    		resizeNumberPicker(npList.get(j),false);
    		if(j==1){
    			npList.get(j).setVisibility(View.GONE);
    		}else{
    			setNumberPickerDividerColor(npList.get(j));
    		}
    		
    	}
    	
    }
    /**
     * Searches depth-first. It collects NumberPickers that are direct children, recurses into
     * other LinearLayouts, and returns the first nested list that is not empty. Wheels in later
     * sibling layouts are therefore not collected. As a side effect, every TextView it visits is
     * hidden.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
    	List<NumberPicker> npList = new ArrayList<>();
    	View child = null;
    	if (null != viewGroup) {
    		for (int i = 0; i < viewGroup.getChildCount(); i++) {
    			child = viewGroup.getChildAt(i);
    			if(child instanceof TextView){
    				child.setVisibility(View.GONE);
    			}
    			// NumberPicker is checked before LinearLayout, which it extends, so the search
    			// never descends into a wheel's own children.
    			if (child instanceof NumberPicker) {
    				npList.add((NumberPicker) child);
    			}
    			else if (child instanceof LinearLayout) {
    				List<NumberPicker> result = findNumberPicker((ViewGroup)child);
    				if (result.size() > 0) {
    					return result;
    				}
    			}
    		}
    	}
    	return npList;
    }
    
    /**
     * The width comes from a dimension resource. When the day wheel is visible, the first wheel
     * uses number_pickder_width_57 and the others use number_pickder_width. Otherwise every wheel
     * uses ConversationItemHeight.
     */
    private void resizeNumberPicker(NumberPicker np ,boolean isFirst){
    	int px = 0;
    	LinearLayout.LayoutParams params = null;
    	if(isDayVisible){
    		if (isFirst) {
    			px = mContext.getResources().getDimensionPixelSize(R.dimen.number_pickder_width_57);
    			params = new LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
    		} else {
    			px = mContext.getResources().getDimensionPixelSize(R.dimen.number_pickder_width);
    			params = new LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
    		}
    	}else{
    		px = mContext.getResources().getDimensionPixelSize(R.dimen.ConversationItemHeight);
    		params = new LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
    	}
    	// The margins are raw pixels, not density-scaled.
    	params.setMargins(30, 0, 30, 0);
    	np.setLayoutParams(params);
    }

    /**
     * Replaces the private mSelectionDivider drawable with a solid colour, found by scanning
     * NumberPicker's declared fields. Each field's type is printed to standard output until the
     * match is found. If the field is absent, nothing changes.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
    	NumberPicker picker = numberPicker;
    	Field[] pickerFields = NumberPicker.class.getDeclaredFields();
    	for (Field pf : pickerFields) {
    		System.out.println("field====="+pf.getType().toString());
    		if (pf.getName().equals("mSelectionDivider")) {
    			pf.setAccessible(true);
    			try {
    				// The ARGB value has an alpha of ff, so the divider is fully opaque.
    				ColorDrawable colorDrawable = new ColorDrawable(0xfffb5a5c);
    				pf.set(picker, colorDrawable);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			break;
    		}
    	}
    }
    
    private void initListener(){
        tvCancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dismiss();
                tryNotifyDateSet();
            }
        });
    }

    /**
     * Does nothing when no listener was given. The month is reported 0-based and the hour in the 0
     * to 23 range.
     */
    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            // Clearing focus first lets a picker commit any value still being typed in its edit
            // field before it is read.
            datePicker.clearFocus();
            timePicker.clearFocus();
            mCallBack.onDateSet(datePicker, datePicker.getYear(),
                    datePicker.getMonth(), datePicker.getDayOfMonth(),timePicker,timePicker.getCurrentHour());
        }
    }
    
    /**
     * The parameter names say "start", but they carry the newly selected date.
     */
    @Override
    public void onDateChanged(DatePicker view, int startYear,
            int startMonthOfYear, int startDayOfMonth) {
        // The hour wheel is relabelled on every date change; after the first call, runOnce stops
        // it from stepping again.
        resetContent();
        // Re-initialises the picker with the same date and listener, then puts the month labels
        // back on index 1.
        view.init(startYear, startMonthOfYear, startDayOfMonth, this);
        selectedDay = startDayOfMonth;
        selectedMonth = startMonthOfYear;
        selectedYear = startYear;
        //自定义月份显示
        NumberPicker firstPicker = ((NumberPicker) ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(1));
        firstPicker.setDisplayedValues(mDisplayMonths);
    }

    /**
     * The callback used to indicate the user has changed the date.
     *
     */
    public interface OnDateSetListener {

        /**
         * @param datePicker The date view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *  with {@link Calendar}.
         * @param dayOfMonth The day of the month that was set.
         * @param view The time view associated with this listener.
         * @param hour The hour that was set (0-23)
         */
        void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth, TimePicker view,
                int hour);
    }

    /**
     * Saves under the four keys, so the date and hour survive recreation of the dialog.
     */
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, datePicker.getYear());
        state.putInt(MONTH, datePicker.getMonth());
        state.putInt(DAY, datePicker.getDayOfMonth());
        state.putInt(HOUR, timePicker.getHour());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0.
        final int year = savedInstanceState.getInt(YEAR);
        final int month = savedInstanceState.getInt(MONTH);
        final int day = savedInstanceState.getInt(DAY);
        datePicker.init(year, month, day, this);
        final int hour = savedInstanceState.getInt(HOUR);
        // The 24-hour view is set again before the saved hour is applied, so the value is read as
        // 0 to 23.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
    }

    /**
     * Does nothing. Time changes are read only when confirm is tapped.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        
    }
    
}
