/*
 * Exercises the grid package's helpers one test at a time: GridNodeBuilder grouping rows into
 * GridNode trees and GridNode's walks by level, GridIndexSearcher numbering TreeItems, the grid
 * and card comparator registries, comparison by column, the Alignment and Order valueOf mappings,
 * and the grid, list and card BooleanColumnAdapter truth rules. Rows are plain Object[] arrays
 * read by the Field column. Only the searcher test creates widgets, on the shell inherited from
 * SwtTestCase.
 */
package com.hp.ifc.ui.widgets.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.ifc.ui.widgets.IColumn;
import com.hp.ifc.ui.widgets.SwtTestCase;
import com.hp.ifc.ui.widgets.card.AbstractCardColumn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class GridSupportTest extends SwtTestCase
{
    /** A column over String[] rows, showing the given field. */
    static class Field extends AbstractColumn
    {
        /**
         * Position in the row array that getValue reads; an index past the row's length throws
         * ArrayIndexOutOfBoundsException.
         */
        private final int index;

        Field(int index)
        {
            // Starts as a String column; tests that need another comparator replace the type with
            // setType.
            super(String.class);
            this.index = index;
        }

        public Object getValue(Object element)
        {
            return ((Object[])element)[index];
        }
    }

    @Test
    public void builderGroupsByEachCategoryColumnAndNodesCollectByLevel()
    {
        List<IColumn> columns = List.<IColumn>of(new Field(0), new Field(1), new Field(2));
        Object[] rows = {
            new Object[] {"r1", "Red", "big"}, new Object[] {"r2", "Blue", "big"},
            new Object[] {"r3", "Red", "small"}, new Object[] {"r4", "Red", "big"}};
        // Category columns {1, 2} nest colour, then size: Red holds big (r1, r4) and small (r3),
        // and Blue holds big (r2).
        GridNode[] top = new GridNodeBuilder(columns, new int[] {1, 2}).build(rows);
        assertEquals(2, top.length);
        // The order of the two top groups is not asserted, so Red is picked out by its name.
        GridNode red = "Red".equals(top[0].getName()) ? top[0] : top[1];
        assertEquals(3, red.getNumberOfDescendants());
        assertSame(columns.get(1), red.getColumn());
        assertEquals(2, red.getChildren().length);
        GridNode big = "big".equals(red.getChildren()[0].getName()) ? red.getChildren()[0] : red.getChildren()[1];
        // The assertions expect r1 first under big, and row index 1 on the second leaf, r4.
        assertEquals("leaves keep the sorted order", "r1", ((Object[])big.getChildren()[0].getElement())[0]);
        assertEquals(1, big.getChildren()[1].getRowIndex());

        List<GridNode> nodes = new ArrayList<GridNode>();
        // collect gathers the nodes at the given depth below its start. Depth 0 is Red itself and
        // depth 1 is its two size groups. Depth 5, past every leaf, yields three nodes: Red's
        // leaves.
        GridNode.collect(red, nodes, 0);
        assertEquals(List.of(red), nodes);
        nodes.clear();
        GridNode.collect(red, nodes, 1);
        assertEquals(List.of(red.getChildren()), nodes);
        nodes.clear();
        GridNode.collect(red, nodes, 5);
        assertEquals("a leaf reached early stands for the deeper levels", 3, nodes.size());

        nodes.clear();
        // finalAll gathers the leaves whose element passes the filter, here only r4; a null filter
        // passes all three red leaves.
        GridNode.finalAll(red, nodes, 2, element -> "r4".equals(((Object[])element)[0]));
        assertEquals(1, nodes.size());
        assertEquals("r4", ((Object[])nodes.get(0).getElement())[0]);
        nodes.clear();
        GridNode.finalAll(red, nodes, 2, null);
        assertEquals(3, nodes.size());

        // Without category columns the builder returns four top-level nodes for the four rows.
        assertEquals("no category columns gives flat leaves", 4, new GridNodeBuilder(columns, new int[0]).build(rows).length);
    }

    @Test
    public void indexSearcherCountsItemsInOrderPerParent()
    {
        Tree tree = new Tree(shell, SWT.NONE);
        TreeItem first = new TreeItem(tree, SWT.NONE);
        TreeItem second = new TreeItem(tree, SWT.NONE);
        TreeItem child = new TreeItem(second, SWT.NONE);
        TreeItem third = new TreeItem(tree, SWT.NONE);
        // The expected numbers show the count starting again at 0 whenever the item's parent
        // differs from the previous call's. child gets 0 under second, then third gets 0 back at
        // the root although it is the third root item, and the next root item gets 1.
        GridIndexSearcher searcher = new GridIndexSearcher();
        assertEquals(0, searcher.getIndex(first));
        assertEquals(1, searcher.getIndex(second));
        assertEquals(0, searcher.getIndex(child));
        assertEquals(0, searcher.getIndex(third));
        assertEquals(1, searcher.getIndex(new TreeItem(tree, SWT.NONE)));
        // getIndex also stores the number on the item under the "rowid" data key.
        assertEquals(1, second.getData("rowid"));
    }

    @Test
    public void comparatorsPutNullFirstAndRegisterExactClasses()
    {
        // The grid and card packages each define an integer comparator. Both must order null
        // before any value and compare numerically, so 2 sorts before 10.
        for (Comparator<Object> integers: List.of(Comparators.INTEGER_COMPARATOR,
                com.hp.ifc.ui.widgets.card.Comparators.INTEGER_COMPARATOR))
        {
            assertEquals(0, integers.compare(null, null));
            assertTrue(integers.compare(null, 1) < 0);
            assertTrue(integers.compare(1, null) > 0);
            assertTrue(integers.compare(2, 10) < 0);
        }
        // The plain string comparator is case-sensitive and puts "Z" before "a"; the
        // case-insensitive one reverses that.
        assertTrue(Comparators.STRING_COMPARATOR.compare("Z", "a") < 0);
        assertTrue(Comparators.STRING_CASE_INSENSITIVE_COMPARATOR.compare("Z", "a") > 0);
        assertTrue(Comparators.BOOLEAN_COMPARATOR.compare(false, true) < 0);

        // Lookup matches the exact class: Calendar is registered but its subclass
        // GregorianCalendar is not found, while primitive int maps to the Integer comparator.
        assertSame(Comparators.CALENDAR_COMPARATOR, Comparators.getRegisteredComparator(Calendar.class));
        assertNull("no superclass walk", Comparators.getRegisteredComparator(GregorianCalendar.class));
        assertSame(Comparators.INTEGER_COMPARATOR, Comparators.getRegisteredComparator(int.class));
        Comparators.registerComparator(StringBuilder.class, Comparators.STRING_COMPARATOR);
        // A column whose type is later set to StringBuilder picks up the newly registered
        // comparator as its delegate; the anonymous subclass calls setType in an instance
        // initializer.
        assertSame(Comparators.STRING_COMPARATOR, new Field(0)
        {
            {
                setType(StringBuilder.class);
            }
        }.getDelegate());
        assertNull("the card registry is its own",
                com.hp.ifc.ui.widgets.card.Comparators.getRegisteredComparator(StringBuilder.class));
    }

    @Test
    public void columnsSortByDelegateElseByLabel()
    {
        Field byValue = new Field(0);
        byValue.setType(Integer.class);
        // With type Integer the registered comparator puts 9 before 10. With type Object no
        // comparator is found, so the labels "9" and "10" compare as text and 9 sorts after.
        assertTrue(byValue.compare(new Object[] {9}, new Object[] {10}) < 0);
        Field byLabel = new Field(0);
        byLabel.setType(Object.class);
        assertTrue("labels compare as text", byLabel.compare(new Object[] {9}, new Object[] {10}) > 0);
        assertTrue("a null value is an empty label", byLabel.compare(new Object[] {null}, new Object[] {"a"}) < 0);
        AbstractCardColumn card = cardColumn();
        card.setType(Integer.class);
        assertTrue(card.compare(new Object[] {9}, new Object[] {10}) < 0);
        card.setType(Object.class);
        assertTrue(card.compare(new Object[] {9}, new Object[] {10}) > 0);
    }

    /** A card column showing the first field of Object[] rows. */
    private static AbstractCardColumn cardColumn()
    {
        // Only getValue matters to these tests; the caption methods return null.
        return new AbstractCardColumn()
        {
            public Object getValue(Object element)
            {
                return ((Object[])element)[0];
            }

            public String getCardCaptionLabel(Object element)
            {
                return null;
            }

            public Image getCardCaptionImage(Object element)
            {
                return null;
            }
        };
    }

    @Test
    public void alignmentAndOrderValueOf()
    {
        // Both IColumn variants map SWT style bits to Alignment, and other values such as 0 or
        // SWT.TOP to LEFT. Order maps -1 to DESC, 1 to ASC and any other integer to NONE.
        assertEquals(IColumn.Alignment.CENTER, IColumn.Alignment.valueOf(SWT.CENTER));
        assertEquals(IColumn.Alignment.RIGHT, IColumn.Alignment.valueOf(SWT.RIGHT));
        assertEquals(IColumn.Alignment.LEFT, IColumn.Alignment.valueOf(0));
        assertEquals(IColumn.Order.DESC, IColumn.Order.valueOf(-1));
        assertEquals(IColumn.Order.ASC, IColumn.Order.valueOf(1));
        assertEquals(IColumn.Order.NONE, IColumn.Order.valueOf(2));
        assertEquals(com.hp.ifc.ui.widgets.list.IColumn.Alignment.RIGHT,
                com.hp.ifc.ui.widgets.list.IColumn.Alignment.valueOf(SWT.RIGHT));
        assertEquals(com.hp.ifc.ui.widgets.list.IColumn.Alignment.LEFT,
                com.hp.ifc.ui.widgets.list.IColumn.Alignment.valueOf(SWT.TOP));
        assertEquals(com.hp.ifc.ui.widgets.list.IColumn.Order.DESC, com.hp.ifc.ui.widgets.list.IColumn.Order.valueOf(-1));
        assertEquals(com.hp.ifc.ui.widgets.list.IColumn.Order.NONE, com.hp.ifc.ui.widgets.list.IColumn.Order.valueOf(-2));
    }

    @Test
    public void booleanAdaptersTruthRules()
    {
        // Expected truth per value: Boolean true and the strings "YES", "On" and "true" count as
        // true, as does the Integer 0; false, "1", "no" and null count as false.
        Object[] values = {true, false, "YES", "On", "true", "1", "no", 0, null};
        boolean[] truth = {true, false, true, true, true, false, false, true, false};
        BooleanColumnAdapter grid = new BooleanColumnAdapter(new Field(0));
        com.hp.ifc.ui.widgets.list.BooleanColumnAdapter list = new com.hp.ifc.ui.widgets.list.BooleanColumnAdapter(
                new com.hp.ifc.ui.widgets.list.AbstractColumn()
                {
                    public Object getValue(Object element)
                    {
                        return ((Object[])element)[0];
                    }
                });
        com.hp.ifc.ui.widgets.card.BooleanColumnAdapter card = new com.hp.ifc.ui.widgets.card.BooleanColumnAdapter(
                cardColumn());
        for (Object adapter: new Object[] {grid, list, card})
        {
            boolean[] seen = new boolean[values.length];
            for (int i = 0; i < values.length; i++)
            {
                // Truth is read by identity: a value counts as true when the adapter returns the
                // same Image object as it does for Boolean true.
                seen[i] = image(adapter, values[i]) == image(adapter, true);
            }
            assertArrayEquals(truth, seen);
            // The false image must be a different object; otherwise every value would pass as
            // true.
            assertTrue(image(adapter, true) != image(adapter, false));
        }
        assertEquals("the card adapter shows no label", "", card.getLabel(new Object[] {true}));
        assertSame("sorting goes by the Boolean comparator", Comparators.BOOLEAN_COMPARATOR, grid.getDelegate());
    }

    private static Image image(Object adapter, Object value)
    {
        // The value is wrapped in a one-field row because each adapter's column reads element[0].
        Object[] row = {value};
        // The list package has its own IColumn interface, so the cast is chosen with instanceof.
        return adapter instanceof IColumn ? ((IColumn)adapter).getImage(row)
                : ((com.hp.ifc.ui.widgets.list.IColumn)adapter).getImage(row);
    }
}
