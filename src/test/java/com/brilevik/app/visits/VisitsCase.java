package com.brilevik.app.visits;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilevik.app.TestBackend;
import com.brilevik.app.host.AppTestCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norleren.app.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the area's tests share: the logged-in adviser, the date pickers, dialogs, texts and the stand-in's records. */
abstract class VisitsCase extends AppTestCase {

    @Before
    public void logIn() throws Exception {
        login("13800000001", "123456");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Sets the latest date(-hour) picker dialog to the date (0-based month) and hour and confirms it. */
    static void pick(int year, int month0, int day, int hour) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, month0, day);
        ((TimePicker) d.findViewById(R.id.timePicker)).setCurrentHour(hour);
        d.findViewById(R.id.tv_comfirm).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Measures and lays the view out tall enough for all its rows (binding a list's footer too). */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }
}
