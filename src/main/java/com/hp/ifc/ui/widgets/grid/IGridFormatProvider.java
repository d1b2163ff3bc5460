package com.hp.ifc.ui.widgets.grid;

import com.hp.ifc.ui.widgets.IFormatProvider;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * The interface a service must implement to provide visual information such as
 * color, fonts and images to a {@link GridViewer}
 * <p>
 * The same service provides the same information to the column if the column
 * does not have a service associated
 * </p>
 */
public interface IGridFormatProvider extends IFormatProvider {

	/**
	 * If an {@link IColumn} uses this formatter, return the corresponding forground 
	 * {@link Color} for that object index
	 * 
	 * @param object the object
	 * @param index the index position of the object
	 * @return the color associated with the object at the index
	 */
	Color getForeground(Object object, int index);

	/**
	 * If an {@link IColumn} uses this formatter, return the corresponding background 
	 * {@link Color} for that object index
	 * 
	 * @param object the object
	 * @param index the index position of the object
	 * @return the color associated with the object at the index
	 */
	Color getBackground(Object object, int index);

	/**
	 * If an {@link IColumn} uses this formatter, return the corresponding
	 * {@link Font} for the index
	 * 
	 * @param object the object
	 * @param index the index position of the object
	 * @return the font associated with the object at the index
	 */
	Font getFont(Object object, int index);

	/**
	 * Format group label
	 * 
	 * @param label the group label
	 * @param count the number of rows in the group
	 * @return the formatted label
	 */
	String formatGroupLabel(String label, int count);
}
