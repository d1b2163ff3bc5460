/*
 * SWT item describing one column of a Card, which adds itself to the card's column list during
 * construction. It stores tooltip text, width, foreground colour and font; every accessor calls
 * checkWidget, colour and font reject null, and negative widths are ignored.
 */
package com.hp.ifc.ui.widgets.card;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;

public class CardColumn
                        extends Item
  {
  Card parent;
  String       toolTipText;
  int          width;
  Color        foregroundColor;
  Font         font;

  public CardColumn(Card parent, int style)
    {
    // checkNull runs while the arguments are evaluated, so a null parent raises SWT's null
    // argument error before anything else, and the new column goes after the existing ones.
    this(parent, style, checkNull(parent).getColumnCount());
    }

  public CardColumn(Card parent, int style, int index)
    {
    super(parent, style);
    this.parent = parent;
    // An index above the current column count throws the list's IndexOutOfBoundsException from
    // addColumn.
    parent.addColumn(this, index);
    // The foreground starts as the system widget foreground; the font starts null and width starts
    // 0.
    foregroundColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    }

  static Card checkNull(Card control)
    {
    if (control == null)
      {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
      }
    return control;
    }

  public String getToolTipText()
    {
    checkWidget();
    return toolTipText;
    }

  public void setToolTipText(String string)
    {
    checkWidget();
    toolTipText = string;
    }

  public void setForegroundColor(Color foregroundColor)
    {
    checkWidget();
    if (foregroundColor == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    this.foregroundColor = foregroundColor;
    }

  public Color getForegroundColor()
    {
    checkWidget();
    return foregroundColor;
    }

  public void setFont(Font font)
    {
    checkWidget();
    if (font == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    this.font = font;
    }

  public Font getFont()
    {
    checkWidget();
    return font;
    }

  public void setWidth(int width)
    {
    checkWidget();
    // Negative widths are dropped quietly, so setWidth(-1) keeps the previous width.
    if (width < 0)
      return;
    this.width = width;
    }

  public int getWidth()
    {
    checkWidget();
    return width;
    }

  /**
   * 
   * 
   * @see org.eclipse.swt.widgets.Item#setText(java.lang.String)
   */
  public void setText(String string)
    {
    checkWidget();
    super.setText(string);
    }

  /**
   * 
   * 
   * @see org.eclipse.swt.widgets.Item#setImage(org.eclipse.swt.graphics.Image)
   */
  public void setImage(Image image)
    {
    checkWidget();
    super.setImage(image);
    }

  }
