/*
 * Drives DateTimeCalendar and DateTimeCalendarCombo by firing Selection events at their DateTime
 * and at their buttons, which click finds by text. Each listener call is logged as a string in
 * heard. The combo test finds the pop-up by scanning the display's shells for one whose first
 * child is a DateTimeCalendar. It then checks where the pop-up opens, what text is written, and
 * how the pop-up toggles and closes.
 */
package com.hp.ifc.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DateTimeTest extends SwtTestCase {

	/** What a calendar listener heard, in order: a date as yyyy-MM-dd, "null" or "close". */
	private final List<String> heard = new ArrayList<String>();

	/**
	 * JUnit makes a new test instance for each method, so every test starts with an empty heard.
	 */
	private final IDateTimeCalenderListener recorder = new IDateTimeCalenderListener() {
		public void dateChanged(Calendar cal) {
			heard.add(cal == null ? "null" : new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
		}

		public void notifyClose() {
			heard.add("close");
		}
	};

	@Test
	public void calendarButtonsAndDayPicksReachTheListeners() {
		DateTimeCalendar calendar = new DateTimeCalendar(shell, SWT.NONE);
		calendar.addCalendarListener(recorder);
		DateTime dt = calendar.getDateTime();
		dt.setDate(2024, Calendar.MARCH, 15);
		dt.notifyListeners(SWT.Selection, new Event());

		click(calendar, "Close");
		click(calendar, "None");
		click(calendar, "Today");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// The day pick reports only the date. Close reports close, None reports null and then
		// close, and Today reports today's date and then close.
		assertEquals(List.of("2024-03-15", "close", "null", "close", today, "close"), heard);
	}

	@Test
	public void comboOpensTheCalendarOnItsDateAndWritesThePick() {
		DateTimeCalendarCombo combo = new DateTimeCalendarCombo(shell, SWT.NONE);
		combo.addCalendarListener(recorder);
		combo.setSDF(new SimpleDateFormat("dd/MM/yyyy"));
		combo.setText("15/03/2024");
		// Turns on writing the picked date into the text field.
		combo.setDefaultComboTxtSet(true);
		shell.layout();

		pressDropDown(combo);
		DateTimeCalendar calendar = openCalendar();
		assertNotNull("the button opens the calendar", calendar);
		DateTime dt = calendar.getDateTime();
		assertEquals(2024, dt.getYear());
		assertEquals(Calendar.MARCH, dt.getMonth());
		assertEquals(15, dt.getDay());
		// The pop-up's top must equal the bottom of the text field in display coordinates, which
		// is toDisplay(0, field height).
		assertEquals("just under the field", combo.toDisplay(0, combo.getTxtDateFld().getSize().y).y, calendar.getShell().getLocation().y);

		dt.setDay(20);
		dt.notifyListeners(SWT.Selection, new Event());
		click(calendar, "Close");
		assertEquals("the pick is written in the set format", "20/03/2024", combo.getText());
		// The combo's listeners hear the date from the day pick but no close, unlike the
		// calendar's own listeners in the first test.
		assertEquals(List.of("2024-03-20"), heard);
		assertNull("closing the panel closes the pop-up", openCalendar());

		pressDropDown(combo);
		assertEquals("it reopens on the pick", Calendar.MARCH, openCalendar().getDateTime().getMonth());
		assertEquals(20, openCalendar().getDateTime().getDay());
		pressDropDown(combo);
		// A second press on the button closes the open pop-up.
		assertNull("the button toggles the pop-up", openCalendar());

		pressDropDown(combo);
		combo.getTxtDateFld().notifyListeners(SWT.KeyDown, new Event());
		assertNull("a key press closes the pop-up", openCalendar());

		combo.setDefaultComboTxtSet(false);
		pressDropDown(combo);
		click(openCalendar(), "None");
		// With writing turned off, None leaves the text as it was, but listeners still hear null.
		assertEquals("the field is written only after setDefaultComboTxtSet(true)", "20/03/2024", combo.getText());
		assertEquals("null", heard.get(heard.size() - 1));

		combo.setSDF(null);
		combo.setDefaultComboTxtSet(true);
		pressDropDown(combo);
		click(openCalendar(), "Today");
		// A null format falls back to MM/dd/yyyy.
		assertEquals("without a format MM/dd/yyyy", new SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date()), combo.getText());
	}

	@Test
	public void comboReadonlyAndEnabled() {
		DateTimeCalendarCombo combo = new DateTimeCalendarCombo(shell, SWT.NONE);
		// Read-only mode turns off editing in the field and disables the drop-down button.
		// setEnabled(false) below disables both.
		combo.setReadonly(true);
		assertFalse(combo.getTxtDateFld().getEditable());
		assertFalse(combo.getDropDownButton().getEnabled());
		combo.setReadonly(false);
		assertTrue(combo.getTxtDateFld().getEditable());
		assertTrue(combo.getDropDownButton().getEnabled());

		combo.setEnabled(false);
		assertFalse(combo.getTxtDateFld().getEnabled());
		assertFalse(combo.getDropDownButton().getEnabled());
	}

	private void pressDropDown(DateTimeCalendarCombo combo) {
		combo.getDropDownButton().getDelegate().notifyListeners(SWT.Selection, new Event());
	}

	private DateTimeCalendar openCalendar() {
		for (Shell open : display.getShells()) {
			if (open.getChildren().length > 0 && open.getChildren()[0] instanceof DateTimeCalendar) {
				return (DateTimeCalendar) open.getChildren()[0];
			}
		}
		return null;
	}

	/**
	 * Searches nested composites depth first and fires Selection at a Button with the given text.
	 * The return stops only the scan of the composite that holds the match.
	 */
	private static void click(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				child.notifyListeners(SWT.Selection, new Event());
				return;
			}
			if (child instanceof Composite) {
				click((Composite) child, text);
			}
		}
	}
}
