package com.hp.ifc.ui.widgets.layout;

import org.eclipse.swt.graphics.Point;

/**
 * Layout data for {@link RowLayout}. Holds an optional fixed width/height,
 * the alignment of the child, and whether the child is excluded from the
 * layout or expands to take the remaining space.
 */
public final class RowData {	
	public static final int BEGINNING = 1;
	public static final int CENTER = 2;
	public static final int END = 3;
	public static final int FILL = 4;
	/**
	 * -1 means no fixed size. RowLayout then passes SWT.DEFAULT as the hint and uses the computed
	 * size.
	 */
	public int width = -1;
	public int height = -1;
	public boolean exclude = false;
	public boolean expandable = false;
	public int alignment = FILL;
	/**
	 * Written by RowLayout during each layout pass; they hold the child's size for that pass only.
	 */
	int cacheWidth, cacheHeight;
	public RowData() {
	}
	/**
	 * Alignment is one of the constants above. Only the vertical layout reads it.
	 */
	public RowData(int alignment) {
		this.alignment = alignment;
	}
	public RowData(int width, int height,int alignment) {
		this.width = width;
		this.height = height;
		this.alignment = alignment;
	}
	/**
	 * Expandable children share the space left over after the preferred sizes are taken.
	 */
	public RowData(boolean expandable) {
		super();
		this.expandable = expandable;
	}
	public RowData(int width, int height) {
		this.width = width;
		this.height = height;
	}
	public RowData(Point point) {
		this (point.x, point.y);
	}
	String getName () {
		String string = getClass ().getName ();
		int index = string.lastIndexOf ('.');
		if (index == -1) return string;
		return string.substring (index + 1, string.length ());
	}
	
	/**
	 * Alignment is not included in the text.
	 */
	public String toString () {
		String string = getName ()+" {";
		if (width != -1) string += "width=" + width + " ";
		if (height != -1) string += "height=" + height + " ";
		if (exclude) string += "exclude=" + exclude + " ";
		if (expandable) string += "expandable=" + expandable + " ";
		string = string.trim();
		string += "}";
		return string;
	}
}
