/*
 * An EditText that takes at most six characters on one line with a numeric keyboard. It reports
 * the text to its listener whenever the text reaches six characters. The check runs after every
 * change, so deleting and retyping the last digit reports the code again. A listener set later is
 * used only for later edits.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input for a 6-digit verification code. Once the sixth digit is typed the code goes to the
 * VerifyCodeComplete listener.
 */
public class MyInputVerifyCodeView extends EditText {
    private static final int CODE_LENGTH = 6;

    private VerifyCodeComplete verifyCodeComplete;

    public interface VerifyCodeComplete {
        void verifyCompleted(String code);
    }

    public MyInputVerifyCodeView(Context context) {
        this(context, null);
    }

    public MyInputVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts typed or pasted text at six characters. Because of this, the
        // length can only reach 6 exactly and never skips past it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, completion is silent and the text stays in the field.
                if (s.length() == CODE_LENGTH && verifyCodeComplete != null) {
                    verifyCodeComplete.verifyCompleted(s.toString());
                }
            }
        });
    }

    public void setVerifyCodeComplete(VerifyCodeComplete verifyCodeComplete) {
        this.verifyCodeComplete = verifyCodeComplete;
    }
}
