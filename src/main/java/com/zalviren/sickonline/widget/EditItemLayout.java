/*
 * Builds an input row from edit_input_ll with a left label, a text field and an optional get-code
 * view, configured from EditItemLayout XML attributes. The constructor inflates and finds the
 * child views before init reads the attributes, because init writes into those views. Clicks on
 * the get-code view go to a listener that can be set later, and getContent reads the trimmed text.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;

/**
 * 输入框
 */

public class EditItemLayout extends LinearLayout {
    private View view;
    private String left_text;
    private String hint_text;
    private int inputType;
    private TextView leftTv;
    private TextView getCodeTv;
    private EditText contentEdt;
    private boolean hasGetCode;

    private OnGetCodeClickListener listener;

    public EditItemLayout(Context context) {
        this(context, null);
    }

    public EditItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout's contents as children of this
        // LinearLayout, so the findViewById calls below search inside it.
        view = View.inflate(context, R.layout.edit_input_ll, this);

        leftTv = view.findViewById(R.id.edit_left_tv);
        getCodeTv = view.findViewById(R.id.edit_get_code_tv);
        contentEdt = view.findViewById(R.id.edit_content_edt);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so every attribute takes its default:
        // no get-code view, a null label and hint, and plain text input.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditItemLayout);
        // 属性下标按 R.styleable.EditItemLayout 中的顺序
        hasGetCode = a.getBoolean(R.styleable.EditItemLayout_edit_show_code, false);
        left_text = a.getString(R.styleable.EditItemLayout_edit_left_text);
        hint_text = a.getString(R.styleable.EditItemLayout_edit_hint);
        inputType = a.getInt(R.styleable.EditItemLayout_edit_input_type, 1);
        getCodeTv.setVisibility(hasGetCode ? VISIBLE : GONE);
        leftTv.setText(left_text);
        contentEdt.setHint(hint_text);
        // Values 1 to 6 select text, phone, text password, number, number password and the
        // cap-words flag alone; any other value leaves the EditText's own input type unchanged.
        switch (inputType) {
            case 1:
                contentEdt.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                contentEdt.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 3:
                contentEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 4:
                contentEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 5:
                contentEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case 6:
                contentEdt.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
        }

        // The listener is read at click time, so it may be set after inflation; while none is set,
        // clicks do nothing.
        getCodeTv.setOnClickListener(v -> {
            if (listener != null)
                listener.onGetCodeClick();
        });
    }

    public void setOnGetCodeClickListener(OnGetCodeClickListener listener) {
        this.listener = listener;
    }

    public interface OnGetCodeClickListener {
        void onGetCodeClick();
    }

    public TextView getCodeTv() {
        return getCodeTv;
    }

    public String getContent() {
        // Leading and trailing whitespace is removed, so input made only of spaces returns an
        // empty string.
        return contentEdt.getText().toString().trim();
    }
}
