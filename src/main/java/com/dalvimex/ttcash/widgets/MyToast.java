/*
 * Shows a toast, from a string or a string resource id, using the context and duration fixed at
 * construction.
 */
package com.dalvimex.ttcash.widgets;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	private final Context context;
	private final int duration;

	public MyToast(Context context, int duration) {
		this.context = context;
		this.duration = duration;
	}

	public void show(int resId) {
		show(context.getString(resId));
	}

	public void show(String msg) {
		Toast.makeText(context, msg, duration).show();
	}
}
