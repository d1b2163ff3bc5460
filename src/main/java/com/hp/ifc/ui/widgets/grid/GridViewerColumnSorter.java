/*
 * Keeps the sort state of one tree column in a grid viewer and turns header clicks into ascending
 * or descending sorting. The constructor stores the sorter as the column's data and registers a
 * click handler that, under a busy cursor, clears the viewer's sort columns, starts or flips the
 * direction, records the direction on the column definition, and then notifies registered
 * listeners. compare orders leaf rows by this column and then by the viewer's other sort columns,
 * and hands group rows to the sorter of the column that formed the group. sort stamps each node
 * with its position, which the format provider reads as the row index. clear detaches the widget
 * listeners.
 */
package com.hp.ifc.ui.widgets.grid;

import com.hp.ifc.ui.widgets.IColumn;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * {@link ViewerComparator} to sort {@link GridViewer}'s columns, created for every {@link TreeColumn} in the
 * {@link GridViewer}
 * 
 * 
 */
class GridViewerColumnSorter extends ViewerComparator {

	TreeColumn column;
	IColumn iColumn;
	/**
	 * Applied in compare as a multiplier through getValue, so it sets the sign of every result;
	 * stays NONE until a header click or setSorter changes it.
	 */
	IColumn.Order direction = IColumn.Order.NONE;
	GridViewer viewer;
	SelectionListener selectionListener;
	Listener moveListener;
	
	private ListenerList listeners = new ListenerList();
	
	public GridViewerColumnSorter(GridViewer viewer, final TreeColumn column, final IColumn iColumn) {
		this.column = column;
		this.iColumn = iColumn;
		this.viewer = viewer;
		this.column.setData(this);
		selectionListener = new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				BusyIndicator.showWhile(column.getDisplay(), new Runnable() {

					public void run() {
						viewer.clearSortColumns();
						//check if this is a sort change or a new sort
						if(column.getParent().getSortColumn() == column) {
							//reverse the ordering
							if(direction == IColumn.Order.ASC) {
								// Clicking the column that is already sorted swaps ASC and DESC; a
								// NONE direction matches neither branch, so the sort is left as it
								// was.
								setSorter(GridViewerColumnSorter.this,IColumn.Order.DESC);
								((AbstractColumn) iColumn).setOrder(IColumn.Order.DESC);
							}
							else if(direction == IColumn.Order.DESC) {
								setSorter(GridViewerColumnSorter.this,IColumn.Order.ASC);
								((AbstractColumn) iColumn).setOrder(IColumn.Order.ASC);
							}
						} else {
							//new sort - set to ascending
							setSorter(GridViewerColumnSorter.this,IColumn.Order.ASC);
							((AbstractColumn) iColumn).setOrder(IColumn.Order.ASC);
						}
						// Listeners get a new Event whose data is the column definition, sent only
						// after the new comparator is in place.
						Event e = new Event();
						e.data = iColumn;
						fireListeners(e);	
					}
					
				});
			}
		};
		this.column.addSelectionListener(selectionListener);
		moveListener = new Listener() {
		
			public void handleEvent(Event event) {
			// Refresh when this column has become the first column shown
			if(column.getParent().getColumnOrder()[0] == column.getParent().indexOf(column)) {
				// getColumnOrder lists creation indexes in display order, so entry 0 equal to
				// indexOf means the moved column is now shown first.
				viewer.refresh();
			}
			
		}};
		
		this.column.addListener(SWT.Move, moveListener);
		
	}

	
	/**
	 * Empties the listener list and unhooks the click and move handlers; after this, header clicks
	 * no longer sort through this object.
	 */
	public void clear() {
		listeners.clear();
		column.removeSelectionListener(selectionListener);
		column.removeListener(SWT.Move, moveListener);
		
	}
	
	public int compare(Viewer viewer, Object e1, Object e2) {
		GridNode g1 = (GridNode)e1;
		GridNode g2 = (GridNode)e2;
		int result = 0;
		// Leaf rows have no children array; they compare by this column first, then by each viewer
		// sort column that is not this one, each scaled by its own order from orders[i].
		if(g1.getChildren() == null && g2.getChildren() == null) {
			result = direction.getValue() * iColumn.compare(g1.getElement(), g2.getElement());
			if (result != 0) {
				return result;
			}
			for(int i=0;i<this.viewer.sortColumns.length; i++){
				IColumn cColumn = this.viewer.columns.get(this.viewer.sortColumns[i]);
				if(cColumn != iColumn){
					result = this.viewer.orders[i].getValue() * cColumn.compare(g1.getElement(), g2.getElement());
					if (result != 0) {
						return result;
					}
				}
			}
			return result;
		}
		// group nodes of another column are compared by that column's sorter
		if(g1.getColumn() != iColumn) {
			// Only g1's column is checked; if no sorter is registered for it, the two rows compare
			// as equal.
			GridViewerColumnSorter gsorter = this.viewer.sorterMap.get(g1.getColumn());
			if(gsorter == null) {
				return 0;
			}
			return gsorter.compare(viewer, e1, e2);
		}
		// Both are groups of this column; the builder gives each group the element of the last row
		// placed in it, so groups sort by that row's value.
		return direction.getValue() * g1.getColumn().compare(g1.getElement(), g2.getElement());
	}
	
	/**
	 * NONE removes the header arrow and the comparator. Any other direction marks this header with
	 * an up or down arrow and stores the direction on the given sorter; if that sorter is already
	 * installed, the viewer is refreshed, otherwise setComparator installs it and re-sorts.
	 */
	public void setSorter(GridViewerColumnSorter sorter, IColumn.Order direction) {
		if(direction == IColumn.Order.NONE) {
			column.getParent().setSortColumn(null);
			column.getParent().setSortDirection(SWT.NONE);
			viewer.setComparator(null);
		} else {
			column.getParent().setSortColumn(column);
			sorter.direction = direction;
			if(direction == IColumn.Order.ASC) {
				column.getParent().setSortDirection(SWT.UP);
			} else {
				column.getParent().setSortDirection(SWT.DOWN);
			}
			if(viewer.getComparator() == sorter) {
				viewer.refresh();
			} else {
				viewer.setComparator(sorter);
			}
		}
		
	}

	/**
	 * Indexes count from 0 within each array that is sorted, so the three sorted children of one
	 * parent get 0, 1 and 2.
	 */
	@Override
	public void sort(Viewer viewer, Object[] elements) {
		super.sort(viewer, elements);
		for(int i = 0; i < elements.length; i++)
			((GridNode)elements[i]).setRowIndex(i);
	}
	
	/**
	 * Called back after each header click that changes the sort.
	 */
	public void addListener(Listener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}
	
	private void fireListeners(Event event) {
		for (Object listener: listeners.getListeners()) {
			((Listener) listener).handleEvent(event);
		}
	}

}
