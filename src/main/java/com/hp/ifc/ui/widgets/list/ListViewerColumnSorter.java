/*
 * Lets a click on a table column header sort a ColumnViewer, with this object acting as the
 * viewer's comparator. The constructor stores itself as the column's data. It then registers a
 * click listener that, under a busy cursor, reverses ASC and DESC when the column is already the
 * table's sort column and otherwise starts at ASC. Both paths go through setSorter, which updates
 * the table's sort indicator and installs or refreshes the comparator. A resize listener refreshes
 * the viewer when the column is the first one.
 */
package com.hp.ifc.ui.widgets.list;

import com.hp.ifc.ui.widgets.list.IColumn.Order;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

abstract class ListViewerColumnSorter extends ViewerComparator
{
	/**
	 * Only setSorter changes this. It stays NONE until the first ASC or DESC, and while it is NONE
	 * a click on the current sort column changes nothing.
	 */
	IColumn.Order direction = IColumn.Order.NONE;
	TableColumn column;
	ColumnViewer viewer;

	public ListViewerColumnSorter(ColumnViewer viewer, final TableColumn column)
	{
		this.column = column;
		this.viewer = viewer;

		this.column.setData(this);

		this.column.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// determine new sort column and direction
				BusyIndicator.showWhile(column.getDisplay(), new Runnable()
				{
					public void run()
					{
						// Sort columns are compared by identity, so only a click on the table's
						// current sort column reverses the order.
						if (column.getParent().getSortColumn() == column)
						{
							if (direction == Order.ASC)
							{
								setSorter(ListViewerColumnSorter.this, IColumn.Order.DESC);
							}
							else if (direction == Order.DESC)
							{
								setSorter(ListViewerColumnSorter.this, IColumn.Order.ASC);
							}
						}
						else
						{
							setSorter(ListViewerColumnSorter.this, IColumn.Order.ASC);
						}
					}
				});
			}
		});

		this.column.addListener(SWT.Resize, new Listener()
		{
			public void handleEvent(Event event)
			{
				// The refresh runs only while this column sits at index 0 of its table.
				if (column.getParent().indexOf(column) == 0)
				{
					ListViewerColumnSorter.this.viewer.refresh();
				}
			}
		});

	}

	/**
	 * The column and viewer used are this instance's, while the new direction is written to the
	 * passed sorter. NONE clears the table's sort column and indicator and removes the comparator.
	 */
	public void setSorter(ListViewerColumnSorter sorter, Order direction) 
	{
		if (direction == Order.NONE)
		{
			column.getParent().setSortColumn(null);
			column.getParent().setSortDirection(SWT.NONE);
			viewer.setComparator(null);
		}
		else
		{
			column.getParent().setSortColumn(column);
			sorter.direction = direction;

			if (direction == Order.ASC)
			{
				// ASC shows as SWT.UP and DESC as SWT.DOWN.
				column.getParent().setSortDirection(SWT.UP);
			}
			else
			{
				column.getParent().setSortDirection(SWT.DOWN);
			}

			// If this comparator is already installed, only its direction changed, so a refresh
			// re-sorts with it.
			if (viewer.getComparator() == sorter)
			{
				viewer.refresh();
			}
			else
			{
				viewer.setComparator(sorter);
			}
		}

	}

}
