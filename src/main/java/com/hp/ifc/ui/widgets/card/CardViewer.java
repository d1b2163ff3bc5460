/*
 * Shows a list of elements as cards in a Nebula Gallery, with one GalleryItem per element under a
 * single root group. Each card lists a header label and a value for every visible column. setModel
 * copies the elements into an array, and refresh disposes all cards and rebuilds them in that
 * array's order, so a new order shows only after a sort followed by a refresh. Column values are
 * read once into a CardRowItem stored as item data. The inner renderer draws from that item and
 * takes colours and fonts per column through CardViewerColumnFormatProvider. Selection is reported
 * both as raw SWT events and, wrapped, as JFace selection events.
 */
package com.hp.ifc.ui.widgets.card;

import com.hp.ifc.ui.widgets.IColumn;
import com.hp.ifc.ui.widgets.IFormatProvider;
import com.hp.ifc.ui.widgets.IGridControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.gallery.AbstractGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.NoGroupRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CardViewer extends Composite implements IGridControl, ISelectionProvider {

    private final Gallery gallery;

    private final GalleryItem root;

    /**
     * Kept so item width, height and margin can be changed after construction; its item height is
     * recomputed whenever columns are added.
     */
    private final NoGroupRenderer groupRenderer;

    /**
     * Columns used to build and draw cards, in the same order as userColumns but with checkable
     * columns wrapped in a BooleanColumnAdapter, so an index means the same column in both lists.
     */
    protected List<ICardColumn> columns = new ArrayList<ICardColumn>();

    /**
     * Columns exactly as passed to addColumns; getColumns, getColumnAt and getColumnCount read
     * this list, and the renderer takes per-column formatting from it.
     */
    protected List<ICardColumn> userColumns = new ArrayList<ICardColumn>();

    /**
     * Indices into columns, parallel to orders; setSortColumns requires both arrays to have equal
     * length.
     */
    protected int[] sortColumns = new int[0];

    protected IColumn.Order[] orders = new IColumn.Order[0];

    private IFormatProvider formatProvider;

    private static final int H_GAP = 6;

    private static final int V_GAP = 4;

    /**
     * Maps each JFace listener to the SWT adapter that wraps it, so removeSelectionChangedListener
     * can find the adapter to detach.
     */
    private Map<ISelectionChangedListener, SelectionListener> listenerMap = new HashMap<ISelectionChangedListener, SelectionListener>();

    private int spacing = 3;

    /**
     * Model rows in display order; null after clearModel and reordered in place by sort.
     */
    private Object[] elements;

    /**
     * Cached width of the header label area; -1 means getColumnWidth must measure it again on next
     * use.
     */
    protected int columnWidth = -1;

    /**
     * Cards in the same order as elements; clear disposes them and empties the list.
     */
    private List<GalleryItem> items = new ArrayList<GalleryItem>();

    private String captionPrefix = "";

    /**
     * When false, rows whose value has neither text nor image are skipped while drawing.
     */
    private boolean showEmpty;

    private Font headerFont;

    public CardViewer(Composite parent) {
        this(parent, true);
    }

    public CardViewer(Composite parent, boolean multipleSelection) {
        super(parent, SWT.BORDER);
        setLayout(new FillLayout());
        // MULTI or SINGLE sets how many cards can be selected, and cards scroll horizontally.
        gallery = new Gallery(this, (multipleSelection ? SWT.MULTI : SWT.SINGLE) | SWT.H_SCROLL);
        groupRenderer = new NoGroupRenderer();
        // Placeholder height until addColumns computes one from the columns.
        groupRenderer.setItemHeight(200);
        groupRenderer.setMinMargin(spacing);
        groupRenderer.setDrawVertically(true);
        // With auto margin off, the gap between cards stays at the spacing value.
        groupRenderer.setAutoMargin(false);
        gallery.setGroupRenderer(groupRenderer);
        gallery.setItemRenderer(new CardItemRenderer());
        // The one group item that every card is created under; getElementAtRow indexes into it.
        root = new GalleryItem(gallery, SWT.NONE);
    }

    /**
     * Set the width of the item.
     * @param width
     */
    public void setCardItemWidth(int width) {
        groupRenderer.setItemWidth(width);
    }

    /**
     * Set the space between items.
     * @param spacing the spacing, the default is 3.
     */
    public void setCardSpacing(int spacing) {
        this.spacing = spacing;
        // Keeps the renderer's minimum margin in step with the field.
        groupRenderer.setMinMargin(spacing);
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public void setMultiSelect(boolean multi) {
        // Sets the gallery's private "multi" flag by reflection; failures are ignored.
        try {
            Field multiField = org.eclipse.nebula.widgets.gallery.Gallery.class.getDeclaredField("multi");
            multiField.setAccessible(true);
            multiField.setBoolean(gallery, multi);
        }
        catch (Throwable e) {
        }
    }

    @Override
    public void addColumns(IColumn... columns) {
        for (IColumn column : columns) {
            // userColumns keeps the column as given while columns may hold a wrapper, so both
            // lists grow together to keep indices aligned.
            userColumns.add((ICardColumn)column);
            if (column.isCheckable()) {
                this.columns.add(new BooleanColumnAdapter((ICardColumn)column));
            }
            else {
                this.columns.add((ICardColumn)column);
            }
        }
        // New headers may be wider, so the cached width is dropped, and the card height is
        // recomputed from all visible headers.
        columnWidth = -1;
        groupRenderer.setItemHeight(computeHeight());
    }

    @Override
    public ICardColumn[] getColumns() {
        return userColumns.toArray(new ICardColumn[userColumns.size()]);
    }

    @Override
    public void clearColumns() {
        columns.clear();
        userColumns.clear();
        columnWidth = -1;
    }

    public void clearModel() {
        elements = null;
        clear();
    }

    /**
     * Disposes every card this viewer built, skipping ones already disposed, then empties the
     * list; the root group stays.
     */
    private void clear() {
        for (GalleryItem item : items) {
            if (item.isDisposed()) {
                continue;
            }
            item.dispose();
        }
        items.clear();
    }

    public IFormatProvider getFormatProvider() {
        return formatProvider;
    }

    public void setFormatProvider(IFormatProvider formatProvider) {
        this.formatProvider = formatProvider;
    }

    @Override
    public IColumn getColumnAt(int index) {
        return userColumns.get(index);
    }

    /**
     * Checks indices against columns and throws IllegalArgumentException on the first one out of
     * range; an empty array passes.
     */
    private void checkColumn(int... columnIndices) {
        for (int columnIndex : columnIndices) {
            if (columnIndex < 0 || columnIndex >= columns.size()) {
                throw new IllegalArgumentException("Column index out of bound: " + columnIndex);
            }
        }
    }

    public int getColumnWidth() {
        checkWidget();
        // Measures once and caches the result until addColumns, clearColumns or setColumnWidth
        // changes it.
        if (columnWidth == -1) {
            // Compute the actual width;
            GC gc = new GC(getDisplay());
            // Takes the widest "header:" bounds over all columns, visible or not, in the viewer's
            // font, so formatProvider must be set; starting from -1, no columns gives -1 + 12 =
            // 11.
            for (int i = 0; i < columns.size(); i++) {
                ICardColumn column = columns.get(i);
                gc.setFont(formatProvider.getFont(null));
                Rectangle ce = getBounds(gc, column.getColumnHeaderImage(), column.getColumnHeaderText() + ":");
                if (columnWidth < ce.width) {
                    columnWidth = ce.width;
                }
            }
            gc.dispose();
            // Adds a gap on both sides: a widest header of 80 pixels gives 92.
            columnWidth += H_GAP * 2;
        }
        return columnWidth;
    }

    /**
     * A value other than -1 replaces the measured width until columns are added or cleared.
     */
    public void setColumnWidth(int width) {
        checkWidget();
        this.columnWidth = width;
    }

    public void setShowEmptyFields(boolean show) {
        this.showEmpty = show;
    }

    public void setCardCaptionPrefix(String prefix) {
        this.captionPrefix = prefix;
    }

    public void setCardHeaderFont(Font font) {
        this.headerFont = font;
    }

    @Override
    public void setModel(List<?> elements) {
        // Old cards are disposed before the list is copied, so later changes to the list do not
        // reach the viewer.
        clearModel();
        this.elements = elements.toArray(new Object[elements.size()]);
        refresh();
    }

    private void buildModel() {
        // Creates one card per element in array order, so card index equals element index after
        // each refresh.
        for (int i = 0; i < elements.length; i++) {
            GalleryItem item = new GalleryItem(root, SWT.NONE);
            buildItem(item, elements[i]);
            items.add(item);
        }
    }

    /**
     * Fills the card of one element with the element's current column values.
     */
    private void buildItem(GalleryItem item, Object element) {
        // Values are read once here; a card keeps showing them until updateItem or refresh
        // rebuilds it.
        CardRowItem citem = new CardRowItem(element);
        for (int j = 0; j < columns.size(); j++) {
            ICardColumn column = columns.get(j);
            // Only non-null images are stored, and a null label becomes an empty string, which the
            // renderer's empty-row check relies on.
            if (column.getImage(element) != null) {
                citem.setImage(j, column.getImage(element));
            }
            citem.setText(j, column.getLabel(element) != null ? column.getLabel(element) : "");
        }
        // The caption comes from the first column, so at least one column must be added before
        // cards are built.
        citem.setText(captionPrefix + columns.get(0).getCardCaptionLabel(element));
        citem.setImage(columns.get(0).getCardCaptionImage(element));
        item.setImage(citem.getImage());
        item.setText(citem.getText());
        item.setData(citem);
    }

    @Override
    public void setSortColumns(int[] sortColumns, IColumn.Order[] orders) {
        // Both checks run before any state changes, so bad input leaves the old sort in place.
        if (sortColumns.length != orders.length) {
            throw new IllegalArgumentException("Size mismatch");
        }
        checkColumn(sortColumns);
        this.sortColumns = sortColumns;
        this.orders = orders;
        // Reorders the elements array, then refresh rebuilds the cards in the new order.
        sort();
        refresh();
    }

    private void sort() {
        Comparator<Object> comparator = new Comparator<Object>() {
            @Override
            public int compare(Object row1, Object row2) {
                for (int i = 0; i < sortColumns.length; i++) {
                    // Each order's value scales the column comparison, so a negative value
                    // reverses it: a compare result of 3 with value -1 gives -3. Later sort
                    // columns only break ties left by earlier ones.
                    int result = orders[i].getValue() * columns.get(sortColumns[i]).compare(row1, row2);
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        };
        // Arrays.sort on objects is stable, so rows equal in every sort column keep their previous
        // order.
        Arrays.sort(elements, comparator);
    }

    public void clearSortColumns() {
        // Only resets the sort state; the element order and the cards are left unchanged.
        if (sortColumns.length == 0) {
            return;
        }
        sortColumns = new int[0];
        orders = new IColumn.Order[0];
    }

    public void updateItem(Object element) {
        // Matches by identity, not equals, and rebuilds each matching card in place without
        // changing the order.
        for (GalleryItem gitem : items) {
            CardRowItem citem = (CardRowItem)gitem.getData();
            if (citem.getElement() == element) {
                buildItem(gitem, element);
                gallery.redraw();
            }
        }
    }

    public List<Object> traverse() {
        List<Object> rows = new ArrayList<Object>();
        // Returns elements in card order, which is display order.
        for (GalleryItem gitem : items) {
            CardRowItem citem = (CardRowItem)gitem.getData();
            rows.add(citem.getElement());
        }
        return rows;
    }

    @Override
    public void refresh() {
        // Cards are disposed and rebuilt from elements, and the gallery is given the new item
        // count so its layout updates.
        clear();
        buildModel();
        gallery.refresh(items.size());
    }

    public void addSelectionListener(SelectionListener listener) {
        gallery.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        gallery.removeSelectionListener(listener);
    }

    @Override
    public void addSelectionChangedListener(final ISelectionChangedListener listener) {
        // The JFace event carries the selection as getSelection reports it when the SWT event
        // fires.
        SelectionListener tlistener = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                listener.selectionChanged(new SelectionChangedEvent(CardViewer.this, getSelection()));
            }
        };
        // Adding the same listener twice replaces its map entry, so a later remove detaches only
        // the newest adapter.
        listenerMap.put(listener, tlistener);
        addSelectionListener(tlistener);
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        // An unknown listener gives null and is ignored.
        SelectionListener tlistener = listenerMap.remove(listener);
        if (tlistener != null) {
            removeSelectionListener(tlistener);
        }
    }

    /**
     * Selects the cards whose element is identical to any argument, replacing the current
     * selection; elements with no card are ignored.
     */
    public void setSelected(Object... elements) {
        List<GalleryItem> toBeSelected = new ArrayList<GalleryItem>();
        for (GalleryItem gitem : items) {
            CardRowItem citem = (CardRowItem)gitem.getData();
            for (Object element : elements) {
                if (citem.getElement() == element) {
                    toBeSelected.add(gitem);
                    break;
                }
            }
        }
        gallery.setSelection(toBeSelected.toArray(new GalleryItem[toBeSelected.size()]));
    }

    @Override
    public Object getElementAtRow(int index) {
        // An out-of-range index gives null rather than throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        GalleryItem gitem = root.getItem(index);
        // An item whose data is not a CardRowItem gives null.
        if (gitem.getData() instanceof CardRowItem) {
            CardRowItem citem = (CardRowItem)gitem.getData();
            return citem.getElement();
        }
        return null;
    }

    @Override
    public int[] getSelectedIndex() {
        // Each index is the position the gallery reports for the item; a null selection gives an
        // empty array.
        GalleryItem[] selectedItems = gallery.getSelection();
        if (selectedItems != null) {
            int[] selectIndices = new int[selectedItems.length];
            for (int i = 0; i < selectedItems.length; i++) {
                selectIndices[i] = gallery.indexOf(selectedItems[i]);
            }
            return selectIndices;
        }
        return new int[0];
    }

    public int getColumnCount() {
        return userColumns.size();
    }

    @Override
    public void selectAll() {
        gallery.selectAll();
    }

    @Override
    public Control getControl() {
        return gallery;
    }

    /**
     * Get the selected elements.
     *
     * @return a list of the selected elements.
     */
    @Override
    public Object[] getSelected() {
        GalleryItem[] selItems = gallery.getSelection();
        if (selItems == null) {
            return new Object[0];
        }
        List<Object> selected = new ArrayList<Object>();
        for (GalleryItem item : selItems) {
            // Disposed cards and items without a CardRowItem are skipped, so the result can be
            // shorter than the selection.
            if (item.isDisposed() || !(item.getData() instanceof CardRowItem)) {
                continue;
            }
            selected.add(((CardRowItem)item.getData()).getElement());
        }
        return selected.toArray(new Object[selected.size()]);
    }

    /**
     * Get the selected elements as strings.
     *
     * @param columnDelimiter the column delimiter
     *
     * @return a list of the selected elements.
     */
    @Override
    public String[] getSelectedAsString(String columnDelimiter) {
        GalleryItem[] selItems = gallery.getSelection();
        if (selItems == null) {
            return new String[0];
        }
        List<String> selected = new ArrayList<String>();
        for (GalleryItem item : selItems) {
            // Skips disposed cards and items whose data is not a CardRowItem, as getSelected does.
            if (item.isDisposed() || !(item.getData() instanceof CardRowItem)) {
                continue;
            }
            Object data = ((CardRowItem)item.getData()).getElement();
            StringBuilder buf = new StringBuilder();
            // Uses userColumns and their labels, not the stored card text; each visible column's
            // label is followed by the delimiter, so with "," two columns give "a,b,".
            for (int j = 0; j < getColumnCount(); j++) {
                IColumn column = getColumnAt(j);
                if (column.isVisible()) {
                    buf.append(column.getLabel(data)).append(columnDelimiter);
                }
            }
            selected.add(buf.toString());
        }
        return selected.toArray(new String[selected.size()]);
    }

    /**
     * Get the bounds of the image (including the text).
     *
     * @param gc the GC
     * @param image the image
     * @param text the accompanying text
     *
     * @return the bounds.
     */
    private Rectangle getBounds(GC gc, Image image, String text) {
        // The rectangle packs offsets: x is the image's vertical offset, y the text's, and height
        // is the taller part plus 2.
        Point extent = gc.textExtent(text);
        if (image == null) {
            // Without an image only the text counts, placed one pixel down.
            return new Rectangle(0, 1, extent.x, extent.y + 2);
        }

        int imageOffset, textOffset, height;
        // The shorter part is centred against the taller one: text 15 high beside an image 20 high
        // gives image offset 1, text offset (20-15)/2 = 2, and height 22.
        if (extent.y < image.getImageData().height) {
            imageOffset = 1;
            textOffset = (image.getImageData().height - extent.y) / 2;
            height = image.getImageData().height;
        }
        else {
            imageOffset = (extent.y - image.getImageData().height) / 2;
            textOffset = 1;
            height = extent.y;
        }
        return new Rectangle(imageOffset,
                textOffset,
                extent.x + H_GAP + image.getImageData().width,
                height + 2);
    }

    /**
     * Draws one card: a frame, a title bar with the caption, then one row per shown column, with
     * the header label on the left and the value past the column width.
     */
    private class CardItemRenderer extends AbstractGalleryItemRenderer {

        private Color titleBackgroundColor;
        private Color titleForegroundColor;
        private Color backgroundColor;
        private Color foregroundColor;
        private boolean linesVisible;

        public CardItemRenderer() {
            // System colours belong to the display, which is why dispose frees nothing.
            titleBackgroundColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
            backgroundColor = getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
            foregroundColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
            titleForegroundColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
        }

        @Override
        public void dispose() {
        }

        public boolean getLinesVisible() {
            return linesVisible;
        }

        public void setLinesVisible(boolean show) {
            this.linesVisible = show;
        }

        public void draw(GC gc, GalleryItem item, int index, int x, int y, int width, int height) {
            // Kept so the final frame and the measured height start from the card's top.
            int oldY = y;
            Image itemImage = item.getImage();
            CardRowItem citem = (CardRowItem)item.getData();
            Object element = citem.getElement();

            // The inherited selected flag switches the frame and title colours to the list
            // selection colours.
            gc.setForeground(selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : titleBackgroundColor);
            gc.setBackground(backgroundColor);
            gc.fillRectangle(x + 1, y + 1, width - 2, height - 2);
            gc.drawRectangle(x, y, width - 1, height - 1);

            // Draw the title
            gc.setFont(headerFont);
            // The title bar's height comes from the caption measured in the header font.
            Rectangle offset = getBounds(gc, itemImage, item.getText());
            gc.setBackground(selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : titleBackgroundColor);
            gc.fillRectangle(x, y, width - 1, offset.height);
            gc.setForeground(selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT)
                    : titleForegroundColor);
            if (itemImage != null) {
                gc.drawImage(itemImage, x + H_GAP, y + offset.x);
                gc.drawText(item.getText(), x + H_GAP + H_GAP + itemImage.getImageData().width, y + offset.y);
            }
            else {
                gc.drawText(item.getText(), x + H_GAP, y + offset.y);
            }

            // Rows start below the title bar, and y then advances by each row drawn.
            y += offset.height;
            gc.setBackground(backgroundColor);
            for (int i = 0; i < columns.size(); i++) {
                gc.setForeground(foregroundColor);
                ICardColumn column = columns.get(i);
                // A row with neither text nor image is left out unless empty fields are shown.
                if (column.isVisible() && (showEmpty || citem.getImage(i) != null || citem.getText(i).length() > 0)) {
                    gc.setFont(formatProvider.getFont(null));
                    Rectangle ce = getBounds(gc, column.getColumnHeaderImage(), column.getColumnHeaderText());
                    Rectangle ie = getBounds(gc, citem.getImage(i), citem.getText(i));
                    // Center the label and text vertically.
                    int vOffset = (ie.height - ce.height) / 2;
                    // With the value 22 high and the header 17 high, vOffset is 2 and the header
                    // moves down 2; otherwise the value moves down by -vOffset.
                    if (vOffset > 0) {
                        ce.x += vOffset;
                        ce.y += vOffset;
                    }
                    else {
                        ie.x += -vOffset;
                        ie.y += -vOffset;
                    }
                    // Clipping keeps long text inside the card, short of its right edge, and is
                    // reset after the row.
                    gc.setClipping(x, y, width - H_GAP, height);
                    if (column.getColumnHeaderImage() != null) {
                        gc.drawImage(column.getColumnHeaderImage(), x + H_GAP, y + ce.x);
                        gc.drawText(column.getColumnHeaderText() + ":", x + H_GAP + H_GAP
                                + column.getColumnHeaderImage().getImageData().width, y + ce.y);
                    }
                    else {
                        gc.drawText(column.getColumnHeaderText() + ":", x + H_GAP, y + ce.y);
                    }

                    // The value takes the column's own format provider, or else the viewer's.
                    CardViewerColumnFormatProvider valueFormat = new CardViewerColumnFormatProvider(CardViewer.this, userColumns.get(i));
                    // userColumns gives the unwrapped column at the same index i.
                    Color foreColor = valueFormat.getForeground(element);
                    if (foreColor != null) {
                        gc.setForeground(foreColor);
                    }
                    else {
                        gc.setForeground(foregroundColor);
                    }
                    gc.setFont(valueFormat.getFont(element));
                    if (citem.getImage(i) != null) {
                        // Values start one gap past the shared header width, so values line up
                        // across cards.
                        gc.drawImage(citem.getImage(i), x + getColumnWidth() + H_GAP, y + ie.x);
                        gc.drawText(
                                citem.getText(i),
                                x + getColumnWidth() + H_GAP + H_GAP + citem.getImage(i).getImageData().width,
                                y + ie.y);
                    }
                    else {
                        gc.drawText(citem.getText(i), x + getColumnWidth() + H_GAP, y + ie.y);
                    }
                    // The row advances by its taller part plus V_GAP, and the separator line sits
                    // just above the next row.
                    y += (ce.height > ie.height ? ce.height : ie.height) + V_GAP;
                    gc.setForeground(titleBackgroundColor);
                    gc.setClipping((Rectangle)null);
                    if (linesVisible) {
                        gc.drawLine(x + 1, y - 1, x + width - 2, y - 1);
                    }
                }
            }
            gc.setForeground(selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : titleBackgroundColor);
            gc.drawRectangle(x, oldY, width - 1, height - 1);
            // The drawn height is stored on the CardRowItem and covers only the rows actually
            // shown.
            citem.setItemWidth(width);
            citem.setItemHeight(y - oldY);
        }
    }

    /**
     * Compute the item height.
     *
     * @return the height.
     */
    private int computeHeight() {
        // Estimates card height from headers only: with text 15 pixels high, the empty caption
        // measures 17 and each imageless visible header 17 + 4, so two visible columns give 4 + 17
        // + 21 + 21 = 63.
        int height = V_GAP;
        GC gc = new GC(getDisplay());
        gc.setFont(headerFont);
        Rectangle offset = getBounds(gc, null, "");
        height += offset.height;

        for (int i = 0; i < columns.size(); i++) {
            ICardColumn column = columns.get(i);

            if (column.isVisible()) {
                // formatProvider must be set before columns are added, since it supplies the row
                // font.
                gc.setFont(formatProvider.getFont(null));
                Rectangle ce = getBounds(gc, column.getColumnHeaderImage(), column.getColumnHeaderText());
                height += ce.height + V_GAP;
            }
        }
        gc.dispose();
        return height;
    }

    @Override
    public ISelection getSelection() {
        // The selection holds GalleryItems, not model elements; getSelected returns the elements.
        return new StructuredSelection(gallery.getSelection());
    }

    @Override
    public void setSelection(ISelection selection) {
        // Takes GalleryItems, as getSelection hands them out.
        List<?> selected = ((IStructuredSelection)selection).toList();
        gallery.setSelection(selected.toArray(new GalleryItem[selected.size()]));
    }

}
