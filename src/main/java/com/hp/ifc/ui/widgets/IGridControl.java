package com.hp.ifc.ui.widgets;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Control;

/**
 * A table view over a list model with user-defined columns.
 */
public interface IGridControl {

	public Object[] getSelected(); // get all selected objects

	public String[] getSelectedAsString(String columnDelimiter);
	
	public Control getControl(); // return the control

	/**
	 * This returns user columns only, while getColumnCount and getColumnAt cover all columns. An
	 * index valid for one need not match the other.
	 */
	public IColumn[] getColumns(); // return an array of user columns (not full-column)

	public void addColumns(IColumn... columns); // add user columns

	public Object getElementAtRow(int row); // get object used when rendering

	public int getRowCount();

	public int getColumnCount(); // all columns

	/**
	 * These are view positions, which need not match model positions.
	 */
	public int[] getSelectedIndex(); // get view index of selected elements

	public void setSelected(Object... objects);

	public void setMultiSelect(boolean multi);

	public IColumn getColumnAt(int index); // get full column at index

	public void clearColumns(); // clear all columns

	public void clearModel(); // clear model

	public void setModel(List<?> objects); // set the model

	public void refresh(); // reload view. maintains selection (if possible).

	public void selectAll();

	public List<Object> traverse(); // return data model

	public void setSortColumns(int[] ints, IColumn.Order[] order); // set list of columns to sort on

	public void addSelectionChangedListener(ISelectionChangedListener changedListener);

	public void removeSelectionChangedListener(ISelectionChangedListener changedListener);

}
