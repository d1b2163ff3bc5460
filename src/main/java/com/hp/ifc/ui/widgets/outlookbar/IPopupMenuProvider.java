/*
 * Supplies popup menus for the whole bar, one group, or one item.
 */
package com.hp.ifc.ui.widgets.outlookbar;

import org.eclipse.swt.widgets.Menu;

public interface IPopupMenuProvider {
	public Menu getMenu();
	public Menu getMenu(OutlookBarGroup group);
	public Menu getMenu(OutlookBarItem item);
}
