/*
 * Callback reporting a finished task with a status flag and an untyped result.
 */
package com.zalratec.depend.filechooser.utils.ui;

public interface TaskListener {
    void onFinish(boolean p_status, Object obj);
}
