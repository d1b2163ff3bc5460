/*
 * Builds a pop-up panel with a month calendar above a row of Today, None and Close buttons, and
 * reports the chosen date to registered listeners. The current choice is held in cal. Calendar
 * clicks update it in place, Today replaces it with the current time, None sets it to null, and
 * Close leaves it unchanged. Each button then calls dateChanged on every listener, followed by
 * notifyClose, in the order the listeners were added.
 */
package com.hp.ifc.ui.widgets;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;

/**
 * Calendar pop-up panel
 *
 */
public class DateTimeCalendar extends Composite {
	private DateTime dt = null;
	/**
	 * null means no date is chosen; it is created on the first calendar click if no default was
	 * set.
	 */
	private Calendar cal = null;
	private List<IDateTimeCalenderListener> listeners = new ArrayList<IDateTimeCalenderListener>();

	/**
	 * Codes passed to dialogClose to tell the three buttons apart.
	 */
	private int TODAY = 0;
	private int NONE = 1;
	private int CLOSE = 2;

	public DateTimeCalendar(Composite parent, int style) {
		super(parent, SWT.NO_BACKGROUND | SWT.NO_FOCUS);
		setLayout(new FormLayout());

		dt = new DateTime(this, SWT.CALENDAR);
		dt.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		if(cal == null) {
        			cal = Calendar.getInstance();
        		}
        		// Only year, month and day are copied, so cal keeps whatever time of day it
        		// already held.
        		cal.set(dt.getYear(), dt.getMonth(), dt.getDay());
        	}
        });

		Composite buttonPanel = new Composite(this, SWT.NO_FOCUS);
		buttonPanel.setBackground(dt.getBackground());
		buttonPanel.setLayout(new FormLayout());
		Button btnToday = new Button(buttonPanel, SWT.PUSH);
		Button btnNone = new Button(buttonPanel, SWT.PUSH);
		Button btnClose = new Button(buttonPanel, SWT.PUSH);
		btnToday.setText("Today");
		btnNone.setText("None");
		btnClose.setText("Close");

		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 0);
		fd.top = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		dt.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(0, 0);
		fd.top = new FormAttachment(dt, 0);
		fd.right = new FormAttachment(100, 0);
		fd.bottom = new FormAttachment(100, 0);
		buttonPanel.setLayoutData(fd);

		// All three buttons get the widest one's preferred width so they line up evenly.
		int width = 0;
		for(Control control : new Control[]{btnToday, btnNone, btnClose}) {
			int preferredWidth = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			if(preferredWidth > width) {
				width = preferredWidth;
			}
		}

		int GAP = 5;
		Point barSize = dt.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Centers three buttons and two 5-pixel gaps under the calendar. A 220-pixel calendar with
		// 60-pixel buttons gives (220 - 180 - 10) / 2 = 15. When the buttons are wider than the
		// calendar, the start is clamped to 0.
		int btnStartPos = (barSize.x - 3 * width - 2 * GAP) / 2;
		if(btnStartPos < 0) {
			btnStartPos = 0;
		}
		fd = new FormData();
		fd.left = new FormAttachment(0, btnStartPos);
		fd.width = width;
		fd.top = new FormAttachment(0, 0);
		btnToday.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(btnToday, GAP);
		fd.width = width;
		fd.top = new FormAttachment(0, 0);
		btnNone.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(btnNone, GAP);
		fd.width = width;
		fd.top = new FormAttachment(0, 0);
		btnClose.setLayoutData(fd);

		btnToday.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogClose(TODAY);
			}
		});

		btnNone.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogClose(NONE);
			}
		});

		btnClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogClose(CLOSE);
			}
		});
	}

	private void dialogClose(int type) {
		if(type == TODAY) {
			cal = Calendar.getInstance();
		} else if(type == NONE) {
			cal = null;
		}
        // Every listener receives the date before any listener is told to close.
        notifyListeners();
        notifyClose();
	}

	private void notifyListeners() {
    	for(IDateTimeCalenderListener listener : listeners)	{
    		listener.dateChanged(cal);
    	}
    }

	private void notifyClose() {
    	for(IDateTimeCalenderListener listener : listeners)	{
    		listener.notifyClose();
    	}
    }

	/**
	 * Keeps the caller's Calendar object itself, so later calendar clicks change that object; a
	 * null argument throws when its fields are read.
	 */
	public void setDefaultShowDate(Calendar defaultDate) {
		this.cal = defaultDate;
		dt.setYear(cal.get(Calendar.YEAR));
		dt.setMonth(cal.get(Calendar.MONTH));
		dt.setDay(cal.get(Calendar.DAY_OF_MONTH));
		dt.setHours(cal.get(Calendar.HOUR_OF_DAY));
		dt.setMinutes(cal.get(Calendar.MINUTE));
		dt.setSeconds(cal.get(Calendar.SECOND));
	}

	public DateTime getDateTime() {
		return dt;
	}

	/**
	 * Duplicate registrations are kept and notified twice; removeCalendarListener drops only the
	 * first occurrence.
	 */
	public void addCalendarListener(IDateTimeCalenderListener listener) {
		listeners.add(listener);
	}

	public void removeCalendarListener(IDateTimeCalenderListener listener) {
		listeners.remove(listener);
	}
}
