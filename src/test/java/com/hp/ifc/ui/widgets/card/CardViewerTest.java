/*
 * Tests CardViewer over three Person objects with four columns. viewer builds each fixture with a
 * format provider for the given foreground colour, the columns, a card width of 150 and the model.
 * cards collects the CardRowItems by selecting all and reading each gallery item's data. The tests
 * cover captions and cell text, mouse and API selection, sorting on several columns, updateItem,
 * rows for empty fields and per-column colours read from pixels.
 */
package com.hp.ifc.ui.widgets.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.ifc.ui.widgets.IColumn;
import com.hp.ifc.ui.widgets.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class CardViewerTest extends SwtTestCase {

  static class Person
    {
    String name, team, note;
    int age;

    Person(String name, String team, int age, String note)
      {
      this.name = name;
      this.team = team;
      this.age = age;
      this.note = note;
      }
    }

  /**
   * field 0 to 3 picks name, team, age or note; any other value reads note. The caption is always
   * the name.
   */
  static class Column extends AbstractCardColumn
    {
    private final int field;

    Column(String header, int field, Class<?> type)
      {
      super(type);
      this.field = field;
      setColumnHeaderText(header);
      }

    public Object getValue(Object element)
      {
      Person person = (Person) element;
      // Age is boxed to Integer, which matches the Integer.class type of the age column.
      return field == 0 ? person.name : field == 1 ? person.team : field == 2 ? (Object) person.age : person.note;
      }

    public String getCardCaptionLabel(Object element)
      {
      return ((Person) element).name;
      }

    public Image getCardCaptionImage(Object element)
      {
      return null;
      }
    }

  /**
   * Ann and Cid have empty notes and Bob has one; the empty-field test depends on this.
   */
  private final Person ann = new Person("Ann", "Red", 40, ""), bob = new Person("Bob", "Blue", 30, "lead"),
      cid = new Person("Cid", "Red", 50, "");

  /**
   * These are instance fields, and JUnit makes a new instance for each test, so a format provider
   * set on team in one test does not carry over into another.
   */
  private final Column name = new Column("Name", 0, String.class), team = new Column("Team", 1, String.class),
      age = new Column("Age", 2, Integer.class), note = new Column("Note", 3, String.class);

  private CardViewer viewer(final Color viewerColour)
    {
    CardViewer viewer = new CardViewer(shell);
    // Most tests pass null here, so the viewer gives no foreground colour.
    viewer.setFormatProvider(new AbstractFormatProvider()
      {
      public Color getForeground(Object element)
        {
        return viewerColour;
        }
      });
    viewer.addColumns(name, team, age, note);
    viewer.setCardItemWidth(150);
    viewer.setModel(List.of(ann, bob, cid));
    shell.layout(true, true);
    return viewer;
    }

  private static List<CardRowItem> cards(CardViewer viewer)
    {
    // This replaces the viewer's selection with all cards, so tests that care about the selection
    // set it again afterwards.
    viewer.selectAll();
    List<CardRowItem> cards = new ArrayList<CardRowItem>();
    for (Object item : ((IStructuredSelection) viewer.getSelection()).toList())
      cards.add((CardRowItem) ((org.eclipse.nebula.widgets.gallery.GalleryItem) item).getData());
    return cards;
    }

  @Test
  public void cardsShowTheModelAndClicksSelectThem()
    {
    CardViewer viewer = viewer(null);
    viewer.setCardCaptionPrefix("#");
    viewer.refresh();
    assertEquals(3, viewer.getRowCount());
    assertSame(bob, viewer.getElementAtRow(1));
    // Row 3 is past the last of the three rows, so the answer is null.
    assertNull(viewer.getElementAtRow(3));
    CardRowItem first = cards(viewer).get(0);
    // The caption is the prefix followed by the caption label: "#" + "Ann".
    assertEquals("#Ann", first.getText());
    // Cell 2 is the age, shown as the text 40.
    assertEquals("40", first.getText(2));

    List<Object> changed = new ArrayList<Object>();
    viewer.addSelectionChangedListener(e -> changed.add(((IStructuredSelection) e.getSelection()).size()));
    Event click = new Event();
    click.button = 1;
    click.x = 10;
    click.y = 10;
    // A mouse-down at (10, 10) falls on the first card.
    viewer.getControl().notifyListeners(SWT.MouseDown, click);
    // Exactly one change event, and its selection holds one element.
    assertEquals(List.of(1), changed);
    assertArrayEquals(new Object[] { ann }, viewer.getSelected());
    assertArrayEquals(new int[] { 0 }, viewer.getSelectedIndex());
    // Every value is followed by the separator, so Ann, Red, 40 and the empty note join as
    // "Ann;Red;40;;".
    assertArrayEquals(new String[] { "Ann;Red;40;;" }, viewer.getSelectedAsString(";"));

    viewer.setSelected(cid, bob);
    // Given cid and then bob, the selection is still reported in model order: bob, cid.
    assertArrayEquals(new Object[] { bob, cid }, viewer.getSelected());
    viewer.setSelection(viewer.getSelection());
    assertArrayEquals(new Object[] { bob, cid }, viewer.getSelected());
    viewer.setSelection(new StructuredSelection(((IStructuredSelection) viewer.getSelection()).getFirstElement()));
    assertArrayEquals(new Object[] { bob }, viewer.getSelected());
    // traverse answers the model order when no sort is set.
    assertEquals(List.of(ann, bob, cid), viewer.traverse());
    }

  @Test
  public void sortsOnSeveralColumns()
    {
    CardViewer viewer = viewer(null);
    // Team descending puts Red before Blue, and within Red age descending puts Cid (50) before Ann
    // (40), then Bob. Age ascending alone then gives Bob (30), Ann (40), Cid (50).
    viewer.setSortColumns(new int[] { 1, 2 }, new IColumn.Order[] { IColumn.Order.DESC, IColumn.Order.DESC });
    assertEquals(List.of(cid, ann, bob), viewer.traverse());
    viewer.setSortColumns(new int[] { 2 }, new IColumn.Order[] { IColumn.Order.ASC });
    assertEquals(List.of(bob, ann, cid), viewer.traverse());
    }

  @Test
  public void updateItemShowsTheNewValuesOnThatCardOnly()
    {
    CardViewer viewer = viewer(null);
    viewer.setSelected(ann);
    bob.age = 31;
    ann.age = 41;
    // Both ages change but only bob is updated, so Bob's card shows 31 and Ann's still shows 40.
    viewer.updateItem(bob);
    List<CardRowItem> cards = cards(viewer);
    assertEquals("31", cards.get(1).getText(2));
    assertEquals("40", cards.get(0).getText(2));
    viewer.setSelected(ann);
    viewer.updateItem(ann);
    // Updating the selected element keeps it selected.
    assertArrayEquals("the selection stays", new Object[] { ann }, viewer.getSelected());
    }

  @Test
  public void emptyRowsShowOnlyWithShowEmptyFields()
    {
    CardViewer viewer = viewer(null);
    // snapshot dispatches and paints the viewer before the item heights are read.
    snapshot(viewer.getControl());
    List<CardRowItem> cards = cards(viewer);
    // Ann's empty note leaves out a row, so her card is shorter than Bob's.
    assertTrue("the empty note row is left out", cards.get(0).getItemHeight() < cards.get(1).getItemHeight());
    viewer.setShowEmptyFields(true);
    snapshot(viewer.getControl());
    assertEquals(cards.get(1).getItemHeight(), cards.get(0).getItemHeight());
    }

  @Test
  public void columnFormatProviderColoursItsValues()
    {
    // The team column gets its own red foreground, while the viewer's provider gives blue.
    team.setFormatProvider(new AbstractFormatProvider()
      {
      public Color getForeground(Object element)
        {
        return display.getSystemColor(SWT.COLOR_RED);
        }
      });
    CardViewer viewer = viewer(display.getSystemColor(SWT.COLOR_BLUE));
    ImageData drawn = snapshot(viewer.getControl());
    int[] rows = new int[drawn.height];
    // For each pixel row, bit 1 marks a red pixel and bit 2 a blue pixel between x = 3 and 149.
    for (int y = 0; y < drawn.height; y++)
      for (int x = 3; x < 150; x++)
        {
        RGB rgb = rgb(drawn, x, y);
        if (rgb.red > 150 && rgb.green < 100 && rgb.blue < 100)
          rows[y] |= 1;
        if (rgb.blue > 150 && rgb.green < 100 && rgb.red < 100)
          rows[y] |= 2;
        }
    int firstRed = -1, firstBlue = -1;
    // Scanning bottom-up leaves firstRed and firstBlue at the topmost rows that have those
    // colours.
    for (int y = drawn.height - 1; y >= 0; y--)
      {
      if ((rows[y] & 1) != 0)
        firstRed = y;
      if ((rows[y] & 2) != 0)
        firstBlue = y;
      }
    assertTrue("the team row is red", firstRed > 0);
    assertTrue("the name row above it is blue", firstBlue > 0 && firstBlue < firstRed);
    // The team row has no blue, so on that row the column's provider wins over the viewer's.
    assertFalse("no row is both", (rows[firstRed] & 2) != 0);
    }
  }
