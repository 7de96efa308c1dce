/*
 * Stand-in for XPopup (com.lxj.xpopup), not served here: the confirm popup with a text field
 * (id et_input) that starts with the given text and hint and hands its text to the listener.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.lxj.xpopup.R;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    public CharSequence inputContent;
    public CharSequence hint;
    public OnInputConfirmListener inputConfirmListener;
    private EditText etInput;

    public InputConfirmPopupView(Context context, int bindLayoutId) {
        super(context, bindLayoutId);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etInput = findViewById(R.id.et_input);
        etInput.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(hint)) {
            etInput.setHint(hint);
        }
        if (!TextUtils.isEmpty(inputContent)) {
            etInput.setText(inputContent);
            etInput.setSelection(inputContent.length());
        }
    }

    @Override
    void onConfirmClick() {
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(etInput.getText().toString());
        }
        if (Boolean.TRUE.equals(popupInfo.autoDismiss)) {
            dismiss();
        }
    }
}
