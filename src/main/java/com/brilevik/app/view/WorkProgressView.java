/*
 * Draws a rounded horizontal progress bar, an optional target marker bitmap sitting on the bar,
 * and a three-part label under the marker. The constructor reads XML attributes, then builds the
 * paints from those values, so initPaint must run after initCustomAttrs. onMeasure stores the full
 * spec width in mProgressWidth, and onDraw lays out the bar, marker and label against it on every
 * pass. target_theme picks which bitmap pair is drawn, and NO_THEME draws no marker and makes the
 * label transparent. The progress and target setters clamp their values to 0..100 and request a
 * redraw.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norleren.app.R;

/**
 * 自定定义工作进度
 */

public class WorkProgressView extends View {

    /**
     * Values compared against target_theme in onDraw; any other value draws no marker but keeps
     * the label visible.
     */
    public static final int NO_THEME = 0;
    public static final int RED_THEME = 1;
    public static final int BLUE_THEME = 2;

    private static final String TAG = "WorkProgressView";

    private Paint mProgressBgPaint;
    private Paint mProgressPaint;
    private Paint mTargetPaint;

    private Paint mTextPaint;

    private Paint mNumTextPaint;
    /**
     * Divisor for both progress and target in onDraw, so fill fraction is progress / mMaxProgress;
     * a value of 0 makes those float divisions yield infinity or NaN.
     */
    private float mMaxProgress = 100;

    private int progress_background;
    private int progress_color;
    private float progress;
    private float progress_target;
    private int textColor;

    private int textSize;

    private int numTextSize;
    private int progress_text_padding;
    private int target_theme;
    /**
     * ARGB 0 is fully transparent; onDraw uses it to hide the label under NO_THEME.
     */
    private int color_transparent = 0;

    String leftText;
    String rightText;
    String numText;

    private int mProgressWidth;
    private int mProgressHeight;
    /**
     * Half the marker's side length; the marker is drawn as a square bitmap of 2 *
     * mCircleTargetRadius.
     */
    private int mCircleTargetRadius;

    public WorkProgressView(Context context) {
        this(context, null);
    }

