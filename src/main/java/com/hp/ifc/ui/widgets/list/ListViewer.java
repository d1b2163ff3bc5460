/*
 * JFace TableViewer over a typed element list that builds one table column per IColumn and
 * switches the native Win32 list view between large icon, report, small icon and list modes. The
 * viewer keeps its own copy of the elements, and every mutator edits that list and then calls
 * setModel, which resets the input while the view is temporarily in report mode. addColumn wraps
 * checkable columns in BooleanColumnAdapter and gives each column a TableColumn, an optional
 * sorter and a label provider. columns and tableColumns are indexed in step, and sorterMap and
 * columnMap are keyed by the stored column. View switching and arranging send messages to the
 * native handle, which ties this class to SWT on Windows.
 */
package com.hp.ifc.ui.widgets.list;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.ImageList;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;

public class ListViewer<T> extends TableViewer {
	/**
	 * value holds the view-mode bits written into the window style; icon is loaded from a file
	 * named after the mode with ".ico" beside ListViewer.
	 */
	public static enum Type {
		LVS_ICON(0, "LargeIcons"), LVS_REPORT(1, "Report"), LVS_SMALLICON(2, "SmallIcons"), LVS_LIST(3, "List");

		Type(int val, String name) {
			this.value = val;
			this.name = name;
			this.icon = ImageDescriptor.createFromFile(ListViewer.class, name + ".ico");
		}

		@Override
		public String toString() {
			return name;
		}

		/**
		 * Cycles LVS_ICON, LVS_REPORT, LVS_SMALLICON, LVS_LIST and back to LVS_ICON.
		 */
		public Type next() {
			if (this == Type.LVS_ICON) {
				return Type.LVS_REPORT;
			} else if (this == Type.LVS_REPORT) {
				return Type.LVS_SMALLICON;
			} else if (this == Type.LVS_SMALLICON) {
				return Type.LVS_LIST;
			}
			return Type.LVS_ICON;
		}

		public final int value;

		public final String name;

		public final ImageDescriptor icon;
	}

