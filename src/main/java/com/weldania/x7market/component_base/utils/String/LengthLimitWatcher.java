/*
 * Keeps an EditText's text within a width budget measured by StringHelper.displayWidth, trimming
 * characters just before the cursor after each edit.
 */
package com.weldania.x7market.component_base.utils.String;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class LengthLimitWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;

    // 使用1点表示半角，2点表示全角,(可视宽度)
    public LengthLimitWatcher(int maxLength, EditText editText)
    {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // nothing
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        int selEndIndex = editText.getSelectionEnd();
        // The watcher is detached while trimming, because each delete on the Editable would fire
        // afterTextChanged again and re-enter this method.
        editText.removeTextChangedListener(this);
        while (StringHelper.displayWidth(editable.toString()) > maxLength)
        {
            if (selEndIndex > 0)
            {
                // Example: with maxLength 4 and the text "ab中" (width 4), typing "c" at the end
                // gives width 5, so the "c" before the cursor is removed. With the cursor at 0 the
                // loop stops, and the text may stay over the limit.
                editable.delete(selEndIndex - 1, selEndIndex);
                selEndIndex--;
            }
            else
            {
                break;
            }
        }
        editText.setSelection(selEndIndex);
        editText.addTextChangedListener(this);
    }
}
