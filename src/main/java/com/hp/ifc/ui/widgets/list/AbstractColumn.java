/*
 * Base column that keeps a column's display settings (width, visibility, alignment, sort order,
 * checkability, header text and images) in fields and sorts rows through a comparator. Subclasses
 * supply getValue. compare maps both rows through getValue and passes the two values to the
 * delegate comparator, which is either the one registered for a value class or one given directly.
 * With no delegate, it compares the rows' labels with the default-locale Collator. The description
 * and description image fall back to the header text and header image while unset.
 */
package com.hp.ifc.ui.widgets.list;

import com.hp.ifc.ui.widgets.grid.Comparators;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractColumn implements IColumn {
	protected AbstractColumn() {
	}

	protected AbstractColumn(Class<?> type) {
		setType(type);
	}

	/**
	 * Replaces any existing delegate with the comparator Comparators has registered for the class;
	 * if that lookup yields null, compare falls back to label comparison.
	 */
	public void setType(Class<?> type) {
		this.delegate = Comparators.getRegisteredComparator(type);
	}

	protected AbstractColumn(Comparator<Object> delegate) {
		this.delegate = delegate;
	}

	public Image getColumnHeaderImage() {
		return null;
	}

	/**
	 * Without a delegate, null labels become empty strings before collation, so a row labelled "b"
	 * sorts after a row whose label is null.
	 */
	public int compare(Object obj1, Object obj2) {
		Object val1 = getValue(obj1);
		Object val2 = getValue(obj2);
		if (delegate != null) {
			return delegate.compare(val1, val2);
		}
		String l1 = getLabel(obj1);
		String l2 = getLabel(obj2);
		if (l1 == null) {
			l1 = "";
		}
		if (l2 == null) {
			l2 = "";
		}
		return DEFAULT_COMPARATOR.compare(l1, l2);
	}

	/**
	 * A null value gives an empty label rather than null, so callers such as the table text never
	 * receive null from this default.
	 */
	public String getLabel(Object obj) {
		Object value = getValue(obj);
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * Until setDescription is called with a non-null value, the tooltip text is the header text.
	 */
	public String getDescription() {
		return description == null ? getColumnHeaderText() : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Image getDescriptionImage() {
		return headerImage == null ? getColumnHeaderImage() : headerImage;
	}

	/**
	 * Stores the image that getDescriptionImage returns in preference to getColumnHeaderImage;
	 * passing null restores that fallback.
	 */
	public void DescriptionImage(Image headerImage) {
		this.headerImage = headerImage;
	}

	public Image getImage(Object obj) {
		return null;
	}

	public Image getNormalImage(Object obj) {
		return getImage(obj);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getColumnHeaderText() {
		return columnHeaderText;
	}

	public void setColumnHeaderText(String columnHeaderText) {
		this.columnHeaderText = columnHeaderText;
	}

	public IFormatProvider getFormatProvider() {
		return formatter;
	}

	public void setFormatProvider(IFormatProvider formatter) {
		this.formatter = formatter;
	}

	public Comparator<Object> getDelegate() {
		return delegate;
	}

	public void setDelegate(Comparator<Object> delegate) {
		this.delegate = delegate;
	}

	private boolean visible = true;
	private boolean checkable = false;
	private boolean resizable = true;
	private boolean sortable = true;
	private String description, columnHeaderText;
	private Image headerImage;
	/**
	 * ListViewer passes this width to the TableColumn when the column is visible.
	 */
	private int width = 100;
	private Alignment alignment = Alignment.LEFT;
	private Order order = Order.NONE;
	private Object data;
	private Comparator<Object> delegate;
	private IFormatProvider formatter;

	/**
	 * Built once for the default locale and shared by every column instance for label comparison.
	 */
	private static final Collator DEFAULT_COMPARATOR = Collator.getInstance();
}
