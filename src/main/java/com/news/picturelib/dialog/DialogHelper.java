/*
 * Shows three kinds of dialog: a two-button confirm dialog, a spinner progress dialog and a
 * loading dialog built from a layout. Each kind is kept in its own static field, so only the
 * latest one of each kind is tracked. The show methods create or reuse the dialog in that field,
 * and the stop methods dismiss it and clear the field. Overloads turn string resources or default
 * labels into text and pass it to the String versions.
 */
package com.news.picturelib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.news.picturelib.R;

/**
 * 对话框
 *
 */
public class DialogHelper {

	/**
	 * Uses the platform's stock OK and Cancel strings as the button labels.
	 */
	public static void showDialog(Context ctx, String title,
			String msg, final OnOkClickListener yes, final OnCancelClickListener no) {

		showDialog(ctx, ctx.getString(android.R.string.ok),
				ctx.getString(android.R.string.cancel), title, msg, yes, no);
	}
	/**
	 * The dialog cannot be cancelled, so back presses and outside taps do nothing and only a
	 * button closes it. Each button runs its listener when it is non-null.
	 */
	public static void showDialog(Context ctx, String okStr, String cancelStr,
			String title, String msg, final OnOkClickListener yes,
			final OnCancelClickListener no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (yes != null) {
					yes.onOkClick();
				}
				// Clearing the static field drops the dialog once the user has answered it.
				mDialog = null;
			}
		});
		builder.setNegativeButton(cancelStr,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (no != null) {
							no.onCancelClick();
						}
						mDialog = null;
					}
				});

		builder.setCancelable(false);
		// Each call replaces mDialog with the new dialog, and an earlier dialog that is still open
		// is not dismissed here.
		mDialog = builder.create();
		if (!mDialog.isShowing())
			mDialog.show();
	}
	/**
	 * Resolves all four resource ids with getString and then passes the text on.
	 */
	public static void showDialog(Context ctx, int okStr, int cancelStr,
			int title, int msg, final OnOkClickListener yes,
			final OnCancelClickListener no) {
		showDialog(ctx, ctx.getString(okStr), ctx.getString(cancelStr),
				ctx.getString(title), ctx.getString(msg), yes, no);
	}
	/**
	 * The latest confirm dialog, or null once one of its buttons has been pressed.
	 */
	private static AlertDialog mDialog;
	/**
	 * The spinner dialog shown by showProgressDlg, or null when none is held.
	 */
	static ProgressDialog progressDlg;

	/**
	 * Any earlier spinner is dismissed first, so only the newest is held. With a null context
	 * nothing is shown. Null or empty text falls back to the default message.
	 */
	public static void showProgressDlg(Context ctx, String text) {
		stopProgressDlg();
		if (progressDlg == null) {
			Log.i("DialogHelper", "showProgressDlg");
			if (ctx == null) {
				return;
			}
			progressDlg = new ProgressDialog(ctx);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setMessage(TextUtils.isEmpty(text) ? "正在加载..." : text);
			progressDlg.setIndeterminate(false);
			// The back key can cancel the spinner, but progressDlg keeps its reference until
			// stopProgressDlg runs.
			progressDlg.setCancelable(true);
			progressDlg.show();
		}
	}

	public static void showProgressDlg(Context ctx) {
		showProgressDlg(ctx, "正在加载...");
	}

	/**
	 * Does nothing when no spinner is held, so it can be called at any time.
	 */
	public static void stopProgressDlg() {
		if (progressDlg != null) {
			if (progressDlg.isShowing()) {
				progressDlg.dismiss();
			}
			progressDlg = null;
		}
	}

	/**
	 * 对话框选择监听
	 * 
	 *
	 */
	public interface OnOkClickListener {
		public void onOkClick();
	}

	public interface OnCancelClickListener {
		public void onCancelClick();
	}

	/**
	 * The loading dialog from showDialogForLoading, reused across calls until stopDialog clears
	 * it.
	 */
	private static Dialog dialog;

	public static void stopDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * With reset true the current dialog is closed, so the new text and canCancel apply. With
	 * reset false an existing dialog of the same context is reused as is, and both are ignored.
	 */
	public static void showDialogForLoading(Context context, String text,
			boolean canCancel, boolean reset) {
		// Dialog wraps the context it is given in a ContextThemeWrapper for its style, so
		// getBaseContext recovers that context for the comparison.
		if (reset) {
			stopDialog();
		} else if (dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
			// Another screen's dialog is let go, not reused: its window may be gone with that screen.
			dialog = null;
		}
		if (TextUtils.isEmpty(text)) {
			text = "正在加载";
		}
		if (dialog == null) {
			// A null context returns before anything is shown, even after reset has already closed
			// the previous dialog.
			if (context == null) {
				return;
			}
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_loading_dialog, null);
			TextView tip = view.findViewById(R.id.loading_tip_text);
			tip.setText(text);
			// The style sets the window's look, and the content view fills the whole window
			// through MATCH_PARENT params.
			dialog = new Dialog(context, R.style.loading_dialog_style);
			dialog.setCancelable(canCancel);
			dialog.setCanceledOnTouchOutside(canCancel);

			dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// A reused dialog that is already visible is not shown a second time.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Always resets, so every call opens a new dialog with the given text and cancel setting.
	 */
	public static void showDialogForLoading(Context context, String text,
			boolean canCancel) {
		showDialogForLoading(context, text, canCancel, true);
	}
}
