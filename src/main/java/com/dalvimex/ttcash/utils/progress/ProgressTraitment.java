/*
 * Shows a progress dialog and runs onLoadStarted on an AsyncTask's background thread. Afterwards,
 * on the UI thread, it closes the dialog and calls onLoadFinished. DoTraitement must be called on
 * the UI thread, and onLoadStarted must not touch views.
 */
package com.dalvimex.ttcash.utils.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Traitement long : onLoadStarted tourne hors du thread UI sous une boîte de progression, puis
 * onLoadFinished sur le thread UI.
 */
public abstract class ProgressTraitment {

	private final Context context;

	public ProgressTraitment(Context context) {
		this.context = context;
	}

	public abstract void onLoadStarted();

	public abstract void onLoadFinished();

	public void DoTraitement(String title, String message, boolean cancelable) {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle(title);
		progress.setMessage(message);
		progress.setCancelable(cancelable);
		progress.show();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				onLoadStarted();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// A cancelable dialog may already have been closed by the user; onLoadFinished
				// runs in that case too.
				if (progress.isShowing())
					progress.dismiss();
				onLoadFinished();
			}
		}.execute();
	}
}
