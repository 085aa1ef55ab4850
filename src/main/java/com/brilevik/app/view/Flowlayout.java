/*
 * Arranges children left to right in rows, starting a new row when the next child would pass the
 * content width. onMeasure measures every child, groups them into Line objects kept in mLines, and
 * sums the row heights plus vertical gaps. onLayout then places those same lines top to bottom, so
 * it relies on the grouping from the latest measure pass. Each Line tracks its tallest child and
 * places its children top-aligned with a fixed horizontal gap.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brilevik.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class Flowlayout extends ViewGroup {

	/**
	 * Field initializers run after the ViewGroup constructor, so getContext() is already set here;
	 * both gaps are 10 dp converted to pixels.
	 */
	private int horizontolSpacing = ScreenUtil.dip2px(getContext(), 10);//每个子View 中间的水平间隔
	private int verticalSpacing = ScreenUtil.dip2px(getContext(), 10);//每个子View 中间的垂直间隔

	/**
	 * Width used on the row being filled, including the gap after each placed child; newLine
	 * resets it to 0.
	 */
	private int useWidth = 0;
	private Line currentline;
	/**
	 * Rows built by the last onMeasure, which onLayout reads.
	 */
	private List<Line> mLines = new ArrayList<Line>();
	private int width;

	public Flowlayout(Context context) {
		super(context);
	}

	public Flowlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Flowlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		mLines.clear();
		currentline = null;
		useWidth = 0;
		int sizeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getMode(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
		
		// EXACTLY becomes AT_MOST so children size to their content up to the available width
		// instead of being forced to fill it; other modes pass through unchanged.
		sizeWidth = sizeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : sizeWidth;
		sizeHeight = sizeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : sizeHeight;

		int cWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, sizeWidth);
		int cHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, sizeHeight);

		currentline = new Line();

	 	
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			childView.measure(cWidthMeasureSpec, cHeightMeasureSpec);

		 			int childWidth = childView.getMeasuredWidth();
	
			// Example with width 300 and a 10 px gap: widths 120, 120 and 80 give 130, then 260 on
			// the first row; adding 80 makes 340, so that row closes and 80 starts a new one with
			// useWidth 90.
			useWidth += childWidth;

			if (useWidth <= width) {
				currentline.addChild(childView);
			 	useWidth += horizontolSpacing;

				if (useWidth > width) {
					newLine();
				}
			} else {
				// A child wider than the whole row still gets a row of its own, so no empty row is
				// produced.
				if (currentline.getChildCount() < 1) {
					currentline.addChild(childView);
					newLine();
				} else {
					newLine();
					currentline.addChild(childView);
					useWidth += childWidth + horizontolSpacing;

				}

			}

		}
		
		// Lines closed by newLine always hold a child. The last line is added only if it has
		// children, or as one empty line when there are no children at all, which gives a height
		// of just the padding.
		if (currentline.getChildCount() > 0 || mLines.isEmpty())
			mLines.add(currentline);
		
		
		int totalHeight = 0;
		for (Line l : mLines) {
			totalHeight += l.getHeight();
		}
		
		// N rows have N - 1 gaps between them.
		totalHeight += (verticalSpacing * (mLines.size() - 1) + getPaddingTop() + getPaddingBottom());
		
		// Width is always the full spec size, while height is the content height clamped by
		// resolveSize to the parent's spec.
		setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), resolveSize(totalHeight, heightMeasureSpec));
		
	}

	private void newLine() {
		mLines.add(currentline);

		currentline = new Line();
		useWidth = 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// child coordinates are relative to this view, not to the parent
		int currentLeft = getPaddingLeft();
		
		int cT = 0 + getPaddingTop() ;
		for (int i = 0; i < mLines.size(); i++) {
			Line line = mLines.get(i);
	 
 			line.layout(currentLeft, cT);
			// Rows stack downward by each row's height plus the vertical gap.
			cT += line.getHeight() + verticalSpacing;
		}

	}

	private class Line {
		int height = 0;
		int lineWidth = 0 ; 
		private List<View> children = new ArrayList<View>();
		public void addChild(View childView) {
			children.add(childView);
			if(childView.getMeasuredHeight() > height){
				height = childView.getMeasuredHeight();
 			}
			lineWidth += childView.getMeasuredWidth();
		}
 		
		public int getHeight() {

			return height;
		}

		public int getChildCount() {
			return children.size();
		}
		
		public void layout(int l,int t){
			
			for(int i = 0 ; i < children.size();i ++){
				View childView = children.get(i);
				 
				// Children sit at the row's top, so shorter ones leave space below them.
				childView.layout(l, t, l + childView.getMeasuredWidth(), t + childView.getMeasuredHeight());
 				 
				l = l + childView.getMeasuredWidth() + horizontolSpacing;
			}
 		}
	}

}
