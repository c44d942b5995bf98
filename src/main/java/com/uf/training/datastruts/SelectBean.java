/*
 * A section list entry: either a header row with a title, or a row wrapping one SelectItem.
 */
package com.uf.training.datastruts;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Which constructor is used decides the kind of row: the boolean-and-string constructor makes a
 * header, the one-argument constructor makes an item.
 */
public class SelectBean extends SectionEntity<SelectItem> {
    public SelectBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SelectBean(SelectItem t) {
        super(t);
    }
}
