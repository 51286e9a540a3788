/*
 * Builds an AlertDialog without showing it, and routes its buttons and cancel path to the three
 * abstract callbacks. show makes a cancelable dialog with only the OK button. showCancelable adds
 * a negative button when cancel is not null and lets the caller choose whether back cancels.
 */
package com.dalvimex.ttcash.utils.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalvimex.ttcash.utils.StringUtils;

/**
 * Boîte de message. Chaque sortie passe par onOk ou onCancel (le retour arrière d'une boîte
 * annulable aussi), puis par onClose. L'appelant affiche la boîte rendue.
 */
public abstract class AlertMessage {

	private final Context context;

	public AlertMessage(Context context) {
		this.context = context;
	}

	public abstract void onOk();

	public abstract void onCancel();

	public abstract void onClose();

	public Dialog show(String msg, String title, String ok) {
		return build(msg, title, ok, null, true);
	}

	public Dialog showCancelable(String msg, String title, String ok, String cancel, boolean cancelable) {
		return build(msg, title, ok, cancel, cancelable);
	}

	private Dialog build(String msg, String title, String ok, String cancel, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog dismisses itself after the button is pressed, so onClose
						// follows onOk.
						onOk();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						AlertMessage.this.onCancel();
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						onClose();
					}
				});
		// A null or empty title leaves the dialog without a title.
		if (!StringUtils.isStringEmpty(title))
			builder.setTitle(title);
		if (cancel != null)
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A button press dismisses the dialog rather than cancelling it, so onCancel
					// runs once, here, and the cancel listener does not fire.
					AlertMessage.this.onCancel();
				}
			});
		return builder.create();
	}
}
