/*
 * Declares the single method a dialog calls to report how it closed.
 */
package org.cocos2dx.cpp.xieyi;

/**
 * Receives the button that closed an FXAlertDialog: true for confirm, false for cancel.
 */
public interface FXCallback {
    void onResult(boolean confirm);
}
