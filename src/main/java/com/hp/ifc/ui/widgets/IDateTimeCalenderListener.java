/*
 * Callback for a picked date and for a request to close.
 */
package com.hp.ifc.ui.widgets;

import java.util.Calendar;

public interface IDateTimeCalenderListener {

	public void dateChanged(Calendar cal);
	public void notifyClose();
}
