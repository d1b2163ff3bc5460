package com.hp.ifc.ui.widgets.card;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * Instances of this class represent a single card in a card widget. A card shows a title line followed by one row
 * per column of its parent, with the column caption on the left and the item's cell value on the right.
 */
public class CardItem extends Canvas
{
    /**
     * Spacing in pixels between and around the card's contents; GAP / 2 is the 1-pixel inset used
     * for the border and the first row.
     */
    private static final int GAP = 2;
    Card parent;
    /**
     * Cell values are keyed by column index. An index with no entry reads as the empty string for
     * text and as null for image and font.
     */
    Map<Integer, String> texts = new HashMap<Integer, String>();
    Map<Integer, Image> images = new HashMap<Integer, Image>();
    Map<Integer, Font> fonts = new HashMap<Integer, Font>();
    String text;
    Image image;
    Color titleBackgroundColor;
    Color titleForegroundColor;
    Font titleFont;
    Color backgroundColor;
    Color foregroundColor;
    /**
     * Preferred size last computed by computeSize; null means the card must be measured again.
     */
    private Point cachedSize;

    /**
     * Constructs a new instance of this class given its parent and a style value. The item is added to the end of the
     * items maintained by its parent. The given style is ignored; the card is always double buffered.
     * 
     * @param parent the card widget which will be the parent of the new instance (cannot be null)
     * @param style the style of control to construct
     * @exception IllegalArgumentException <ul>
     *            <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
     *            </ul>
     */
    public CardItem (Card parent, int style)
    {
        // checkNull runs while the arguments are evaluated, before getItemCount, so a null parent
        // raises SWT's null-argument error instead of a NullPointerException. Using the item count
        // as the index appends the new card.
        this (parent, SWT.DOUBLE_BUFFERED, checkNull (parent).getItemCount ());
    }

    /**
     * Constructs a new instance of this class given its parent, a style value describing its behavior and appearance,
     * and the index at which to place it in the items maintained by its parent.
     * 
     * @param parent the card widget which will be the parent of the new instance
     * @param style the style of control to construct
     * @param index the zero-relative index to store the receiver in its parent
     */
    public CardItem (Card parent, int style, int index)
    {
        // The canvas is a child of the card's content composite, not of the card itself.
        super (parent.content, style);
        this.parent = parent;
        parent.addItem (this, index);
        titleBackgroundColor = getDisplay ().getSystemColor (SWT.COLOR_WIDGET_LIGHT_SHADOW);
        titleFont = getDisplay ().getSystemFont ();
        backgroundColor = getDisplay ().getSystemColor (SWT.COLOR_LIST_BACKGROUND);
        foregroundColor = getDisplay ().getSystemColor (SWT.COLOR_WIDGET_FOREGROUND);
        titleForegroundColor = getDisplay ().getSystemColor (SWT.COLOR_WIDGET_FOREGROUND);
        text = "";
        this.addPaintListener (new PaintListener ()
        {
            public void paintControl (PaintEvent e)
            {
                onPaint (e.gc, getSize ());
            }
        });
        // A press and a double click are both passed on, with the event, to the parent, which
        // keeps the selection.
        this.addMouseListener (new MouseAdapter ()
        {
            @Override
            public void mouseDoubleClick (MouseEvent e)
            {
                parent.setSelection (e, CardItem.this);
            }

            @Override
            public void mouseDown (MouseEvent e)
            {
                parent.setSelection (e, CardItem.this);
            }
        });
    }

