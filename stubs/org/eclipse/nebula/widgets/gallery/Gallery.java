/*
 * Stand-in for the Nebula Gallery widget, which no registry these machines reach serves. Written
 * from CardViewer's calls only: a custom-drawn canvas that lays the child items of its groups out
 * one per cell of the group renderer's size and margin, in columns (drawn vertically, scrolling
 * sideways) or in rows (scrolling down), and has the item renderer draw each. A click selects the
 * item under the mouse, Ctrl-click toggles it when multi is set, and SWT.Selection goes to the
 * selection listeners with the item.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TypedListener;

public class Gallery extends Canvas {
	/** CardViewer.setMultiSelect writes this field by reflection, so its name must stay. */
	private boolean multi;

	final List<GalleryItem> items = new ArrayList<GalleryItem>();
	final List<GalleryItem> selection = new ArrayList<GalleryItem>();
	private NoGroupRenderer groupRenderer = new NoGroupRenderer();
	private AbstractGalleryItemRenderer itemRenderer;

	public Gallery(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		multi = (style & SWT.MULTI) != 0;
		addListener(SWT.Paint, event -> paint(event.gc));
		addListener(SWT.Resize, event -> updateScrollBar());
		addListener(SWT.MouseDown, this::onMouseDown);
		for (ScrollBar bar : new ScrollBar[] { getHorizontalBar(), getVerticalBar() }) {
			if (bar != null) {
				bar.addListener(SWT.Selection, event -> redraw());
			}
		}
	}

	public void setGroupRenderer(NoGroupRenderer renderer) {
		groupRenderer = renderer;
		refresh(0);
	}

	public void setItemRenderer(AbstractGalleryItemRenderer renderer) {
		itemRenderer = renderer;
		redraw();
	}

	/**
	 * Lays the items out again after the caller has changed them to itemCount items, and redraws.
	 */
	public void refresh(int itemCount) {
		checkWidget();
		updateScrollBar();
		redraw();
	}

	/** The scroll bar of the direction in which the cells run on, or null. */
	private ScrollBar getScrollBar() {
		return groupRenderer.drawVertically ? getHorizontalBar() : getVerticalBar();
	}

	/** Every child item of every group, in drawing order. */
	private List<GalleryItem> cells() {
		List<GalleryItem> cells = new ArrayList<GalleryItem>();
		for (GalleryItem group : items) {
			cells.addAll(group.items);
		}
		return cells;
	}

	/** Cells per column (drawn vertically) or per row, at least one. */
	private int cellsPerLine() {
		Rectangle area = getClientArea();
		int margin = groupRenderer.minMargin;
		int room = groupRenderer.drawVertically ? area.height : area.width;
		int cell = groupRenderer.drawVertically ? groupRenderer.itemHeight : groupRenderer.itemWidth;
		return Math.max(1, (room - margin) / (cell + margin));
	}

	/** The cell of the index-th item, with perLine cells per line and the scrolled offset taken off. */
	private Rectangle getCellBounds(int index, int perLine) {
		int margin = groupRenderer.minMargin;
		int line = index / perLine;
		int place = index % perLine;
		ScrollBar bar = getScrollBar();
		int offset = bar != null ? bar.getSelection() : 0;
		int width = groupRenderer.itemWidth;
		int height = groupRenderer.itemHeight;
		if (groupRenderer.drawVertically) {
			return new Rectangle(margin + line * (width + margin) - offset, margin + place * (height + margin), width, height);
		}
		return new Rectangle(margin + place * (width + margin), margin + line * (height + margin) - offset, width, height);
	}

	private void updateScrollBar() {
		ScrollBar bar = getScrollBar();
		if (bar == null) {
			return;
		}
		int perLine = cellsPerLine();
		int lines = (cells().size() + perLine - 1) / perLine;
		int cell = groupRenderer.drawVertically ? groupRenderer.itemWidth : groupRenderer.itemHeight;
		Rectangle area = getClientArea();
		int view = Math.max(1, groupRenderer.drawVertically ? area.width : area.height);
		bar.setValues(bar.getSelection(), 0, Math.max(view, groupRenderer.minMargin + lines * (cell + groupRenderer.minMargin)), view, 10, view);
	}

	private void paint(GC gc) {
		if (itemRenderer == null) {
			return;
		}
		List<GalleryItem> cells = cells();
		Rectangle area = getClientArea();
		int perLine = cellsPerLine();
		for (int i = 0; i < cells.size(); i++) {
			Rectangle cell = getCellBounds(i, perLine);
			if (cell.intersects(area)) {
				itemRenderer.selected = selection.contains(cells.get(i));
				itemRenderer.draw(gc, cells.get(i), i, cell.x, cell.y, cell.width, cell.height);
			}
		}
	}

	/** The item whose cell holds the point, or null. */
	private GalleryItem getItem(Point point) {
		List<GalleryItem> cells = cells();
		int perLine = cellsPerLine();
		for (int i = 0; i < cells.size(); i++) {
			if (getCellBounds(i, perLine).contains(point)) {
				return cells.get(i);
			}
		}
		return null;
	}

	private void onMouseDown(Event event) {
		GalleryItem item = getItem(new Point(event.x, event.y));
		if (event.button != 1 || item == null) {
			return;
		}
		if (multi && (event.stateMask & SWT.CTRL) != 0) {
			if (!selection.remove(item)) {
				selection.add(item);
			}
		} else {
			selection.clear();
			selection.add(item);
		}
		redraw();
		Event selectionEvent = new Event();
		selectionEvent.item = item;
		notifyListeners(SWT.Selection, selectionEvent);
	}

	public GalleryItem[] getSelection() {
		checkWidget();
		return selection.toArray(new GalleryItem[selection.size()]);
	}

	public void setSelection(GalleryItem[] items) {
		checkWidget();
		selection.clear();
		for (GalleryItem item : items) {
			if (!selection.contains(item) && (multi || selection.isEmpty())) {
				selection.add(item);
			}
		}
		redraw();
	}

	public void selectAll() {
		checkWidget();
		if (!multi) {
			return;
		}
		selection.clear();
		selection.addAll(cells());
		redraw();
	}

	/** The item's position within its parent item, or among the groups. */
	public int indexOf(GalleryItem item) {
		checkWidget();
		return item.siblings().indexOf(item);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}
}
