/*
 * Routes the soft keyboard's action key and hardware Enter to a single callback. Setting a
 * listener also sets the action the keyboard shows. onEditorAction then fires the next listener if
 * one is set, and otherwise the done listener.
 */
package com.brilevik.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框: an EditText whose keyboard action key ("next" or "done", set by the listener given) or
 * Enter calls that listener.
 */
public class MyKeyboard extends EditText implements TextView.OnEditorActionListener {

	public interface onKeyActionNextListener {
		void onKeyActionNext();
	}

	public interface onKeyActionDownListener {
		void onKeyActionDown();
	}

	private onKeyActionNextListener nextListener;
	private onKeyActionDownListener downListener;

	public MyKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnEditorActionListener(this);
	}

	public void setOnKeyActionNextListener(onKeyActionNextListener listener) {
		nextListener = listener;
		// Only the last setter called decides the action shown, while onEditorAction always
		// prefers the next listener.
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	public void setOnKeyActionDownListener(onKeyActionDownListener listener) {
		downListener = listener;
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	/** 模拟点击: focus this field, cursor at the end, and show the keyboard. */
	public void touchClick() {
		requestFocus();
		setSelection(length());
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware Enter arrives as key down and then key up; the up is consumed without a
		// callback, so each press fires once.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		if (nextListener != null) {
			nextListener.onKeyActionNext();
			return true;
		}
		if (downListener != null) {
			downListener.onKeyActionDown();
			return true;
		}
		// With no listener set, returning false leaves the action to the default handling.
		return false;
	}
}
