/* Stand-in for the study.xuan rich editor library (not served): an editor view RichHelper can attach to. */
package com.study.xuan.editor.widget;

import com.study.xuan.editor.callback.onEditorEventListener;

public interface RichEditor {
    void setOnEditorEventListener(onEditorEventListener listener);
}
