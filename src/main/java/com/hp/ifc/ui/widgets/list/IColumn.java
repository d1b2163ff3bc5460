/*
 * Contract for one list column: header and tooltip text and images, a label, value and images for
 * each row, layout and sort settings, and a format provider. A column is also a Comparator over
 * rows. Alignment maps to SWT alignment constants and Order to the sort directions -1, 0 and 1.
 * Each enum's valueOf turns any unrecognised int into LEFT or NONE.
 */
package com.hp.ifc.ui.widgets.list;

import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public interface IColumn extends Comparator<Object> {
	String getDescription();

	Image getDescriptionImage();

	String getColumnHeaderText();

	Image getColumnHeaderImage();

	String getLabel(Object obj);

	Object getValue(Object obj);

	Image getImage(Object obj);

	/**
	 * ListViewer shows this image in large-icon mode and getImage in every other mode.
	 */
	Image getNormalImage(Object obj);

	int compare(Object obj1, Object obj2);

	int getWidth();

	Alignment getAlignment();

	Order getOrder();

	boolean isVisible();

	boolean isSortable();

	boolean isResizable();

	boolean isCheckable();

	Object getData();

	IFormatProvider getFormatProvider();

	static enum Alignment {
		LEFT(SWT.LEFT), CENTER(SWT.CENTER), RIGHT(SWT.RIGHT);

		Alignment(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Any value other than SWT.CENTER or SWT.RIGHT maps to LEFT, so reading alignment back
		 * from a table column cannot fail.
		 */
		public static Alignment valueOf(int val) {
			return (val == SWT.CENTER) ? Alignment.CENTER : (val == SWT.RIGHT) ? Alignment.RIGHT : Alignment.LEFT;
		}

		int value;
	}

	static enum Order {
		DESC(-1), NONE(0), ASC(1);

		Order(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}

		/**
		 * ListViewer multiplies a column comparison by this value, so DESC reverses the order and
		 * NONE makes every pair compare equal.
		 */
		public static Order valueOf(int val) {
			return (val == -1) ? Order.DESC : (val == 1) ? Order.ASC : Order.NONE;
		}

		int value;
	}
}
