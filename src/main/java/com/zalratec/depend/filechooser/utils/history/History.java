/*
 * Generic, parcelable history of items: it is filled by push, pruned item by item, by filter or
 * after an item, and queried for the items on either side of one, with listeners told of changes.
 */
package com.zalratec.depend.filechooser.utils.history;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * History stack
 *
 * @param <A> type of history element
 */
public interface History<A> extends Parcelable {
    boolean isEmpty();

    int size();

    void push(A p_elem);

    void clear();

    void remove(A p_elem);

    void removeAll(HistoryFilter<A> p_filter);

    A prevOf(A p_item);

    A nextOf(A p_item);

    int indexOf(A p_item);

    void truncateAfter(A p_item);

    ArrayList<A> items();

    void addListener(final HistoryListener<A> p_listener);

    void removeListener(final HistoryListener<A> p_listener);

    void notifyHistoryChanged();
}
