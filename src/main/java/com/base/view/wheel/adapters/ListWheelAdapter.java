package com.base.view.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * Shows the items of a list, each as its toString(). The list is read live, so a list changed in
 * place shows its new items.
 */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final List<T> items;

    public ListWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    /** The item at index, or null outside the list. */
    public T getItemObject(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = getItemObject(index);
        return item == null ? null : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
}
