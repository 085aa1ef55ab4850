/*
 * Draws a vertical strip of index strings and maps a finger's vertical position to one of them.
 * onDraw and onTouchEvent use the same slot geometry from slotHeight and top, so the drawn letter
 * and the touched letter agree at any height. choose holds the highlighted index; setIndexText
 * resets it to -1, and so does lifting the finger.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index of the letters in use, centred in the bar with one slot per letter (a 27th of
 * the bar's height, so a full A-Z plus # fills it). Touching or sliding over a letter shows it in
 * the overlay text view and reports it to the listener.
 */
public class SideBar extends View {
    private List<String> indexText = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setIndexText(List<String> indexText) {
        this.indexText = indexText;
        choose = -1;
        invalidate();
    }

    private float slotHeight() {
        return getHeight() / 27f;
    }

    private float top() {
        // Example: a height of 540 gives 20 px slots. Five letters take 100 px, so they start at
        // (540 - 100) / 2 = 220.
        return (getHeight() - slotHeight() * indexText.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = slotHeight();
        paint.setTextSize(slot * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        float top = top();
        for (int i = 0; i < indexText.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#0099e9") : Color.parseColor("#666666"));
            // Text is 0.7 of the slot high and its baseline sits three quarters of the way down
            // the slot, so each letter appears within its slot.
            canvas.drawText(indexText.get(i), getWidth() / 2f, top + slot * i + slot * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Math.floor is used rather than an int cast, so a touch just above the first slot gives
        // -1 and is ignored instead of rounding to 0. With the numbers above, y = 265 gives
        // floor(45 / 20) = 2, the third letter.
        int index = (int) Math.floor((event.getY() - top()) / slotHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(0x22000000);
                // Only a move into a different, in-range slot is reported. Sliding within one slot
                // or past either end leaves the choice as it was and makes no listener call.
                if (index != choose && index >= 0 && index < indexText.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(indexText.get(index));
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(indexText.get(index));
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Every event is consumed, so the bar keeps the whole gesture, including the final UP or
        // CANCEL that clears it.
        return true;
    }
}