	public ListViewer(Composite parent) {
		this(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
	}

	public ListViewer(Composite parent, int style) {
		super(parent, style);
		// Installed through super because this class's setContentProvider override ignores every
		// provider.
		super.setContentProvider(new ListViewerContentProvider());
		getTable().setHeaderVisible(true);
		getTable().setLinesVisible(true);
		// Each resize re-arranges the items. When headers are hidden and there is exactly one
		// column, that column is stretched to the table width minus 4.
		getTable().addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				arrange();
				if (!getTable().getHeaderVisible() && columns.size() == 1) {
					setColumnWidth(0, getTable().getSize().x - 4);
				}
			}
		});

	}

	public ToolBar createToolBar(Composite parent) {
		return createToolBar(parent, SWT.FLAT | SWT.HORIZONTAL | SWT.RIGHT);
	}

	/**
	 * Builds one radio action per Type, shown by icon only because the text is empty. Running an
	 * action calls setType and then re-checks the actions so that only the chosen one stays
	 * checked. The initial check follows the current type.
	 */
	public ToolBar createToolBar(Composite parent, int style) {
		ToolBarManager toolbar = new ToolBarManager(new ToolBar(parent, style));
		Map<Type, Action> actionMap = new HashMap<Type, Action>();
		for (Type type : Type.values()) {
			Action toggleAction = new Action("", IAction.AS_RADIO_BUTTON) {
				@Override
				public void run() {
					setType(type);
					for (Map.Entry<Type, Action> entry : actionMap.entrySet()) {
						entry.getValue().setChecked(entry.getKey() == type);
					}
				}
			};
			toggleAction.setImageDescriptor(type.icon);
			actionMap.put(type, toggleAction);
			toggleAction.setChecked(type == getType());
			toolbar.add(toggleAction);
		}
		toolbar.update(true);
		return (ToolBar) toolbar.getControl();
	}

	@Override
	public void setContentProvider(IContentProvider provider) {
		// do nothing
	}

	/**
	 * Asks the native list view to re-arrange its items with default alignment; this matters in
	 * the icon modes.
	 */
	public void arrange() {
		long hWndList = getTable().handle;
		OS.SendMessage(hWndList, LVM_ARRANGE, LVA_DEFAULT, 0);
	}

	public IFormatProvider getFormatProvider() {
		return formatProvider;
	}

	/**
	 * Refreshes only when input exists, so setting a provider before the first setModel has no
	 * visible effect until then.
	 */
	public void setFormatProvider(IFormatProvider formatProvider) {
		this.formatProvider = formatProvider;
		if (getInput() != null) {
			super.refresh();
		}
	}

	public Type getType() {
		return type;
	}

	/**
	 * Returns early when the type is unchanged. Otherwise it replaces the view bits of the window
	 * style: going from report (1) to list (3) computes (style & ~3) | 3 and keeps every other
	 * style bit.
	 */
	public void setType(Type type) {
		if (this.type == type) {
			return;
		}
		Type oldType = this.type;
		this.type = type;

		long hWndList = getTable().handle;
		int tmpstyle = OS.GetWindowLong(hWndList, OS.GWL_STYLE);
		OS.SetWindowLong(hWndList, OS.GWL_STYLE, (tmpstyle & ~LVS_TYPEMASK) | type.value);

		// Entering or leaving large-icon mode needs a different image list. After refresh
		// re-supplies the images, the small image list handle is also installed as the normal list
		// so large icons have images.
		if (oldType == Type.LVS_ICON || type == Type.LVS_ICON) {
			// Drop the table's cached image list so it is rebuilt for the new view
			try {
				Field imageListField = Table.class.getDeclaredField("imageList");
				imageListField.setAccessible(true);
				ImageList imageList = (ImageList) imageListField.get(getTable());
				if (imageList != null) {
					Method releaseImageListMethod = Display.class.getDeclaredMethod("releaseImageList", ImageList.class);
					releaseImageListMethod.setAccessible(true);
					releaseImageListMethod.invoke(getTable().getDisplay(), imageList);
					imageListField.set(getTable(), null);
				}
			} catch (Throwable e) {
			}
			super.refresh();
			int hImgList = OS.SendMessage(hWndList, OS.LVM_GETIMAGELIST, LVSIL_SMALL, 0);
			OS.SendMessage(hWndList, OS.LVM_SETIMAGELIST, LVSIL_NORMAL, hImgList);
		}
		OS.UpdateWindow(hWndList);
	}

	/**
	 * After clearColumns, tableColumns can be longer than columns, so the TableColumn at the next
	 * free index is reused instead of a new one being created. This depends on being called before
	 * the new column is added to columns.
	 */
	private TableColumn getTableColumn(Table table, IColumn iColumn) {
		if (tableColumns.size() > columns.size()) {
			return tableColumns.get(columns.size());
		}
		TableColumn tColumn = new TableColumn(table, iColumn.getAlignment().getValue());
		tableColumns.add(tColumn);
		return tColumn;
	}

	/**
	 * Checkable columns are wrapped before anything else, so columns, columnMap and sorterMap
	 * store the adapter, not the column that was passed in.
	 */
	private void addColumn(Table table, IColumn newColumn) {
		final IColumn iColumn;
		if (newColumn.isCheckable()) {
			iColumn = new BooleanColumnAdapter(newColumn);
		} else {
			iColumn = newColumn;
		}
		// Must precede columns.add, because getTableColumn picks the reuse slot from the current
		// size of columns.
		TableColumn tColumn = getTableColumn(table, iColumn);
		columns.add(iColumn);
		columnMap.put(iColumn, tColumn);

		if (iColumn.getColumnHeaderText() != null) {
			tColumn.setText(iColumn.getColumnHeaderText());
		}
		if (iColumn.getDescription() != null) {
			tColumn.setToolTipText(iColumn.getDescription());
		}
		// Set explicitly because a reused TableColumn keeps the alignment it was created with.
		tColumn.setAlignment(iColumn.getAlignment().getValue());
		tColumn.setImage(iColumn.getColumnHeaderImage());
		tColumn.setResizable(iColumn.isResizable());
		tColumn.setMoveable(true);
		// An invisible column stays in the table with width 0, so column indices do not shift.
		tColumn.setWidth(iColumn.isVisible() ? iColumn.getWidth() : 0);

		if (newColumn.isSortable()) {
			ListViewerColumnSorter sorter = new ListViewerColumnSorter(this, tColumn) {
				@Override
				public int compare(Viewer viewer, Object e1, Object e2) {
					// The direction's value scales the column comparison: ASC (1) keeps it, DESC
					// (-1) reverses it, and NONE (0) makes every pair equal.
					return direction.getValue() * iColumn.compare(e1, e2);
				};
			};
			sorterMap.put(iColumn, sorter);
		}

		TableViewerColumn viewerColumn = new TableViewerColumn(this, tColumn);
		// Colours and font come from the column that was passed in, while text and images come
		// from iColumn, which may be the Boolean adapter.
		viewerColumn.setLabelProvider(new ListViewerColumnFormatProvider(this, newColumn) {
			@Override
			public String getText(Object element) {
				return iColumn.getLabel(element);
			}

			@Override
			public Image getImage(Object element) {
				if (ListViewer.this.getType() == Type.LVS_ICON) {
					return iColumn.getNormalImage(element);
				}
				return iColumn.getImage(element);
			}
		});
	}

	/**
	 * Indices are checked against columns, not tableColumns, so TableColumns left hidden by
	 * clearColumns are out of range.
	 */
	private void checkColumn(int... columnIndices) {
		for (int columnIndex : columnIndices) {
			if (columnIndex < 0 || columnIndex >= columns.size()) {
				throw new IllegalArgumentException("Column index out of bound: " + columnIndex);
			}
		}
	}

	public IColumn[] getColumns() {
		return columns.toArray(new IColumn[columns.size()]);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public IColumn getColumnAt(int index) {
		return columns.get(index);
	}

	public void addColumns(IColumn... columns) {
		for (IColumn column : columns) {
			addColumn(getTable(), column);
		}
	}

	/**
	 * The TableColumn widgets are kept and hidden by zero width so that the next addColumns reuses
	 * them in order.
	 */
	public void clearColumns() {
		columns.clear();
		sorterMap.clear();
		columnMap.clear();
		for (TableColumn tColumn : tableColumns) {
			tColumn.setWidth(0);
		}
	}

	/**
	 * Empties the stored list and resets the input with it.
	 */
	public void clearModel() {
		elements.clear();
		setModel(elements);
	}

	public void setColumnAlignment(int columnIndex, IColumn.Alignment alignment) {
		checkColumn(columnIndex);
		tableColumns.get(columnIndex).setAlignment(alignment.getValue());
	}

	public IColumn.Alignment getColumnAlignment(int columnIndex) {
		checkColumn(columnIndex);
		return IColumn.Alignment.valueOf(tableColumns.get(columnIndex).getAlignment());
	}

	public void setColumnWidth(int columnIndex, int width) {
		if (width < 0) {
			throw new IllegalArgumentException("Negative column width");
		}
		checkColumn(columnIndex);
		tableColumns.get(columnIndex).setWidth(width);
	}

	public int getColumnWidth(int columnIndex) {
		checkColumn(columnIndex);
		return tableColumns.get(columnIndex).getWidth();
	}

	/**
	 * Looks up the sorter created in addColumn for the column at that index.
	 */
	public void setColumnSorting(int columnIndex, IColumn.Order order) {
		checkColumn(columnIndex);
		ListViewerColumnSorter gsorter = sorterMap.get(columns.get(columnIndex));
		gsorter.setSorter(gsorter, order);
	}

	public IColumn.Order getColumnSorting(int columnIndex) {
		checkColumn(columnIndex);
		ListViewerColumnSorter gsorter = sorterMap.get(columns.get(columnIndex));
		return gsorter.direction;
	}

	public void setColumnAutoFit(int columnIndex) {
		checkColumn(columnIndex);
		tableColumns.get(columnIndex).pack();
	}

	/**
	 * These indices cover every TableColumn in the table, including those left hidden by
	 * clearColumns.
	 */
	public int[] getColumnOrders() {
		return getTable().getColumnOrder();
	}

	public void setColumnOrders(int... orders) {
		getTable().setColumnOrder(orders);
	}

	/**
	 * The input is reset while the view is in report mode and the previous mode is restored
	 * afterwards, which also rebuilds the image lists. The stored list is a copy, so later changes
	 * to the caller's list do not reach the viewer.
	 */
	public void setModel(List<T> elements) {
		Type lastType = getType();
		if (lastType != Type.LVS_REPORT) {
			setType(Type.LVS_REPORT);
		}
		this.elements = new ArrayList<T>(elements);
		setInput(elements.toArray());
		if (lastType != Type.LVS_REPORT) {
			setType(lastType);
		}
	}

	public void setModel(T[] elements) {
		Type lastType = getType();
		if (lastType != Type.LVS_REPORT) {
			setType(Type.LVS_REPORT);
		}
		this.elements = new ArrayList<T>(Arrays.asList(elements));
		setInput(elements);
		if (lastType != Type.LVS_REPORT) {
			setType(lastType);
		}
	}

	public List<T> getModel() {
		return elements;
	}

	public int getItemCount() {
		return elements.size();
	}

	/**
	 * Each insert or removal resets the whole input through setModel, and the copy made there
	 * keeps elements separate from the viewer's input array.
	 */
	public void addElement(T element, int index) {
		elements.add(index, element);
		setModel(elements);
	}

	public void addElement(T element) {
		elements.add(element);
		setModel(elements);
	}

	public void removeElement(int index) {
		elements.remove(index);
		setModel(elements);
	}

	/**
	 * Removes only the first element equal to the argument, and resets the input even if nothing
	 * was removed.
	 */
	public void removeElement(T element) {
		elements.remove(element);
		setModel(elements);
	}

	public T getElementAt(int index) {
		return elements.get(index);
	}

	public int getElementCount() {
		return elements.size();
	}

	public int indexOf(T element) {
		return elements.indexOf(element);
	}

	public void setSelectedIndex(int... indices) {
		getTable().setSelection(indices);
	}

	public int[] getSelectedIndex() {
		return getTable().getSelectionIndices();
	}

	public void setSelected(T... elements) {
		IStructuredSelection selection = new StructuredSelection(elements);
		super.setSelection(selection);
	}

	/**
	 * Passing null as the property list asks the viewer to refresh every label of each element.
	 */
	public void updateSelected(T... elements) {
		for (Object element : elements) {
			super.update(element, null);
		}
	}

	/**
	 * The returned array has component type c. System.arraycopy throws ArrayStoreException if any
	 * selected element is not an instance of c.
	 */
	@SuppressWarnings("unchecked")
	public T[] getSelected(Class<?> c) {
		IStructuredSelection selection = (IStructuredSelection) super.getSelection();
		Object[] sels = selection.toArray();
		Object[] array = (Object[]) Array.newInstance(c, sels.length);
		System.arraycopy(sels, 0, array, 0, sels.length);
		return (T[]) array;
	}

	public T[] getSelected() {
		return getSelected(Object.class);
	}

	/**
	 * Source of truth for the model; every index-based method here reads it rather than the table
	 * items.
	 */
	private List<T> elements = new ArrayList<T>();

	private List<IColumn> columns = new ArrayList<IColumn>();
	private List<TableColumn> tableColumns = new ArrayList<TableColumn>();
	private IFormatProvider formatProvider;
	/**
	 * Holds entries only for columns that were sortable when they were added.
	 */
	private Map<IColumn, ListViewerColumnSorter> sorterMap = new HashMap<IColumn, ListViewerColumnSorter>();
	private Map<IColumn, TableColumn> columnMap = new HashMap<IColumn, TableColumn>();

	/**
	 * Image-list slot arguments for the list-view get and set image list messages.
	 */
	private static final int LVSIL_NORMAL = 0;
	private static final int LVSIL_SMALL = 1;

	private static final int LVSIL_STATE = 2;
	private static final int LVM_ARRANGE = 0x1016;
	private static final int LVA_DEFAULT = 0x0000;
	private static final int LVA_ALIGNLEFT = 0x0001;
	private static final int LVA_ALIGNTOP = 0x0002;
	private static final int LVA_SNAPTOGRID = 0x0005;
	/**
	 * Starts in report mode, matching the table's style when it is created.
	 */
	private Type type = Type.LVS_REPORT;
	/**
	 * Bits of the window style that select the view mode; each Type value fits inside them.
	 */
	private static final int LVS_TYPEMASK = 0x0003;
}
