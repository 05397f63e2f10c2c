/*
 * Ties a clear button to an EditText. Clicking the button empties the field and hides the button,
 * and after every text change the button is shown only while the text has non-whitespace content.
 */
package com.weldania.smsdk.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 清空按钮帮助类
 */
public class ClearButtonHelper {
    public static void bindClearButton(final EditText editText, final View clearButton) {
        clearButton.setOnClickListener(view -> {
            editText.setText(null);
            clearButton.setVisibility(View.GONE);
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trimming makes whitespace-only input count as empty, so "  " hides the button
                // while " a" shows it.
                if (s.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }
}
