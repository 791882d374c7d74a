/*
 * The constructor registers the instance on the EditText. After every edit, the text is rebuilt
 * from its digits, cut to the allowed lengths, grouped with commas and written back with the
 * cursor at the end. Listeners then learn whether the value is empty and receive the comma-free
 * value.
 */
package com.lantalio.zhs.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框：只留数字和一个小数点，整数最多 intLength 位、小数最多 decimalLength 位，
 * 整数部分每三位加逗号（1,234,567.89）。取值时去掉逗号。
 */
public class EditTextTools implements TextWatcher {
    private final EditText editText;
    private final int intLength;
    private final int decimalLength;
    /**
     * True while this class writes the text back, so the change it causes is not handled a second
     * time.
     */
    private boolean formatting;
    private OnEmptyListener onEmptyListener;
    private OnBeforeAfterChangedListener onBeforeAfterChangedListener;

    public EditTextTools(EditText editText, int intLength, int decimalLength) {
        this.editText = editText;
        this.intLength = intLength;
        this.decimalLength = decimalLength;
        editText.addTextChangedListener(this);
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void setOnBeforeAfterChangedListener(OnBeforeAfterChangedListener listener) {
        this.onBeforeAfterChangedListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        // 整数部分和小数部分，只取数字，以第一个小数点分开
        String text = s.toString();
        int dot = text.indexOf('.');
        String intPart = (dot < 0 ? text : text.substring(0, dot)).replaceAll("\\D", "");
        // Null means no dot was typed. An empty string means a dot with nothing after it, which is
        // kept so the user can go on typing decimals.
        String decPart = dot < 0 ? null : text.substring(dot + 1).replaceAll("\\D", "");
        if (intPart.length() > intLength) intPart = intPart.substring(0, intLength);
        if (decPart != null && decPart.length() > decimalLength) decPart = decPart.substring(0, decimalLength);
        // With decimalLength 0, the dot and decimals are always dropped.
        String plain = intPart + (decPart == null || decimalLength == 0 ? "" : "." + decPart);

        StringBuilder grouped = new StringBuilder(intPart);
        // Example: "1234567.891" with decimalLength 2 gives intPart "1234567" and decPart "89".
        // Commas go in at index 4 and then 1, giving "1,234,567.89".
        for (int i = intPart.length() - 3; i > 0; i -= 3) grouped.insert(i, ',');
        String formatted = grouped + (decPart == null || decimalLength == 0 ? "" : "." + decPart);
        // Text already in its final form is left alone, so the cursor stays where the user put it.
        if (!formatted.equals(text)) {
            formatting = true;
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            formatting = false;
        }
        if (onEmptyListener != null) {
            if (plain.isEmpty()) onEmptyListener.onEmpty();
            else onEmptyListener.onNoEmpty();
        }
        // Runs once per user edit, after any rewrite, with the plain value.
        if (onBeforeAfterChangedListener != null) onBeforeAfterChangedListener.onBeforeAfterChanged(plain);
    }

    public interface OnEmptyListener {
        void onEmpty();

        void onNoEmpty();
    }

    public interface OnBeforeAfterChangedListener {
        /** 去掉逗号后的金额 */
        void onBeforeAfterChanged(String s);
    }
}
