/*
 * One group of the bar: a header CLabel plus a vertically scrolling panel whose content composite
 * holds the item buttons and labels, placed by OutlookBarItemLayout. addItem builds an
 * OutlookBarItem and wires its button to make it the bar's active item and pass the click to the
 * bar's listeners. Active-item state lives in the parent OutlookBar and is reached through private
 * delegates. The header and panel are both children of the bar, so OutlookBarLayout can place them
 * directly.
 */
package com.hp.ifc.ui.widgets.outlookbar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class OutlookBarGroup {
	protected OutlookBarGroup(OutlookBar parent, String name) {
		this.parent = parent;
		this.name = name;
		control = new CLabel(parent, SWT.CENTER | SWT.SHADOW_IN | SWT.SHADOW_OUT | SWT.SHADOW_ETCHED_IN | SWT.SHADOW_ETCHED_OUT );
		control.setText(name);
		panel = new ScrolledComposite(parent, SWT.V_SCROLL);
		container = new Composite(panel, SWT.NONE);
		panel.setContent(container);
		panel.setBackground(parent.getBackground());
		container.setBackground(parent.getBackground());
		container.setLayout(new OutlookBarItemLayout(this));
	}

	/**
	 * Disposes the widgets only. The bar's group list is updated by removeGroup or clearGroups.
	 */
	public void dispose() { 
		container.dispose();
		control.dispose();
		panel.dispose();
	}

	public Control getControl() {
		return control;
	}
	
	public String getText() {
		return name;
	}

	public void setText(String text) {
		this.name = text;
		control.setText( text );
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public OutlookBarItem[] getItems() {
		return items.toArray(new OutlookBarItem[items.size()]);
	}
	
	public OutlookBarItem addItem(String name, Image image, Object object) {
		return addItem(name, image, object, items.size());
	}

	/**
	 * The scroll bar runs from 0 to 100, with a page step of 100/n and a line step of 50/n using
	 * integer division. With 3 items this gives 33 and 16; with 4 items, 25 and 12.
	 */
	public OutlookBarItem addItem(String name, Image image, Object object, int index) {
		final OutlookBarItem item = new OutlookBarItem(this, name, image, object);
		items.add(index, item);
		panel.getVerticalBar().setMaximum(100);
		panel.getVerticalBar().setPageIncrement(100/items.size());
		panel.getVerticalBar().setIncrement(50 / items.size());

		
		// Applies only when no item is active anywhere in the bar. Adding this first item to a
		// non-active group also makes this group active.
		if ( getActiveItem() == null )
		{
			setActiveItem(item);
		}

		item.control.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);				
			}

			public void widgetSelected(SelectionEvent e)
			{
				setActiveItem(item);
				// The event's data is replaced with the item's data object, which is what the
				// bar's listeners receive.
				e.data = item.data;

				parent.fireSelectionChanged(e, item);
			}
		});
		
		// Entering any item turns it white. Leaving restores gray unless the item is the active
		// one. The button and the label share this listener.
		MouseTrackListener listener = new MouseTrackAdapter()
		{
			public void mouseExit(MouseEvent e)
			{
				if ( item != getActiveItem() )
				{
					item.label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				}
				else
				{
					item.label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
				}
			}

			public void mouseEnter(MouseEvent e)
			{
				item.label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			}
		};

		item.control.addMouseTrackListener(listener);
		item.label.addMouseTrackListener(listener);

		// The item's menu is fetched once, here, and set on the control, its inner button and its
		// label.
		if (parent.menuProvider != null) {
			Menu menu = parent.menuProvider.getMenu(item);
			if (menu != null) {
				item.control.setMenu(menu);
				item.control.getButton().setMenu(menu);
				item.label.setMenu(menu);
			}
		}

		parent.layout(true, true);
		return item;
	}

	/**
	 * The bar's active item is cleared directly, without recolouring, because its widgets are
	 * already disposed.
	 */
	public void removeItem(OutlookBarItem item) {
		if (item.parent != this) throw new IllegalArgumentException("Not a child");
		items.remove(item);
		item.dispose();
		if (parent.getActiveItem() == item) {
			parent.activeItem = null;
		}
		container.layout(true, true);
	}

	private OutlookBarItem getActiveItem()
	{
		return parent.getActiveItem();
	}

	private void setActiveItem(OutlookBarItem sItem)
	{
		parent.setActiveItem(sItem);
	}

	public OutlookBar getParent() {
		return parent;
	}

	protected OutlookBar parent;
	protected String name;
	protected Object data;
	protected CLabel control;
	protected ScrolledComposite panel;
	protected Composite container;
	protected List<OutlookBarItem> items = new ArrayList<OutlookBarItem>();
}
