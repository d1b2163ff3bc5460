/*
 * Supplies the foreground colour and font for one column's values on a CardViewer, using the
 * column's own format provider and falling back to the viewer's.
 */
package com.hp.ifc.ui.widgets.card;

import com.hp.ifc.ui.widgets.IFormatProvider;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class CardViewerColumnFormatProvider extends ColumnLabelProvider {

    private CardViewer cardViewer;

    private ICardColumn column;

    public CardViewerColumnFormatProvider(CardViewer cardViewer, ICardColumn column) {
        this.cardViewer = cardViewer;
        this.column = column;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.CellLabelProvider#getForeground(java.lang.Object)
     */
    @Override
    public Color getForeground(Object element) {
        IFormatProvider formatProvider = getFormatProvider();
        // With neither provider set, null lets the caller keep its default colour.
        if (formatProvider == null) {
            return null;
        }
        return formatProvider.getForeground(element);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.CellLabelProvider#getFont(java.lang.Object)
     */
    @Override
    public Font getFont(Object element) {
        IFormatProvider formatProvider = getFormatProvider();
        // Null means no font override; SWT's GC.setFont treats null as the default font.
        if (formatProvider == null) {
            return null;
        }
        return formatProvider.getFont(element);
    }

    /**
     * Get the format provider.
     *
     * @return the format provider of the column, or else the one of the viewer.
     */
    private IFormatProvider getFormatProvider() {
        // The column is asked on every call, so a provider set on it later takes effect at once.
        if (column.getFormatProvider() != null) {
            return column.getFormatProvider();
        }
        return cardViewer.getFormatProvider();
    }

}
