package com.hp.ifc.ui.widgets.list;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider of ListViewer, whose setModel hands it the element array as input.
 */
class ListViewerContentProvider implements IStructuredContentProvider {
	public Object[] getElements(Object inputElement) {
		return (Object[]) inputElement;
	}
}
