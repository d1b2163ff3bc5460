package com.hp.ifc.ui.widgets;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A text field with a button that opens a pop-up calendar just below it. Dates picked there are
 * passed on to listeners registered with addCalendarListener.
 */
public class DateTimeCalendarCombo extends Composite {
	
	private Text txtDateFld;
	private DropDownButton dropDown;
	private SimpleDateFormat sdf;
	private Shell mCalendarShell;
	private boolean defaultComboTxtSet = false;
	private List<IDateTimeCalenderListener> listeners = new ArrayList<IDateTimeCalenderListener>();
	SelectionAdapter dropDownListener;
	
	public DateTimeCalendarCombo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		txtDateFld = new Text(this, SWT.BORDER);		
		dropDown = new DropDownButton(this, SWT.NONE);
		Point p = txtDateFld.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		FormData fd = new FormData();
		fd.right = new FormAttachment(100, 0);
		fd.top = new FormAttachment(0, 0);
		// The button is twice as wide as its image, so its width follows the image that
		// DropDownButton sets.
		fd.width = dropDown.getImage().getImageData().width * 2;
		// The bottom is pinned to the text field's preferred height, so the button matches the
		// field's height instead of filling the composite.
		fd.bottom = new FormAttachment(0, p.y);
		
		dropDown.setLayoutData(fd);
		
		fd = new FormData();
		fd.left = new FormAttachment(0, 0);
		fd.top = new FormAttachment(0, 0);
		// The field takes the remaining width and ends 2 pixels short of the button.
		fd.right = new FormAttachment(dropDown, -2);
		txtDateFld.setLayoutData(fd);
		
		
		dropDownListener  = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showCalendar();
			}
		};
		
		dropDown.getDelegate().addSelectionListener(dropDownListener);
		
	}
	
	public void setSDF(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}
	
	public void setEnabled(boolean flag) {
		dropDown.setEnabled(flag);
		txtDateFld.setEnabled(flag);
	}
	
	public void setReadonly(boolean flag) {
		dropDown.setEnabled(!flag);
		txtDateFld.setEditable(!flag);
	}
	
	public String getText() {
		return txtDateFld.getText();
	}
	
	public void setText(String value) {
		txtDateFld.setText((value == null ? "" : value));
	}
	
	public void setDefaultComboTxtSet(boolean flag) {
		defaultComboTxtSet = flag;
	}
	
	/**
	 * The text is written with sdf, so that the pop-up reads it back, or as MM/dd/yyyy when no
	 * sdf is set. A null calendar clears the field.
	 */
	private void dateSelected(Calendar cal) {
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		df.setLenient(true);
		if (cal != null) {
			//US specific date format, unless sdf is set
			txtDateFld.setText((sdf != null ? sdf : df).format(cal.getTime()));
		}
		else {
			txtDateFld.setText("");
		}
	}
	
	/**
	 * The button toggles the pop-up: pressing it while the calendar is open closes it.
	 */
	private void showCalendar() {
		try {
			if (isCalendarVisible()) {
				kill();
				return;
			}
			Listener mKillListener =  new Listener() {
				public void handleEvent(Event event) {
					kill();
				}
			};
			// Any key pressed anywhere on the display closes the pop-up.
			Display.getDefault().addFilter(SWT.KeyDown, mKillListener);
			
			// Create a borderless shell to hold the calendar wizard.
			mCalendarShell = new Shell(Display.getDefault().getActiveShell(),
					(SWT.NO_FOCUS | SWT.ON_TOP | SWT.NO_TRIM));
			// The key filter lives as long as the pop-up.
			mCalendarShell.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					Display.getDefault().removeFilter(SWT.KeyDown, mKillListener);
				}
			});
			
			// Add a listener for the calendar shell so that we can catch
			// any events that cause the shell to be closed.
			mCalendarShell.addShellListener(new ShellListener() {
				public void shellActivated(ShellEvent event) {
				}
			
				public void shellClosed(ShellEvent event) {
					kill();
				}
				
				public void shellDeactivated(ShellEvent event) {
				}
				
				public void shellDeiconified(ShellEvent event) {
				}
				
				public void shellIconified(ShellEvent event) {
				}
			});
			
			// Create the calendar within the shell
			DateTimeCalendar dateTimeCal = new DateTimeCalendar(mCalendarShell,
					SWT.NO_BACKGROUND);
			
			// We have to connect anything we want the calendar to be able to
			// communicate with.
			dateTimeCal.addCalendarListener(new IDateTimeCalenderListener() {
				public void dateChanged(Calendar cal) {
					// The field is updated only after setDefaultComboTxtSet(true). Listeners are
					// notified either way.
					if (defaultComboTxtSet) {
						dateSelected(cal);
					}
					notifyListeners(cal);
				}
				
				public void notifyClose() {
					kill();
				}
			});
	
			//Set default date from current field value, if there
			Date date = null;
			// The calendar opens on the field's date only when a format is set. With a
			// ParsePosition, text that does not parse gives null rather than an exception, and the
			// calendar keeps its own default.
			if (sdf != null) {
				try {
					date = sdf.parse(txtDateFld.getText(), new ParsePosition(0));
					if (date != null) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						dateTimeCal.setDefaultShowDate(cal);
					}
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
			}
			Point calLoc = txtDateFld.getLocation();
			Point size = txtDateFld.getSize();
			Point calSize = dateTimeCal.computeSize(SWT.DEFAULT, SWT.DEFAULT);			
			// The pop-up's right edge lines up with the field's right edge, just below the field.
			// For example, field x=10 and width 120 with a calendar 200 wide gives x = -70 in this
			// composite's coordinates.
			Point loc = new Point(calLoc.x + size.x - calSize.x, calLoc.y + size.y);
			// The field's location is relative to this composite, so converting through this
			// composite gives screen coordinates for the shell.
			loc = toDisplay(loc);
			// Move the calendar to its new location and set its size
			dateTimeCal.setSize(calSize);			
			mCalendarShell.setLocation(loc);
			mCalendarShell.setSize(calSize);
			// Display the calendar wizard
			mCalendarShell.setVisible(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides and disposes the calendar shell, if it is open.
	 */
	private synchronized void kill() {
		// This is reached from the button, the key filter, the shell's close event and the
		// calendar's close request. The disposed check makes repeated calls harmless.
		if (mCalendarShell != null && !mCalendarShell.isDisposed()) {
			mCalendarShell.setVisible(false);
			mCalendarShell.dispose();
		}
	}
	
	private boolean isCalendarVisible() {
		// Open means created and not yet disposed.
		if (mCalendarShell != null && !mCalendarShell.isDisposed()) {
			return true;
		} else
			return false;
	}

	public Text getTxtDateFld() {
		return txtDateFld;
	}

	public DropDownButton getDropDownButton() {
		return dropDown;
	}
	
	private void notifyListeners(Calendar cal) {
		for (IDateTimeCalenderListener listener : listeners) {
			listener.dateChanged(cal);
		}
	}
	
	public void addCalendarListener(IDateTimeCalenderListener listener) {
		listeners.add(listener);
	}
	
	public void removeCalendarListener(IDateTimeCalenderListener listener) {
		listeners.remove(listener);
	}
	
}
