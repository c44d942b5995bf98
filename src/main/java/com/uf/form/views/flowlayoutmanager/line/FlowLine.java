package com.uf.form.views.flowlayoutmanager.line;

/**
 * A wrapper object to hold data for a row in the {@link FlowLineCache}.
 */
public class FlowLine {

    /**
     * Shared empty line.
     */
    public static final FlowLine EMPTY = new FlowLine();
    /**
     * The number of items in this row.
     */
    public int itemCount;
    /**
     * The total width of items in this row, in pixels.
     */
    public int totalWidth;
    /**
     * The greatest cell/placeholder height item in this row, in pixels.
     */
    public int maxHeight;
    /**
     * The index of the item with the greatest height in this row.
     */
    public int maxHeightIndex;

    /**
     * maxHeightIndex starts at -1, meaning no item yet.
     */
    public FlowLine() {
        itemCount = 0;
        totalWidth = 0;
        maxHeight = 0;
        maxHeightIndex = -1;
    }

    /**
     * Returns a new line with the same four values through copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public FlowLine copy() {
        FlowLine flowLine = new FlowLine();
        flowLine.itemCount = itemCount;
        flowLine.totalWidth = totalWidth;
        flowLine.maxHeight = maxHeight;
        flowLine.maxHeightIndex = maxHeightIndex;
        return flowLine;
    }

    /**
     * Lines are equal when all four fields match; identity is not required.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FlowLine line = (FlowLine) o;

        if (itemCount != line.itemCount) return false;
        if (totalWidth != line.totalWidth) return false;
        if (maxHeight != line.maxHeight) return false;
        return maxHeightIndex == line.maxHeightIndex;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal lines hash equally.
        int result = itemCount;
        result = 31 * result + totalWidth;
        result = 31 * result + maxHeight;
        result = 31 * result + maxHeightIndex;
        return result;
    }

    @Override
    public String toString() {
        return "Line{" +
                "itemCount=" + itemCount +
                ", totalWidth=" + totalWidth +
                ", maxHeight=" + maxHeight +
                ", maxHeightIndex=" + maxHeightIndex +
                '}';
    }
}
