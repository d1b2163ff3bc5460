/*
 * Checks OutlookBar through its public calls and by firing SWT events straight at its inner
 * widgets: a selection on an item's FlatButton stands for a click, and a MouseUp on a group's
 * header control stands for a header click. Each test builds its bar with bar(), whose listener
 * records the data of every selection event in the field selected, so a test can compare what was
 * sent against what it clicked. Assertions read the package-visible panel and label fields to
 * check visibility and colour.
 */
package com.hp.ifc.ui.widgets.outlookbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ifc.ui.widgets.FlatButton;
import com.hp.ifc.ui.widgets.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.junit.Test;

public class OutlookBarTest extends SwtTestCase {

	/**
	 * Data of each SWT.Selection event from bars made by bar(), in arrival order; JUnit makes a
	 * fresh test instance per test method, so the list starts empty in each test.
	 */
	private final List<Object> selected = new ArrayList<Object>();

	private OutlookBar bar() {
		OutlookBar bar = new OutlookBar(shell, SWT.NONE);
		bar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selected.add(e.data);
			}
		});
		return bar;
	}

	private Image image() {
		return new Image(display, 32, 32);
	}

	/**
	 * Sends SWT.Selection to the button inside the item's FlatButton, which the bar treats as a
	 * click on the item.
	 */
	private static void click(OutlookBarItem item) {
		((FlatButton) item.getControl()).getButton().notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void clickingAnItemActivatesItAndItsGroupAndSendsItsData() {
		OutlookBar bar = bar();
		OutlookBarGroup mail = bar.addGroup("Mail");
		OutlookBarGroup tasks = bar.addGroup("Tasks");
		OutlookBarItem inbox = mail.addItem("Inbox", image(), "inbox-data");
		OutlookBarItem todo = tasks.addItem("Todo", image(), "todo-data");
		shell.layout(true, true);
		assertSame(mail, bar.getActiveGroup());
		assertSame("the first item becomes active", inbox, bar.getActiveItem());

		click(todo);
		assertEquals(List.of("todo-data"), selected);
		assertSame(todo, bar.getActiveItem());
		assertSame(tasks, bar.getActiveGroup());
		// Only the active group's panel is visible, and the active item's label is white while the
		// others are gray.
		assertTrue(tasks.panel.getVisible());
		assertFalse(mail.panel.getVisible());
		assertEquals(display.getSystemColor(SWT.COLOR_WHITE), todo.label.getForeground());
		assertEquals(display.getSystemColor(SWT.COLOR_GRAY), inbox.label.getForeground());
	}

	@Test
	public void headersActivateGroupsAndGroupsComeAndGo() {
		OutlookBar bar = bar();
		OutlookBarGroup mail = bar.addGroup("Mail");
		OutlookBarGroup tasks = bar.addGroup("Tasks");
		// The index argument inserts Notes at position 1, between Mail and Tasks, which the next
		// line checks.
		OutlookBarGroup notes = bar.addGroup("Notes", 1);
		assertArrayEquals(new OutlookBarGroup[] { mail, notes, tasks }, bar.getGroups());
		OutlookBarItem inbox = mail.addItem("Inbox", image(), "inbox");
		OutlookBarItem todo = tasks.addItem("Todo", image(), "todo");
		shell.setSize(200, 300);
		shell.layout(true, true);

		tasks.getControl().notifyListeners(SWT.MouseUp, new Event());
		assertSame(tasks, bar.getActiveGroup());
		// Three headers of 24 pixels each take 72 pixels, so in a bar of height h the Tasks panel
		// is h - 72 high; the shell was sized and laid out first so the bar has a real height.
		assertEquals("the active panel fills the room the headers leave", bar.getSize().y - 3 * 24, tasks.panel.getSize().y);

		click(todo);
		bar.removeGroup(tasks);
		assertNull("no active item is left from a removed group", bar.getActiveItem());
		assertSame("the group before the removed last one becomes active", notes, bar.getActiveGroup());
		click(inbox);
		assertSame(inbox, bar.getActiveItem());

		try {
			// The group belongs to a second bar on the same shell, so removeGroup must throw
			// IllegalArgumentException rather than act on this bar.
			bar.removeGroup(new OutlookBar(shell, SWT.NONE).addGroup("Other"));
			fail("another bar's group is refused");
		} catch (IllegalArgumentException expected) {
		}
		bar.clearGroups();
		assertEquals(0, bar.getGroups().length);
		assertNull(bar.getActiveItem());
		assertNull(bar.getActiveGroup());
	}

	@Test
	public void itemsChangeHoverAndHaveProvidedMenus() {
		OutlookBar bar = bar();
		final Menu groupMenu = new Menu(shell);
		final Menu itemMenu = new Menu(shell);
		// The provider gives groupMenu for any group and itemMenu for any item; the no-argument
		// menu is null and nothing here asserts on it.
		bar.setPopupMenuProvider(new IPopupMenuProvider() {
			public Menu getMenu() {
				return null;
			}

			public Menu getMenu(OutlookBarGroup group) {
				return groupMenu;
			}

			public Menu getMenu(OutlookBarItem item) {
				return itemMenu;
			}
		});
		OutlookBarGroup mail = bar.addGroup("Mail");
		OutlookBarItem inbox = mail.addItem("Inbox", image(), "inbox");
		OutlookBarItem sent = mail.addItem("Sent", image(), "sent");
		assertSame(groupMenu, mail.getControl().getMenu());
		assertSame(itemMenu, inbox.label.getMenu());
		assertSame(itemMenu, ((FlatButton) sent.getControl()).getButton().getMenu());

		FlatButton sentButton = (FlatButton) sent.getControl();
		// Sent is not the active item (Inbox, added first, is), so its label starts gray and
		// hovering is what turns it white.
		sentButton.getButton().notifyListeners(SWT.MouseEnter, new Event());
		assertEquals("hovering the button lights its label", display.getSystemColor(SWT.COLOR_WHITE), sent.label.getForeground());
		sentButton.getButton().notifyListeners(SWT.MouseExit, new Event());
		assertEquals(display.getSystemColor(SWT.COLOR_GRAY), sent.label.getForeground());

		Image other = image();
		sent.setImage(other);
		assertSame(other, sentButton.getButton().getImage());
		sent.setText("Outbox");
		assertEquals("Outbox", sent.label.getText());
		// Inbox is the active item here, so removing it disposes its widgets and leaves the bar
		// with no active item rather than picking another.
		mail.removeItem(inbox);
		assertTrue(inbox.label.isDisposed());
		assertNull("removing the active item leaves none", bar.getActiveItem());
		assertArrayEquals(new OutlookBarItem[] { sent }, mail.getItems());
	}
}
