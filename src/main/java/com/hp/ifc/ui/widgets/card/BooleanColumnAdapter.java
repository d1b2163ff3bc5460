/*
 * Card column that wraps another column and shows each row's value as one of two images with an
 * empty label. Header text, description, data, order, width, visibility, sortability, alignment,
 * caption and values are all read from the wrapped column. Checkable, resizable, format provider
 * and comparator are not forwarded, so those come from the base class fields. Sorting uses the
 * base compare with the comparator registered for Boolean, applied to the wrapped column's values.
 */
package com.hp.ifc.ui.widgets.card;

import com.hp.ifc.ui.widgets.IColumn;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class BooleanColumnAdapter
                                  extends AbstractCardColumn
  {
  /**
   * Both images are loaded from files next to this class when the class is first initialised and
   * are shared by every instance.
   */
  private static final Image TRUE_IMAGE  = ImageDescriptor.createFromFile(
                                             BooleanColumnAdapter.class, "booleantrue.gif").createImage();
  private static Image       FALSE_IMAGE = ImageDescriptor.createFromFile(
                                             BooleanColumnAdapter.class, "booleanfalse.gif").createImage();

  /**
   * Column whose settings and values this adapter forwards.
   */
  private ICardColumn        column;

  public BooleanColumnAdapter(ICardColumn column)
    {
    // Registers the Boolean comparator as delegate, so the base compare sorts on values instead of
    // on the empty labels.
    super(Boolean.class);
    this.column = column;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getCardCaptionLabel(java.lang.Object)
   */
  public String getCardCaptionLabel(Object obj)
    {
    return column.getCardCaptionLabel(obj);
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getColumnHeaderText()
   */
  public String getColumnHeaderText()
    {
    return column.getColumnHeaderText();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getData()
   */
  public Object getData()
    {
    return column.getData();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getDescription()
   */
  public String getDescription()
    {
    return column.getDescription();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getDescriptionImage()
   */
  public Image getDescriptionImage()
    {
    return column.getDescriptionImage();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getNormalImage(java.lang.Object)
   */
  public Image getNormalImage(Object obj)
    {
    return column.getNormalImage(obj);
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getOrder()
   */
  public IColumn.Order getOrder()
    {
    return column.getOrder();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getWidth()
   */
  public int getWidth()
    {
    return column.getWidth();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#isVisible()
   */
  public boolean isVisible()
    {
    return column.isVisible();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#isSortable()
   */
  public boolean isSortable()
    {
    return column.isSortable();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getAlignment()
   */
  public IColumn.Alignment getAlignment()
    {
    return column.getAlignment();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getImage(java.lang.Object)
   */
  public Image getImage(Object obj)
    {
    // The wrapped column's raw value is converted to a boolean by evaluate and mapped to the true
    // or false image.
    boolean condition = evaluate(column.getValue(obj));
    return condition ? TRUE_IMAGE : FALSE_IMAGE;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.card.ICardColumn#getCardCaptionImage(java.lang.Object)
   */
  public Image getCardCaptionImage(Object obj)
    {
    return column.getCardCaptionImage(obj);
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getLabel(java.lang.Object)
   */
  public String getLabel(Object obj)
    {
    // Always empty so only the image appears in the cell.
    return "";
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IColumn#getValue(java.lang.Object)
   */
  public Object getValue(Object obj)
    {
    return column.getValue(obj);
    }

  /**
   * Booleans keep their value, strings are true for "yes", "true" or "on",
   * any other non-null value is true.
   */
  private boolean evaluate(Object value)
    {
    if (value instanceof Boolean)
      return (Boolean) value;
    if (value instanceof String)
      {
      String t = value.toString();
      // For example "Yes" and "ON" give true, while "1" and "" give false.
      if (t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("true") || t.equalsIgnoreCase("on"))
          return true;
      return false;
      }
    // Non-string objects count as set whenever present, so an Integer 0 gives true and only null
    // gives false.
    return (value != null);
    }
  }
