/*
 * Numbers tree items 0, 1, 2 and so on within one parent, in the order getIndex is called, and
 * stores each number on the item under "rowid".
 */
package com.hp.ifc.ui.widgets.grid;

import org.eclipse.swt.widgets.TreeItem;

public class GridIndexSearcher
{
    private int lastIndex;
    private Object lastParent;

    public int getIndex(TreeItem item)
    {
        Object parentItem = item.getParentItem();
        if (parentItem == null)
        {
            parentItem = item.getParent();
        }

        // Only the last parent is remembered, so items A1, A2, B1, A3 get 0, 1, 0, 0.
        if (parentItem != lastParent)
        {
            lastIndex = 0;
            lastParent = parentItem;
            item.setData("rowid", lastIndex);
            return lastIndex;
        }

        lastIndex += 1;
        item.setData("rowid", lastIndex);
        return lastIndex;
    }

}
