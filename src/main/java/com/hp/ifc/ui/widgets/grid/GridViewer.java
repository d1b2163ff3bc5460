/*
 * Shows a flat array of model elements as a grid on top of a JFace TreeViewer, optionally grouped
 * into nested category nodes that GridNodeBuilder builds from the category column indices.
 * addColumns wraps checkable columns in BooleanColumnAdapter, creates or reuses SWT TreeColumns,
 * and attaches a sorter and a label provider that prints group labels only in the leftmost
 * displayed column. setModel builds the nodes from the columns and category columns current at
 * that moment, so columns and grouping should be set first; setCategoryColumns rebuilds an
 * existing model itself. Row indices count the data-bearing leaf items depth-first. The
 * inColumnResize flag and the in-event tree data key keep width changes made by the code from
 * re-running arrange.
 */
package com.hp.ifc.ui.widgets.grid;

import com.hp.ifc.ui.widgets.IColumn;
import com.hp.ifc.ui.widgets.IGridControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class GridViewer
extends
TreeViewer
implements
IGridControl
{
    /**
     * Tree data key set only while arrange changes a width itself; both resize listeners ignore
     * column events while it is set, but still react to the tree's own resize.
     */
    private static final String GRID_COLUMN_INEVENT_KEY = "grid.column.inevent";
    /**
     * Column data key set by setColumnAutoFit; arrange prefers the rightmost displayed resizable
     * column carrying it, and clearColumns removes it.
     */
    private static final String GRID_COLUMN_AUTOFIT_KEY = "grid.column.autofit";
    /**
     * Column data key holding the IColumn the TreeColumn shows, which is the BooleanColumnAdapter
     * wrapper for checkable columns.
     */
    private static final String GRID_COLUMN_KEY = "grid.column";

    /**
     * The model last given to setModel; null before any model and after clearModel, and several
     * methods only refresh or measure when it is non-null.
     */
    protected Object[] elements;
    protected IGridFormatProvider formatProvider;

    /**
     * userColumns holds the columns as passed in and columns holds the same columns with checkable
     * ones wrapped; addColumn appends to both, so index i names the same column in each.
     */
    protected List<IColumn> userColumns = new ArrayList<IColumn>();
    protected List<IColumn> columns = new ArrayList<IColumn>();
    /**
     * TreeColumns are never disposed here: clearColumns hides them and addColumn reuses them by
     * position, so this list is at least as long as columns and index i matches columns index i.
     */
    protected List<TreeColumn> treeColumns = new ArrayList<TreeColumn>();
    /**
     * Category and sort indices point into columns; sortColumns and orders are parallel arrays of
     * equal length.
     */
    protected int[] categoryColumns = new int[0];
    protected int[] sortColumns = new int[0];
    protected IColumn.Order[] orders = new IColumn.Order[0];
    /**
     * Keyed by the wrapped IColumn, as stored in columns, not by the user's original column.
     */
    protected Map<IColumn, GridViewerColumnSorter> sorterMap
    = new HashMap<IColumn, GridViewerColumnSorter>();

    /**
     * Wrapped IColumn to its TreeColumn; setSortColumns uses it to find the TreeColumn when it
     * must create a sorter late.
     */
    protected Map<IColumn, TreeColumn> columnMap = new HashMap<IColumn, TreeColumn>();
    /**
     * Registered on the tree in the constructor, while controlColumnListener is registered on each
     * visible column by addColumn.
     */
    private ControlAdapter controlListener;
    private ControlAdapter controlColumnListener;
    private ListenerList viewColResizeListeners = new ListenerList();
    private ListenerList viewColSelectionListeners = new ListenerList();
    /**
     * While false, both resize listeners skip arrange; code that sets widths itself clears it
     * around the call and then sets it back.
     */
    private boolean inColumnResize = true;
    /**
     * Off by default, which makes arrange return at once.
     */
    private boolean columnAutoResize = false;

    public GridViewer(Composite parent)
    {
        this(parent, true);
    }

    public GridViewer(Composite parent, boolean multipleSelection)
    {
        // Single or multi selection is fixed by the style bits here; setMultiSelect changes them
        // later only by reflection.
        super(parent, (multipleSelection ? SWT.MULTI : SWT.SINGLE)
                | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        // Called on super because this class overrides setContentProvider to ignore every call, so
        // this provider stays for the viewer's whole life.
        super.setContentProvider(new GridViewerContentProvider());

        final Tree tree = getTree();
        tree.setLayout(new TableLayout());

        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);

        // Registered through super because the overridden addDoubleClickListener only stores
        // listeners in mouseListeners; this one listener dispatches to them.
        super.addDoubleClickListener(new IDoubleClickListener()
        {
            public void doubleClick(DoubleClickEvent event)
            {
                IStructuredSelection selection = (IStructuredSelection)event.getSelection();
                if (selection.isEmpty())
                {
                    return;
                }
                // The cast holds because every element of the input is a GridNode built by
                // setModel.
                GridNode node = (GridNode)selection.getFirstElement();
                // Leaf rows go to the listeners registered through addDoubleClickListener; group
                // nodes never reach them and only toggle instead.
                if (!node.hasChildren())
                {
                    for (IDoubleClickListener listener: mouseListeners)
                    {
                        listener.doubleClick(event);
                    }
                    return;
                }
                // double-clicking a group node toggles its expansion
                if (!GridViewer.super.getExpandedState(node))
                {
                    GridViewer.super.setExpandedState(node, true);
                } else
                {
                    GridViewer.super.setExpandedState(node, false);
                }               

            }
        });


        controlListener = new ControlAdapter()
        {
            public void controlResized(ControlEvent e)
            {
                // A false flag means a width is being set by this class, so the event is not a
                // real resize.
                if (!inColumnResize)
                {
                    return;
                }

                // While arrange is setting a width the in-event key is present, so only the tree's
                // own resize may start another arrange.
                if (tree.getData(GRID_COLUMN_INEVENT_KEY) == null || e.widget == tree)
                {
                    arrange();
                }


            }
        };


        controlColumnListener = new ControlAdapter()
        {
            public void controlResized(ControlEvent e)
            {
                // The same guard as the tree listener: column events caused by arrange's own
                // setWidth are dropped.
                if (tree.getData(GRID_COLUMN_INEVENT_KEY) != null && !(e.widget == tree))
                {
                    return;
                }

                // Only resizes that the code did not start re-arrange and notify the column-resize
                // listeners, with the resized column as event.data.
                if (inColumnResize)
                {
                    arrange();
                    Event event = new Event();
                    event.data = e.getSource();
                    fireColResizeListeners(event);
                }
            }
        };

        // Only the tree listener is added here; column listeners are attached per visible column
        // in addColumn.
        tree.addControlListener(controlListener);


    }

    /**
     * Switches the tree between multi and single selection by changing
     * its style bits reflectively.
     * @param multi true for multi selection, false for single selection
     */
    public void setMultiSelect(boolean multi)
    {

        try
        {
            // Reads the private style field of the SWT Widget class reflectively; any failure,
            // such as the field not being found or access being denied, is swallowed and leaves
            // the style unchanged.
            Field styleField = Widget.class.getDeclaredField("style");
            styleField.setAccessible(true);
            int style = styleField.getInt(getTree());
            // Both selection bits are cleared before one is set, so the two are never on together.
            style &= ~(SWT.MULTI | SWT.SINGLE);
            style |= multi ? SWT.MULTI : SWT.SINGLE;

            styleField.setInt(getTree(), style);
        } catch (Throwable t)
        {
            // ignore
        }


    }

    public void setInColumnResize(boolean value)
    {
        this.inColumnResize = value;
    }

    public void setColumnAutoResize(boolean value)
    {
        this.columnAutoResize = value;
    }

    /**
     * Stretches or shrinks one column so that the columns fill the tree's client width. Does
     * nothing unless column auto-resize is on. Widths are summed over all columns, each plus the
     * grid line width.
     */
    public void arrange()
    {
        if (!columnAutoResize)
        {
            return;
        }
        try
        {
            // Saved so the flag can be set back after each width change made below, whatever its
            // value was on entry.
            boolean inColumnResizeValue = inColumnResize;
            // Redraw is switched off before the early returns below, which still reach the finally
            // block that switches it back on.
            getControl().setRedraw(false);
            final Tree tree = getTree();
            int columnCount = tree.getColumnCount();
            if (columnCount == 0)
            {
                return;
            }

            TreeColumn lastColumn = null;
            int tableWidth = tree.getClientArea().width;
            int currentWidth = 0;
            int[] orders = tree.getColumnOrder();
            int lastResizableColumnIndex = -1;
            // Walks the display order from right to left, so the first auto-fit or resizable
            // column found is the rightmost displayed one; every column's width, including hidden
            // zero-width ones, is summed with one grid line each.
            for (int i = orders.length - 1; i >= 0; i--)
            {
                TreeColumn column = tree.getColumn(orders[i]);
                currentWidth += column.getWidth() + tree.getGridLineWidth();

                if (column.getResizable())
                {
                    // the last autoFit column will be adjusted
                    if (lastColumn == null && column.getData(GRID_COLUMN_AUTOFIT_KEY) != null)
                    {
                        lastColumn = column;
                    }
                    if (lastResizableColumnIndex == -1)
                    {
                        // Stores the creation index taken from orders, which is what
                        // tree.getColumn expects.
                        lastResizableColumnIndex = orders[i];
                    }
                }
            }

            // None of the columns is auto-fit
            if (lastColumn == null)
            {
                if (lastResizableColumnIndex == -1)
                {
                    // all columns are not resizable                    
                    return;
                }
                lastColumn = tree.getColumn(lastResizableColumnIndex);
            }

            // Set so the resize events fired by setWidth below are dropped by both listeners.
            tree.setData(GRID_COLUMN_INEVENT_KEY, Boolean.TRUE);

            // Example: the client area is 500 wide, the columns sum to 420 and the chosen column
            // is 100 wide, so it grows to 500 - 420 + 100 = 180.
            if (currentWidth < tableWidth)
            {
                this.inColumnResize = false;
                lastColumn.setWidth(tableWidth - currentWidth + lastColumn.getWidth());
                this.inColumnResize = inColumnResizeValue;

            } else if (currentWidth - lastColumn.getWidth() < tableWidth)
            {
                // Shrink case: the columns overflow but the others alone fit. With a client width
                // of 500, a total of 560 and a chosen column of 100, 460 is below 500, so the
                // column becomes 500 - 560 + 100 = 40; if the others alone reach 500 no width
                // changes.
                this.inColumnResize = false;
                lastColumn.setWidth(tableWidth - currentWidth + lastColumn.getWidth());
                this.inColumnResize = inColumnResizeValue;
            }
            // Cleared only after the width change, so later user resizes are handled again.
            tree.setData(GRID_COLUMN_INEVENT_KEY, null);
        } finally
        {
            getControl().setRedraw(true);
        }
    }

    /**
     * Receivers of double-clicks on leaf rows, filled by the overridden add method; JFace's own
     * list holds only the dispatcher added in the constructor.
     */
    private List<IDoubleClickListener> mouseListeners = new ArrayList<IDoubleClickListener>();

    @Override
    public void addDoubleClickListener(IDoubleClickListener listener)
    {
        mouseListeners.add(listener);
    }

    public void removeDoubleClickListener(IDoubleClickListener listener)
    {
        mouseListeners.remove(listener);
    }

    /**
     * Ignores every call so the GridViewerContentProvider set in the constructor always stays.
     */
    @Override
    public void setContentProvider(IContentProvider provider)
    {
        // can't change it
    }

    /**
     * columns.size() is the position the new column will take; a kept TreeColumn at that position
     * is reused, for example after clearColumns left three, the first added column gets
     * treeColumns[0].
     */
    private TreeColumn getTreeColumn(Tree tree, IColumn iColumn)
    {

        // reuse a tree column kept from an earlier set of columns
        if (treeColumns.size() > columns.size())
        {
            return treeColumns.get(columns.size());
        } else
        {

            TreeColumn tColumn = new TreeColumn(tree, iColumn.getAlignment().getValue());
            treeColumns.add(tColumn);
            return tColumn;
        }
    }

    private void addColumn(Tree tree, IColumn newColumn)
    {
        final IColumn iColumn;
        // The wrapper is what columns, sorterMap and columnMap store, while userColumns keeps the
        // original column.
        if (newColumn.isCheckable())
        {
            iColumn = new BooleanColumnAdapter(newColumn);
        } else
        {
            iColumn = newColumn;
        }

        final TreeColumn tColumn = getTreeColumn(tree, iColumn);
        tColumn.setData(GRID_COLUMN_KEY, iColumn);
        userColumns.add(newColumn);
        columns.add(iColumn);
        this.columnMap.put(iColumn, tColumn);

        tColumn.setText(iColumn.getColumnHeaderText());
        tColumn.setToolTipText(iColumn.getDescription());
        tColumn.setAlignment(iColumn.getAlignment().getValue());

        tColumn.setImage(iColumn.getColumnHeaderImage());
        tColumn.setResizable(iColumn.isResizable());
        tColumn.setMoveable(true);
        // Visible columns get at least 25 pixels; hidden ones get width 0 and are made
        // non-resizable, so arrange never chooses them.
        int columnWidth = iColumn.getWidth();
        if (newColumn.isVisible())
        {
            if (columnWidth < 25)
            {
                columnWidth = 25;
            }
            // listen to visible columns, as resize can be initiated by the user
            tColumn.addControlListener(controlColumnListener);
        } else
        {
            columnWidth = 0;
            tColumn.setResizable(false);

        }

        // suppress resize handling while setting the width
        inColumnResize = false;
        // Cleared around setWidth so the listener just attached does not run arrange for this
        // programmatic width.
        tColumn.setWidth(columnWidth);
        inColumnResize = true;

        // Sortability is read from the original column; the sorter's events are passed on to the
        // column-selection listeners.
        if (newColumn.isSortable())
        {
            GridViewerColumnSorter sorter = new GridViewerColumnSorter(this, tColumn, iColumn);
            sorter.addListener(new Listener()
            {
                public void handleEvent(Event event)
                {

                    fireColSelectionListeners(event);
                }
            });
            sorterMap.put(iColumn, sorter);
        }


        TreeViewerColumn viewerColumn = new TreeViewerColumn(this, tColumn);

        // The provider is built with the original column, while the text and image of leaves below
        // come from the wrapped iColumn.
        viewerColumn.setLabelProvider(new GridViewerColumnFormatProvider(this, newColumn)
                {

            public String getText(Object element)
            {
                GridNode node = (GridNode)element;
                if (node.hasChildren())
                {
                    // group labels are shown only in the first displayed column
                    if (!(tree.getColumnOrder()[0] == tree.indexOf(tColumn)))
                    {
                        return "";
                    } else
                    {
                        String name = node.getName();
                        if (GridViewer.this.formatProvider != null)
                        {
                            // The format provider may rewrite the group name using the node's
                            // descendant count.
                            name = GridViewer.this.formatProvider.formatGroupLabel(name, node.getNumberOfDescendants());
                        }
                        return name;
                    }
                }
                return iColumn.getLabel(node.getElement());

            }

            public Image getImage(Object element)
            {

                GridNode node = (GridNode)element;


                if (node.hasChildren())
                {
                    if (!(tree.getColumnOrder()[0] == tree.indexOf(tColumn)))
                    {
                        return null;
                    } else
                    {
                        // A group's image comes from node.getColumn(), the column the group was
                        // formed on, not from this column.
                        return node.getColumn().getImage(node.getElement());
                    }
                }

                // Columns flagged invisible show no leaf image even if the column returns one.
                return iColumn.isVisible() ? iColumn.getImage(node.getElement()) : null;

            }
                });
    }



    /**
     * Indices are checked against columns, the current column set, not against the kept
     * treeColumns; the first bad index throws.
     */
    private void checkColumn(int... columnIndices)
    {
        for (int columnIndex: columnIndices)
        {
            if (columnIndex < 0 || columnIndex >= columns.size())
            {
                throw new IllegalArgumentException("Column index out of bound: " + columnIndex);
            }
        }
    }


    /**
     * Maps a display row index to a leaf TreeItem by walking the items depth-first with a
     * one-element array as a shared countdown. With expanded groups A (a1, a2) and B (b1), index 2
     * counts down past a1 and a2 and returns b1; a negative index never reaches 0 and finds
     * nothing.
     */
    private TreeItem locate(final Tree parent, int index)
    {
        TreeItem[] children = parent.getItems();
        int[] indices = new int[]{index};
        if (children.length == 0)
        {
            return null;
        }
        for (TreeItem child: children)
        {
            TreeItem item = locate(child, indices);
            if (item != null)
            {
                return item;
            }
        }
        return null;
    }

    private TreeItem locate(TreeItem parent, int[] indices)
    {

        TreeItem[] children = parent.getItems();
        if (children.length == 0)
        {
            // leaf: count it down until the wanted row is reached. The placeholder child of a
            // group that was never expanded has no data and is no row.
            if (parent.getData() != null && indices[0]-- == 0)
            {
                return parent;
            }
            return null;
        }
        for (TreeItem child: children)
        {
            TreeItem item = locate(child, indices);
            if (item != null)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Inverse of the lookup above: gives the depth-first position of a leaf item, -1 for an item
     * that has children, and -1 when the tree has no items.
     */
    private int locate(final Tree parent, TreeItem item)
    {
        if (item.getItemCount() != 0)
        {
            return -1;
        }
        // Starts at -1 so that the first counted leaf gets position 0.
        int[] indices = new int[]{-1};
        TreeItem[] children = parent.getItems();
        if (children.length == 0)
        {
            return indices[0];
        }
        for (TreeItem child: children)
        {
            if (locate(child, item, indices))
            {
                break;
            }
        }
        return indices[0];
    }

    private boolean locate(TreeItem parent, TreeItem item, int[] indices)
    {

        TreeItem[] children = parent.getItems();
        if (children.length == 0)
        {
            // as in locate(TreeItem, int[]), a placeholder without data is no row
            if (parent.getData() != null)
            {
                // Counted before the comparison, so the matched leaf's position includes itself;
                // with a1 and a2 before it, b1 gets 2.
                indices[0]++;
            }
            if (parent == item)
            {
                return true;
            }
            return false;
        }
        for (TreeItem child: children)
        {
            if (locate(child, item, indices))
            {
                return true;
            }
        }
        return false;
    }




    /**
     * Returns the original, unwrapped columns in a new array.
     */
    public IColumn[] getColumns()
    {
        return userColumns.toArray(new IColumn[userColumns.size()]);
    }


    public int getColumnCount()
    {
        return userColumns.size();
    }

    public IColumn getColumnAt(int index)
    {
        return userColumns.get(index);
    }

    public void addColumns(IColumn... columns)
    {
        for (IColumn column: columns)
        {
            addColumn(getTree(), column);
        }
    }

    /**
     * Resets the column set while keeping the SWT columns for reuse; inColumnResize is off while
     * the kept columns are hidden so no arrange runs.
     */
    public void clearColumns()
    {
        clearCategoryColumns();
        clearSortColumns();

        // Need to keep the TreeColumns
        columns.clear();
        userColumns.clear();
        inColumnResize = false;

        // Each sorter is cleared before the map that references it is emptied.
        for (GridViewerColumnSorter sorter: sorterMap.values())
        {
            sorter.clear();
        }

        sorterMap.clear();
        columnMap.clear();

        // Removes the sort indicator and the viewer comparator, so no stale ordering applies to
        // the next columns.
        getTree().setSortColumn(null);
        setComparator(null);     // also clear the comparator

        // hide the kept tree columns
        for (TreeColumn tColumn: treeColumns)
        {
            // The listener is removed here and re-added by addColumn only when a reused column is
            // visible; the auto-fit mark is cleared so arrange can't pick a hidden column.
            tColumn.removeControlListener(controlColumnListener);
            tColumn.setWidth(0);
            tColumn.setResizable(false);
            tColumn.setData(GRID_COLUMN_AUTOFIT_KEY, null);

        }
        inColumnResize = true;


    }

    public void setCategoryColumns(int[] categoryColumns, IColumn.Order[] orders)
    {
        // Orders must pair one to one with category indices; every index is checked before any
        // state changes.
        if (categoryColumns.length != orders.length)
        {
            throw new IllegalArgumentException("Size mismatch");
        }
        checkColumn(categoryColumns);
        // The array is kept as passed, so later changes by the caller show through
        // getCategoryColumns.
        this.categoryColumns = categoryColumns;

        for (int i = 0; i < categoryColumns.length; i++)
        {
            // Only columns that have a sorter receive their order; setColumnSorting ignores the
            // rest.
            setColumnSorting(categoryColumns[i], orders[i]);
        }

        // Grouping is computed only in setModel, so an existing model is rebuilt to apply the new
        // categories.
        if (elements != null)
        {
            setModel(elements);
        }
    }

    public void setSortColumns(int[] sortColumns, IColumn.Order[] orders)
    {
        if (sortColumns.length != orders.length)
        {
            throw new IllegalArgumentException("Size mismatch");
        }
        checkColumn(sortColumns);
        // Both arrays are kept as passed, without copying.
        this.sortColumns = sortColumns;
        this.orders = orders;

        for (int i = 0; i < sortColumns.length; i++)
        {
            // A listed column without a sorter, such as a non-sortable one, gets one here so it
            // can be sorted.
            IColumn iColumn = this.columns.get(sortColumns[i]);
            GridViewerColumnSorter gsorter = sorterMap.get(iColumn);
            if (gsorter == null)
            {
                // column has no sorter yet, create one
                TreeColumn tColumn = this.columnMap.get(iColumn);
                GridViewerColumnSorter sorter = new GridViewerColumnSorter(this, tColumn, iColumn);
                sorter.addListener(new Listener()
                {
                    public void handleEvent(Event event)
                    {
                        fireColSelectionListeners(event);
                    }
                });
                sorterMap.put(iColumn, sorter);
            }

        }

        if (sortColumns.length > 0)
        {
            // Only the first sort column's order is applied to the viewer; the rest are only
            // stored.
            setColumnSorting(sortColumns[0], orders[0]);
        }

    }

    /**
     * Does not rebuild the model, so the current grouping stays until the next setModel.
     */
    public void clearCategoryColumns()
    {
        this.categoryColumns = new int[0];
    }

    /**
     * Sorters are not touched, so any order already applied stays in effect.
     */
    public void clearSortColumns()
    {
        if (this.sortColumns.length == 0)
        {
            return;
        }
        this.sortColumns = new int[0];
        this.orders = new IColumn.Order[0];
    }

    public int[] getCategoryColumns()
    {
        return this.categoryColumns;
    }

    public int[] getSortColumns()
    {
        return this.sortColumns;
    }

    public void clearModel()
    {
        this.elements = null;
        // An empty GridNode array rather than null keeps the casts of getInput to GridNode[]
        // elsewhere valid.
        super.setInput(new GridNode[0]);
    }

    /**
     * Reads each category column's current sorter direction, so a column without a sorter reports
     * NONE.
     */
    public IColumn.Order[] getCategoryOrders()
    {
        IColumn.Order[] orders = new IColumn.Order[categoryColumns.length];
        for (int i = 0; i < categoryColumns.length; i++)
        {
            orders[i] = getColumnSorting(categoryColumns[i]);
        }
        return orders;
    }

    /**
     * Level 0 collapses everything. Otherwise the nodes collected by GridNode.collect for that
     * level are collapsed with all their descendants.
     */
    public void collapseToLevel(int level)
    {
        if (level == 0)
        {
            collapseAll();
        } else
        {
            // After clearModel this is an empty array, so nothing is collapsed.
            GridNode[] nodes = (GridNode[])getInput();
            if (nodes == null)
            {
                return;
            }

            List<GridNode> toBeCollapsed = new ArrayList<GridNode>();
            for (int i = 0; i < nodes.length; i++)
            {
                GridNode.collect(nodes[i], toBeCollapsed, level);
            }
            int count = toBeCollapsed.size();
            for (int i = 0; i < count; i++)
            {
                GridNode node = toBeCollapsed.get(i);
                // TreeViewer's own collapse, applied to each collected node and all levels below
                // it.
                collapseToLevel(node, ALL_LEVELS);
            }
        }
    }


    public IGridFormatProvider getFormatProvider()
    {

        return this.formatProvider;
    }


    /**
     * Refreshes only when a model is present; a provider set earlier applies when setModel is
     * called.
     */
    public void setFormatProvider(IGridFormatProvider formatProvider)
    {
        this.formatProvider = formatProvider;
        if (elements != null)
        {
            super.refresh();
        }
    }

    public void setColumnAlignment(int columnIndex, IColumn.Alignment alignment)
    {
        checkColumn(columnIndex);
        // Changes only the SWT column, not the IColumn, so a later addColumn after clearColumns
        // resets it.
        this.treeColumns.get(columnIndex).setAlignment(alignment.getValue());
    }

    public IColumn.Alignment getColumnAlignment(int columnIndex)
    {

        checkColumn(columnIndex);
        return IColumn.Alignment.valueOf(this.treeColumns.get(columnIndex).getAlignment());
    }

    /**
     * A negative width is rejected before the index check; inColumnResize is off so no arrange
     * runs and no resize listener is told.
     */
    public void setColumnWidth(int columnIndex, int width)
    {

        if (width < 0)
        {
            throw new IllegalArgumentException("Negative column width");
        }
        checkColumn(columnIndex);

        inColumnResize = false;
        this.treeColumns.get(columnIndex).setWidth(width);
        inColumnResize = true;

    }

    /**
     * Hides the column like a hidden column in addColumn, but its resize listener stays attached.
     */
    public void setColumnInvisible(int columnIndex)
    {
        checkColumn(columnIndex);
        inColumnResize = false;
        this.treeColumns.get(columnIndex).setWidth(0);
        this.treeColumns.get(columnIndex).setResizable(false);
        inColumnResize = true;
    }

    public void setColumnCaption(int columnIndex, String caption)
    {
        checkColumn(columnIndex);
        // Does the same as setColumnHeaderText: both set the SWT header text only.
        this.treeColumns.get(columnIndex).setText(caption);
    }

    public void setColumnHeaderText(int columnIndex, String columnHeaderText)
    {
        checkColumn(columnIndex);
        this.treeColumns.get(columnIndex).setText(columnHeaderText);
    }


    public int getColumnWidth(int columnIndex)
    {

        checkColumn(columnIndex);
        return this.treeColumns.get(columnIndex).getWidth();
    }

    /**
     * Columns without a sorter are ignored without error.
     */
    public void setColumnSorting(int columnIndex, IColumn.Order order)
    {
        checkColumn(columnIndex);
        GridViewerColumnSorter gsorter = sorterMap.get(columns.get(columnIndex));
        if (gsorter != null)
        {
            gsorter.setSorter(gsorter, order);
        }

    }

    public IColumn.Order getColumnSorting(int columnIndex)
    {

        checkColumn(columnIndex);
        GridViewerColumnSorter gsorter = sorterMap.get(columns.get(columnIndex));
        // Columns without a sorter report NONE.
        return gsorter != null ? gsorter.direction : IColumn.Order.NONE;
    }

    /**
     * Marks the column as auto-fit, so arrange prefers it, and sizes it to its content.
     */
    public void setColumnAutoFit(int columnIndex)
    {
        checkColumn(columnIndex);
        inColumnResize = false;
        TreeColumn tColumn = this.treeColumns.get(columnIndex);
        tColumn.setResizable(true);
        tColumn.setData(GRID_COLUMN_AUTOFIT_KEY, Boolean.TRUE);

        // The first column and an empty or missing model use SWT's pack instead of measuring.
        if ((elements == null || elements.length == 0) || (columnIndex == 0))
        {
            // pack lets SWT size the column to its header and items.
            tColumn.pack();

        } else
        {
            // measure the header and every label to find the widest one
            Font DEFAULT_FONT = getTree().getFont();
            // The GC is disposed after the loop.
            GC gc = new GC(getTree());

            // Labels are taken from the original column, not the checkable wrapper.
            IColumn iColumn = userColumns.get(columnIndex);
            final int imageGap = 2;
            final int timHax = 10;
            // The header width plus 16 is the starting minimum. Example: a 60-pixel header starts
            // at 76; a 90-pixel label with a 16-pixel image gives 90 + 16 + 2 + 10 = 118, which
            // becomes the width.
            int maxWidth = gc.textExtent(iColumn.getColumnHeaderText()).x + 16;

            for (int i = 0; i < elements.length; i++)
            {
                Object element = elements[i];
                String label = iColumn.getLabel(element);
                Image image = iColumn.getImage(element);

                // Elements with no label are skipped even if they have an image.
                if (label == null || label.length() == 0)
                {
                    continue;
                }

                if (formatProvider != null)
                {
                    // The index passed is the element's position in the model, not its displayed
                    // row; a null font falls back to the tree font, and without a provider the GC
                    // keeps the font it was created with.
                    Font font = formatProvider.getFont(element, i);
                    if (font == null)
                    {
                        font = DEFAULT_FONT;
                    }
                    gc.setFont(font);
                }


                int width = gc.textExtent(label).x;
                if (image != null)
                {
                    width += image.getImageData().width + imageGap;
                }
                width += timHax;

                if (width > maxWidth)
                {
                    maxWidth = width;
                }
            }
            gc.dispose();
            tColumn.setWidth(maxWidth);
        }
        // Set back only at the end, after the width is in place.
        inColumnResize = true;
    }

    public int[] getColumnOrders()
    {
        // Creation indices listed in display order.
        return getTree().getColumnOrder();
    }

    public void setColumnOrders(int... orders)
    {
        getTree().setColumnOrder(orders);

    }

    public void setModel(List<?> elements)
    {
        // Converts to an array and delegates; a null list fails here.
        setModel(elements.toArray());
    }

    public Object getElementAtRow(int rowIndex)
    {
        // Counts rows over the current items; an out-of-range index gives null.
        TreeItem item = locate(getTree(), rowIndex);

        if (item == null)
        {
            return null;
        }
        GridNode node = (GridNode)item.getData();
        return node != null ? (node.getElement()) : null;
    }

    /**
     * Counts the model elements, not displayed rows or groups; 0 without a model.
     */
    public int getRowCount()
    {
        return elements != null ? elements.length : 0;
    }

    public Object[] getModel()
    {
        return elements;
    }

    public void setModel(Object[] elements)
    {
        // Kept as passed; nodes are built from the current columns and category columns and
        // replace the whole input.
        this.elements = elements;
        GridNode nodes[] = new GridNodeBuilder(this.columns, this.categoryColumns)
        .build(elements);
        super.setInput(nodes);
    }

    public void selectAll()
    {
        getTree().selectAll();
    }

    public void setSelectedIndex(int... indices)
    {
        List<TreeItem> toBeSelected = new ArrayList<TreeItem>();

        for (int index: indices)
        {
            // Out-of-range indices are skipped; if none match, the current selection is left
            // unchanged.
            TreeItem item = locate(getTree(), index);
            if (item != null)
            {
                toBeSelected.add(item);
            }
        }
        if (toBeSelected.size() == 0)
        {
            return;
        }

        // Selection goes straight to the SWT tree, not through the viewer's setSelection.
        getTree().setSelection(toBeSelected.toArray(new TreeItem[toBeSelected.size()]));
    }

    public int[] getSelectedIndex()
    {

        TreeItem[] items = getTree().getSelection();
        int[] indices = new int[items.length];
        for (int i = 0; i < items.length; i++)
        {
            // A selected group item gives -1.
            indices[i] = locate(getTree(), items[i]);
        }
        return indices;
    }

    /* Selects the nodes of the given elements in the current input. */
    public void setSelected(final Object... elements)
    {
        GridNode[] nodes = (GridNode[])getInput();
        if (nodes == null || nodes.length == 0)
        {
            return;
        }

        List<GridNode> toBeSelected = new ArrayList<GridNode>();
        for (GridNode node: nodes)
        {
            // Collects matching nodes from each root with the category depth; after the first
            // root, an empty argument list matches the empty result and stops, so an empty
            // selection clears the current one.
            GridNode.finalAll(node, toBeSelected, categoryColumns.length, new GridNode.IFilter()
            {
                public boolean accept(Object element)
                {
                    for (Object theElement: elements)
                    {
                        // identity first, then equals
                        if (theElement == element)
                        {
                            return true;
                        }
                        if (element.equals(theElement))
                        {
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Stops once as many nodes were found as elements were given; when the count never
            // matches, every root is searched.
            if (toBeSelected.size() == elements.length)
            {
                break;
            }
        }

        StructuredSelection selection = new StructuredSelection(toBeSelected.toArray());
        // Redraw is off while JFace applies and reveals the selection, and the finally block
        // always switches it back on.
        getControl().setRedraw(false);
        try
        {
            super.setSelection(selection);
        } finally
        {
            getControl().setRedraw(true);
        }
    }

    /**
     * Returns true without refreshing when any updated element no longer fits its group, so the
     * caller can rebuild with setModel; otherwise refreshes each matching node and returns false,
     * as it also does for an empty input.
     */
    public boolean updateSelected(final Object... elements)
    {
        GridNode[] nodes = (GridNode[])getInput();
        if (nodes == null || nodes.length == 0)
        {
            return false;
        }

        List<GridNode> toBeUpdated = new ArrayList<GridNode>();
        for (GridNode node: nodes)
        {
            GridNode.finalAll(node,
                    toBeUpdated,
                    categoryColumns.length,
                    new GridNode.IFilter()
            {
                public boolean accept(Object element)
                {
                    for (Object theElement: elements)
                    {
                        // identity first, then equals
                        if (theElement == element)
                        {
                            return true;
                        }
                        if (element.equals(theElement))
                        {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        // Every root is searched here, unlike setSelected, which may stop early.
        GridNode[] updates = toBeUpdated.toArray(new GridNode[toBeUpdated.size()]);

        boolean isGroupChanged = checkGroupBy(updates);
        if (isGroupChanged)
        {
            return isGroupChanged;
        }
        
        for (GridNode node: updates)
        {
            super.refresh(node);
        }

        
        return isGroupChanged;
    }

    /**
     * Checks whether any of the nodes no longer matches the label of the
     * group it is placed in.
     * 
     * @param nodes the updated nodes
     * @return true if the grouping has changed
     */
    private boolean checkGroupBy(GridNode[] nodes)
    {
        for (GridNode node: nodes)
        {
            GridNode parent = node.getParent();
            // Nodes are checked in order; the first whose parent has no name ends the check with
            // false.
            if (parent.getName() == null)
            {
                return false;
            }
            // Example: a group named "Open" formed on a status column; once the element's status
            // label reads "Closed", the names differ and the grouping has changed.
            if (parent.getName() != null && !parent.getName().equals(parent.getColumn().getLabel(node.getElement())))
            {
                return true;
            }
        }
        return false;
    }

    public void setGridLine(boolean show)
    {
        getTree().setLinesVisible(show);
    }

    /**
     * Accepts a font but leaves the header unchanged.
     */
    public void setColumnHeaderFont(Font font)
    {
        // do nothing
    }

    public Object[] getSelected()
    {
        IStructuredSelection selection = (IStructuredSelection)super.getSelection();
        Object[] nodes = selection.toArray();
        List<Object> selected = new ArrayList<Object>();
        for (Object node: nodes)
        {
            GridNode gnode = (GridNode)node;
            // Group nodes and nodes without an element are left out, so only leaf elements are
            // returned, in selection order.
            if (!gnode.hasChildren() && gnode.getElement() != null)
            {
                selected.add(gnode.getElement());
            }
        }
        return selected.toArray();
    }

    public String[] getSelectedAsString(String columnDelimiter)
    {
        IStructuredSelection selection = (IStructuredSelection)super.getSelection();
        Object[] nodes = selection.toArray();
        List<String> selected = new ArrayList<String>();
        for (Object node: nodes)
        {
            GridNode gnode = (GridNode)node;

            if (!gnode.hasChildren() && gnode.getElement() != null)
            {
                // Each visible column's label is followed by the delimiter, including the last;
                // labels "a" and "b" with "," give "a,b,".
                StringBuilder buf = new StringBuilder();
                for (int j = 0; j < getColumnCount(); j++)
                {
                    IColumn column = getColumnAt(j);
                    if (column.isVisible())
                    {
                        buf.append(column.getLabel(gnode.getElement()))
                        .append(columnDelimiter);
                    }
                }
                selected.add(buf.toString());

            } else
            {
                String label;
                if (formatProvider != null)
                {
                    label = formatProvider.formatGroupLabel(gnode.getName(), gnode.getNumberOfDescendants());
                } else
                {
                    label = gnode.getName();
                }
                // indent the group label by its depth
                while (gnode.getParent() != null
                        && gnode.getParent().getParent() != null)
                {
                    label = "\t" + label;
                    gnode = gnode.getParent();
                }
                selected.add(label);
            }
        }
        return selected.toArray(new String[selected.size()]);
    }

    /**
     * Returns the elements of the leaf items reachable through expanded nodes.
     * 
     * @return the leaf elements in display order
     */
    public List<Object> traverse()
    {
        Tree tree = getTree();
        TreeItem[] roots = tree.getItems();
        List<Object> elements = new ArrayList<Object>();
        traverse(roots, elements);
        return elements;
    }

    private void traverse(TreeItem[] parents, List<Object> elements)
    {
        for (TreeItem item: parents)
        {
            // Children of collapsed groups are skipped, so leaves inside them are not listed.
            if (item.getItemCount() > 0 && item.getExpanded())
            {
                traverse(item.getItems(), elements);
            } else if (item.getItemCount() == 0)
            {
                GridNode node = (GridNode)item.getData();
                elements.add(node.getElement());
            }
        }
    }

    public void addColResizeListener(Listener listener)
    {
        // Resize listeners get an event whose data is the column the user resized.
        viewColResizeListeners.add(listener);
    }
    
    public void removeColResizeListener(Listener listener)
    {
        viewColResizeListeners.remove(listener);
    }

    public void addColSelectionListener(Listener listener)
    {
        viewColSelectionListeners.add(listener);
    }

    public void removeColSelectionListener(Listener listener)
    {
        viewColSelectionListeners.remove(listener);
    }

    private void fireColResizeListeners(Event event)
    {
        // Iterates over the array returned by getListeners, so listeners added or removed during
        // the loop don't change this pass.
        for (Object listener: viewColResizeListeners.getListeners())
        {
            ((Listener)listener).handleEvent(event);
        }
    }

    private void fireColSelectionListeners(Event event)
    {
        for (Object listener: viewColSelectionListeners.getListeners())
        {
            ((Listener)listener).handleEvent(event);
        }
    }
    
    public Map getColumnMap()
    {
    // Returns the live map, keyed by the wrapped IColumn.
    return this.columnMap;
    }
}
