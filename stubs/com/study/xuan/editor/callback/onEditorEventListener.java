/* Stand-in for the study.xuan rich editor library (not served): events of the attached editor that the page handles. */
package com.study.xuan.editor.callback;

public interface onEditorEventListener {
    void onPhotoEvent();
}
