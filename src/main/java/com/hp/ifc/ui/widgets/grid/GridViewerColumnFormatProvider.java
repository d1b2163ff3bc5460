package com.hp.ifc.ui.widgets.grid;

import com.hp.ifc.ui.widgets.IColumn;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * {@link ColumnLabelProvider} implementation used to provide defaults color info to the {@link GridViewer}
 *
 */
public class GridViewerColumnFormatProvider extends ColumnLabelProvider {

	private GridViewer gridViewer;
	private IColumn column;

	/**
	 * Constructor
	 * @param gridViewer the {@link GridViewer} to set the default color info
	 * @param column the {@link IColumn} to set the default color info
	 */
	public GridViewerColumnFormatProvider(GridViewer gridViewer, IColumn column) {
		this.gridViewer = gridViewer;
		this.column = column;
	}

	/**
	 * @see {@link ColumnLabelProvider#getBackground(Object)}
	 */
	public Color getBackground(Object element) {
		// Group nodes are passed index -1; leaves pass the row index set in
		// GridViewerColumnSorter.sort.
		GridNode node = (GridNode)element;
		IGridFormatProvider formatProvider = getFormatProvider();
		// Returning null leaves the viewer's default color.
		if(formatProvider == null) {
			return null;
		}	
		if(node.hasChildren()) {
			return formatProvider.getBackground(node.getElement(), -1);
		}
		return formatProvider.getBackground(node.getElement(), node.getRowIndex());
	}

	/**
	 * @see {@link ColumnLabelProvider#getForeground(Object)}
	 */
	public Color getForeground(Object element) {
		GridNode node = (GridNode)element;
		IGridFormatProvider formatProvider = getFormatProvider();
		if(formatProvider == null) {
			return null;
		}
		if(node.hasChildren()) {
			return formatProvider.getForeground(node.getElement(), -1);
		}
		return formatProvider.getForeground(node.getElement(), node.getRowIndex());
	}
	/**
	 * @see {@link ColumnLabelProvider#getFont(Object)}
	 */
	public Font getFont(Object element) {
		GridNode node = (GridNode)element;
		IGridFormatProvider formatProvider = getFormatProvider();
		if(formatProvider == null) {
			return null;
		}
		if(node.hasChildren()) {
			return formatProvider.getFont(node.getElement(), -1);
		}
		return formatProvider.getFont(node.getElement(), node.getRowIndex());
	}

	/**
	 * The column's own provider wins when it is an IGridFormatProvider; otherwise the viewer's
	 * provider is used, which may be null.
	 */
	private IGridFormatProvider getFormatProvider() {
		if(column.getFormatProvider() instanceof IGridFormatProvider)
			return (IGridFormatProvider)column.getFormatProvider();
		return gridViewer.getFormatProvider();
	}

}