    /**
     * Paints the border and background, the title band, then one caption/value row per parent
     * column. The vertical steps must match computeSize, or the painted rows will not fit the
     * measured height.
     */
    void onPaint (GC gc, Point size)
    {
        // Selection is read from the parent at paint time, so the card has to be redrawn when the
        // parent's selection changes.
        boolean selected = parent.selection.contains (this);
        gc.setForeground (selected ? getDisplay ().getSystemColor (SWT.COLOR_LIST_SELECTION) : titleBackgroundColor);
        gc.setBackground (backgroundColor);
        gc.fillRectangle (GAP / 2, GAP / 2, size.x - GAP, size.y - GAP);
        // drawRectangle covers width + 1 pixels, so size.x - 1 ends the outline on the control's
        // last pixel column.
        gc.drawRectangle (0, 0, size.x - GAP / 2, size.y - GAP / 2);
        int y = GAP / 2;

        // draw title
        Rectangle offset = getBounds (gc, image, titleFont, text);
        gc.setBackground (selected ? getDisplay ().getSystemColor (SWT.COLOR_LIST_SELECTION) : titleBackgroundColor);
        gc.fillRectangle (GAP / 2, GAP / 2, size.x - GAP / 2, offset.height);
        gc.setForeground (selected ? getDisplay ().getSystemColor (SWT.COLOR_LIST_SELECTION_TEXT) : titleForegroundColor);

        if (image != null)
        {
            // offset.x is the image's vertical offset and offset.y the text's (see getBounds), so
            // the shorter of the two is centred against the taller.
            gc.drawImage (image, GAP, y + offset.x);
            gc.drawText (text, GAP * 2 + image.getImageData ().width, y + offset.y);
        }
        else
        {
            gc.drawText (text, GAP, y + offset.y);
        }
        y += offset.height + GAP;

        // draw data
        gc.setBackground (backgroundColor);
        for (int i = 0; i < parent.columns.size (); i++)
        {
            gc.setForeground (foregroundColor);

            CardColumn column = parent.columns.get (i);
            Rectangle ce = getBounds (gc, column.getImage (), column.getFont (), column.getText ());
            Rectangle ie = getBounds (gc, getImage (i), getFont (i), getText (i));
            // Centres the shorter of caption and value against the taller. For example, a 30 px
            // value and a 20 px caption give vOffset 5, moving the caption down 5; the reverse
            // gives -5, moving the value down 5. Integer division drops an odd pixel.
            int vOffset = (ie.height - ce.height) / 2;
            if (vOffset > 0)
            {
                ce.x += vOffset;
                ce.y += vOffset;
            }
            else
            {
                ie.x += -vOffset;
                ie.y += -vOffset;
            }
            gc.setFont (column.getFont ());
            if (column.getImage () != null)
            {
                gc.drawImage (column.getImage (), GAP, y + ce.x);
                gc.drawText (column.getText (), GAP * 2 + column.getImage ().getImageData ().width, y + ce.y);
            }
            else
            {
                gc.drawText (column.getText (), GAP, y + ce.y);
            }
            // getFont(i) is null for a column without its own font; SWT's GC then uses its default
            // font.
            gc.setFont (getFont (i));
            if (getImage (i) != null)
            {
                // Values start at the parent's column width, so captions and values line up in the
                // same two columns on every card.
                gc.drawImage (getImage (i), parent.getColumnWidth () + GAP, y + ie.x);
                gc.drawText (getText (i), parent.getColumnWidth () + GAP + GAP + getImage (i).getImageData ().width, y + ie.y);
            }
            else
            {
                gc.drawText (getText (i), parent.getColumnWidth () + GAP, y + ie.y);
            }
            // The row advances by the taller of caption and value, plus GAP.
            y += (ce.height > ie.height ? ce.height : ie.height) + GAP;

            gc.setForeground (titleBackgroundColor);
            // horizontal line
            if (parent.getLinesVisible ())
            {
                // The separator sits in the middle of the GAP below the row just drawn.
                gc.drawLine (GAP / 2, y - GAP / 2, size.x - GAP / 2, y - GAP / 2);
            }
        }

    }

