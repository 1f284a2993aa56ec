package com.evredor.kid.view.datepicker.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public T getItem(int index);

    /**
     * 获取当前值所对应的索引
     * @param item 当前值
     * @return 当前值对应的索引
     */
    public int indexOf(T item);
}
