package com.hp.ifc.ui.widgets.card;

import com.hp.ifc.ui.widgets.IColumn;

import org.eclipse.swt.graphics.Image;

/**
 * A column that also supplies the caption text and icon shown for a card while it is collapsed.
 */
public interface ICardColumn extends IColumn
{
    /**
     * Calculates the string label which that should be used when the
     * card is collapsed. The information will normally be taken from
     * the provided data object.
     */
    public String getCardCaptionLabel(Object element);

    /**
     * Gets an image used for the card icon for collapsed information
     */
    public Image getCardCaptionImage(Object element);

}
