package com.uf.form.views.flowlayoutmanager.line;

import android.graphics.Point;
import android.util.SparseArray;

/**
 * Caches the widths/heights of items and groups these items
 * into {@link FlowLine}s corresponding to the rows.
 */
public class FlowLineCache {

    /**
     * Maximum number of items in one line; zero or less means no limit.
     */
    final int maxItemsPerLine;
    /**
     * Maps data model position to pair of width/height
     */
    SparseArray<Point> itemSizes;
    /**
     * Available width of each line, in pixels
     */
    int lineWidth;
    /**
     * Maps line index to the line holding its items
     */
    SparseArray<FlowLine> lines;
    /**
     * When true, items are not partitioned into rows until this is no longer true.
     * This is done to prevent redundant computation during a series of mutations.
     */
    boolean layoutSuspended = false;

    public FlowLineCache(final int maxItemsPerLine, final int lineWidth) {
        this.maxItemsPerLine = maxItemsPerLine;
        this.lineWidth = lineWidth;
        this.itemSizes = new SparseArray<Point>();
        this.lines = new SparseArray<FlowLine>();
    }

    /**
     * Adds items to the cache.
     *
     * @param fromItem The first index of items to add.
     * @param count    The number of items to add
     */
    public void addItems(int fromItem, int count) {
        // Nothing is stored or rebuilt until a positive line width is set, so items added before
        // that are never recorded.
        if (isWidthSet()) {
            // Lines from the one holding fromItem onward are dropped first, while the old item
            // positions still map to them.
            removeLinesFrom(fromItem);
            // Opens a gap of count empty keys at fromItem; rebuildLines stops at the first missing
            // key, so lines end just before the gap until those sizes are set.
            shiftItemKeys(fromItem, count);
            rebuildLines();
        }
    }

    /**
     * Removes items from the grid.
     *
     * @param fromItem Index of first item to remove.
     * @param count    Number of items to remove
     */
    public void removeItems(int fromItem, int count) {
        if (isWidthSet()) {
            removeLinesFrom(fromItem);

            // Trims count so the removal cannot run past the last cached item; for example 10
            // items, fromItem 8 and count 5 removes 2.
            count = clampItemCount(fromItem, count);
            for (int i = 0; i < count; i++) {
                // Keys are removed without shifting, which leaves a gap; layout stops at the gap.
                itemSizes.remove(i + fromItem);
            }

            rebuildLines();
        }
    }

    /**
     * Removes items and shifts all items ahead of them to remove item gaps that may have been left.
     *
     * @param fromItem  Index of first item to remove.
     * @param itemCount Number of items to remove
     */
    public void removeItemsAndShift(int fromItem, int itemCount) {
        if (isWidthSet()) {
            removeLinesFrom(fromItem);

            itemCount = clampItemCount(fromItem, itemCount);

            for (int i = 0; i < itemCount; i++) {
                itemSizes.remove(fromItem + i);
            }

            // Shift remaining keys
            int offset = fromItem + itemCount;
            // The bound adds itemCount back because size() has already shrunk by the removed
            // entries, so the loop still reaches the old last key.
            for (int i = offset; i < itemSizes.size() + itemCount; i++) {
                Point item = itemSizes.get(i);
                itemSizes.remove(i);
                // Moves each later size down by itemCount so keys stay contiguous from zero.
                itemSizes.put(i - itemCount, item);
            }

            rebuildLines();
        }
    }

    /**
     * Sets the size of the item at the specified index to the given value.
     *
     * @param index        Index of the item to set the size of
     * @param itemMeasures The new width/height, in pixels
     */
    public void setItemSize(int index, Point itemMeasures) {
        if (isWidthSet()) {
            // A size equal to the cached one returns early, so repeated measurements do not force
            // a relayout.
            if (itemSizes.get(index, null) != null) {
                if (!itemSizes.get(index).equals(itemMeasures)) {
                    removeLinesFrom(index);
                    itemSizes.put(index, itemMeasures);
                    rebuildLines();
                }
            } else {
                removeLinesFrom(index);
                itemSizes.put(index, itemMeasures);
                rebuildLines();
            }
        }
    }

