// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad): a row that names its item type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
