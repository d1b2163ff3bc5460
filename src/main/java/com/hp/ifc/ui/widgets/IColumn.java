package com.hp.ifc.ui.widgets;

import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * A grid column. As a Comparator it orders row elements when sorting on this column.
 */
public interface IColumn extends Comparator<Object> {

	public static enum Alignment {

		/**
		 * Each constant carries the matching SWT alignment bit.
		 */
		LEFT(SWT.LEFT), CENTER(SWT.CENTER), RIGHT(SWT.RIGHT);

		int value;

		Alignment(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}

		/**
		 * This overloads the enum's valueOf(String). Any value other than SWT.CENTER or SWT.RIGHT,
		 * including 0, yields LEFT.
		 */
		public static Alignment valueOf(int val) {
			if (val == SWT.CENTER) {
				return CENTER;
			} else if (val == SWT.RIGHT) {
				return RIGHT;
			} else {
				return LEFT;
			}
		}
	}
	
	public static enum Order {

		/**
		 * The values are sort signs: -1 descending, 1 ascending, 0 unsorted.
		 */
		DESC(-1), NONE(0), ASC(1);

		int value;

		Order(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Anything other than -1 or 1 yields NONE, so 2 is not ASC.
		 */
		public static Order valueOf(int val) {
			if (val == -1) {
				return DESC;
			} else if (val == 1) {
				return ASC;
			} else {
				return NONE;
			}
		}
	}

	public String getDescription(); // a full description of the column

	public Image getDescriptionImage(); // an image of the column

	public String getColumnHeaderText(); // a rich text description of the header

	public Image getColumnHeaderImage(); // an image for the header

	public String getLabel(Object element); // rich text description of the element in this column

	public Object getValue(Object element); // data to check for this element on the column

	public Image getImage(Object element); // SFW specific rendering in the cell

	public Image getNormalImage(Object element); // generic rendering in the cell

	public int compare(Object object1, Object object2);

	public int getWidth(); // the width

	public Alignment getAlignment(); // alignment of the column
	
	public Order getOrder(); // sorting direction for column

	public boolean isVisible();

	public boolean isSortable();

	public boolean isCheckable();
	
	public boolean isResizable();

	public Object getData();
	
	public IFormatProvider getFormatProvider(); // format provider for this column	
	
}
