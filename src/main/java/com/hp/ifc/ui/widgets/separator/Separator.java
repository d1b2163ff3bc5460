package com.hp.ifc.ui.widgets.separator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The <code>Separator</code> class represents a label.  The label can
 * contain some test justified like a Label.  The label looks like a seperator
 * when painting.  If no text is set then it appears like a <code>Canvas</code>
 * meaning it can be drawn on using the <code>GC</code> from the 
 * <code>PaintEvent</code> sent from a paintControl.
 *  
 */
public class Separator extends Canvas {
	/**
	 * gap between text and the border
	 */
	private final static int GAP = 3;

	private int align = SWT.LEFT;
	private String text;
	private String appToolTipText;
	private static int DRAW_FLAGS = SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT;

	/**
	 * Constructs a new instance of this class given its parent
	 * and a style value describing its behavior and appearance.
	 * <p>
	 * The style value is either one of the style constants defined in
	 * class <code>SWT</code> which is applicable to instances of this
	 * class, or must be built by <em>bitwise OR</em>'ing together 
	 * (that is, using the <code>int</code> "|" operator) two or more
	 * of those <code>SWT</code> style constants. The class description
	 * lists the style constants that are applicable to the class.
	 * Style bits are also inherited from superclasses.
	 * </p><p>
	 * If neither CENTER nor RIGHT is specified a LEFT align will be used.
	 * </p>
	 * @param parent a widget which will be the parent of the new instance (cannot be null)
	 * @param style the style of widget to construct
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 * </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 * </ul>
	 *
	 *
	 */
	public Separator(Composite parent, int style) 
	{
		super(parent, checkStyle(style));

		// With neither CENTER nor RIGHT given, LEFT is forced on here.
		if ( ( style & ( SWT.CENTER | SWT.RIGHT ) ) == 0 ) {
			style |= SWT.LEFT;
		}

		if (( style & SWT.CENTER) != 0 ) {
			align = SWT.CENTER;
		}
		
		if (( style & SWT.RIGHT) != 0 ) {
			align = SWT.RIGHT;
		}
		
		// LEFT is tested last, so it wins if several alignment bits are set; RIGHT wins over
		// CENTER.
		if (( style & SWT.LEFT) != 0 ) {
			align = SWT.LEFT;
		}
		
		this.addPaintListener(new PaintListener() {
		 	public void paintControl(PaintEvent event) {
		 		onPaint(event);
		 	}
		});

		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
		 		onDispose(event);
		 	}
		});

		// The text is drawn in this color, since onPaint copies getForeground() into the GC.
		setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));
	}
	
	/**
	 * Maps BORDER to SHADOW_IN, keeps only shadow and orientation bits, and always adds
	 * DOUBLE_BUFFERED and NO_FOCUS.
	 */
	private static int checkStyle(int style) {

		if ( ( style & SWT.BORDER ) != 0 ) {
			style |= SWT.SHADOW_IN;
		}
	
		// keep only the shadow and orientation bits
		int mask = SWT.SHADOW_IN | SWT.SHADOW_OUT | SWT.SHADOW_NONE |
		 			SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;

		style = style & mask;

		// add no focus and double buffered styles
		style = style | SWT.DOUBLE_BUFFERED | SWT.NO_FOCUS;
		
		return style;
	}

	/**
	 * Recompute the receiver's rectangle's width and height
	 * to fit the label content.
	 *
	 * @param wHint the width hint (can be SWT.DEFAULT)
	 * @param hHint the height hint (can be SWT.DEFAULT)
	 * @param changed
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// Each hint replaces only its own dimension of the measured size.
		Point size = getTotalSize(text);

		if (wHint != SWT.DEFAULT) size.x = wHint;
		if (hHint != SWT.DEFAULT) size.y = hHint;
		return size;
	}

	/**
	 * Get the justification for this label.
	 * 
	 * @return alignement of the text.  One of LEFT, CENTER or RIGHT.
	 */
	public int getAlignment () {
		return align;
	}
	
	/* 
	 * Compute text extent plus the gap, or the font height if there is no text
	 *
	 * @param text
	 * @return Point of text extent
	 */
	private Point getTotalSize(String text) {
		
		// Width is the text width plus GAP, plus a second GAP when centered. A 40 px text gives
		// 43, or 46 centered. With null or empty text the width is 0 and the height is one font
		// line.
		Point size = new Point(0, 0);
		// A GC made here must be disposed before returning.
		GC gc = new GC(this);
		
		if ( text != null && text.length() > 0 ) {
			Point extent =  gc.textExtent(text, DRAW_FLAGS);
			size.x += extent.x;
			size.y = Math.max(size.y, extent.y);

			size.x += GAP;
			
			// need to account for the RH GAP if centered
			if ( align == SWT.CENTER ) {
				size.x += GAP;
			}
		}
		else {
			size.y = Math.max(size.y, gc.getFontMetrics().getHeight());
		}
			
		gc.dispose();
		return size;
	}

	 /**
	  * Returns the receiver's style information.
	  *
	  * @return the style bits
	  */
	 public int getStyle() {
	 	int style = super.getStyle();
	 	
	 	switch (align) {
			case SWT.LEFT		:style |= SWT.LEFT;		break;
			case SWT.RIGHT		:style |= SWT.RIGHT;	break;
			case SWT.CENTER 	:style |= SWT.CENTER;	break;
	 	}
	 	return style;
	 }

	/**
	 * Returns the label's text, which will be <code>null</code> if it has never
	 * been set.
	 *
	 * @return the receiver's text
	 */
	public String getText() {
		 return text;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Control#getToolTipText()
	 */
	public String getToolTipText() {
		checkWidget();
		return appToolTipText;
	}
	
	/* 
	 * On dispose free all resources
	 */
	void onDispose(DisposeEvent event) {
		// Only drops references; no graphics resources are owned here.
		text = null;
		appToolTipText = null;
	}

	/*
	 * On paint draw the text and the separator lines.
	 */
	void onPaint(PaintEvent event) {
		Rectangle rect = getClientArea();

		// no painting area so dont bother
		if (rect.width == 0 || rect.height == 0 ) {
			return;
		}
		
		GC gc = event.gc;

		int style = getStyle();
		
		if ( text != null ) {
			// This extent includes GAP, so the x positions below already leave room for it.
			Point extent = getTotalSize(text);
			int x = rect.x;

			// if centered
			if (align == SWT.CENTER) {
				// Width 100 and centered extent 46 give x = 27.
				x = ( rect.width - extent.x ) / 2;
			}

			// if its Right align
			if (align == SWT.RIGHT) {
				// Width 100 and extent 43 give x = 60, so the 40 px text ends at the right edge.
				x = rect.width - extent.x + GAP;
			}
			
			// line left of the text
			if ( align != SWT.LEFT && ( style & SWT.SHADOW_IN ) != 0 || ( style & SWT.SHADOW_OUT ) != 0 ) {

				Rectangle lr = new Rectangle (
							rect.x,
							rect.y,
							rect.width,
							rect.height
						);

				// The left line runs from the control's left edge to GAP pixels before the text.
				lr.x = 0;
				lr.width = x - GAP;
				paintBorder(gc, lr);
			}

			// draw text
			int textHeight = gc.getFontMetrics().getHeight();
			// Uses the font height, not the text extent, to centre the text vertically.
			int lineY = rect.y + (rect.height - textHeight) / 2;
			// Reset on each draw because paintBorder leaves its shadow color in the GC.
			gc.setForeground(getForeground());
			gc.drawText(text, x, lineY, DRAW_FLAGS);
			
			// line right of the text
			if ( align != SWT.RIGHT && ( style & SWT.SHADOW_IN ) != 0 || ( style & SWT.SHADOW_OUT ) != 0 ) {

				Rectangle rr = new Rectangle (
							rect.x,
							rect.y,
							rect.width,
							rect.height
						);

				// Measured again without GAP, so the right line starts exactly GAP pixels after
				// the text.
				extent = gc.textExtent(text, DRAW_FLAGS);

				rr.x = x+extent.x+GAP;
				rr.width = rect.width - rr.x;
				paintBorder(gc, rr);
			}
		
		}
		else {
			// Text that was never set draws one line across the whole client area. An empty string
			// still takes the text branch above.
			if (( style & SWT.SHADOW_IN ) != 0 || ( style & SWT.SHADOW_OUT ) != 0) {
				paintBorder(gc, rect);
			}
		}
	}

	/*
	 * Paint the border of the label
	 */
	private void paintBorder ( GC gc, Rectangle bounds ) {
		Display disp = getDisplay();
		Color topColor = null;
		Color bottomColor = null;
		
		int style = getStyle();
		
		// SHADOW_OUT is checked second, so it overrides SHADOW_IN when both are set. With neither
		// set, nothing is drawn.
		if (( style & SWT.SHADOW_IN ) != 0 ) {
			topColor = disp.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
			bottomColor = disp.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
		}
	
		if (( style & SWT.SHADOW_OUT ) != 0 ) {
			topColor = disp.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
			bottomColor = disp.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		}
		
		if (topColor != null && bottomColor != null) {
			gc.setLineWidth(1);
	
			// Two 1 px lines at the vertical middle, one dark and one light, give the etched look.
			int y2 = bounds.y+(bounds.height/2);
			
			gc.setForeground(topColor);
			gc.drawLine(bounds.x, y2, bounds.x+bounds.width, y2);
			gc.setForeground(bottomColor);
			gc.drawLine(bounds.x, y2 + 1, bounds.x+bounds.width, y2 + 1);
		}
	}

	/** 
	 * Set the label justification.  Accepts the values of LEFT, CENTER or
	 * RIGHT. The default value is LEFT.
	 *
	 * @param align the new alignment
	 *
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_INVALID_ARGUMENT -  if the value of align is not one of LEFT, CENTER or RIGHT</li>
	 * </ul>
	 */
	public void setAlignment (int align) {
		checkWidget();

		if (align != SWT.LEFT && align != SWT.RIGHT && align != SWT.CENTER) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		
		// Only redraws when the value changes.
		if (this.align != align) {
			this.align = align;
			redraw();
		}
	}
	
	public void setFont(Font font) {
		// Redraw so the text is measured and painted with the new font.
		super.setFont(font);
		redraw();
	}

	/** 
	 * Sets the label's text. A <code>null</code> text is treated as an
	 * empty string.
	 * 
	 * @param text new text
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 * </ul>
	 */
	public void setText(String text) {
		checkWidget();
		// Empty text still paints the text branch in onPaint, unlike text that was never set.
		if (text == null) text = "";
		if (!text.equals(this.text)) {
			this.text = text;
			redraw();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Control#setToolTipText(java.lang.String)
	 */
	public void setToolTipText(String string) {
		super.setToolTipText(string);
		// Keeps whatever the superclass stored, so getToolTipText returns the same value.
		appToolTipText = super.getToolTipText();
	}
}
