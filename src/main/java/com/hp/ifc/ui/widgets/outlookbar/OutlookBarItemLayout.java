/*
 * Places one group's items in a vertical column inside its container. Each button and the label
 * below it are centred within the panel width. getGroupHeight adds up the same stacking, and
 * OutlookBarLayout uses it to size the container so that the panel can scroll. Every item must
 * have an image, since both methods read its dimensions.
 */
package com.hp.ifc.ui.widgets.outlookbar;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

public class OutlookBarItemLayout extends Layout 
{
	private OutlookBarGroup group;

	private static final int BORDER_GAP = 12;
	private static final int IMAGE_GAP = 4;
	private static final int ITEM_GAP = 12;
	private static final int LABEL_SIZE = 24;
	
	public OutlookBarItemLayout(OutlookBarGroup sGroup) {
		group = sGroup;
	}
	
	/**
	 * The preferred size is the panel's current size, and the hints are ignored.
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		return group.panel.getSize();
	}
	
	/**
	 * Two items with 32-pixel images give 72 pixels each (32+12+4+24), plus one 12-pixel gap
	 * between them and a 12-pixel trailing border, for 168 in total. No items gives 12.
	 */
	protected static int getGroupHeight(OutlookBarGroup group)
	{
		int height = 0;
		OutlookBarItem[] items = group.getItems();
		for (int i = 0; i < items.length; i++) 
		{
			int iconHeight = items[i].getImage().getImageData().height + BORDER_GAP;
			height += iconHeight + IMAGE_GAP + LABEL_SIZE;
			if( i != items.length - 1 )
			{
				height += ITEM_GAP;
			}
		}
		height += BORDER_GAP;
		return height;
	}

	protected void layout(Composite composite, boolean flushCache) {
		OutlookBarItem[] items = group.getItems();
		Point size = group.panel.getSize();
		int top = BORDER_GAP;
		// Items are centred in the panel width minus 4 pixels.
		int width = size.x - 4;
		for (int i = 0; i < items.length; i++) {
			OutlookBarItem item = items[i];
			ImageData imageData = item.getImage().getImageData();
			int iconWidth = imageData.width + BORDER_GAP; 
			int iconHeight = imageData.height + BORDER_GAP;
			// A 120-pixel panel gives a width of 116. A 32-pixel image then gives a 44-pixel
			// button placed at x=36.
			int left = (width - iconWidth) / 2;
			Control control = item.control;
			control.setBounds(left, top, iconWidth, iconHeight);
			top += iconHeight + IMAGE_GAP;
			Label itemLabel = item.label;
			// The label is packed to find its natural text width, then its height is forced to
			// LABEL_SIZE.
			itemLabel.pack();
			Rectangle rect = itemLabel.getBounds();
			left = (width - rect.width) / 2;
			itemLabel.setBounds(left, top, rect.width, LABEL_SIZE); 
			top += ITEM_GAP + LABEL_SIZE;
		}
	}

}
