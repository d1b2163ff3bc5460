/*
 * Places a composite's children one after another, vertically by default or horizontally when type
 * is SWT.HORIZONTAL. computeSize and layout run the same pass, layoutVertical or layoutHorizontal;
 * with move false it only measures, and with true it also sets bounds. Children without layout
 * data are given a new RowData, and excluded children are skipped. Space left over on the main
 * axis is split evenly among expandable children. Sizes computed in the measuring loop are kept in
 * RowData's cache fields for the placing loop of the same pass.
 */
package com.hp.ifc.ui.widgets.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out the children of a composite in a single horizontal or vertical
 * line. Children use {@link RowData} as layout data; expandable children
 * share the remaining space.
 */
public final class RowLayout extends Layout {
	public int type = SWT.VERTICAL;
    /**
     * marginWidth and marginHeight apply to both sides and add to the per-side margins; for
     * example, marginWidth 2, marginLeft 5 and marginRight 0 give 9 pixels of horizontal padding.
     */
    public int marginWidth = 0;
    public int marginHeight = 0;
    /**
     * Gap placed only between consecutive children, never before the first one.
     */
    public int spacing = 3;
    public boolean fill = false;
	public int marginLeft = 0;
	public int marginTop = 0;
	public int marginRight = 0;
	public int marginBottom = 0;
	
public RowLayout () {
}

public RowLayout (int type) {
	this.type = type;
}

/**
 * Measures without moving anything, and then any explicit hint replaces the measured value on that
 * axis, so a wHint of 200 always yields a width of 200.
 */
protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
	Point extent;

	if (type == SWT.HORIZONTAL) {
		extent = layoutHorizontal (composite, false, 0, 0, wHint, hHint, flushCache);
	} else {
		extent = layoutVertical (composite, false, 0, 0, wHint, hHint, flushCache);
	}
	if (wHint != SWT.DEFAULT) extent.x = wHint;
	if (hHint != SWT.DEFAULT) extent.y = hHint;
	return extent;
}

/**
 * Preferred size of a child, using its RowData width and height as hints; their default of -1
 * equals SWT.DEFAULT, so unset values leave the child unconstrained.
 */
Point computeSize (Control control, boolean flushCache) {
	int wHint = SWT.DEFAULT;
	int hHint = SWT.DEFAULT;
	RowData data = (RowData)control.getLayoutData ();
	if (data != null) {
		wHint = data.width;
		hHint = data.height;
	}
	return control.computeSize (wHint, hHint, flushCache);
}

protected boolean flushCache (Control control) {
	return true;
}

String getName () {
	String string = getClass ().getName ();
	int index = string.lastIndexOf ('.');
	if (index == -1) return string;
	return string.substring (index + 1, string.length ());
}

/**
 * Positions are offset by the client area's origin, so children start inside any trim.
 */
protected void layout(Composite composite, boolean flushCache) {
	Rectangle rect = composite.getClientArea ();

	if (type == SWT.HORIZONTAL) {
		 layoutHorizontal (composite, true, rect.x, rect.y, rect.width, rect.height, flushCache);
	} else {
		 layoutVertical (composite, true, rect.x, rect.y, rect.width, rect.height, flushCache);
	}
}

Point layoutVertical (Composite composite, boolean move, int x, int y, int width, int height, boolean flushCache) {
	int maxWidth = 0, totalHeight = 0;
	int xSpacing = 0, ySpacing = 0;
	
	// Padding totals: the per-side margins plus marginWidth or marginHeight counted on both sides.
	xSpacing = marginLeft + marginWidth * 2 + marginRight;
	ySpacing = marginTop + marginHeight * 2 + marginBottom;
	Control[] children = composite.getChildren ();
	int count = 0;
	int expandableCount = 0;
	for (int i=0; i<children.length; i++) {
		Control child = children [i];
		RowData childData = (RowData)child.getLayoutData ();
		if (childData == null) {
			childData = new RowData ();
			child.setLayoutData (childData);
		}
		// Moves non-excluded children to the front of the array, so the later loops read only the
		// first count entries.
		if (childData == null || !childData.exclude)children [count++] = children [i];
		if (childData.expandable && !childData.exclude) expandableCount++;
	}
	// With no visible children, the size is the padding alone.
	if (count == 0) {
		return new Point (xSpacing, ySpacing);
	}
	for (int i=0; i<count; i++) {
		Control child = children [i];
		Point extent = computeSize (child, flushCache);
		RowData data = (RowData) child.getLayoutData ();
		// A fixed RowData width wins; otherwise the child spans the available width minus padding.
		// For example, width 200 and xSpacing 10 give 190.
		if (data.width != -1) {
			data.cacheWidth = data.width;
		}
		else {
			data.cacheWidth = width - xSpacing;
		}
		// With no width hint, the widest preferred width sets the result; otherwise the widest
		// assigned width does.
		if (width == SWT.DEFAULT) {
			maxWidth = Math.max (maxWidth, extent.x);
		} else {
			maxWidth = Math.max (maxWidth, data.cacheWidth);
		}
		data.cacheHeight = extent.y;
		// Three children 20 pixels high with spacing 3 total 66, since only the two gaps add
		// spacing.
		totalHeight += extent.y; 
		if (i > 0) {
			totalHeight += spacing;
		}
	}
	
	xSpacing += maxWidth;
	ySpacing += totalHeight;

	// Measuring only: the sizes are returned and no bounds are touched.
	if (!move) {
		return new Point (xSpacing, ySpacing);
	}

	int heightDivision = 0;
	if (expandableCount != 0) {
		// Integer division splits the space left below the preferred heights; for example, height
		// 300, ySpacing 210 and two expandable children add 45 to each. A negative remainder
		// shrinks them.
		heightDivision = (height - ySpacing) / expandableCount;
	}

	int xChildren = x + marginLeft + marginWidth;
	int yChildren = y + marginTop + marginHeight;
	Rectangle rect = new Rectangle (xChildren, yChildren, 0, 0);
	for (int i=0; i<count; i++) {
		rect.x = xChildren;
		Control child = children [i];
		RowData data = (RowData) child.getLayoutData ();
		if (data.expandable) data.cacheHeight += heightDivision;
		rect.width = data.cacheWidth;
		rect.height = data.cacheHeight;
		// A child that runs past the bottom margin is cut off so that it ends there.
		if (rect.y + rect.height > y + height - marginBottom - marginHeight) {
			rect.height = height - marginBottom - marginHeight - rect.y + y;
		}
		// Any alignment other than FILL narrows the child to its fixed or preferred width. CENTER
		// shifts it by half of the spare full width (width 200, child 80 gives 60), and END aligns
		// it to the right margin.
		if (data.alignment != RowData.FILL) {
			int alignWidth = data.width != -1 ? data.width : child.computeSize (SWT.DEFAULT, SWT.DEFAULT).x;
			switch (data.alignment) {
				case RowData.BEGINNING: 
					rect.width = alignWidth;
					break;
				case RowData.CENTER: 
					rect.x += (width - alignWidth) / 2;
					rect.width = alignWidth;
					break;
				case RowData.END:
					rect.x = x + width - alignWidth - marginRight - marginWidth;
					rect.width = alignWidth;
					break;
			}
		}		
		child.setBounds (rect);
		// The next child starts below this one's height, after any clipping, plus spacing.
		rect.y += rect.height + spacing;
	}
	return new Point (xSpacing, ySpacing);
}