    /**
     * Returns its argument so it can be called inside the arguments of a this(...) call.
     */
    static Card checkNull (Card control)
    {
        if (control == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        return control;
    }

    public void setText (String string)
    {
        checkWidget ();
        text = string;
        // The title text changes the measured height, so the cached size is dropped.
        cachedSize = null;
    }

    public void setForegroundColor (Color foregroundColor)
    {
        checkWidget ();
        if (foregroundColor == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        this.foregroundColor = foregroundColor;
    }

    public Color getForegroundColor ()
    {
        checkWidget ();
        return foregroundColor;
    }

    public void setBackgroundColor (Color backgroundColor)
    {
        checkWidget ();
        if (backgroundColor == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundColor ()
    {
        checkWidget ();
        return backgroundColor;
    }

    @Override
    public void setFont (Font font)
    {
        checkWidget ();
        if (font == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        // Sets the title font only; per-column fonts go through setFont(int, Font).
        titleFont = font;
        cachedSize = null;
    }

    public String getText ()
    {
        checkWidget ();
        return text;
    }

    public Font getFont ()
    {
        checkWidget ();
        return titleFont;
    }

    /**
     * Sets the text for multiple columns in the card item.
     * <p>
     * The array indices correspond to the column numbers in the card. Null entries are skipped.
     * </p>
     * 
     * @param strings the array of new strings
     * @exception IllegalArgumentException <ul>
     *            <li>ERROR_NULL_ARGUMENT - if the array is null</li>
     *            </ul>
     */
    public void setText (String[] strings)
    {
        checkWidget ();
        if (strings == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        for (int i = 0; i < strings.length; i++)
        {
            String string = strings[i];
            if (string != null)
                setText (i, string);
        }
    }

    /**
     * Sets the text for one of the item's cells.
     * <p>
     * To clear the text of a cell, use an empty string.
     * </p>
     * 
     * @param index the column number of the item's cell
     * @param string the new text
     * @exception IllegalArgumentException <ul>
     *            <li>ERROR_NULL_ARGUMENT - if the text is null</li>
     *            </ul>
     */
    public void setText (int index, String string)
    {
        checkWidget ();
        if (string == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);

        texts.put (index, string);
        cachedSize = null;
    }

    /**
     * If the receiver does not have text at the given index, return the empty string.
     */
    public String getText (int index)
    {
        checkWidget ();

        String text = texts.get (index);
        return text == null ? "" : text;
    }

    public void setImage (Image image)
    {
        checkWidget ();
        this.image = image;
        cachedSize = null;
    }

    public void setImage (Image[] images)
    {
        checkWidget ();
        if (images == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        for (int i = 0; i < images.length; i++)
        {
            Image image = images[i];
            if (image != null)
                setImage (i, image);
        }
    }

    public void setImage (int index, Image image)
    {
        checkWidget ();
        if (image == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);

        images.put (index, image);
        cachedSize = null;
    }

    public Image getImage (int index)
    {
        checkWidget ();

        return images.get (index);
    }

    public void setFont (Font[] fonts)
    {
        checkWidget ();
        if (fonts == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        for (int i = 0; i < fonts.length; i++)
        {
            Font font = fonts[i];
            if (font != null)
                setFont (i, font);
        }
    }

    public void setFont (int index, Font font)
    {
        checkWidget ();
        if (font == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);

        fonts.put (index, font);
        cachedSize = null;
    }

    public Font getFont (int index)
    {
        checkWidget ();

        return fonts.get (index);
    }

    /**
     * Both hints are ignored. The width is always the parent's itemWidth, and the height is the
     * laid-out content height. The result is reused until cachedSize is cleared.
     */
    @Override
    public Point computeSize (int wHint, int hHint, boolean changed)
    {
        if (cachedSize == null)
        {
            // A temporary GC is needed only to measure text; it is disposed before the size is
            // stored.
            GC gc = new GC (this);
            int y = GAP / 2;

            Rectangle offset = getBounds (gc, image, titleFont, text);
            y += offset.height + GAP;

            for (int i = 0; i < parent.columns.size (); i++)
            {
                CardColumn column = parent.columns.get (i);
                Rectangle ce = getBounds (gc, column.getImage (), column.getFont (), column.getText ());
                Rectangle ie = getBounds (gc, getImage (i), getFont (i), getText (i));
                // Same centring as onPaint; only the heights add to y here.
                int vOffset = (ie.height - ce.height) / 2;
                if (vOffset > 0)
                {
                    ce.x += vOffset;
                    ce.y += vOffset;
                }
                else
                {
                    ie.x += -vOffset;
                    ie.y += -vOffset;
                }
                y += (ce.height > ie.height ? ce.height : ie.height) + GAP;
            }
            gc.dispose ();
            cachedSize = new Point (parent.itemWidth, y);
        }
        return cachedSize;
    }

    /**
     * Measures text with an optional leading image. The returned Rectangle is reused: x is the
     * image's vertical offset, y the text's, width is the text width plus GAP plus the image
     * width, and height is the taller of the two plus GAP. For example, 15 px text with a 16 px
     * image gives x 1, y 0, height 18; 20 px text with a 16 px image gives x 2, y 1, height 22.
     */
    private Rectangle getBounds (GC gc, Image image, Font font, String text)
    {
        // The font stays set on the GC; onPaint relies on this to draw the title in titleFont.
        gc.setFont (font);
        Point e = gc.textExtent (text);
        if (image == null)
        {
            // Without an image, the text gets a 1-pixel top offset and GAP of extra height.
            return new Rectangle (0, GAP / 2, e.x, e.y + GAP);
        }
        else
        {
            int imageOffset;
            int textOffset;
            int height;
            if (e.y < image.getImageData ().height)
            {
                imageOffset = GAP / 2;
                textOffset = (image.getImageData ().height - e.y) / 2;
                height = image.getImageData ().height;
            }
            else
            {
                imageOffset = (e.y - image.getImageData ().height) / 2;
                textOffset = GAP / 2;
                height = e.y;
            }
            return new Rectangle (imageOffset, textOffset, e.x + GAP + image.getImageData ().width, height + GAP);
        }
    }

}
