/*
 * A composite that stacks named groups as header labels and shows only the active group's
 * scrolling panel. It also tracks one highlighted active item across all groups. addGroup wires
 * header clicks to activation and hover colouring, attaches provider menus and lays the bar out
 * again; OutlookBarLayout places the headers and the active panel. Item buttons report clicks
 * through fireSelectionChanged to the registered SelectionListeners. Menus are looked up only when
 * a group or item is created, so the popup menu provider must be set before adding them.
 */
package com.hp.ifc.ui.widgets.outlookbar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class OutlookBar extends Composite {
	public OutlookBar(Composite parent, int style) 
	{
		super(parent, checkStyle(style) );
		setLayout(new OutlookBarLayout(this));
		setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
	}

	/**
	 * Keeps only the caller's border and text-direction bits and always adds double buffering; for
	 * example, BORDER|V_SCROLL becomes BORDER|DOUBLE_BUFFERED.
	 */
	private static int checkStyle(int style) {
		int mask = SWT.BORDER | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
		return (style & mask) | SWT.DOUBLE_BUFFERED;
	}

	public OutlookBarGroup addGroup(String name) {
		return addGroup(name, groups.size());
	}
	
	/**
	 * The index must lie between 0 and the group count, as ArrayList.add requires. The list order
	 * is the top-to-bottom order in which the layout places the headers.
	 */
	public OutlookBarGroup addGroup(String name, int index) {
		final OutlookBarGroup sGroup = new OutlookBarGroup(this, name);
		sGroup.control.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (sGroup != activeGroup) {
					setActiveGroup(sGroup);
				}
			}
		});
		sGroup.control.addMouseTrackListener( new MouseTrackListener()
		{

			public void mouseHover(MouseEvent e) {}

			public void mouseExit(MouseEvent e)
			{
				sGroup.control.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
				sGroup.control.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));			
			}

			public void mouseEnter(MouseEvent e)
			{
				sGroup.control.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
				sGroup.control.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));						
			}	
		});

		groups.add(index, sGroup);
		// The first group added becomes active on its own.
		if (activeGroup == null) setActiveGroup(sGroup);

		if (menuProvider != null) {
			Menu menu = menuProvider.getMenu(sGroup);
			if (menu != null) {
				sGroup.control.setMenu(menu);
				sGroup.container.setMenu(menu);
				sGroup.panel.setMenu(menu);
			}
		}

		layout(true);
		return sGroup;
	}

	public void clearGroups() {
		activeGroup = null;
		activeItem = null;
		
		for ( OutlookBarGroup group : groups ) {
			group.dispose();
		}
		groups.clear();
		// Lays out the parent composite, not just this bar, so the surrounding area can react to
		// the emptied bar.
		getParent().layout(true, true);
	}

	public void removeGroup(OutlookBarGroup group) {
		if (group.getParent() != this) throw new IllegalArgumentException("Not a child");
		// The index is read before removal so that the group sliding into that position becomes
		// active. Removing index 2 of 3 leaves 2 groups, so the index drops to 1 and the last
		// group is activated. This happens even when another group was active.
		int index = groups.indexOf(group);
		// Like removeItem and clearGroups, this leaves no active item among the disposed ones.
		if (activeItem != null && activeItem.getParent() == group) activeItem = null;
		group.dispose();
		groups.remove(group);
		if (activeGroup == group) activeGroup = null;
		if (groups.size() != 0) {
			if (index >= groups.size()) index--;
			OutlookBarGroup nextActiveGroup = groups.get(index);
			setActiveGroup(nextActiveGroup);
		}
	}

	public OutlookBarGroup[] getGroups() {
		return groups.toArray(new OutlookBarGroup[groups.size()]);
	}
	

	/**
	 * Listeners are called in registration order while holding the list's lock. The event arrives
	 * with its data already set to the item's data by OutlookBarGroup.
	 */
	protected void fireSelectionChanged(SelectionEvent event, OutlookBarItem item)
	{
        synchronized (listeners)
        {
        	for ( int i=0; i < listeners.size(); i++ )
        	{
        		listeners.get(i).widgetSelected(event);
        	}
        }
	}


	public void addSelectionListener(SelectionListener listener)
	{
        synchronized (listeners)
        {
        	listeners.add(listener);
        }
	}

	public void removeSelectionListener(SelectionListener listener)
	{
        synchronized (listeners)
        {
        	listeners.remove(listener);
        }
		
	}


	public OutlookBarGroup getActiveGroup() {
		return activeGroup;
	}
	
	/**
	 * The argument must not be null because its panel is dereferenced. Hiding the old panel first
	 * keeps only one panel visible at a time.
	 */
	public void setActiveGroup(OutlookBarGroup sGroup) {
		if (activeGroup != null) activeGroup.panel.setVisible(false);
		activeGroup = sGroup;
		activeGroup.panel.setVisible(true);
		layout();
	}

	public OutlookBarItem getActiveItem() {
		return activeItem;
	}
	
	/**
	 * Null clears the highlight. An item from a non-active group switches the active group first,
	 * then the old item turns gray and the new one turns white.
	 */
	public void setActiveItem(OutlookBarItem sItem) {
		if (sItem != null && sItem.getParent().getParent() != this) {
			throw new IllegalArgumentException("Not a contained item");
		}
		if (sItem != null && activeGroup != sItem.getParent()) {
			setActiveGroup(sItem.getParent());
		}
		if (activeItem != null ) {
			activeItem.label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
		}
		activeItem = sItem;
		if (activeItem != null )
		{
			activeItem.label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		}
	}
	
	public IPopupMenuProvider getPopupMenuProvider() {
		return menuProvider;
	}

	/**
	 * Sets the bar's own menu at once, so the provider must not be null. Groups and items that
	 * already exist keep the menus they got when they were created.
	 */
	public void setPopupMenuProvider(IPopupMenuProvider menuProvider) {
		this.menuProvider = menuProvider;
		setMenu(menuProvider.getMenu());
	}

	protected List<OutlookBarGroup> groups = new ArrayList<OutlookBarGroup>();
	protected OutlookBarGroup activeGroup;
	protected OutlookBarItem activeItem;
	protected IPopupMenuProvider menuProvider;
	protected List<SelectionListener> listeners = new ArrayList<SelectionListener>();
}
