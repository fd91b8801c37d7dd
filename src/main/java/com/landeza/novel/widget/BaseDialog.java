/*
 * Contract for dialogs that can be shown, dismissed and asked whether they are showing.
 */
package com.landeza.novel.widget;

/**
 * 对话框基类接口
 */
public interface BaseDialog {
    void dismiss();
    void show();
    Boolean isShow();
}