    public WorkProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before paints are created because initPaint copies colors and sizes from
     * the fields set here.
     */
    public WorkProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomAttrs(context, attrs);
        initPaint();
    }


    private void initCustomAttrs(Context context, AttributeSet attrs) {
        int defaultTextSize = sp2px(context, 15);
        int defaultNumTextSize = sp2px(context, 20);
        int defaultHeight = dip2px(context, 30);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WorkProgressView);
        progress = typedArray.getFloat(R.styleable.WorkProgressView_progress, 0);
        progress_target = typedArray.getFloat(R.styleable.WorkProgressView_progress_target, 0);
        progress_background = typedArray.getColor(R.styleable.WorkProgressView_progress_background, 0xffeeeeee);
        progress_color = typedArray.getColor(R.styleable.WorkProgressView_progress_color, 0xfffb5a5c);
        textColor = typedArray.getColor(R.styleable.WorkProgressView_textColor, 0xff666666);
        textSize = (int) typedArray.getDimension(R.styleable.WorkProgressView_textSize, defaultTextSize);
        numTextSize = (int) typedArray.getDimension(R.styleable.WorkProgressView_numTextSize, defaultNumTextSize);
        mProgressHeight = (int) typedArray.getDimension(R.styleable.WorkProgressView_progressHeight, defaultHeight);
        progress_text_padding = (int) typedArray.getDimension(R.styleable.WorkProgressView_progress_text_padding, 0);
        target_theme = typedArray.getInt(R.styleable.WorkProgressView_target_theme, NO_THEME);
        // Evaluates to mProgressHeight itself, so the marker square is twice the bar thickness;
        // with the 30dp default, radius is 30dp in pixels.
        mCircleTargetRadius = (int) (mProgressHeight * 0.5 * 2);


        leftText = "默认目标";

        numText = typedArray.getString(R.styleable.WorkProgressView_numText);
        // An absent or empty numText attribute becomes "0" so onDraw always has a string to
        // measure.
        if (TextUtils.isEmpty(numText)) {
            numText = "0";
        }
        rightText = "万";

    }

    private void initPaint() {
        mProgressBgPaint = new Paint();
        mProgressBgPaint.setColor(progress_background);
        mProgressBgPaint.setAntiAlias(true);
        mProgressBgPaint.setStrokeWidth(2);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(progress_color);
        mProgressPaint.setAntiAlias(true);
        mProgressBgPaint.setStrokeWidth(2);

        mTargetPaint = new Paint();
        mTargetPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(textSize);

        mNumTextPaint = new Paint();
        mNumTextPaint.setColor(textColor);
        mNumTextPaint.setAntiAlias(true);
        mNumTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mNumTextPaint.setTextAlign(Paint.Align.LEFT);
        mNumTextPaint.setTextSize(numTextSize);
    }


    /**
     * Bar spans from mCircleTargetRadius to mProgressWidth - mCircleTargetRadius so a marker
     * centered at either end stays on screen; marker, bar and label positions all derive from
     * mProgressWidth, mCircleTargetRadius and mMaxProgress.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float circleContentWidth = mProgressWidth - 2 * mCircleTargetRadius;
        float start_x = mCircleTargetRadius;
        // Centers the bar vertically in the band of height 2 * mCircleTargetRadius the marker
        // occupies; with height 20 the bar runs from y 10 to 30.
        float start_y = (float) (mCircleTargetRadius - 0.5 * mProgressHeight);
        // Left edge of the marker bitmap; adding the radius (end_x_c) gives the marker center,
        // which lands on the target point of the bar.
        float end_x = getProgress_target() * circleContentWidth / mMaxProgress;
        float end_x_c = mCircleTargetRadius + getProgress_target() * circleContentWidth / mMaxProgress;
        //背景
        RectF rect = new RectF(start_x, start_y, start_x + circleContentWidth, mProgressHeight + start_y);
        canvas.drawRoundRect(rect, mProgressHeight / 2, mProgressHeight / 2, mProgressBgPaint);
        //进度
        float progress_x = circleContentWidth * getProgress() / mMaxProgress + start_x;
        // Unclamped end of the fill, kept because progress_x may be widened below.
        float end_x_p = circleContentWidth * getProgress() / mMaxProgress + start_x;
        if (getProgress() > 0) {
            // Fill is widened to at least one bar height so the rounded rect has full caps.
            // Example: width 300, height 20 gives start_x 20 and content 260; progress 2 gives end
            // 25.2, widened to 40.
            progress_x = (progress_x < mProgressHeight + start_x) ? mProgressHeight + start_x : progress_x;
            RectF rect_p = new RectF(start_x, start_y, progress_x, mProgressHeight + start_y);
            canvas.drawRoundRect(rect_p, mProgressHeight / 2, mProgressHeight / 2, mProgressPaint);
            // When the real end is inside the left cap, the part from the cap's middle to the
            // widened end is painted over in background color; for progress 2 that covers 30..40,
            // leaving 20..30 filled.
            if (end_x_p < mProgressHeight / 2 + start_x) {
                canvas.drawRect(mProgressHeight / 2 + start_x, start_y, progress_x, mProgressHeight + start_y, mProgressBgPaint);
            }
            // When the real end lies between half and one bar height, only the stretch past the
            // real end is covered; progress 5 gives end 33, so 33..40 is repainted.
            if (end_x_p < mProgressHeight + start_x && end_x_p > mProgressHeight / 2 + start_x) {
                canvas.drawRect(end_x_p, start_y, progress_x, mProgressHeight + start_y, mProgressBgPaint);
            }
        }
        //目标
        Bitmap targetBitmap = null;
        if (target_theme == RED_THEME) {
            // The "_no" variant is used while target exceeds progress, the other once progress
            // reaches or passes it.
            if (progress_target > progress) {
                targetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qi_red_no);
            } else {
                targetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qi_red);
            }
        } else if (target_theme == BLUE_THEME) {
            if (progress_target > progress) {
                targetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qi_blue_no);
            } else {
                targetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qi_blue);
            }
        }
        if (targetBitmap != null) {
            // The bitmap is decoded and scaled on every draw to a 2r by 2r square; scaleBitmap
            // recycles the decoded original.
            targetBitmap = scaleBitmap(targetBitmap, mCircleTargetRadius * 2, mCircleTargetRadius * 2);
            canvas.drawBitmap(targetBitmap, end_x, 0, mTargetPaint);
        }
        //文字
        Rect cnRect = new Rect();
        String cnStr = leftText;
        mTextPaint.getTextBounds(cnStr, 0, cnStr.length(), cnRect);
        int cnWidth = cnRect.width();

        Rect engiRect = new Rect();
        String engliString = numText;
        mNumTextPaint.getTextBounds(engliString, 0, engliString.length(), engiRect);
        int engliWidth = engiRect.width();
        int engliHeight = engiRect.height();

        Rect cnRect2 = new Rect();
        String cnStr2 = rightText;
        mTextPaint.getTextBounds(cnStr2, 0, cnStr2.length(), cnRect2);
        int cnWidth2 = cnRect2.width();

        // Total label width is the sum of its three parts, which are drawn side by side with no
        // gap.
        int targetTextWidth = cnWidth + engliWidth + cnWidth2;

        // text stays at the left edge unless it fits around the target, and is clamped to the right edge
        float text_x = start_x;
        // Example with width 300, start_x 20, label 80: target 50 gives end_x_c 150, 150 - 80 - 20
        // is 50, so centering is tried; target 10 gives end_x_c 46, which fails and leaves text_x
        // at 20.
        if (!(end_x_c - targetTextWidth - start_x < 0)) {
            // Continuing the example, 150 + 80 + 20 is 250, below 300, so the label is centered at
            // 110; a sum reaching the width right-aligns it instead.
            if (end_x_c + targetTextWidth + start_x >= mProgressWidth) {
                text_x = mProgressWidth - targetTextWidth - start_x;
            } else {
                text_x = end_x_c - targetTextWidth / 2;
            }
        }

        // Colors are reset on each draw, so a textColor set through setTextColor shows up at the
        // next redraw.
        if (target_theme == NO_THEME) {
            mTextPaint.setColor(color_transparent);
            mNumTextPaint.setColor(color_transparent);
        } else {
            mTextPaint.setColor(textColor);
            mNumTextPaint.setColor(textColor);
        }

        Paint.FontMetrics fontMetrics_engli = mNumTextPaint.getFontMetrics();


        // All three parts share one baseline below the marker band, derived from the number's
        // height so the larger bold number is not clipped.
        canvas.drawText(leftText, text_x, mCircleTargetRadius * 2 + engliHeight
                - fontMetrics_engli.descent + progress_text_padding, mTextPaint);

        canvas.drawText(numText, text_x + cnWidth, mCircleTargetRadius * 2 + engliHeight
                - fontMetrics_engli.descent + progress_text_padding, mNumTextPaint);

        canvas.drawText(rightText, text_x + cnWidth + engliWidth, mCircleTargetRadius * 2 + engliHeight
                - fontMetrics_engli.descent + progress_text_padding, mTextPaint);
    }


    /**
     * Width is taken from the spec size in every mode; mProgressWidth must be set before onDraw
     * runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mProgressWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(mProgressWidth, measureHeight(heightMeasureSpec));
    }


    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest; 30dp at density 1.5
        // gives 45.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 改变图片大小
     *
     * @param bitmap    原位图
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @return 缩放后的图片
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // createBitmap can return the source itself when no scaling is needed, so recycling only
        // happens when a distinct bitmap came back.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (newbmp != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newbmp;
    }

    /**
     * AT_MOST computes height from content rather than from the spec size; UNSPECIFIED and EXACTLY
     * use the spec size.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // Room for the label is reserved only when a target above 0 is set; otherwise only
                // the marker band and padding are counted.
                if (getProgress_target() > 0) {
                    result = (int) ((mCircleTargetRadius * 2 + measureTextHeight(mNumTextPaint)) + progress_text_padding);
                } else {
                    result = (mCircleTargetRadius * 2) + progress_text_padding;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(0, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }


    /**
     * 测量文字高度
     *
     * @param paint Paint
     * @return 文字高度
     */
    public static float measureTextHeight(Paint paint) {
        if (paint == null) {
            return 0f;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Full line height from ascent to descent of the given paint's font, not the height of
        // specific glyphs.
        return fontMetrics.descent - fontMetrics.ascent;
    }


    /**
     * Clamped to 0..100 regardless of mMaxProgress, so with a max of 200 the fill can reach at
     * most half.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.progress > 100) {
            this.progress = 100;
        } else if (this.progress < 0) {
            this.progress = 0;
        }
        postInvalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Same clamping as setProgress; the target also decides the marker bitmap variant and the
     * measured height in AT_MOST mode.
     */
    public void setProgress_target(float progress_target) {
        this.progress_target = progress_target;
        if (this.progress_target > 100) {
            this.progress_target = 100;
        } else if (this.progress_target < 0) {
            this.progress_target = 0;
        }
        postInvalidate();
    }

    public float getProgress_target() {
        return progress_target;
    }


    public void setProgress_background(int progress_background) {
        this.progress_background = progress_background;
        mProgressBgPaint.setColor(progress_background);
        postInvalidate();
    }

    public void setProgress_color(int progress_color) {
        this.progress_color = progress_color;
        mProgressPaint.setColor(progress_color);
        postInvalidate();
    }

    /**
     * Stored only; onDraw copies it into both text paints on the next draw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        mTextPaint.setTextSize(textSize);
        postInvalidate();
    }

    public void setMaxProgress(float progress) {
        mMaxProgress = progress;
    }

    /**
     * Only the bar thickness changes here; mCircleTargetRadius was set once in initCustomAttrs,
     * and no relayout or redraw is requested.
     */
    public void setProgressHeight(int progressHeight) {
        mProgressHeight = progressHeight;
    }

    public void setProgress_text_padding(int progress_text_padding) {
        this.progress_text_padding = progress_text_padding;
    }

    /**
     * No redraw is requested; the new theme applies at the next draw.
     */
    public void setTarget_theme(int target_theme) {
        this.target_theme = target_theme;
    }

    /**
     * Stored as given, without the empty-to-"0" substitution done in initCustomAttrs.
     */
    public void setNumText(String numText) {
        this.numText = numText;
    }
}
