/*
 * Exercises CheckableList, which puts a list API on a checkbox tree reached through getTree. Items
 * are found by index, by text or by their data object. The tests cover adding, checking and
 * selecting items, ranges that leave out their end, and check-on-click mode, which they drive with
 * synthetic Selection events on the tree.
 */
package com.hp.ifc.ui.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class CheckableListTest extends SwtTestCase {

	@Test
	public void listApiOverACheckboxTree() {
		CheckableList list = new CheckableList(shell, SWT.MULTI);
		assertEquals(0, list.add("alpha"));
		// Adds beta with data 2, checked. The next add inserts between at index 1, which moves
		// beta to index 2.
		assertEquals(1, list.add("beta", Integer.valueOf(2), true));
		assertEquals(1, list.add("between", 1));
		assertArrayEquals(new String[] { "alpha", "between", "beta" }, list.getItems());
		assertArrayEquals("the first item added is selected", new String[] { "alpha" }, list.getSelection());

		assertEquals(2, list.getItemData("beta"));
		// alpha has no data of its own, so its text is returned as the data.
		assertEquals("text doubles as data", "alpha", list.getItemData(0));
		assertNull(list.getItemData("missing"));
		assertEquals(2, list.indexOf("beta"));
		// The search starts at index 1, so alpha at index 0 is not found and the answer is -1.
		assertEquals(-1, list.indexOf("alpha", 1));

		list.check(0, true);
		assertTrue(list.isChecked("alpha"));
		// The data object 2 finds beta, which was added as checked.
		assertTrue(list.isChecked(Integer.valueOf(2)));
		assertArrayEquals(new int[] { 0, 2 }, list.getCheckedIndices());
		assertArrayEquals(new String[] { "alpha", "beta" }, list.getChecked());
		// With items 0 and 2 checked, the first checked index is 0.
		assertEquals(0, list.getCheckedIndex());
		list.checkAll(false);
		assertEquals(0, list.getCheckedCount());

		list.setSelection(new String[] { "beta", "between" });
		assertArrayEquals(new int[] { 1, 2 }, list.getSelectionIndices());
		// The cast makes the call use the overload that takes a data object.
		assertTrue(list.isSelected((Object) Integer.valueOf(2)));
		list.deselect(new int[] { 1 });
		assertArrayEquals(new int[] { 2 }, list.getSelectionIndices());

		list.setItem(0, "first");
		assertEquals("first", list.getItem(0));
		// setItem replaces the text and clears the data, so this answers null rather than the new
		// text.
		assertNull("setItem clears the data", list.getItemData(0));
		list.check(2, true);
		list.select(new int[] { 0, 2 });
		// Lookups by the data object still reach beta at index 2 and skip item 0, whose data is
		// now null.
		assertTrue("an item whose data was cleared is passed over",
				list.isChecked(Integer.valueOf(2)) && list.isSelected((Object) Integer.valueOf(2)));
		list.remove("between");
		list.remove(0);
		assertArrayEquals(new String[] { "beta" }, list.getItems());
		list.setItems(new String[] { "x", "y" });
		// Items set only by text report that text as their data.
		assertArrayEquals(new Object[] { "x", "y" }, list.getItemDatas());
	}

	@Test
	public void rangeOperationsExcludeTheirEnd() {
		CheckableList list = new CheckableList(shell, SWT.MULTI);
		list.setItems(new String[] { "0", "1", "2", "3", "4", "5" });
		// Ranges include the start and leave out the end: check(1, 3) checks 1 and 2, and
		// select(2, 5) selects 2, 3 and 4.
		list.check(1, 3, true);
		assertArrayEquals(new int[] { 1, 2 }, list.getCheckedIndices());
		list.select(2, 5);
		assertArrayEquals(new int[] { 2, 3, 4 }, list.getSelectionIndices());
		// deselect(3, 4) takes away only 3, which leaves 2 and 4 selected.
		list.deselect(3, 4);
		assertArrayEquals(new int[] { 2, 4 }, list.getSelectionIndices());
		// Removes 2, 3 and 4, so 0, 1 and 5 remain.
		list.remove(2, 5);
		assertArrayEquals(new String[] { "0", "1", "5" }, list.getItems());
	}

	@Test
	public void checkOnClickTogglesPlainSelectionsOnly() {
		CheckableList list = new CheckableList(shell, SWT.SINGLE);
		list.setItems(new String[] { "a", "b" });
		int[] heard = new int[2];
		list.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// heard[0] counts check events and heard[1] counts all other selections.
				heard[list.isCheckEvent(e) ? 0 : 1]++;
			}
		});

		// Check-on-click is still off, so a plain click leaves item 1 unchecked.
		click(list, 1, 0);
		assertFalse(list.isChecked(1));
		list.setCheckOnClick(true);
		click(list, 1, 0);
		assertTrue("a plain click checks", list.isChecked(1));

		list.check(0, true);
		// detail SWT.CHECK marks a click on the checkbox itself. The list leaves that state alone,
		// so the earlier check stays.
		click(list, 0, SWT.CHECK);
		assertTrue("a checkbox click is not toggled back", list.isChecked(0));
		assertEquals("the checkbox click moves the selection", 0, list.getSelectionIndex());
		// The first click came before setCheckOnClick and counts as plain. The two clicks after it
		// count as check events.
		assertArrayEquals("with check-on-click every tree selection is a check event", new int[] { 2, 1 }, heard);
	}

	private static void click(CheckableList list, int index, int detail) {
		Event event = new Event();
		event.item = list.getTree().getItem(index);
		event.detail = detail;
		list.getTree().notifyListeners(SWT.Selection, event);
	}
}
