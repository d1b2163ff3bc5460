/*
 * Shows a color as a swatch image on a push button that fills the composite. setColor paints an
 * image sized from the button's current bounds. A resize listener repaints the swatch whenever the
 * button changes size, so the colorImage field is replaced on every repaint. The preferred size is
 * made square by copying the height into the width. A main method opens a window with a red button
 * to try it by hand.
 */
package com.hp.ifc.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements a color button.
 *
 */
public class ColorButton extends Composite
{

    /**
     * The button that shows the swatch; callers can reach it through getDelegate.
     */
    private Button delegate;
    private Color color;
    /**
     * Owned by this widget: disposed and replaced on each setColor and released in dispose.
     */
    private Image colorImage;

    public ColorButton(Composite parent)
    {
        super(parent, SWT.NONE);

        setLayout(new FillLayout());
        delegate = new Button(this, SWT.PUSH);
        // The image size follows the button bounds, so it is redrawn whenever the button is
        // resized once a color is set.
        delegate.addControlListener(new ControlAdapter()
        {
            public void controlResized(ControlEvent e)
            {
                if (color != null)
                    setColor(color);
            }
        });

        delegate.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
            }
        });

        addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                dispose();
            }
        });
    }

    /**
     * Disposes of the widget and releases the color image.
     */
    public void dispose()
    {
        super.dispose();
        if ((colorImage != null) && (!colorImage.isDisposed()))
        {
            colorImage.dispose();
            colorImage = null;
        }
    }

    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        Point sz = super.computeSize(wHint, hHint, changed);
        // Width copies height, so the button lays out as a square.
        sz.x = sz.y;
        return sz;
    }

    public Color getColor()
    {
        return color;
    }

    public Button getDelegate()
    {
        return delegate;
    }

    /**
     * Accepts a color for this field and redraws the color image of the button.
     * 
     * @param color the color to display
     */
    public void setColor(Color color)
    {
        this.color = color;

        // The old image is detached from the button and disposed first, so only one swatch image
        // is alive at a time.
        if (colorImage != null)
        {
            colorImage.dispose();
            colorImage = null;
            delegate.setImage(null);
        }

        Rectangle rect = delegate.getBounds();
        // Leaves a 6-pixel margin on each side of the button: a 40x30 button gives a 28x18 image.
        // Any side of 12 or less falls back to 2 pixels, for example before the button is first
        // laid out.
        Point imageSize = new Point(rect.width > 12 ? rect.width - 12 : 2,
                rect.height > 12 ? rect.height - 12 : 2);
        colorImage = new Image(getDisplay(), imageSize.x, imageSize.y);
        GC gc = new GC(colorImage);
        gc.setBackground(color);
        gc.fillRectangle(0, 0, imageSize.x, imageSize.y);
        gc.setForeground(getForeground());
        // The border is drawn in the widget's foreground color and inset by one pixel so its last
        // row and column fall inside the image.
        gc.drawRectangle(0, 0, imageSize.x - 1, imageSize.y - 1);
        ImageData imageData = colorImage.getImageData();
        imageData.transparentPixel = 0;
        imageData.type = SWT.IMAGE_GIF;
        gc.dispose();
        delegate.setImage(colorImage);
    }
    
    /**
     * Runs the usual SWT event loop until the shell is closed, then disposes the display.
     */
    public static void main(String[] args)
    {
    	final Display display = new Display();
    	final Shell shell = new Shell(display);
    	shell.setLayout(new FillLayout());
    	
    	ColorButton colorButton = new ColorButton(shell);
    	colorButton.setColor(display.getSystemColor(SWT.COLOR_RED));
    	shell.pack();
    	shell.open();
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
                display.sleep();
        }
        display.dispose();
    }

}
