/*
 * Contract for one item type in a multi-type list: its layout, which items it handles, and how it
 * binds them.
 */
package com.brilevik.app.adapter.recyclerview;

public interface ItemViewDelegate<T>
{

    public abstract int getItemViewLayoutId();

    public abstract boolean isForViewType(T item, int position);

    public abstract void convert(ViewHolder holder, T t, int position);

}
