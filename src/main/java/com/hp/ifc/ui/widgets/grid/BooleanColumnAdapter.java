/*
 * Wraps another column so that its values are shown as a true or false image. Header, size,
 * visibility, sort and format settings are read from the wrapped column. Values and labels also
 * come from the wrapped column. Sorting applies the Boolean comparator chosen in the constructor
 * to those values.
 */
package com.hp.ifc.ui.widgets.grid;

import com.hp.ifc.ui.widgets.IColumn;
import com.hp.ifc.ui.widgets.IFormatProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class BooleanColumnAdapter extends AbstractColumn
{
    /**
     * Loaded once when the class initialises, from image files beside this class, and shared by
     * every adapter instance.
     */
    private static final Image TRUE_IMAGE = ImageDescriptor.createFromFile(BooleanColumnAdapter.class, "booleantrue.gif").createImage();
    private static Image FALSE_IMAGE = ImageDescriptor.createFromFile(BooleanColumnAdapter.class, "booleanfalse.gif").createImage();

    private IColumn column;
    
    public BooleanColumnAdapter(IColumn column)
    {
        // Installs the Boolean comparator, so sorting through the inherited compare casts the
        // wrapped column's values to Boolean; they must be Boolean or null for that.
        super(Boolean.class);
        this.column = column;
    }
    
    @Override
    public String getColumnHeaderText()
    {
        return column.getColumnHeaderText();
    }
    
    @Override
    public Image getColumnHeaderImage()
    {
        return column.getColumnHeaderImage();
    }
    
    @Override
    public IFormatProvider getFormatProvider()
    {
        return column.getFormatProvider();
    }
    
    @Override
    public Object getData()
    {
        return column.getData();
    }
    
    @Override
    public String getDescription()
    {
        return column.getDescription();
    }
    
    @Override
    public Image getDescriptionImage()
    {
        return column.getDescriptionImage();
    }
    
    @Override
    public Image getNormalImage(Object obj)
    {
        return column.getNormalImage(obj);
    }
    
    @Override
    public IColumn.Order getOrder()
    {
        return column.getOrder();
    }
    
    @Override
    public int getWidth()
    {
        return column.getWidth();
    }
    
    @Override
    public boolean isResizable()
    {
        return column.isResizable();
    }
    
    @Override
    public boolean isVisible()
    {
        return column.isVisible();
    }
    
    @Override
    public boolean isSortable()
    {
        return column.isSortable();
    }
    
    @Override
    public IColumn.Alignment getAlignment()
    {
        return column.getAlignment();
    }
    
	@Override
	public Image getImage(Object obj)
	{
		// Chooses the image from the wrapped column's raw value, not from its label.
		boolean condition = evaluate(column.getValue(obj));
		return condition ? TRUE_IMAGE : FALSE_IMAGE;
	}

	@Override
	public String getLabel(Object obj)
	{
		return column.getLabel(obj);
	}

	public Object getValue(Object obj)
	{
		return column.getValue(obj);
	}
	
	/**
	 * A Boolean gives its own value, and a String is true only for yes, true or on in any letter
	 * case. Any other non-null object is true and null is false. For example "YES" gives true, "1"
	 * gives false and Integer 0 gives true.
	 */
	private boolean evaluate(Object value)
	{
		if (value instanceof Boolean)
		{
			return ((Boolean)value).booleanValue();
		}
		
		if (value instanceof String)
		{
		    String t = value.toString();
		    if ("yes".equalsIgnoreCase(t) || 
				"true".equalsIgnoreCase(t) || 
				"on".equalsIgnoreCase(t))
			{
		    	return true;
			}
		    return false;
		}
		
		if (value != null)
		{
			return true;
		}
		return false;
	}
}
