/*
 * Builds drawables in code: a rounded solid-colour shape whose radius first goes through
 * ScreenUtil.dip2px, and a two-state selector.
 */
package com.brilevik.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

	public static GradientDrawable createShape(Context ctx, int bgcolor,
			int radius) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(ScreenUtil.dip2px(ctx, radius));
		shape.setColor(bgcolor);
		return shape;
	}

	public static StateListDrawable createSelectorDrawable(Drawable next,
			Drawable un_next) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_selected }, next);
		// The empty state set matches any state, so it must come after the selected entry;
		// StateListDrawable uses the first entry that matches.
		bg.addState(new int[] {}, un_next);
		return bg;
	}
}
