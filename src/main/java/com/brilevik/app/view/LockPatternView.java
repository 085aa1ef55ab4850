/*
 * Turns a drag across a 3x3 grid of dots into an ordered list of cells. Each touch starts from an
 * empty pattern; moves add the dot under the finger and any dot skipped exactly halfway, with
 * mPattern and mChecked kept in step. The listener hears the start, each added cell, the finished
 * pattern on release and a clear on cancel, with lists passed as copies. onDraw joins the chosen
 * dots with a line that trails to the finger while a drag is in progress.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brilevik.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：3x3 的点阵，手指依次划过的点组成图案。
 */
public class LockPatternView extends View {

    /**
     * One of the nine dots. Only the nine shared instances exist, so cells compare by identity.
     */
    public static class Cell {
        /**
         * Filled once by the static block; of() indexes it directly, so a row or column outside
         * 0..2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    public enum DisplayMode {
        Correct,
        Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * Cells in the order they were drawn; each cell appears at most once, because mChecked is
     * tested before every add.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * mChecked[row][column] is true exactly when that cell is in mPattern; addCell and
     * resetPattern keep the two in step.
     */
    private final boolean[][] mChecked = new boolean[3][3];
    /**
     * Only changes colours; resetPattern sets it back to Correct, so Wrong lasts until the next
     * touch or clear.
     */
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    /**
     * True from the first dot hit until release or cancel; while true onDraw extends the line to
     * the finger.
     */
    private boolean mInProgress;
    private boolean mTactileFeedback;
    private float mTouchX, mTouchY;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(ScreenUtil.dip2px(context, 4));
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedback = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Removes the drawn pattern without telling the listener.
     */
    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    private void resetPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mChecked[i][j] = false;
            }
        }
        mDisplayMode = DisplayMode.Correct;
        mInProgress = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 280dp square; resolveSize keeps that within an AT_MOST limit and uses the
        // exact size when one is given.
        int size = ScreenUtil.dip2px(getContext(), 280);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Example: 300 px wide with no padding gives cells 100 wide and dot centres at x = 50, 150
        // and 250.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float radius() {
        // 0.3 of the shorter cell side keeps neighbouring circles apart, so a point hits one cell
        // at most: 100 px cells give radius 30 and a 40 px gap.
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /**
     * The cell whose dot circle holds the point, or null.
     */
    private Cell hitCell(float x, float y) {
        float r = radius();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerX(j);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= r * r) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    /**
     * Adds the cell under the point. A dot lying exactly between the last cell and the new one is
     * added first, as the line passes over it.
     */
    private void detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null || mChecked[cell.row][cell.column]) {
            return;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // dr and dc lie in -2..2 and Java's % keeps the sign, so both even means each is 0 or
            // ±2: (0,0) to (2,2) adds (1,1), (0,0) to (0,2) adds (0,1), and (0,0) to (1,2) adds
            // nothing. Both 0 cannot happen, as that cell is already checked.
            if (dr % 2 == 0 && dc % 2 == 0) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                if (!mChecked[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
    }

    private void addCell(Cell cell) {
        mChecked[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mTactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (mOnPatternListener != null) {
            // A copy, so the listener cannot change mPattern through the list it keeps.
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not take the touch, so it passes on to other handlers.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts clean: the old pattern and a Wrong display are dropped
                // without onPatternCleared.
                resetPattern();
                handleMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last event are replayed in order so a fast swipe cannot
                // jump over a dot between two samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A release with no dot hit reports nothing; otherwise the trailing line is
                // dropped and the full pattern reported.
                if (!mPattern.isEmpty()) {
                    mInProgress = false;
                    invalidate();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears and notifies only when a pattern had started.
                if (mInProgress) {
                    resetPattern();
                    invalidate();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                return true;
        }
        return false;
    }

    private void handleMove(float x, float y) {
        mTouchX = x;
        mTouchY = y;
        // onPatternStart fires only for the first hit of a touch: detectAndAddHit then adds that
        // cell, so the pattern is no longer empty.
        if (mPattern.isEmpty() && hitCell(x, y) != null) {
            mInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
        detectAndAddHit(x, y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = mDisplayMode == DisplayMode.Wrong ? 0xFFFFD24D : 0xFFFFFFFF;
        float r = radius();

        if (!mPattern.isEmpty()) {
            mPath.reset();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell c = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(c.column), centerY(c.row));
                } else {
                    mPath.lineTo(centerX(c.column), centerY(c.row));
                }
            }
            if (mInProgress) {
                mPath.lineTo(mTouchX, mTouchY);
            }
            mLinePaint.setColor(color);
            // setColor also sets alpha, so the line's transparency has to be applied after it.
            mLinePaint.setAlpha(160);
            canvas.drawPath(mPath, mLinePaint);
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float cx = centerX(j);
                float cy = centerY(i);
                mDotPaint.setStyle(Paint.Style.STROKE);
                // Unchosen dots are a fixed translucent white ring; chosen ones take the mode
                // colour and get a filled centre a third of the radius.
                mDotPaint.setColor(mChecked[i][j] ? color : 0x99FFFFFF);
                canvas.drawCircle(cx, cy, r, mDotPaint);
                if (mChecked[i][j]) {
                    mDotPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, r / 3, mDotPaint);
                }
            }
        }
    }
}
