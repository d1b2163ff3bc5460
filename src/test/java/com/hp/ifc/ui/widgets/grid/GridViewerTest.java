/*
 * Drives a real GridViewer on the shell and checks its Tree: grouping rows under label rows,
 * sorting from code and from header clicks, selection by element and by leaf row number, double
 * clicks, regrouping on update, collapse by level with traversal, and column sizing and listener
 * events. viewer() builds the shared fixture: three columns, "name (count)" group labels, and four
 * rows grouped by ascending team and fully expanded.
 */
package com.hp.ifc.ui.widgets.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.ifc.ui.widgets.IColumn;
import com.hp.ifc.ui.widgets.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class GridViewerTest extends SwtTestCase
{
    /**
     * Fields are mutable so that updateSelectedReportsARegroup can change a row that is already
     * shown.
     */
    static class Row
    {
        String name;
        String team;
        int score;

        Row(String name, String team, int score)
        {
            this.name = name;
            this.team = team;
            this.score = score;
        }
    }

    static class Column extends AbstractColumn
    {
        private final int field;

        Column(String header, int field, Class<?> type)
        {
            super(type);
            this.field = field;
            setColumnHeaderText(header);
        }

        public Object getValue(Object element)
        {
            Row row = (Row)element;
            // Field 0 is the name, 1 the team, and any other value the boxed score.
            return field == 0 ? row.name : field == 1 ? row.team : (Object)row.score;
        }
    }

    /**
     * JUnit 4 makes a new test instance for every test method, so changes to these rows stay
     * within one test.
     */
    private final Row ann = new Row("Ann", "Red", 5), bob = new Row("Bob", "Blue", 7), cid = new Row("Cid", "Red", 9),
            dan = new Row("Dan", "Red", 5);

    private GridViewer viewer()
    {
        GridViewer viewer = new GridViewer(shell);
        viewer.addColumns(new Column("Name", 0, String.class), new Column("Team", 1, String.class),
                new Column("Score", 2, Integer.class));
        viewer.setFormatProvider(new AbstractFormatProvider()
        {
            public String formatGroupLabel(String groupName, int count)
            {
                return groupName + " (" + count + ")";
            }
        });
        // Model order is Dan, Cid, Bob, Ann. Grouping by ascending team gives Blue (Bob), then Red
        // (Dan, Cid, Ann).
        viewer.setModel(List.of(dan, cid, bob, ann));
        viewer.setCategoryColumns(new int[] {1}, new IColumn.Order[] {IColumn.Order.ASC});
        viewer.expandAll();
        return viewer;
    }

    private static List<String> labels(TreeItem[] items)
    {
        return texts(items, 0);
    }

    private static List<String> texts(TreeItem[] items, int column)
    {
        List<String> texts = new ArrayList<String>();
        for (TreeItem item: items)
        {
            texts.add(item.getText(column));
        }
        return texts;
    }

    private static List<Object> names(List<Object> rows)
    {
        List<Object> names = new ArrayList<Object>();
        for (Object row: rows)
        {
            names.add(((Row)row).name);
        }
        return names;
    }

    @Test
    public void groupsSortsAndSelectsRows()
    {
        GridViewer viewer = viewer();
        Tree tree = viewer.getTree();
        assertEquals(List.of("Blue (1)", "Red (3)"), labels(tree.getItems()));
        assertEquals("group labels show in the first column only", "", tree.getItem(0).getText(1));

        // Descending score, then descending name, puts Cid (9) first in Red and splits the tie at
        // 5 as Dan before Ann.
        viewer.setSortColumns(new int[] {2, 0}, new IColumn.Order[] {IColumn.Order.DESC, IColumn.Order.DESC});
        assertEquals(List.of("Cid", "Dan", "Ann"), labels(tree.getItem(1).getItems()));
        // traverse returns the leaf elements in display order across the groups, with Blue's Bob
        // before the Red rows.
        assertEquals(List.of("Bob", "Cid", "Dan", "Ann"), names(viewer.traverse()));

        // Sending Selection to a TreeColumn acts as a header click on Name.
        tree.getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals("a header click sorts by that column", List.of("Ann", "Cid", "Dan"), labels(tree.getItem(1).getItems()));
        tree.getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals("a second click flips it", List.of("Dan", "Cid", "Ann"), labels(tree.getItem(1).getItems()));

        // After the descending flip the leaves run Bob 0, Dan 1, Cid 2, Ann 3, which fixes the
        // indexes asserted below.
        viewer.setSelected(cid);
        assertArrayEquals(new Object[] {cid}, viewer.getSelected());
        assertArrayEquals("leaf rows count across groups", new int[] {2}, viewer.getSelectedIndex());
        // Each column value is followed by the separator, including the last one.
        assertArrayEquals(new String[] {"Cid;Red;9;"}, viewer.getSelectedAsString(";"));
        viewer.setSelectedIndex(0, 3);
        assertArrayEquals(new Object[] {bob, ann}, viewer.getSelected());
        assertSame(ann, viewer.getElementAtRow(3));

        // The Red label row is selected on the Tree itself; it yields its label text and no
        // element.
        tree.setSelection(tree.getItem(1));
        assertArrayEquals("a group row has no row index", new int[] {-1}, viewer.getSelectedIndex());
        assertArrayEquals(new String[] {"Red (3)"}, viewer.getSelectedAsString(";"));
        assertEquals(0, viewer.getSelected().length);
    }

    @Test
    public void rowsSkipNeverExpandedGroupsAndNeedNoModel()
    {
        GridViewer viewer = viewer();
        // After setModel again, only Red is opened one level, and the assertions expect Blue to
        // stay collapsed.
        viewer.setModel(List.of(dan, cid, bob, ann));
        Tree tree = viewer.getTree();
        // expandToLevel takes the node stored as the item's data, not the TreeItem.
        viewer.expandToLevel(tree.getItem(1).getData(), 1);
        Object firstRed = ((GridNode)tree.getItem(1).getItem(0).getData()).getElement();
        assertSame("the collapsed Blue group's placeholder is no row", firstRed, viewer.getElementAtRow(0));
        viewer.setSelectedIndex(0);
        assertArrayEquals(new Object[] {firstRed}, viewer.getSelected());
        assertArrayEquals(new int[] {0}, viewer.getSelectedIndex());

        viewer.clearModel();
        assertEquals(0, viewer.getRowCount());
    }

    @Test
    public void doubleClickTogglesGroupsAndReachesListenersForRowsOnly()
    {
        GridViewer viewer = viewer();
        Tree tree = viewer.getTree();
        List<Object> clicked = new ArrayList<Object>();
        viewer.addDoubleClickListener(event -> clicked.add(viewer.getSelected()[0]));

        // The group starts expanded from expandAll. The first default selection collapses it and
        // the second opens it again, and neither reaches the listener.
        doubleClick(tree, tree.getItem(0));
        assertFalse(tree.getItem(0).getExpanded());
        doubleClick(tree, tree.getItem(0));
        assertTrue(tree.getItem(0).getExpanded());
        assertTrue(clicked.isEmpty());

        doubleClick(tree, tree.getItem(0).getItem(0));
        assertEquals(List.of(bob), clicked);
    }

    private static void doubleClick(Tree tree, TreeItem item)
    {
        // DefaultSelection is the event a Tree sends on a double click; the item is both selected
        // and set on the event, as the listener reads the selection.
        tree.setSelection(item);
        Event event = new Event();
        event.item = item;
        tree.notifyListeners(SWT.DefaultSelection, event);
    }

    @Test
    public void updateSelectedReportsARegroup()
    {
        GridViewer viewer = viewer();
        // The score change keeps Ann in Red, so updateSelected returns false and only refreshes
        // her Score cell. The Red rows stay in model order: Dan 5, Cid 9, Ann 6.
        ann.score = 6;
        assertFalse(viewer.updateSelected(ann));
        assertEquals(List.of("5", "9", "6"), texts(viewer.getTree().getItem(1).getItems(), 2));
        // Moving Ann to Blue changes her group, which updateSelected reports as true.
        ann.team = "Blue";
        assertTrue(viewer.updateSelected(ann));
    }

    @Test
    public void collapseToLevelAndTraverse()
    {
        GridViewer viewer = viewer();
        // Grouping by team, then score, gives Blue, 7, Bob; Red, 5, Dan and Ann; and Red, 9, Cid.
        // Dan precedes Ann by model order.
        viewer.setCategoryColumns(new int[] {1, 2}, new IColumn.Order[] {IColumn.Order.ASC, IColumn.Order.ASC});
        viewer.expandAll();
        assertEquals(List.of("Bob", "Dan", "Ann", "Cid"), names(viewer.traverse()));
        // collapseToLevel(1) leaves the team groups open and closes the score groups beneath them;
        // level 0 closes the team groups as well.
        viewer.collapseToLevel(1);
        TreeItem red = viewer.getTree().getItem(1);
        assertTrue(red.getExpanded());
        assertFalse(red.getItem(0).getExpanded());
        assertTrue("collapsed groups hide their rows", viewer.traverse().isEmpty());
        viewer.collapseToLevel(0);
        assertFalse(red.getExpanded());
    }

    @Test
    public void columnsWidthsVisibilityAndListeners()
    {
        GridViewer viewer = new GridViewer(shell, false);
        Column hidden = new Column("Hidden", 0, null);
        hidden.setVisible(false);
        Column narrow = new Column("Narrow", 1, null);
        narrow.setWidth(10);
        viewer.addColumns(new Column("Name", 0, String.class), hidden, narrow);
        viewer.setModel(List.of(ann, bob));
        Tree tree = viewer.getTree();
        // A hidden column gets width 0 and cannot be resized. A visible width below 25, here 10,
        // is raised to 25.
        assertEquals(0, tree.getColumn(1).getWidth());
        assertFalse(tree.getColumn(1).getResizable());
        assertEquals("visible columns are at least 25 wide", 25, tree.getColumn(2).getWidth());

        List<Object> resized = new ArrayList<Object>();
        List<Object> sorted = new ArrayList<Object>();
        viewer.addColResizeListener(e -> resized.add(e.data));
        viewer.addColSelectionListener(e -> sorted.add(e.data));
        // Widths set through the viewer don't reach the resize listeners. A width change on the
        // TreeColumn itself does, with the TreeColumn as the event data.
        viewer.setColumnWidth(0, 150);
        assertEquals(150, viewer.getColumnWidth(0));
        assertTrue("widths set in code are not reported", resized.isEmpty());
        tree.getColumn(0).setWidth(120);
        assertEquals(List.of(tree.getColumn(0)), resized);
        // The column selection listener receives the IColumn, not the TreeColumn, as the event
        // data.
        tree.getColumn(2).notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of(narrow), sorted);

        viewer.setColumnAlignment(2, IColumn.Alignment.CENTER);
        assertEquals(IColumn.Alignment.CENTER, viewer.getColumnAlignment(2));
        // Auto-fit sizes column 2 to its contents, which the test expects to be wider than the 25
        // minimum.
        viewer.setColumnAutoFit(2);
        assertTrue(viewer.getColumnWidth(2) > 25);

        // Laying out first gives the tree a real client area for arrange to fill.
        shell.layout();
        viewer.setColumnAutoResize(true);
        viewer.setColumnWidth(0, 150);
        viewer.arrange();
        // Each column's share is its width plus one grid line width.
        int total = 0;
        for (TreeColumn column: tree.getColumns())
        {
            total += column.getWidth() + tree.getGridLineWidth();
        }
        assertEquals("arrange fits the columns to the tree's client width", tree.getClientArea().width, total);

        assertTrue((tree.getStyle() & SWT.SINGLE) != 0);
        // Switching to multi-select replaces SWT.SINGLE with SWT.MULTI in the tree's style.
        viewer.setMultiSelect(true);
        assertTrue((tree.getStyle() & SWT.MULTI) != 0 && (tree.getStyle() & SWT.SINGLE) == 0);
    }
}