/**
 * Mirrors layoutVertical on the other axis, except that there is no alignment step and the width
 * always comes from the preferred size.
 */
Point layoutHorizontal (Composite composite, boolean move, int x, int y, int width, int height, boolean flushCache) {
	int maxHeight = 0, totalWidth = 0;
	int xSpacing = 0, ySpacing = 0;
	
	xSpacing = marginLeft + marginWidth * 2 + marginRight;
	ySpacing = marginTop + marginHeight * 2 + marginBottom;
	Control[] children = composite.getChildren ();
	
	int count = 0;
	int expandableCount = 0;
	for (int i=0; i<children.length; i++) {
		Control child = children [i];
		RowData data  = (RowData)child.getLayoutData ();
		if (data == null) {
			data = new RowData ();
			child.setLayoutData (data);
		}
		if (data == null || !data.exclude)children [count++] = children [i];
		if (data.expandable && !data.exclude) expandableCount++;
	}
	if (count == 0) {
		return new Point (xSpacing, ySpacing);
	}

	for (int i=0; i<count; i++) {
		Control child = children [i];
		Point extent = computeSize (child, flushCache);
		RowData data  = (RowData) child.getLayoutData ();
		// The preferred width already reflects any RowData width, because computeSize passed it as
		// the hint.
		data.cacheWidth = extent.x;
		if (data.height != -1) {
			data.cacheHeight = data.height;
		} else {
			// A fixed RowData height wins; otherwise the child fills the available height minus
			// padding.
			data.cacheHeight = height - ySpacing;
		}
		if (height == SWT.DEFAULT) {
			maxHeight = Math.max (maxHeight, extent.y);
		} else {
			maxHeight = Math.max (maxHeight, data.cacheHeight);
		}
		totalWidth += extent.x; 
		if (i > 0) {
			totalWidth += spacing;
		}
	}
	
	xSpacing += totalWidth;
	ySpacing += maxHeight;

	if (!move) {
		return new Point (xSpacing, ySpacing);
	}

	int widthDivision = 0;
	if (expandableCount != 0) {
		// For example, width 400, xSpacing 250 and three expandable children give 50 extra pixels
		// each.
		widthDivision = (width - xSpacing) / expandableCount;
	}

	int xChildren = x + marginLeft + marginWidth;
	int yChildren = y + marginTop + marginHeight;
	Rectangle rect = new Rectangle (xChildren, yChildren, 0, 0);
	for (int i=0; i<count; i++) {
		Control child = children [i];
		RowData data  = (RowData) child.getLayoutData ();
		if (data.expandable) data.cacheWidth += widthDivision;
		rect.width = data.cacheWidth;
		rect.height = data.cacheHeight;
		// A child that runs past the right margin is cut off so that it ends there.
		if (rect.x + rect.width > x + width - marginRight - marginWidth) {
			rect.width = width - marginRight - marginWidth - rect.x + x;
		}
		child.setBounds (rect);
		rect.x += rect.width + spacing;
	}
	return new Point (xSpacing, ySpacing);
}

/**
 * Always lists type and fill; the margins and spacing are listed only when they are nonzero.
 */
public String toString () {
	String string = getName ()+" {";
	string += "type=" + (type == SWT.HORIZONTAL ? "SWT.HORIZONTAL" : "SWT.VERTICAL") + " ";
	if (marginWidth != 0) string += "marginWidth=" + marginWidth + " ";
	if (marginHeight != 0) string += "marginHeight=" + marginHeight + " ";
	if (marginLeft != 0) string += "marginLeft=" + marginLeft + " ";
	if (marginTop != 0) string += "marginTop=" + marginTop + " ";
	if (marginRight != 0) string += "marginRight=" + marginRight + " ";
	if (marginBottom != 0) string += "marginBottom=" + marginBottom + " ";
	if (spacing != 0) string += "spacing=" + spacing + " ";
	string += "fill=" + fill + " ";
	string = string.trim();
	string += "}";
	return string;
}
}