    /**
     * Moves this range of items to the toIndex position
     *
     * @param fromIndex First index to move
     * @param toIndex   New index to shift to, items occupying this single position will be the first in the range.
     * @param itemCount Number of items to move
     */
    public void moveItems(int fromIndex, int toIndex, int itemCount) {
        if (isWidthSet()) {
            // Every line from the lower of the two indices onward can change, so all of them are
            // dropped.
            removeLinesFrom(Math.min(fromIndex, toIndex));

            // Copy items in range
            Point[] items = new Point[itemCount];
            for (int i = fromIndex; i < fromIndex + itemCount; i++) {
                items[i - fromIndex] = itemSizes.get(i);
            }

            // Shift all items between range
            // When true, this shifts all items between range in the forward direction
            // When false, this shifts all items between range in the backwards direction
            boolean forward = fromIndex - toIndex > 0;
            // Moving backwards (toIndex below fromIndex) shifts the toIndex..fromIndex-1 items up;
            // otherwise the items after the range shift down by the gap minus the range length.
            int overlapLength = forward ? Math.abs(fromIndex - toIndex) : Math.abs(fromIndex - toIndex) - itemCount;
            int startAt = forward ? fromIndex - 1 : fromIndex + itemCount;
            int modifier = forward ? -1 : 1;
            for (int i = 0; i < overlapLength; i++) {
                // Each shifted item moves by itemCount; in the forward case it walks from the high
                // end down so no source is overwritten before it is read.
                itemSizes.put(startAt - (itemCount * modifier), itemSizes.get(startAt));
                startAt += modifier;
            }

            // Place moved items in their new position
            toIndex = forward ? toIndex : fromIndex + overlapLength;
            for (Point item : items) {
                itemSizes.put(toIndex, item);
                toIndex++;
            }
            rebuildLines();
        }
    }

