/*
 * Tests NotificationWindow's timing and its mouse handling. It polls with waitFor and fires mouse
 * events at the pop-up's text label, which it finds through popup and text.
 */
package com.hp.ifc.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class NotificationWindowTest extends SwtTestCase {

	@Test
	public void fadesInHoldsFadesOutAndHoverPauses() {
		NotificationWindow window = new NotificationWindow(display, "Build finished");
		long start = System.currentTimeMillis();
		window.setVisible(true, true);
		assertTrue(window.isVisible());
		Shell popup = popup();
		Rectangle screen = display.getBounds();
		// The pop-up's right edge must sit at x = screen width - 1.
		assertEquals("at the right edge", screen.width - 1, popup.getBounds().x + popup.getBounds().width);

		assertTrue("hides itself after the fade", waitFor(12000, () -> !window.isVisible()));
		// The window must stay shown for more than five seconds; waitFor gives it up to twelve
		// seconds to hide.
		assertTrue("holds for seconds first", System.currentTimeMillis() - start > 5000);

		window.setVisible(true, true);
		text(popup).notifyListeners(SWT.MouseEnter, new Event());
		// While the mouse is over the text, the window must stay visible for the whole nine
		// seconds.
		assertFalse("hovering pauses the fade", waitFor(9000, () -> !window.isVisible()));
		text(popup).notifyListeners(SWT.MouseExit, new Event());
		assertTrue("leaving resumes it", waitFor(4000, () -> !window.isVisible()));

		window.setVisible(true, true);
		// The condition is always false, so this only runs events for 500 ms and the fade-in is
		// under way when the hide starts.
		waitFor(500, () -> false);
		window.setVisible(false, true);
		assertTrue("a fading hide fades out, not in again", waitFor(3000, () -> !window.isVisible()));
		window.dispose();
		assertTrue(window.isDisposed());
	}

	@Test
	public void clickingTheTextHidesItAndSendsSelection() {
		NotificationWindow window = new NotificationWindow(display, "Click me");
		int[] selected = new int[1];
		window.addListener(SWT.Selection, e -> selected[0]++);
		window.setVisible(true, false);
		assertTrue(window.isVisible());
		// A mouse-down on the text hides the window at once and sends exactly one Selection.
		text(popup()).notifyListeners(SWT.MouseDown, new Event());
		assertFalse(window.isVisible());
		assertEquals(1, selected[0]);
		window.dispose();
	}

	private Shell popup() {
		for (Shell open : display.getShells()) {
			// Any shell other than the test's own is taken to be the pop-up.
			if (open != shell) {
				return open;
			}
		}
		return null;
	}

	/** The text label: the last control of the pop-up's inner composite. */
	private static Label text(Shell popup) {
		Control[] children = ((org.eclipse.swt.widgets.Composite) popup.getChildren()[0]).getChildren();
		return (Label) children[children.length - 1];
	}
}
