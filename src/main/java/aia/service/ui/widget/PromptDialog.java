/*
 * A Dialog with a fixed layout that shows one message. setMsg must be called before the dialog is
 * first shown, because onCreate copies the message into the promptMsg view only once.
 */
package aia.service.ui.widget;

import aia.service.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 提示对话框
 */
public class PromptDialog extends Dialog {
	private String msg;

	public PromptDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);
		((TextView) findViewById(R.id.promptMsg)).setText(msg);
	}
}
