/*
 * Predicate over history elements, passed to History.removeAll.
 */
package com.zalratec.depend.filechooser.utils.history;

public interface HistoryFilter<A> {
    boolean accept(final A p_elem);
}
