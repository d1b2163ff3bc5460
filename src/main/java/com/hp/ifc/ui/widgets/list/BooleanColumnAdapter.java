/*
 * Wraps another column so that each cell shows a true or false image chosen from the wrapped
 * column's value. Header, description, format, sizing and label queries are forwarded to the
 * wrapped column. Sorting uses the comparator registered for Boolean, obtained through
 * super(Boolean.class), and applies it to the wrapped column's values through getValue. ListViewer
 * creates this wrapper for columns that report isCheckable.
 */
package com.hp.ifc.ui.widgets.list;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class BooleanColumnAdapter extends AbstractColumn {
	public BooleanColumnAdapter(IColumn column) {
		super(Boolean.class);
		this.column = column;
	}

	@Override
	public String getColumnHeaderText() {
		return column.getColumnHeaderText();
	}

	@Override
	public Image getColumnHeaderImage() {
		return column.getColumnHeaderImage();
	}

	@Override
	public IFormatProvider getFormatProvider() {
		return column.getFormatProvider();
	}

	@Override
	public Object getData() {
		return column.getData();
	}

	@Override
	public String getDescription() {
		return column.getDescription();
	}

	@Override
	public Image getDescriptionImage() {
		return column.getDescriptionImage();
	}

	@Override
	public Image getNormalImage(Object obj) {
		return column.getNormalImage(obj);
	}

	@Override
	public Order getOrder() {
		return column.getOrder();
	}

	@Override
	public int getWidth() {
		return column.getWidth();
	}

	@Override
	public boolean isResizable() {
		return column.isResizable();
	}

	@Override
	public boolean isVisible() {
		return column.isVisible();
	}

	@Override
	public boolean isSortable() {
		return column.isSortable();
	}

	@Override
	public Alignment getAlignment() {
		return column.getAlignment();
	}

	@Override
	public Image getImage(Object obj) {
		// The image depends only on the wrapped column's value, never on its label; the wrapped
		// column's own getImage is not consulted.
		boolean condition = evaluate(column.getValue(obj));
		return condition ? TRUE_IMAGE : FALSE_IMAGE;
	}

	@Override
	public String getLabel(Object obj) {
		return column.getLabel(obj);
	}

	public Object getValue(Object obj) {
		return column.getValue(obj);
	}

	/**
	 * Boolean values are used as they are. A string is true only for "yes", "true" or "on" in any
	 * case, so "ON" gives true and "no" gives false. Any other non-null object, even Integer 0,
	 * gives true, and null gives false.
	 */
	private boolean evaluate(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			String t = value.toString();
			return t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("true") || t.equalsIgnoreCase("on");
		}
		return value != null;
	}

	private IColumn column;

	/**
	 * Both images are created once, when the class loads, from resource files beside this class,
	 * and every adapter instance shares them.
	 */
	private static final Image TRUE_IMAGE = ImageDescriptor.createFromFile(BooleanColumnAdapter.class,
			"booleantrue.gif").createImage();
	private static Image FALSE_IMAGE = ImageDescriptor.createFromFile(BooleanColumnAdapter.class, "booleanfalse.gif")
			.createImage();
}
