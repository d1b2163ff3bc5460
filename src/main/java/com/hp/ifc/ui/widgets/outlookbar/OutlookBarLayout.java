/*
 * Stacks group headers top to bottom at 24 pixels each. The active group's panel gets all the
 * height between its own header and the headers of the groups below it.
 */
package com.hp.ifc.ui.widgets.outlookbar;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class OutlookBarLayout extends Layout 
{
	private OutlookBar sbar;

	private static final int GROUP_HEIGHT = 24;
	
	public OutlookBarLayout(OutlookBar sbar)
	{
		this.sbar = sbar;
	}
	
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
	{
		return sbar.getSize();
	}

	protected void layout(Composite composite, boolean flushCache)
	{
		OutlookBarGroup[] groups = sbar.getGroups();
		Point barSize = sbar.getSize();

		int top = 0;
		for (int i = 0; i < groups.length; i++)
		{
			OutlookBarGroup group = groups[i];
			group.control.setBounds(0, top, barSize.x, GROUP_HEIGHT);
			top += GROUP_HEIGHT;
			if(	group == sbar.getActiveGroup() )
			{
				// For a 300-pixel bar with 3 groups and index 0 active, the panel bottom is
				// 300-2*24=252. The panel spans 24 to 252, and the next headers sit at 252 and
				// 276.
				int controlBottom = barSize.y - (groups.length - i - 1) * GROUP_HEIGHT;
				group.panel.setBounds(0, top, barSize.x, controlBottom - top);
				// The container's height comes from getGroupHeight, so the scrolled panel can
				// scroll when the items are taller than the panel.
				group.container.setBounds(0, 0, barSize.x, OutlookBarItemLayout.getGroupHeight(group));
				top += controlBottom - top;
			}
		}
	}

}
