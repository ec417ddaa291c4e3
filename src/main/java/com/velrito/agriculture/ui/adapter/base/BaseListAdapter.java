package com.velrito.agriculture.ui.adapter.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {

    private boolean isReadonly = false;

    public BaseListAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Adds item to top of list
     */
    public void pushFront(T object) {
        insert(object, 0);
    }

    /**
     * Adds list of items to top of list
     */
    public void pushFront(List<T> receivedData) {
        for (int i = receivedData.size() - 1; i >= 0; i--) {
            pushFront(receivedData.get(i));
        }
    }

    /**
     * Adds item to bottom of list
     */
    public void pushEnd(T object) {
        add(object);
    }

    /**
     * Adds list of items to bottom of list
     */
    public void pushEnd(List<T> receivedData) {
        for (T entry : receivedData) {
            pushEnd(entry);
        }
    }

    /**
     * replace all the items
     */
    public void replaceAll(List<T> list) {
        clear();
        if (list != null && list.size() > 0) {
            for (T item : list) {
                add(item);
            }
        }
    }

    public T getFirstItem() {
        return getCount() > 0 ? getItem(0) : null;
    }

    public T getLastItem() {
        return getCount() > 0 ? getItem(getCount() - 1) : null;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isReadonly;
    }

    public void setReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
