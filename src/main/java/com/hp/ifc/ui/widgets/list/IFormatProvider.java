/*
 * Supplies per-row colours and font; JFace treats null as the default.
 */
package com.hp.ifc.ui.widgets.list;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public interface IFormatProvider {
	Color getForeground(Object obj);

	Color getBackground(Object obj);

	Font getFont(Object obj);
}
