package com.hp.ifc.ui.widgets.grid;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Internal use only, tells the {@link GridViewer} how to get information from the {@link GridNode} array
 * that contains the object structure.
 *
 */
class GridViewerContentProvider implements ITreeContentProvider {
	
	public Object[] getChildren(Object parentElement) {
		return ((GridNode)parentElement).getChildren();
	}

	
	public Object getParent(Object element) {
		return ((GridNode)element).getParent();
	}

	
	public boolean hasChildren(Object element) {
		return ((GridNode)element).hasChildren();
	}

	
	/**
	 * The input must be a GridNode array, such as the result of GridNodeBuilder.build; any other
	 * input fails the cast.
	 */
	public Object[] getElements(Object inputElement) {
		return (GridNode[])inputElement;
	}

	
	public void dispose() {}

	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

}
