/*
 * Stand-in for the Nebula Gallery item renderer, which no registry these machines reach serves.
 * Written from CardViewer's calls only: Gallery sets selected for each item before drawing it.
 */
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.GC;

public abstract class AbstractGalleryItemRenderer {
	/** True while the item being drawn is selected. */
	protected boolean selected;

	public abstract void draw(GC gc, GalleryItem item, int index, int x, int y, int width, int height);

	public abstract void dispose();
}
