/* Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which is not served: an item with sub-items. */
package com.chad.library.adapter.base.entity;

import java.util.List;

public abstract class AbstractExpandableItem<T> {

    protected List<T> mSubItems;

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(List<T> subItems) {
        mSubItems = subItems;
    }

    public abstract int getLevel();
}
