/*
 * Strips characters that getIsEmoji flags from text as it is typed or pasted into an EditText,
 * through an InputFilter that rebuilds the inserted range.
 */
package com.brilevik.app.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * 输入框中对应过滤表情
 * 
 */
public class EditTextFilterEmjo {

	public static InputFilter getInputFilterProhibitEmoji() {
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				StringBuffer buffer = new StringBuffer();

				// Example: inserting "a", a surrogate pair and "b" flags the high surrogate, the
				// i++ skips its low half, and "ab" is kept.
				for (int i = start; i < end; i++) {
					char codePoint = source.charAt(i);
					if (!getIsEmoji(codePoint)) {
						buffer.append(codePoint);
					} else {
						// 跳过表情的下一个字符
						i++;
					}
				}

				// Spanned input with nothing removed is returned as a SpannableString so its spans are kept.
				if (source instanceof Spanned && buffer.length() == end - start) {
					SpannableString sp = new SpannableString(buffer);
					TextUtils.copySpansFrom((Spanned) source, start, end, null,
							sp, 0);
					return sp;
				} else {
					return buffer;
				}
			}
		};
		return filter;

	}

	public static void setProhibitEmoji(EditText editText) {
		InputFilter ifp = getInputFilterProhibitEmoji();

		InputFilter[] ifps = { ifp };
		// setFilters replaces the whole filter array, so any filter set earlier on this EditText,
		// such as a length limit, is dropped.
		editText.setFilters(ifps);
	}

	public static boolean getIsEmoji(char codePoint) {
		// Returns true for surrogate halves 0xD800 to 0xDFFF, for 0xFFFE and 0xFFFF, and for
		// control characters 0x01 to 0x1F other than tab, LF and CR.
		if ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)))
			return false;
		return true;
	}
}
