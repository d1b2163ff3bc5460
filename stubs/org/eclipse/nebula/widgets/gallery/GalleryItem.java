/*
 * Stand-in for the Nebula Gallery item, which no registry these machines reach serves. Written
 * from CardViewer's calls only: an item of the gallery (a group) or of another item, holding its
 * child items in order; disposing it takes it out of its parent and of the selection.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Item;

public class GalleryItem extends Item {
	final Gallery gallery;
	final GalleryItem parentItem;
	final List<GalleryItem> items = new ArrayList<GalleryItem>();

	public GalleryItem(Gallery parent, int style) {
		this(parent, null, style);
	}

	public GalleryItem(GalleryItem parent, int style) {
		this(parent.gallery, parent, style);
	}

	private GalleryItem(Gallery gallery, GalleryItem parentItem, int style) {
		super(gallery, style);
		this.gallery = gallery;
		this.parentItem = parentItem;
		siblings().add(this);
		addListener(SWT.Dispose, event -> {
			siblings().remove(this);
			gallery.selection.remove(this);
			if (!gallery.isDisposed()) {
				gallery.redraw();
			}
		});
	}

	/** The list this item belongs to: its parent item's children, or the gallery's groups. */
	List<GalleryItem> siblings() {
		return parentItem != null ? parentItem.items : gallery.items;
	}

	public GalleryItem getItem(int index) {
		checkWidget();
		return items.get(index);
	}
}
