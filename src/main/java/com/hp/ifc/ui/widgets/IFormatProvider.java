package com.hp.ifc.ui.widgets;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Per-cell styling for a column. element is the row object being rendered.
 */
public interface IFormatProvider {

	public Color getForeground(Object element); // the foreground color for this element
	
	public Color getBackground(Object element); // the background color for this element

	public Font getFont(Object element); // the font for this element
	
}
