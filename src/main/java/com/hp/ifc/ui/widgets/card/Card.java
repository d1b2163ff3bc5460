/*
 * SWT composite that lays out card items inside a scrolled area and keeps the lists of columns,
 * items and selected items. Columns and items join the lists through the package-level addColumn
 * and addItem; the public getters, indexOf, remove and selection methods all work on these lists.
 * A mouse click on an item is routed through setSelection(MouseEvent, CardItem), which applies
 * single or multi selection rules and fires SWT.Selection to listeners added with
 * addSelectionListener. The programmatic select and deselect methods only change the selection
 * list and redraw affected items, without firing events. Every public method calls checkWidget
 * first, so calls must come from the widget's thread before disposal.
 */
package com.hp.ifc.ui.widgets.card;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TypedListener;

public class Card extends Composite
  {
  /**
   * Columns in display order; filled by CardColumn's constructor through addColumn.
   */
  List<CardColumn> columns                         = new ArrayList<CardColumn>();
  /**
   * Items in display order; filled only through addItem and emptied by remove.
   */
  List<CardItem>   items                           = new ArrayList<CardItem>();
  /**
   * Selected items in the order they were selected; the adding paths check contains first, so an
   * item appears at most once, and the first entry drives getSelectionIndex and showSelection.
   */
  List<CardItem>   selection                       = new ArrayList<CardItem>();
  /**
   * Scroll area that owns content and scrolls it in the one direction chosen by the style.
   */
  ScrolledComposite container;
  Composite         content;
  /**
   * Taken from SWT.MULTI; without it the selection methods reject ranges or arrays of more than
   * one item.
   */
  protected boolean multi                           = false;
  private boolean horizontal;
  private boolean linesVisible                     = false;
  protected int itemWidth      = 200;
  protected int columnWidth    = 60;
  /**
   * Read once in the constructor to set the row layout spacing, so setSpacing later changes only
   * this field.
   */
  protected int spacing        = 5;

  public Card(Composite parent, int style)
    {
    // The Card itself is created with SWT.NONE; the style bits are only read below for MULTI and
    // HORIZONTAL.
    super(parent, SWT.NONE);
    setLayout(new FillLayout());
    multi = (style & SWT.MULTI) != 0;
    horizontal = (style & SWT.HORIZONTAL) != 0;
    // Horizontal mode stacks cards top to bottom and wraps into new columns that scroll sideways;
    // vertical mode lays cards in rows that wrap and scroll down.
    if (horizontal)
      {
      container = new ScrolledComposite(this, SWT.H_SCROLL);
      container.setExpandVertical(false);
      container.setExpandHorizontal(true);
      container.getHorizontalBar().setMaximum(100);
      container.getHorizontalBar().setPageIncrement(30);
      container.getHorizontalBar().setIncrement(10);
      }
    else
      {
      container = new ScrolledComposite(this, SWT.V_SCROLL);
      container.setExpandVertical(true);
      container.setExpandHorizontal(false);
      container.getVerticalBar().setMaximum(100);
      container.getVerticalBar().setPageIncrement(30);
      container.getVerticalBar().setIncrement(10);
      }
    content = new Composite(container, SWT.NONE);
    content.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    container.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    RowLayout layout = new RowLayout(horizontal ? SWT.VERTICAL : SWT.HORIZONTAL);
    // pack false gives every card the same size, and fill true stretches each card across its row
    // or column.
    layout.pack = false;
    layout.fill = true;
    layout.spacing = spacing;
    content.setLayout(layout);
    container.setContent(content);
    // keep the content sized to the visible area minus the scroll bar
    container.addControlListener(new ControlAdapter()
    {
      // The content size is computed for the visible extent, then the scroll bar's thickness is
      // taken off; e.g. vertically, width 500 with a 17 pixel bar gives content width 483 and sets
      // the minimum height to the computed height so the bar can reach the last card.
      public void controlResized(ControlEvent e)
        {
        if (horizontal)
          {
          Point pt = content.computeSize(SWT.DEFAULT, container.getBounds().height);
          pt.y -= container.getHorizontalBar().getSize().y;
          content.setSize(pt);
          container.setMinWidth(pt.x);
          }
        else
          {
          Point pt = content.computeSize(container.getBounds().width, SWT.DEFAULT);
          pt.x -= container.getVerticalBar().getSize().x;
          content.setSize(pt);
          container.setMinHeight(pt.y);
          }
        }
    });
    initListeners();
    }

  private void initListeners()
    {
    addListener(SWT.Dispose, new Listener()
    {
      public void handleEvent(Event e)
        {
        onDispose(e);
        }
    });
    addListener(SWT.Resize, new Listener() {
      public void handleEvent(Event e)
        {
        onResize();
        }
    });
    // The Card has no scroll style, so SWT gives it no scroll bars and these checks skip the
    // listeners; scrolling happens in container.
    if (getVerticalBar() != null)
      {
      getVerticalBar().addListener(SWT.Selection, new Listener()
      {
        public void handleEvent(Event e)
          {
          onScrollSelection();
          }
      });
      }
    if (getHorizontalBar() != null)
      {
      getHorizontalBar().addListener(SWT.Selection, new Listener()
      {
        public void handleEvent(Event e)
          {
          onScrollSelection();
          }
      });
      }
    addListener(SWT.KeyDown, new Listener()
    {
      public void handleEvent(Event e)
        {
        onKeyDown(e);
        }
    });
    addTraverseListener(new TraverseListener()
    {
      public void keyTraversed(TraverseEvent e)
        {
        // Accepting every traversal lets Tab and similar keys move focus out of the card view.
        e.doit = true;
        }
    });
    addMouseListener(new MouseListener()
    {
      public void mouseDoubleClick(MouseEvent e)
        {
        onMouseDoubleClick(e);
        }

      public void mouseDown(MouseEvent e)
        {
        onMouseDown(e);
        }

      public void mouseUp(MouseEvent e)
        {
        onMouseUp(e);
        }
    });
    addMouseMoveListener(new MouseMoveListener()
    {
      public void mouseMove(MouseEvent e)
        {
        onMouseMove(e);
        }

    });
    addMouseTrackListener(new MouseTrackListener()
    {
      public void mouseEnter(MouseEvent e)
        {
        }

      public void mouseExit(MouseEvent e)
        {
        onMouseExit(e);
        }

      public void mouseHover(MouseEvent e)
        {
        }
    });
    addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
        {
        // Redraws on focus change so the view can repaint with or without focus.
        redraw();
        }

      public void focusLost(FocusEvent e)
        {
        redraw();
        }
    });
    addListener(SWT.MouseWheel, new Listener()
    {
      public void handleEvent(Event e)
        {
        onMouseWheel(e);
        }
    });
    }

  private void onDispose(Event event)
    {
    }

  /**
   * Scrolls the container by one page increment per wheel event.
   */
  private void onMouseWheel(Event e)
    {
    // Only the wheel direction matters: a negative count moves forward one page increment (30), so
    // origin y 40 becomes 70, and a positive count moves back to 10, whatever the count's size.
    ScrollBar bar = horizontal ? container.getHorizontalBar() : container.getVerticalBar();
    Point origin = container.getOrigin();
    if (horizontal)
      origin.x = e.count < 0 ? origin.x + bar.getPageIncrement() : origin.x - bar.getPageIncrement();
    else
      origin.y = e.count < 0 ? origin.y + bar.getPageIncrement() : origin.y - bar.getPageIncrement();
    container.setOrigin(origin);
    }

  private void onMouseDown(MouseEvent e)
    {
    }

  private void onMouseDoubleClick(MouseEvent e)
    {
    }

  private void onMouseUp(MouseEvent e)
    {
    }

  private void onMouseMove(MouseEvent e)
    {
    }

  private void onMouseExit(MouseEvent e)
    {
    }

  private void onKeyDown(Event e)
    {
    }

  /**
   * In multi mode a Ctrl-click toggles the item, otherwise the item replaces
   * the selection. A selection event is sent when the item ends up selected.
   */
  void setSelection(MouseEvent e, CardItem item)
    {
    // Without multi mode or Ctrl, the click replaces the selection: with A and B selected,
    // clicking C redraws A and B after clearing and leaves only C selected.
    if (!multi || (e.stateMask & SWT.CTRL) == 0)
      {
      // The old entries are copied before clearing so each one redraws in its unselected state.
      List<CardItem> selected = new ArrayList<CardItem>(selection);
      selection.clear();
      for (Iterator<CardItem> iterator = selected.iterator(); iterator.hasNext();)
        {
        CardItem oldItem = iterator.next();
        oldItem.redraw();
        }
      selection.add(item);
      }
    else
      {
      // Ctrl-click in multi mode toggles: a selected item is removed, an unselected one is added.
      if (selection.contains(item))
        {
        selection.remove(item);
        }
      else
        {
        selection.add(item);
        }
      }
    // The event fires only when the clicked item ends up selected, so a Ctrl-click that deselects
    // sends nothing; the event carries just the item.
    if (selection.contains(item))
      {
      Event event = new Event();
      event.item = item;
      notifyListeners(SWT.Selection, event);
      }
    redraw();
    }

  private void onResize()
    {
    }

  private void onPaint(PaintEvent e)
    {
    }

  private void onScrollSelection()
    {
    }

  public int getItemWidth()
    {
    checkWidget();
    return itemWidth;
    }

  public void setItemWidth(int width)
    {
    checkWidget();
    itemWidth = width;
    }

  public int getColumnWidth()
    {
    checkWidget();
    return columnWidth;
    }

  public void setColumnWidth(int width)
    {
    checkWidget();
    columnWidth = width;
    }

  public int getSpacing()
    {
    checkWidget();
    return spacing;
    }

  public void setSpacing(int spacing)
    {
    checkWidget();
    this.spacing = spacing;
    }

  public boolean getLinesVisible()
    {
    checkWidget();
    return linesVisible;
    }

  public void setLinesVisible(boolean show)
    {
    checkWidget();
    linesVisible = show;
    }

  //****************************************************************************************//
  // GETTERS                                                                                //
  //****************************************************************************************//

  public CardItem getItem(int index)
    {
    checkWidget();
    if (index < 0 || index >= items.size())
      SWT.error(SWT.ERROR_INVALID_RANGE);
    // Out-of-range indexes raise SWT's invalid range error before the list is touched.
    return items.get(index);
    }

  public CardItem[] getItems()
    {
    checkWidget();
    // Returns a new array, so changing it leaves the card's item list alone.
    return items.toArray(new CardItem[items.size()]);
    }

  public CardColumn getColumn(int index)
    {
    checkWidget();
    if (index < 0 || index >= columns.size())
      SWT.error(SWT.ERROR_INVALID_RANGE);
    return columns.get(index);
    }

  public CardColumn[] getColumns()
    {
    checkWidget();
    return columns.toArray(new CardColumn[columns.size()]);
    }

  public int getItemCount()
    {
    checkWidget();
    return items.size();
    }

  public int getColumnCount()
    {
    checkWidget();
    return columns.size();
    }

  //****************************************************************************************//
  // ADD'ERS                                                                                //
  //****************************************************************************************//

  void addItem(CardItem item, int index)
    {
    checkWidget();
    // An index outside 0 to the item count throws the list's IndexOutOfBoundsException, not an SWT
    // error.
    items.add(index, item);
    }

  void addColumn(CardColumn column, int index)
    {
    checkWidget();
    columns.add(index, column);
    }

  public int indexOf(CardColumn column)
    {
    checkWidget();
    if (column == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    return columns.indexOf(column);
    }

  public int indexOf(CardItem item)
    {
    checkWidget();
    if (item == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    return items.indexOf(item);
    }

  //****************************************************************************************//
  // REMOVE'RS                                                                              //
  //****************************************************************************************//

  public void clearAll()
    {
    // Same as removeAll: the items are disposed, not just emptied.
    removeAll();
    }

  public void remove(int index)
    {
    remove(index, index);
    }

  public void remove(int start, int end)
    {
    checkWidget();
    // An empty range returns quietly before any range check, so remove(3, 2) does nothing even on
    // an empty card.
    if (start > end)
      return;
    if (start < 0 || start > end || end >= items.size())
      SWT.error(SWT.ERROR_INVALID_RANGE);
    // Removing from the end backwards keeps lower indexes valid; remove(1, 3) on five items
    // removes 3, 2, then 1 and leaves items 0 and 4.
    for (int i = end; i >= start; i--)
      {
      CardItem item = items.remove(i);
      // Each removed item also leaves the selection before being disposed.
      selection.remove(item);
      item.dispose();
      }
    layout(true);
    }

  public void removeAll()
    {
    checkWidget();
    if (items.size() > 0)
      remove(0, items.size() - 1);
    }

  //****************************************************************************************//
  // SELECTION                                                                              //
  //****************************************************************************************//

  public boolean isSelected(int index)
    {
    checkWidget();
    // Out-of-range indexes raise SWT's invalid argument error here, unlike getItem's range error.
    if (index < 0 || index >= items.size())
      SWT.error(SWT.ERROR_INVALID_ARGUMENT);
    return selection.contains(items.get(index));
    }

  public CardItem[] getSelection()
    {
    checkWidget();
    return selection.toArray(new CardItem[selection.size()]);
    }

  public int getSelectionCount()
    {
    checkWidget();
    return selection.size();
    }

  public int getSelectionIndex()
    {
    checkWidget();
    // The first item in selection order, not the lowest index: select(4) then select(2) returns 4.
    if (selection.size() > 0)
      return items.indexOf(selection.get(0));
    return -1;
    }

  public int[] getSelectionIndices()
    {
    checkWidget();
    // Indexes come in selection order, not sorted.
    int[] indices = new int[selection.size()];
    for (int i = 0; i < selection.size(); i++)
      {
      CardItem item = selection.get(i);
      indices[i] = items.indexOf(item);
      }
    return indices;
    }

  public void select(int[] indices)
    {
    checkWidget();
    if (indices == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    int length = indices.length;
    // An empty array, or more than one index without multi mode, is ignored without error.
    if (length == 0 || (!multi && length > 1))
      return;
    // Adds to the existing selection; an invalid index throws after the earlier ones were already
    // added.
    for (int index : indices)
      {
      if (index < 0 || index >= items.size())
        SWT.error(SWT.ERROR_INVALID_ARGUMENT);
      CardItem item = items.get(index);
      if (!selection.contains(item))
        selection.add(item);
      }
    for (Iterator<CardItem> iterator = selection.iterator(); iterator.hasNext();)
      {
      CardItem item = iterator.next();
      item.redraw();
      }
    }

  public void select(int index)
    {
    checkWidget();
    if (index < 0 || index >= items.size())
      SWT.error(SWT.ERROR_INVALID_ARGUMENT);
    CardItem item = items.get(index);
    // Adds to the current selection without clearing it and without a multi check.
    if (!selection.contains(item))
      selection.add(item);
    item.redraw();
    }

  public void select(int start, int end)
    {
    checkWidget();
    // Without multi mode only a single-index range is accepted.
    if (end < 0 || start > end || (!multi && start != end))
      return;
    int count = items.size();
    if (count == 0 || start >= count)
      return;
    // The range is clamped to existing items, so select(-2, 10) on five items selects indexes 0 to
    // 4, replacing the previous selection.
    start = Math.max(0, start);
    end = Math.min(end, count - 1);
    selection.clear();
    for (int i = start; i <= end; i++)
      {
      CardItem item = items.get(i);
      if (!selection.contains(item))
        selection.add(item);
      }
    for (Iterator<CardItem> iterator = selection.iterator(); iterator.hasNext();)
      {
      CardItem item = iterator.next();
      item.redraw();
      }
    }

  public void selectAll()
    {
    checkWidget();
    // Does nothing without multi mode; otherwise the selection becomes every item in list order.
    if (!multi)
      return;
    selection.clear();
    selection.addAll(items);
    for (Iterator<CardItem> iterator = selection.iterator(); iterator.hasNext();)
      {
      CardItem item = iterator.next();
      item.redraw();
      }
    }

  public void setSelection(CardItem item)
    {
    checkWidget();
    if (item == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    setSelection(new CardItem[] { item });
    }

  public void setSelection(CardItem[] items)
    {
    checkWidget();
    if (items == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    // The selection is cleared first, so an empty array or a rejected multi-item array still
    // leaves nothing selected.
    deselectAll();
    int length = items.length;
    if (length == 0 || (!multi && length > 1))
      return;
    // Walking backwards reverses the order: setSelection of A then B leaves B first, which
    // showSelection then scrolls to; items not in this card are skipped.
    for (int i = length - 1; i >= 0; --i)
      {
      int index = indexOf(items[i]);
      if (index != -1)
        select(index);
      }
    showSelection();
    }

  public void showSelection()
    {
    checkWidget();
    // Scrolls the container just enough to bring the first selected card into view.
    if (!selection.isEmpty())
      container.showControl(selection.get(0));
    }

  public void deselect(int[] indices)
    {
    checkWidget();
    if (indices == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    // An invalid index throws after earlier indexes were already deselected.
    for (int index : indices)
      {
      if (index < 0 || index >= items.size())
        SWT.error(SWT.ERROR_INVALID_ARGUMENT);
      CardItem item = items.get(index);
      if (selection.remove(item))
        {
        item.redraw();
        }
      }
    }

  public void deselect(int index)
    {
    checkWidget();
    if (index < 0 || index >= items.size())
      SWT.error(SWT.ERROR_INVALID_ARGUMENT);
    CardItem item = items.get(index);
    if (selection.remove(item))
      item.redraw();
    }

  public void deselect(int start, int end)
    {
    checkWidget();
    int count = items.size();
    // The exact full range goes through deselectAll; for five items deselect(0, 4) does so.
    if (!(start == 0 && end == count - 1))
      {
      // Only the start is clamped: on five items deselect(-1, 2) clears 0 to 2, while deselect(3,
      // 7) clears 3 and 4 and then throws at 5.
      start = Math.max(0, start);
      for (int i = start; i <= end; i++)
        {
        if (i < 0 || i >= items.size())
          SWT.error(SWT.ERROR_INVALID_ARGUMENT);
        CardItem item = items.get(i);
        if (selection.remove(item))
          item.redraw();
        }
      }
    else
      deselectAll();
    }

  public void deselectAll()
    {
    checkWidget();

    // Copied before clearing so each item redraws in its unselected state.
    List<CardItem> selected = new ArrayList<CardItem>(selection);
    selection.clear();
    for (Iterator<CardItem> iterator = selected.iterator(); iterator.hasNext();)
      {
      CardItem item = iterator.next();
      item.redraw();
      }
    }

  //****************************************************************************************//
  // LISTENERS                                                                              //
  //****************************************************************************************//

  public void addSelectionListener(SelectionListener listener)
    {
    checkWidget();
    if (listener == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    // One TypedListener receives both Selection and DefaultSelection; this class fires only
    // SWT.Selection.
    TypedListener typedListener = new TypedListener(listener);
    addListener(SWT.Selection, typedListener);
    addListener(SWT.DefaultSelection, typedListener);
    }

  public void removeSelectionListener(SelectionListener listener)
    {
    checkWidget();
    if (listener == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    // Passing the plain listener works because SWT's removeListener for typed listeners finds the
    // TypedListener that wraps it.
    removeListener(SWT.Selection, listener);
    removeListener(SWT.DefaultSelection, listener);
    }
  }
