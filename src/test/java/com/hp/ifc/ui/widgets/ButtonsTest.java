/*
 * Checks ColorButton and DropDownButton on the shell that SwtTestCase opens. The colour test reads
 * pixels from the delegate's image before and after a resize. The drop-down test presses the
 * button by firing Selection at its delegate and records which pop-up menu reports Show.
 */
package com.hp.ifc.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

public class ButtonsTest extends SwtTestCase {

	@Test
	public void colorButtonShowsItsColourAndRedrawsWhenResized() {
		ColorButton button = new ColorButton(shell);
		shell.layout();
		assertEquals("no image before a colour is set", null, button.getDelegate().getImage());
		button.setColor(display.getSystemColor(SWT.COLOR_RED));
		shell.layout();
		ImageData image = button.getDelegate().getImage().getImageData();
		// The centre pixel of the generated image must map to pure red.
		assertEquals(new RGB(255, 0, 0), image.palette.getRGB(image.getPixel(image.width / 2, image.height / 2)));
		int oldWidth = image.width;

		shell.setSize(500, 400);
		shell.layout();
		dispatch();
		ImageData resized = button.getDelegate().getImage().getImageData();
		// After the shell grows to 500 by 400 and the waiting events run, the image is expected to
		// be 12 pixels narrower than the delegate, so it must have been made again at the new
		// size.
		assertEquals(button.getDelegate().getBounds().width - 12, resized.width);
		assertTrue(resized.width != oldWidth);
		assertEquals(new RGB(255, 0, 0), resized.palette.getRGB(resized.getPixel(resized.width / 2, resized.height / 2)));
	}

	@Test
	public void dropDownButtonOpensTheSetMenuElseTheCreatorsMenu() {
		final List<String> shown = new ArrayList<String>();
		final Menu setMenu = menu("set", shown);
		final Menu createdMenu = menu("created", shown);
		// Counts calls to getMenu(Control). A one-element array lets the anonymous class change
		// it.
		final int[] asked = new int[1];
		DropDownButton button = new DropDownButton(shell, SWT.RIGHT);
		button.setDropDownMenu(new IMenuCreator() {
			public Menu getMenu(Control parent) {
				asked[0]++;
				return createdMenu;
			}

			public Menu getMenu(Menu parent) {
				return null;
			}

			public void dispose() {
			}
		});
		shell.layout();

		press(button);
		// Menus show asynchronously, so waitFor runs events for up to two seconds until the Show
		// listener has recorded the name.
		assertTrue(waitFor(2000, () -> shown.contains("created")));
		assertEquals(1, asked[0]);
		// Hides the menu so that the next press starts with nothing open.
		createdMenu.setVisible(false);

		button.setDropDownMenu(setMenu);
		press(button);
		assertTrue(waitFor(2000, () -> shown.contains("set")));
		assertEquals("the creator is not asked while a menu is set", 1, asked[0]);
		setMenu.setVisible(false);
		// Two presses should give no more than two Show events.
		assertFalse(shown.size() > 2);
	}

	private Menu menu(final String name, final List<String> shown) {
		Menu menu = new Menu(shell, SWT.POP_UP);
		new MenuItem(menu, SWT.PUSH).setText(name);
		menu.addListener(SWT.Show, e -> shown.add(name));
		return menu;
	}

	private void press(DropDownButton button) {
		// SWT makes an Event of its own when notifyListeners is given null.
		button.getDelegate().notifyListeners(SWT.Selection, null);
	}
}
