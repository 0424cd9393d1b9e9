/*
 * Shows centered toasts built from a custom layout whose content view carries the text, given as a
 * string or a string resource id. Every public method delegates to one of two showToast overloads,
 * which share one static Toast: each call cancels the previous toast before showing a new one, so
 * rapid calls replace rather than queue. Both build the toast and inflate the view from the
 * application context.
 */
package com.garsavik.foundation.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavik.foundation.R;

/**
 * Toast工具类
 */
public class ToastUtils {

	/**
	 * Last toast shown, kept so the next call can cancel it.
	 */
	private static Toast toast;

	public static void makeTextShort(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void makeTextLong(Context context, String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	public static void makeText(Context context, String text, int duration) {
		showToast(context, text, duration);
	}

	public static void makeTextShort(Context context, int res) {
		showToast(context, res, Toast.LENGTH_SHORT);
	}

	public static void makeTextLong(Context context, int res) {
		showToast(context, res, Toast.LENGTH_LONG);
	}

	public static void makeText(Context context, int res, int duration) {
		showToast(context, res, duration);
	}

	private static void showToast(Context context, String text, int duration) {
		// Null or empty text shows nothing and leaves any current toast on screen; the resource-id
		// overload has no such check.
		if (TextUtils.isEmpty(text))
			return;
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The text is set on the inflated view, which then replaces the toast's default view
		// through setView.
		View toastView = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.layout_toast, null);
		TextView mTextView = (TextView) toastView.findViewById(R.id.content);
		mTextView.setText(text);
		toast.setView(toastView);
		toast.show();
	}

	private static void showToast(Context context, int res, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), res, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View toastView = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.layout_toast, null);
		TextView mTextView = (TextView) toastView.findViewById(R.id.content);
		mTextView.setText(res);
		toast.setView(toastView);
		toast.show();
	}
}
