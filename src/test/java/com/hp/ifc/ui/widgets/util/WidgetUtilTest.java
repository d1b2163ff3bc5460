/*
 * Exercises WidgetUtil's helpers for native window style words: each helper sets bits, and the
 * test reads them back with OS.GetWindowLong on the widget's handle, masking out the bits under
 * test. The second test pins down that modifyWindowStyle and modifyWindowStyleEx, given the same
 * bit to remove and to add, apply the two steps in opposite orders.
 */
package com.hp.ifc.ui.widgets.util;

import static org.junit.Assert.assertEquals;

import com.hp.ifc.ui.widgets.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class WidgetUtilTest extends SwtTestCase {

	private static int style(long handle) {
		return OS.GetWindowLong(handle, OS.GWL_STYLE);
	}

	@Test
	public void windowStyleHelpers() {
		Button check = new Button(shell, SWT.CHECK);
		WidgetUtil.setState(check, WidgetUtil.BST_INDETERMINATE);
		assertEquals(WidgetUtil.BST_INDETERMINATE, WidgetUtil.getState(check));
		// Removes the checkbox and left-alignment bits so that, after set3State, the masked bits
		// equal BS_AUTO3STATE alone.
		WidgetUtil.modifyWindowStyle(check.handle, WidgetUtil.BS_CHECKBOX | WidgetUtil.BS_LEFT, 0);
		WidgetUtil.set3State(check);
		assertEquals(WidgetUtil.BS_AUTO3STATE, style(check.handle) & 0xFFF);

		Text text = new Text(shell, SWT.BORDER);
		WidgetUtil.setCharacterCasing(text, true);
		// Uppercase casing sets ES_UPPERCASE and leaves ES_LOWERCASE clear, so masking with both
		// gives ES_UPPERCASE.
		assertEquals(WidgetUtil.ES_UPPERCASE, style(text.handle) & (WidgetUtil.ES_UPPERCASE | WidgetUtil.ES_LOWERCASE));
		WidgetUtil.setCueBannerText(text, true, "Search");

		Label label = new Label(shell, SWT.NONE);
		WidgetUtil.setEllipsisStyle(label, WidgetUtil.SS_WORDELLIPSIS);
		assertEquals(WidgetUtil.SS_WORDELLIPSIS, style(label.handle) & WidgetUtil.SS_WORDELLIPSIS);

		Combo combo = new Combo(shell, SWT.NONE);
		WidgetUtil.setSorted(combo, true);
		assertEquals(WidgetUtil.CBS_SORT, style(combo.handle) & WidgetUtil.CBS_SORT);
		WidgetUtil.setSorted(combo, false);
		assertEquals(0, style(combo.handle) & WidgetUtil.CBS_SORT);

		WidgetUtil.setTransparentable(shell, true);
		assertEquals(0x00080000, OS.GetWindowLong(shell.handle, OS.GWL_EXSTYLE) & 0x00080000);
		WidgetUtil.setTransparent(shell.handle, (byte) 128);
		// Turning transparency off must clear the same extended bit that enabling it set.
		WidgetUtil.setTransparentable(shell, false);
		assertEquals(0, OS.GetWindowLong(shell.handle, OS.GWL_EXSTYLE) & 0x00080000);
	}

	@Test
	public void addThenRemoveVersusRemoveThenAdd() {
		Label label = new Label(shell, SWT.NONE);
		// Arguments are the handle, the bits to remove, then the bits to add.
		WidgetUtil.modifyWindowStyle(label.handle, 0x10, 0x10);
		assertEquals("the plain style removes first, so the bit ends set", 0x10, style(label.handle) & 0x10);
		// Clears the extended bit so the next call starts from a known state.
		WidgetUtil.modifyWindowStyleEx(label.handle, 0x10, 0);
		WidgetUtil.modifyWindowStyleEx(label.handle, 0x10, 0x10);
		assertEquals("the extended style adds first, so the bit ends cleared", 0,
				OS.GetWindowLong(label.handle, OS.GWL_EXSTYLE) & 0x10);
	}
}
