/*
 * Supplies a base column that keeps its display settings in fields and orders elements through
 * compare. Sorting uses a value comparator when one is set, either chosen from the Comparators
 * registry by value type or given directly. Otherwise it compares labels with a default-locale
 * Collator. Subclasses supply element values through getValue and may override getLabel, getImage
 * and getColumnHeaderImage, which getNormalImage, getDescription and getDescriptionImage build on.
 */
package com.hp.ifc.ui.widgets.grid;

import com.hp.ifc.ui.widgets.IColumn;
import com.hp.ifc.ui.widgets.IFormatProvider;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.swt.graphics.Image;

public abstract class  AbstractColumn implements IColumn
{
    /**
     * Leaves the delegate null, so compare orders by label.
     */
    protected AbstractColumn()
    {
    }
    
    /**
     * Picks the value comparator registered for type; an unregistered type leaves label comparison
     * in use.
     */
    protected AbstractColumn(Class<?> type)
    {
        setType(type);
    }

    /**
     * Replaces any existing delegate, including one given through setDelegate; an unregistered or
     * null type sets it to null and compare falls back to labels.
     */
    public void setType(Class<?> type)
    {
        delegate = Comparators.getRegisteredComparator(type);
    }
    
    protected AbstractColumn(Comparator<Object> delegate)
    {
        this.delegate = delegate;
    }
    
    /**
     * A new column is visible, resizable and sortable but not checkable, 100 wide, left aligned
     * and with Order.NONE until the setters change it.
     */
    private boolean visible = true;
    
    private boolean checkable = false;
    
    private boolean resizable = true;

    private boolean sortable = true;
    
    private String description;

    private Image headerImage;

    private int width = 100;
    
    private String columnHeaderText;

    private Alignment alignment = Alignment.LEFT;
    
    private Order order = Order.NONE;
    
    private Object data;

    /**
     * Gets an image for the column header.
     */
    public Image getColumnHeaderImage()
    {
        return null;
    }
    
    private Comparator<Object> delegate;

    /**
     * Created once for the default locale and shared by all columns, so labels are ordered by
     * locale rules rather than by raw char values.
     */
    private static final Collator DEFAULT_COMPARATOR = Collator.getInstance();
    
    /**
     * With a delegate the raw values from getValue are compared, so the delegate handles nulls;
     * without one the labels are compared. For Integer values 9 and 10 the delegate puts 9 first,
     * while label comparison puts "10" before "9".
     */
    public int compare(Object obj1, Object obj2)
    {
        if (delegate != null)
        {
            Object val1 = getValue(obj1);
            Object val2 = getValue(obj2);
            return delegate.compare(val1, val2);
        }
        
        String l1 = getLabel(obj1);
        String l2 = getLabel(obj2);
        // Guards against a subclass getLabel that returns null; a null label is treated as the
        // empty string, which the collator places first.
        if (l1 == null)
        {
            l1 = "";
        }
        if (l2 == null)
        {
            l2 = "";
        }
        return DEFAULT_COMPARATOR.compare(l1, l2);
    }
    
    /**
     * Gets the label to use for comparison. In most cases this will be the
     * label which is used for the cell label.
     */
    public String getLabel(Object obj)
    {
        // Null values become "" and everything else its toString, so this base label is never
        // null.
        Object value = getValue(obj);
        if (value == null)
        {
            return "";
        }
        return value.toString();
    }
    /**
     * @see com.hp.ifc.ui.widgets.IColumn#getDescription()
     */
    public String getDescription()
    {
        // Falls back to the header text when no description was set, and that text may itself be
        // null.
        return description == null ? getColumnHeaderText() : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @see com.hp.ifc.ui.widgets.IColumn#getDescriptionImage()
     */
    public Image getDescriptionImage()
    {
        // An image set through setDescriptionImage wins; otherwise getColumnHeaderImage is used,
        // which returns null unless a subclass overrides it.
        return headerImage == null ? getColumnHeaderImage() : headerImage;
    }
    
    public void setDescriptionImage(Image headerImage) {
        this.headerImage = headerImage;
    }
    
    /**
     * @see com.hp.ifc.ui.widgets.IColumn#getImage(java.lang.Object)
     */
    public Image getImage(Object element)
    {
        return null;
    }
    
    /**
     * @see com.hp.ifc.ui.widgets.IColumn#getNormalImage(java.lang.Object)
     */
    public Image getNormalImage(Object element)
    {
        // Overriding getImage also changes what this returns unless getNormalImage is overridden
        // too.
        return getImage(element);
    }
    
    /**
     * @see com.hp.ifc.ui.widgets.IColumn#getWidth()
     */
    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * @see com.hp.ifc.ui.widgets.IColumn#isVisible()
     */
    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isSortable() {
        return sortable;
    }
    
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * @see com.hp.ifc.ui.widgets.IColumn#isResizable()
     */
    public boolean isResizable()
    {
        return resizable;
    }

    public void setResizable(boolean resizable)
    {
        this.resizable = resizable;
    }

    /**
     * @see com.hp.ifc.ui.widgets.IColumn#getAlignment()
     */
    public Alignment getAlignment()
    {
        return alignment;
    }

    public void setAlignment(Alignment alignment)
    {
        this.alignment = alignment;
    }

    /**
     * @see com.hp.ifc.ui.widgets.IColumn#getOrder()
     */
    public Order getOrder()
    {
        return order;
    }

    public void setOrder(Order order)
    {
        this.order = order;
    }

    /**
     * @see com.hp.ifc.ui.widgets.IColumn#isCheckable()
     */
    public boolean isCheckable()
    {
        return checkable;
    }

    public void setCheckable(boolean checkable)
    {
        this.checkable = checkable;
    }

    /**
     * Gets the custom data object which can be set in the column.
     */
    public Object getData()
    {
        return data;
    }

    /**
     * Sets a custom data object which can be set in the column.
     */
    public void setData(Object data)
    {
        this.data = data;
    }

    /**
     * Gets the text value which should be used for the column header.
     */
    public String getColumnHeaderText()
    {
        return columnHeaderText;
    }

    public void setColumnHeaderText(String columnHeaderText)
    {
        this.columnHeaderText = columnHeaderText;
    }
    
    private IFormatProvider formatter;
    
    /**
     * Gets the format provider to use for this column. Returns <code>null</code>
     * if no special format is defined.
     */
    public IFormatProvider getFormatProvider()
    {
        return formatter;
    }
    
    public void setFormatProvider(IFormatProvider formatter)
    {
        this.formatter = formatter;
    }

    /**
     * Null when no value comparator is in use, in which case compare sorts by label.
     */
    public Comparator<Object> getDelegate() {
        return delegate;
    }

    /**
     * Setting null switches compare to label comparison; a later setType call replaces whatever is
     * set here.
     */
    public void setDelegate(Comparator<Object> delegate) {
        this.delegate = delegate;
    }

}
