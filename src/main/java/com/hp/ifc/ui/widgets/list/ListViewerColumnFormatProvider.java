/*
 * Label provider base for one ListViewer column. It takes colours and font from the column's own
 * format provider, or from the viewer's when the column has none, and returns null when neither is
 * set. ListViewer subclasses it to supply text and images. In large-icon mode, update clears the
 * cell image before the standard update fills the cell.
 */
package com.hp.ifc.ui.widgets.list;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class ListViewerColumnFormatProvider extends ColumnLabelProvider {
	public ListViewerColumnFormatProvider(ListViewer<?> listViewer, IColumn column) {
		this.listViewer = listViewer;
		this.column = column;
	}

	@Override
	public Color getBackground(Object element) {
		IFormatProvider formatProvider = getFormatProvider();
		if (formatProvider == null) {
			return null;
		}
		return formatProvider.getBackground(element);
	}

	@Override
	public Color getForeground(Object element) {
		IFormatProvider formatProvider = getFormatProvider();
		if (formatProvider == null) {
			return null;
		}
		return formatProvider.getForeground(element);
	}

	@Override
	public Font getFont(Object element) {
		IFormatProvider formatProvider = getFormatProvider();
		if (formatProvider == null) {
			return null;
		}
		return formatProvider.getFont(element);
	}

	@Override
	public void update(ViewerCell cell) {
		if (this.listViewer.getType() == ListViewer.Type.LVS_ICON) {
			cell.setImage(null);
		}
		super.update(cell);
	}

	/**
	 * The lookup runs on every call, so a format provider set later on the column or the viewer
	 * takes effect at the next refresh.
	 */
	private IFormatProvider getFormatProvider() {
		if (column.getFormatProvider() != null) {
			return column.getFormatProvider();
		}
		return listViewer.getFormatProvider();
	}

	private ListViewer<?> listViewer;
	private IColumn column;
}
