/*
 * Bottom-sheet dialog whose window resizes when the soft keyboard opens, so inputs inside the
 * sheet move up above the keyboard.
 */
package com.zalviren.sickonline.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.WindowManager;

/**
 * 底部输入弹窗, 随软键盘上移
 */
public class NewBottomSheetDialog extends BottomSheetDialog {

    public NewBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has prepared the window; adjust-resize shrinks the window
        // instead of letting the keyboard cover it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
