/*
 * Callback that receives the History instance that changed.
 */
package com.zalratec.depend.filechooser.utils.history;

public interface HistoryListener<A> {
    void onChanged(final History<A> p_history);
}
