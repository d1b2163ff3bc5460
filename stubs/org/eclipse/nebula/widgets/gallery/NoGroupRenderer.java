/*
 * Stand-in for the Nebula Gallery group renderer that draws no group headers, which no registry
 * these machines reach serves. Written from CardViewer's calls only: it holds the cell size, the
 * margin between cells and the direction in which Gallery fills them.
 */
package org.eclipse.nebula.widgets.gallery;

public class NoGroupRenderer {
	int itemWidth = 200;
	int itemHeight = 200;
	int minMargin;
	boolean drawVertically;

	public void setItemWidth(int width) {
		itemWidth = width;
	}

	public void setItemHeight(int height) {
		itemHeight = height;
	}

	public void setMinMargin(int margin) {
		minMargin = margin;
	}

	/**
	 * True fills each column top to bottom before the next one, false each row left to right.
	 */
	public void setDrawVertically(boolean vertically) {
		drawVertically = vertically;
	}

	/**
	 * Cells always keep the minimum margin here; spreading spare room between them is not done.
	 */
	public void setAutoMargin(boolean autoMargin) {
	}
}
