/*
 * Base list adapter: count, items and ids come from the list given at construction, and subclasses
 * supply getView.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** Adapter over the caller's own list object, so changes to that list show after notifyDataSetChanged. */
public abstract class HHBaseAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> list;

    public HHBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list reports zero items.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }
}
