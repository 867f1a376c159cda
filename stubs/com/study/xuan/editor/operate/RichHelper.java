/*
 * Stand-in for the study.xuan rich editor library (not served): the shared helper that ties the attached
 * editor's events (the "insert photo" button) to the page's callback, until onDestory releases both.
 */
package com.study.xuan.editor.operate;

import com.study.xuan.editor.callback.onEditorEventListener;
import com.study.xuan.editor.widget.RichEditor;

public final class RichHelper {
    private static RichHelper instance;

    private RichEditor editor;
    private onEditorEventListener callBack;

    private RichHelper() {
    }

    public static RichHelper getInstance() {
        if (instance == null) {
            instance = new RichHelper();
        }
        return instance;
    }

    public void attach(RichEditor editor) {
        this.editor = editor;
        editor.setOnEditorEventListener(() -> {
            if (callBack != null) {
                callBack.onPhotoEvent();
            }
        });
    }

    public void setCallBack(onEditorEventListener callBack) {
        this.callBack = callBack;
    }

    public void onDestory() {
        if (editor != null) {
            editor.setOnEditorEventListener(null);
        }
        editor = null;
        callBack = null;
    }
}
