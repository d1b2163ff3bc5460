/*
 * Abstract base for card columns that stores display settings (visibility, width, alignment, sort
 * order, header text, description and its image, format provider, user data) and decides how two
 * rows compare. compare pulls each row's value through getValue and hands both to a delegate
 * comparator when one is set, otherwise it compares the rows' labels with a locale Collator.
 * getLabel builds its text from getValue, and getValue is not implemented here, so a concrete
 * column must supply it. The description and description image fall back to the header text and
 * header image when not set.
 */
package com.hp.ifc.ui.widgets.card;

import com.hp.ifc.ui.widgets.IColumn;
import com.hp.ifc.ui.widgets.IFormatProvider;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractCardColumn implements ICardColumn
  {
  /**
   * Defaults: a new column is visible, sortable and not checkable; resizable starts false as an
   * unset boolean.
   */
  private boolean visible                                 = true;
  private boolean checkable                               = false;
  private boolean sortable                                = true;
  private boolean resizable;
  private String description;
  private Image   headerImage;
  /**
   * Default width in pixels until setWidth is called.
   */
  private int     width                                   = 100;
  private String  columnHeaderText;
  private IColumn.Alignment alignment                     = IColumn.Alignment.LEFT;
  private IColumn.Order order                             = IColumn.Order.NONE;
  private Object  data;
  /**
   * Comparator for row values; when null, compare falls back to comparing labels.
   */
  private Comparator<Object> delegate;
  /**
   * Shared by every column and created once for the default locale in effect when the class is
   * loaded.
   */
  private static final Collator DEFAULT_COMPARATOR        = Collator.getInstance();
  private IFormatProvider       formatter;

  protected AbstractCardColumn()
    {
    }

  /**
   * Picks the comparator registered for the given value type through setType.
   */
  protected AbstractCardColumn(Class<?> type)
    {
    setType(type);
    }

  public void setType(Class<?> type)
    {
    // Replaces any delegate set earlier, including one passed to the other constructor.
    delegate = Comparators.getRegisteredComparator(type);
    }

  protected AbstractCardColumn(Comparator<Object> delegate)
    {
    this.delegate = delegate;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(Object obj1, Object obj2)
    {
    // Both values, even null ones, go straight to the delegate, so the delegate has to cope with
    // nulls.
    if (delegate != null)
      {
      // call the rule if any
      Object val1 = getValue(obj1);
      Object val2 = getValue(obj2);
      return delegate.compare(val1, val2);
      }
    // do the default comparison on the label
    String l1 = getLabel(obj1);
    String l2 = getLabel(obj2);
    // A null label counts as an empty string, so for example null against "a" sorts first instead
    // of failing inside the Collator.
    if (l1 == null)
      l1 = "";
    if (l2 == null)
      l2 = "";
    return DEFAULT_COMPARATOR.compare(l1, l2);
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getAlignment()
   */
  public IColumn.Alignment getAlignment()
    {
    return alignment;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getColumnHeaderImage()
   */
  public Image getColumnHeaderImage()
    {
    // Returns null here, so getDescriptionImage yields null unless setDescriptionImage was called
    // or a subclass overrides this method.
    return null;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getColumnHeaderText()
   */
  public String getColumnHeaderText()
    {
    return columnHeaderText;
    }

  public void setColumnHeaderText(String columnHeaderText)
    {
    this.columnHeaderText = columnHeaderText;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getData()
   */
  public Object getData()
    {
    return data;
    }

  public void setData(Object data)
    {
    this.data = data;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getDescription()
   */
  public String getDescription()
    {
    // With no description set, the header text is used, so a column with header "Name" and no
    // description reports "Name".
    return description == null ? getColumnHeaderText() : description;
    }

  public void setDescription(String description)
    {
    this.description = description;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getDescriptionImage()
   */
  public Image getDescriptionImage()
    {
    // Same fallback as getDescription: the explicitly set image wins, otherwise the header image.
    return headerImage == null ? getColumnHeaderImage() : headerImage;
    }

  public void setDescriptionImage(Image headerImage)
    {
    this.headerImage = headerImage;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getImage(java.lang.Object)
   */
  public Image getImage(Object obj)
    {
    // No per-row image by default; getNormalImage forwards here, so overriding this changes both.
    return null;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getLabel(java.lang.Object)
   */
  public String getLabel(Object obj)
    {
    // The label is the value's toString, and a null value gives "", so this method never returns
    // null unless overridden.
    Object value = getValue(obj);
    if (value == null)
      return "";
    return value.toString();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getNormalImage(java.lang.Object)
   */
  public Image getNormalImage(Object obj)
    {
    return getImage(obj);
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getOrder()
   */
  public IColumn.Order getOrder()
    {
    return order;
    }

  public void setOrder(IColumn.Order order)
    {
    this.order = order;
    }

  /**
   * 
   * 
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
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#isSortable()
   */
  public boolean isSortable()
    {
    return sortable;
    }

  public void setSortable(boolean sortable)
    {
    this.sortable = sortable;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#isVisible()
   */
  public boolean isVisible()
    {
    return visible;
    }

  public void setVisible(boolean visible)
    {
    this.visible = visible;
    }

  /**
   * 
   * 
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
   * 
   * 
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
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getFormatProvider()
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
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getDelegate()
   */
  public Comparator<Object> getDelegate()
    {
    return delegate;
    }

  public void setDelegate(Comparator<Object> delegate)
    {
    this.delegate = delegate;
    }
  }
