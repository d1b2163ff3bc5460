package com.hp.ifc.ui.widgets.grid;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Base format provider in which every method returns null, meaning the default color or font is
 * used. Subclasses override only what they change.
 */
public abstract class AbstractFormatProvider implements IGridFormatProvider
{
    /**
     * Gets the background color for an element or, if grouping is used, a group.
     * 
     * @param element the element
     * @return Color or null to use the default color
     */
    public Color getBackground(Object element)
    {
        return null;
    }

    /**
     * Gets the font for an element or, if grouping is used, a group.
     * 
     * @param element the element
     * @return Font or null to use the default font
     */
    public Font getFont(Object element)
    {
        return null;
    }

    /**
     * Gets the foreground color for an element or, if grouping is used, a group.
     * 
     * @param element the element
     * @return Color or null to use the default color
     */
    public Color getForeground(Object element)
    {
        return null;
    }

    /**
     * Gets the background color for the element or group at the given row.
     * 
     * @param element the element
     * @param rowNumber the row number
     * @return Color or null to use the default color
     */
    public Color getBackground(Object element, int rowNumber)
    {
        return null;
    }

    /**
     * Gets the font for the element or group at the given row.
     * 
     * @param element the element
     * @param rowNumber the row number
     * @return Font or null to use the default font
     */
    public Font getFont(Object element, int rowNumber)
    {
        return null;
    }

    /**
     * Gets the foreground color for the element or group at the given row.
     * 
     * @param element the element
     * @param rowNumber the row number
     * @return Color or null to use the default color
     */
    public Color getForeground(Object element, int rowNumber)
    {
        return null;
    }
    
    /**
     * Returns the group name unchanged and ignores count. Overrides can use count, for example to
     * append the number of rows in the group.
     */
    public String formatGroupLabel(String groupName, int count)
    {
        return groupName;
    }

}