    /**
     * Returns the index of the line the given item is in
     *
     * @param itemIndex The index of the item
     * @return The index of the line this item is in, -1 if the cache is not ready or no line holds the item.
     */
    public int findLineIndex(int itemIndex) {
        if (isWidthSet()) {
            int itemsSum = 0;
            // Assumes line keys are contiguous from zero, since lines.get(i) is read by index and
            // added to a running item total.
            for (int i = 0; i < lines.size(); i++) {
                itemsSum += lines.get(i).itemCount;
                // For example lines of 3 and 4 items give item 5 the index 1, because 3 < 6 <= 7.
                if (itemsSum >= itemIndex + 1) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Returns the line the given item is positioned in.
     *
     * @param itemIndex The index of the item to find a line for
     * @return The {@link FlowLine} of this item, or null if the cache is not ready or no line holds the item.
     */
    public FlowLine getLineForItem(int itemIndex) {
        if (!isWidthSet()) {
            return null;
        }
        int lineIndex = findLineIndex(itemIndex);
        return getLineAt(lineIndex);
    }

    /**
     * Returns the index of the first item in the given line
     *
     * @param lineIndex The index of the line to find the first item of.
     * @return The index of the first item, -1 if the cache is not ready.
     */
    public int getFirstItemPosition(int lineIndex) {
        int sum = 0;
        if (!isWidthSet()) {
            sum = -1;
        } else {
            // Sums the item counts of all earlier lines; a lineIndex beyond the last line reads a
            // missing line and throws.
            for (int i = 0; i < lineIndex; i++) {
                sum += lines.get(i).itemCount;
            }
        }
        return sum;
    }

    /**
     * Returns the {@link FlowLine} at the given index.
     *
     * @param lineIndex Index of the line in this cache.
     * @return The {@link FlowLine}. May return a null value if no {@link FlowLine} at the given index is found.
     */
    public FlowLine getLineAt(int lineIndex) {
        if (isWidthSet()) {
            return lines.get(lineIndex, null);
        }
        return null;
    }

    /**
     * Returns true if the given item is in a {@link FlowLine} past the first.
     *
     * @param itemIndex Index of the item to check the cell position of.
     * @return True if the item is in a {@link FlowLine} after the first, false otherwise.
     * @see #findLineIndex(int)
     */
    public boolean isAfterFirstLine(int itemIndex) {
        if (isWidthSet()) {
            int lineIndex = findLineIndex(itemIndex);
            // -1 already fails lineIndex > 0, so the first test changes nothing.
            return (lineIndex != -1) && (lineIndex > 0);
        }
        return false;
    }

    /**
     * Empties the cached item sizes and lines.
     */
    public void clear() {
        itemSizes.clear();
        lines.clear();
    }

    /**
     * Call to set the width of the grid used to wrap items into lines.
     * This clears the lines and wraps the items again.<br>
     * Rows without a width cannot operate.
     *
     * @param width The width, in pixels of lines in this cache. If this changes wrapping of items may change.
     */
    public void setLineWidth(int width) {
        lineWidth = width;
        // All lines are dropped, since a new width can change where every row wraps.
        lines.clear();
        rebuildLines();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public boolean isWidthSet() {
        return lineWidth > 0;
    }

    public void suspendLayout() {
        layoutSuspended = true;
    }

    public void resumeLayout() {
        layoutSuspended = false;
        // Rebuilds from scratch because removeLinesFrom skipped all trimming while suspended.
        lines.clear();
        rebuildLines();
    }

    private void shiftItemKeys(int index, int count) {
        // Walks from the highest key down so a put never overwrites a source that has not been
        // copied yet.
        for (int source = itemSizes.size() - 1; source >= index; source--) {
            itemSizes.put(source + count, itemSizes.get(source));
        }
        for (int source = index; source < index + count; source++) {
            itemSizes.remove(source);
        }
    }

    private void rebuildLines() {
        // Does nothing without a width or while suspended.
        if (!isWidthSet() || layoutSuspended) return;
        // Resumes after the items already in lines; -1 means all are placed and get(-1) returns
        // null, so the loop is skipped.
        int cursor = getLayoutCursor();
        Point next = itemSizes.get(cursor, null);

        int lineIndex = lines.size();
        // Continues filling a partly filled last line, starting from its current total width,
        // instead of opening a new one.
        FlowLine line = getLineForItem(cursor);
        if (line == null) {
            line = new FlowLine();
        } else {
            lineIndex = findLineIndex(cursor);
        }
        //Now, place items in lines
        int width = line.totalWidth;
        int count = 0;
        while (next != null) {
            width += next.x;
            count++;
            // An item wider than lineWidth starts a new line, or takes the empty one, and is placed
            // there alone, so a line can exceed lineWidth.
            if (width <= lineWidth || line.itemCount == 0) {
                if (maxItemsPerLine > 0) {
                    // count now includes the item just added, so for a limit of 3 the fourth item
                    // starts a new line.
                    if (count > maxItemsPerLine) {
                        //Switch to a new line
                        lines.put(lineIndex, line);
                        line = new FlowLine();
                        count = 1; // next item is the first of a new line
                        width = next.x;
                        lineIndex++;
                        addItemToLine(line, next, cursor);
                    } else {
                        addItemToLine(line, next, cursor);
                    }
                } else {
                    addItemToLine(line, next, cursor);
                }

            } else {
                //Overflow!
                //Switch to a new line
                lines.put(lineIndex, line);
                line = new FlowLine();
                count = 1; // next item is the first of a new line
                width = next.x;
                lineIndex++;
                addItemToLine(line, next, cursor);
            }
            next = itemSizes.get(++cursor, null);
        }
        // An empty trailing line is not stored.
        if (line.itemCount > 0) {
            lines.append(lineIndex, line);
        }
    }

    private void addItemToLine(FlowLine line, Point next, int itemIndex) {
        line.itemCount++;
        line.totalWidth += next.x;
        line.maxHeight = next.y > line.maxHeight ? next.y : line.maxHeight;
        // Ties go to the later item, since the index is updated whenever the height equals the new
        // maximum.
        line.maxHeightIndex = next.y == line.maxHeight ? itemIndex : line.maxHeightIndex;
    }

    private int clampItemCount(final int index, int count) {
        count = (index + count <= itemSizes.size() ? count : itemSizes.size() - index);
        return count;
    }

    private void removeLinesFrom(int removeFrom) {
        // While suspended, lines are left alone and rebuilt in full by resumeLayout.
        if (layoutSuspended) return;
        int lineIndex = findLineIndex(removeFrom);

        // Ensures last line is cleared in some cases
        FlowLine first = lines.get(lineIndex, null);
        // When no line holds the item, for example an index past the end, the last line is dropped
        // so it can be refilled from the layout cursor.
        if (first == null && lines.size() > 0) {
            lines.remove(lines.size() - 1);
        }
        while ((first = lines.get(lineIndex, null)) != null) {
            lines.remove(lineIndex);
            lineIndex++;
        }
    }

    /**
     * Returns index of position to begin layout from, -1 if all items are already in lines.
     */
    private int getLayoutCursor() {
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            count += lines.get(i).itemCount;
        }
        // Item counts are compared with the cached size count, which holds only while keys are
        // contiguous from zero.
        return count >= itemSizes.size() ? -1 : count;
    }
}
