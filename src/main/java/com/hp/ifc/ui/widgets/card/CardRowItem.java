package com.hp.ifc.ui.widgets.card;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Holds the data of one card in a card widget: the title text and image, the per-column texts, images and fonts,
 * the colors and the size of the card, together with the element it represents.
 */
public class CardRowItem
{
    /**
     * Platform line separator, used as the pattern when flattening cell text; if the property is
     * absent, "\n" is used.
     */
    private static final String LINE_SEPARATOR = System.getProperty ("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

    private Map<Integer, String> texts = new HashMap<Integer, String> ();
    private Map<Integer, Image> images = new HashMap<Integer, Image> ();
    private Map<Integer, Font> fonts = new HashMap<Integer, Font> ();
    private String text;
    private Image image;
    private Color backgroundColor;
    private Color foregroundColor;
    /**
     * The element this card stands for; the constructor accepts null.
     */
    private Object element;
    /**
     * Stored card size; both values stay 0 until set.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Constructs a new row item for the given element.
     * 
     * @param element the element represented by this item
     */
    public CardRowItem (Object element)
    {
        this.element = element;
    }

    public Object getElement ()
    {
        return element;
    }

    /**
     * Unlike the cell setters, the title text and image accept null, so getText() and getImage()
     * may return null.
     */
    public void setText (String caption)
    {
        this.text = caption;
    }

    public String getText ()
    {
        return text;
    }

    public void setImage (Image captionIcon)
    {
        this.image = captionIcon;
    }

    public Image getImage ()
    {
        return image;
    }

    public void setForegroundColor (Color foregroundColor)
    {
        if (foregroundColor == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        this.foregroundColor = foregroundColor;
    }

    public Color getForegroundColor ()
    {
        return foregroundColor;
    }

    public void setBackgroundColor (Color backgroundColor)
    {
        if (backgroundColor == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundColor ()
    {
        return backgroundColor;
    }

    /**
     * Sets the text for multiple columns in the item.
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
        // Only the platform separator is replaced, so on a platform whose separator is "\r\n" a
        // lone "\n" stays in the stored text.
        if (string == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);

        // flatten multiline text to a single line
        string = string.replaceAll (LINE_SEPARATOR, " "); //$NON-NLS-1$

        texts.put (index, string);
    }

    /**
     * If the receiver does not have text at the given index, return the empty string.
     */
    public String getText (int index)
    {
        String text = texts.get (index);
        // A missing cell reads as empty rather than null. getImage(int) and getFont(int) return
        // null for missing entries.
        return text == null ? "" : text; //$NON-NLS-1$
    }

    public void setImage (Image[] images)
    {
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
        if (image == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);

        images.put (index, image);
    }

    public Image getImage (int index)
    {
        return images.get (index);
    }

    public void setFont (Font[] fonts)
    {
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
        if (font == null)
            SWT.error (SWT.ERROR_NULL_ARGUMENT);

        fonts.put (index, font);
    }

    public Font getFont (int index)
    {
        return fonts.get (index);
    }

    public void setItemWidth (int width)
    {
        this.itemWidth = width;
    }

    public int getItemWidth ()
    {
        return itemWidth;
    }

    public void setItemHeight (int height)
    {
        itemHeight = height;
    }

    public int getItemHeight ()
    {
        return itemHeight;
    }
}
