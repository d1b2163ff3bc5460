/*
 * Tests ListViewer on a Table: header text and cell values, a checkable column wrapped in
 * BooleanColumnAdapter, sorting by header clicks and by setColumnSorting, adding and removing
 * elements, selection, per-column format providers over the viewer's own, and the list-view type
 * set directly or from the viewer's toolbar. The type test reads the native window style through
 * org.eclipse.swt.internal.win32.OS, so this class needs the Windows SWT port.
 */
package com.hp.ifc.ui.widgets.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.ifc.ui.widgets.SwtTestCase;
import com.hp.ifc.ui.widgets.util.WidgetUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

public class ListViewerTest extends SwtTestCase {

	static class Row {
		final String name;
		final int size;
		/**
		 * Holds whatever the Done column shows: a Boolean, a String or null.
		 */
		final Object done;

		Row(String name, int size, Object done) {
			this.name = name;
			this.size = size;
			this.done = done;
		}
	}

	static class Column extends AbstractColumn {
		private final int field;

		Column(String header, int field, Class<?> type) {
			super(type);
			this.field = field;
			setColumnHeaderText(header);
		}

		public Object getValue(Object element) {
			Row row = (Row) element;
			return field == 0 ? row.name : field == 1 ? (Object) row.size : row.done;
		}
	}

	/**
	 * Sizes 3, 1 and 2 give a distinct order for each sort, and the done values cover Boolean,
	 * String and null for the checkable column.
	 */
	private final Row a = new Row("a", 3, true), b = new Row("b", 1, "no"), c = new Row("c", 2, null);

	private ListViewer<Row> viewer() {
		ListViewer<Row> viewer = new ListViewer<Row>(shell);
		Column done = new Column("Done", 2, null);
		// A checkable column comes back from getColumnAt as a BooleanColumnAdapter, whose images
		// the cells show.
		done.setCheckable(true);
		viewer.addColumns(new Column("Name", 0, String.class), new Column("Size", 1, Integer.class), done);
		viewer.setModel(List.of(a, b, c));
		return viewer;
	}

	private static String[] names(Table table) {
		String[] names = new String[table.getItemCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = table.getItem(i).getText(0);
		}
		return names;
	}

	@Test
	public void columnsSortingElementsAndSelection() {
		ListViewer<Row> viewer = viewer();
		Table table = viewer.getTable();
		assertEquals("Size", table.getColumn(1).getText());
		assertEquals("3", table.getItem(0).getText(1));
		assertTrue(viewer.getColumnAt(2) instanceof BooleanColumnAdapter);
		assertSame(viewer.getColumnAt(2).getImage(a), table.getItem(0).getImage(2));
		assertSame(viewer.getColumnAt(2).getImage(b), table.getItem(1).getImage(2));

		// Sorting by Size ascending gives b (1), c (2), a (3), and the table reports SWT.UP as its
		// sort direction.
		table.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals("a header click sorts ascending", new String[] { "b", "c", "a" }, names(table));
		assertEquals(SWT.UP, table.getSortDirection());
		table.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals("a second click flips it", new String[] { "a", "c", "b" }, names(table));
		viewer.setColumnSorting(0, IColumn.Order.DESC);
		assertArrayEquals(new String[] { "c", "b", "a" }, names(table));
		assertEquals(IColumn.Order.DESC, viewer.getColumnSorting(0));
		viewer.setColumnSorting(0, IColumn.Order.NONE);
		assertNull(table.getSortColumn());

		Row d = new Row("d", 0, false);
		// With no sort active the table follows model order: inserting d at index 1 gives a, d, b,
		// c, and removing a leaves d, b, c.
		viewer.addElement(d, 1);
		viewer.removeElement(a);
		assertEquals(List.of(d, b, c), viewer.getModel());
		assertArrayEquals(new String[] { "d", "b", "c" }, names(table));

		viewer.setSelected(c);
		assertArrayEquals(new int[] { 2 }, viewer.getSelectedIndex());
		viewer.setSelectedIndex(0, 1);
		assertArrayEquals(new Object[] { d, b }, viewer.getSelected(Row.class));

		viewer.setColumnWidth(1, 70);
		assertEquals(70, viewer.getColumnWidth(1));
		viewer.setColumnAlignment(1, IColumn.Alignment.RIGHT);
		assertEquals(IColumn.Alignment.RIGHT, viewer.getColumnAlignment(1));
	}

	@Test
	public void coloursAndFontsComeFromTheColumnsProviderElseTheViewers() {
		// The system colours belong to the display, but the Font is created here and disposed at
		// the end.
		final Color red = display.getSystemColor(SWT.COLOR_RED);
		final Color blue = display.getSystemColor(SWT.COLOR_BLUE);
		final Font font = new Font(display, "Sans", 14, SWT.BOLD);
		ListViewer<Row> viewer = new ListViewer<Row>(shell);
		Column name = new Column("Name", 0, String.class);
		// The Name column's own provider sets red text and the font. The viewer's provider
		// supplies blue text and a red background to the Size column, which has no provider of its
		// own.
		name.setFormatProvider(provider(red, null, font));
		viewer.addColumns(name, new Column("Size", 1, Integer.class));
		viewer.setModel(List.of(a));
		viewer.setFormatProvider(provider(blue, red, null));
		assertEquals(red, viewer.getTable().getItem(0).getForeground(0));
		assertEquals(font, viewer.getTable().getItem(0).getFont(0));
		assertEquals(blue, viewer.getTable().getItem(0).getForeground(1));
		assertEquals(red, viewer.getTable().getItem(0).getBackground(1));
		font.dispose();
	}

	private static IFormatProvider provider(final Color foreground, final Color background, final Font font) {
		return new IFormatProvider() {
			public Color getForeground(Object obj) {
				return foreground;
			}

			public Color getBackground(Object obj) {
				return background;
			}

			public Font getFont(Object obj) {
				return font;
			}
		};
	}

	@Test
	public void viewTypeFromSetTypeAndFromTheToolbar() {
		ListViewer<Row> viewer = viewer();
		viewer.setType(ListViewer.Type.LVS_ICON);
		assertEquals(ListViewer.Type.LVS_ICON, viewer.getType());
		// The handle is the native list-view window. Its type bits are 0 for icon view and 3 for
		// list view, the Win32 LVS_ICON and LVS_LIST values.
		long handle = viewer.getTable().handle;
		assertEquals(0, OS.GetWindowLong(handle, OS.GWL_STYLE) & WidgetUtil.LVS_TYPEMASK);
		assertEquals("icon view keeps the rows", 3, viewer.getTable().getItemCount());

		ToolBar toolBar = viewer.createToolBar(shell);
		ToolItem[] items = toolBar.getItems();
		assertEquals(4, items.length);
		assertTrue(items[0].getSelection());
		// notifyListeners does not change the tool item's state, so the selection is set first, as
		// a click would set it.
		items[3].setSelection(true);
		items[3].notifyListeners(SWT.Selection, new Event());
		assertEquals(ListViewer.Type.LVS_LIST, viewer.getType());
		assertEquals(3, OS.GetWindowLong(handle, OS.GWL_STYLE) & WidgetUtil.LVS_TYPEMASK);
		// The toolbar items act as a group: choosing the fourth clears the first.
		assertTrue(items[3].getSelection() && !items[0].getSelection());
		// After LVS_LIST, next() wraps round to LVS_ICON.
		assertEquals(ListViewer.Type.LVS_ICON, ListViewer.Type.LVS_LIST.next());
	}
}
