/*
 * Attach it to a text field: the constructor disables the target at once, and afterTextChanged
 * checks it again after every edit.
 */
package com.melrenex.common.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有内容时才让对应的按钮可用
 */
public class InputTextWatcher implements TextWatcher {
    private View mTarget;

    public InputTextWatcher(View target) {
        mTarget = target;
        // Starts disabled, so text already in the field does not enable the target until the first
        // edit.
        mTarget.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input made only of whitespace counts as empty.
        mTarget.setEnabled(s.toString().trim().length() > 0);
    }
}
