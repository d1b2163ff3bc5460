/*
 * Format provider whose background, font and foreground are null for every element, so a subclass
 * overrides only the attributes it wants to set.
 */
package com.hp.ifc.ui.widgets.card;

import com.hp.ifc.ui.widgets.IFormatProvider;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class AbstractFormatProvider
                                   implements IFormatProvider
  {
  public AbstractFormatProvider()
    {
    super();
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IFormatProvider#getBackground(java.lang.Object)
   */
  public Color getBackground(Object element)
    {
    return null;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IFormatProvider#getFont(java.lang.Object)
   */
  public Font getFont(Object element)
    {
    return null;
    }

  /**
   * 
   * 
   * @see com.hp.ifc.ui.widgets.IFormatProvider#getForeground(java.lang.Object)
   */
  public Color getForeground(Object element)
    {
    return null;
    }
  }
