/*
 * Tests Card and CardItem directly. It covers mouse-down selection in single and multi mode, the
 * index and range methods with their error messages, scrolling a selected card into view, and how
 * images, fonts and colours change measuring and drawing. The card helper builds every fixture:
 * two columns and count items, each with a caption and two cell texts, laid out before it returns.
 */
package com.hp.ifc.ui.widgets.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ifc.ui.widgets.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class CardTest extends SwtTestCase {

  private Card card(int style, int count)
    {
    Card card = new Card(shell, style);
    // Cards are 100 pixels wide, so several fit across the 400-pixel shell and then wrap.
    card.setItemWidth(100);
    new CardColumn(card, SWT.NONE).setText("Name");
    new CardColumn(card, SWT.NONE).setText("Team");
    for (int i = 0; i < count; i++)
      {
      CardItem item = new CardItem(card, SWT.NONE);
      item.setText("Card " + i);
      // The array fills the cells in column order, Name and then Team.
      item.setText(new String[] { "name " + i, "team " + i });
      }
    // Laying out all descendants gives the items their bounds before the tests read them.
    shell.layout(true, true);
    return card;
    }

  private static void click(CardItem item, int stateMask)
    {
    Event event = new Event();
    // Button 1 with a stateMask of 0 is a plain click; SWT.CTRL makes it a Ctrl-click.
    event.button = 1;
    event.stateMask = stateMask;
    item.notifyListeners(SWT.MouseDown, event);
    }

  @Test
  public void clicksSelectAndCtrlClicksToggleInMultiMode()
    {
    Card card = card(SWT.MULTI, 4);
    List<Object> events = new ArrayList<Object>();
    card.addListener(SWT.Selection, e -> events.add(e.item));
    // Cards 0 and 1 share a y, so they sit in one row.
    assertEquals("cards wrap in rows", card.getItem(0).getBounds().y, card.getItem(1).getBounds().y);

    click(card.getItem(1), 0);
    click(card.getItem(2), SWT.CTRL);
    assertArrayEquals(new int[] { 1, 2 }, card.getSelectionIndices());
    click(card.getItem(1), SWT.CTRL);
    // A Ctrl-click on the selected card 1 toggles it off, which leaves only 2.
    assertArrayEquals(new int[] { 2 }, card.getSelectionIndices());
    click(card.getItem(3), 0);
    assertArrayEquals(new int[] { 3 }, card.getSelectionIndices());
    // Events fire for cards 1, 2 and 3. The Ctrl-click that unselected card 1 sends none.
    assertEquals("no event for a card that ends unselected",
        List.of(card.getItem(1), card.getItem(2), card.getItem(3)), events);

    card.selectAll();
    assertEquals(4, card.getSelectionCount());
    // Card ranges include their end, so deselect(1, 2) clears both 1 and 2 and leaves 0 and 3.
    card.deselect(1, 2);
    assertArrayEquals(new int[] { 0, 3 }, card.getSelectionIndices());
    card.setSelection(new CardItem[] { card.getItem(0), card.getItem(2) });
    assertEquals("setSelection walks backwards", 2, card.getSelectionIndex());
    card.remove(2);
    // Removing item 2 also drops it from the selection, which leaves item 0 and three items.
    assertArrayEquals(new int[] { 0 }, card.getSelectionIndices());
    assertEquals(3, card.getItemCount());
    }

  @Test
  public void singleModeRulesAndRangeErrors()
    {
    Card card = card(SWT.NONE, 4);
    click(card.getItem(1), 0);
    click(card.getItem(2), SWT.CTRL);
    // In single mode a Ctrl-click replaces the selection instead of adding to it.
    assertArrayEquals("Ctrl-click replaces in single mode", new int[] { 2 }, card.getSelectionIndices());
    card.select(new int[] { 0, 1 });
    card.select(0, 1);
    card.selectAll();
    assertArrayEquals("single mode ignores several at once", new int[] { 2 }, card.getSelectionIndices());
    card.select(0);
    // select(int) adds even in single mode and gives 2 and then 0, in that order.
    assertArrayEquals("select(int) adds", new int[] { 2, 0 }, card.getSelectionIndices());
    card.setSelection(new CardItem[] { card.getItem(0), card.getItem(1) });
    // In single mode, setSelection with two items ends with nothing selected.
    assertEquals(0, card.getSelectionCount());
    card.remove(3, 1);
    // A start after the end removes nothing, so all four items stay.
    assertEquals("a reversed range removes nothing", 4, card.getItemCount());

    String range = "Index out of bounds", argument = "Argument not valid";
    // Valid indices run from 0 to 3, so index 4 and the range 0 to 4 are out of bounds. A negative
    // index or a range past the end raises Argument not valid.
    expectError(() -> card.getItem(4), range);
    expectError(() -> card.remove(0, 4), range);
    expectError(() -> card.isSelected(-1), argument);
    expectError(() -> card.deselect(2, 7), argument);
    expectError(() -> card.setSelection((CardItem) null), "Argument cannot be null");
    }

  private static void expectError(Runnable call, String message)
    {
    // fail throws an AssertionError, which the catch below does not catch, so a call that raises
    // nothing fails the test.
    try
      {
      call.run();
      fail("expected " + message);
      }
    catch (IllegalArgumentException e)
      {
      assertEquals(message, e.getMessage());
      }
    }

  @Test
  public void setSelectionScrollsTheCardIntoView()
    {
    // Thirty-two cards 100 pixels wide overflow the 300-pixel shell, so the container has to
    // scroll.
    Card card = card(SWT.NONE, 32);
    assertEquals(0, card.container.getOrigin().y);
    card.setSelection(card.getItem(31));
    dispatch();
    // The card's top relative to the visible origin must land inside the client area.
    int top = card.getItem(31).getBounds().y - card.container.getOrigin().y;
    assertTrue(card.container.getOrigin().y > 0);
    assertTrue("the card lies in the view", top >= 0 && top < card.container.getClientArea().height);
    }

  @Test
  public void cellImagesAndFontsResizeAMeasuredCard()
    {
    CardItem item = card(SWT.NONE, 1).getItem(0);
    // The natural height first, then with a 40 by 40 cell image, then with a 48-point font in cell
    // 1; each must be taller than the one before.
    int height = item.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
    Image image = new Image(display, 40, 40);
    item.setImage(0, image);
    int withImage = item.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
    assertTrue("a cell image makes the card taller", withImage > height);
    FontData big = display.getSystemFont().getFontData()[0];
    big.setHeight(48);
    Font font = new Font(display, big);
    item.setFont(1, font);
    assertTrue("a cell font makes it taller", item.computeSize(SWT.DEFAULT, SWT.DEFAULT).y > withImage);
    // The test made the image and the font, so it disposes them.
    image.dispose();
    font.dispose();
    }

  @Test
  public void cardsFillWithTheBackgroundAndWriteCellsInTheForeground()
    {
    Card card = card(SWT.NONE, 1);
    CardItem item = card.getItem(0);
    item.setBackgroundColor(display.getSystemColor(SWT.COLOR_YELLOW));
    item.setForegroundColor(display.getSystemColor(SWT.COLOR_BLUE));
    assertEquals(display.getSystemColor(SWT.COLOR_BLUE), item.getForegroundColor());
    assertEquals(card.getItemWidth(), item.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    ImageData drawn = snapshot(item);
    // A pixel four in from the bottom-right corner must be the yellow background.
    assertEquals(new RGB(255, 255, 0), rgb(drawn, drawn.width - 4, drawn.height - 4));
    boolean blue = false;
    // Scans to the right of the column width, in the lower half, for a bluish pixel with blue over
    // 150 and red under 100.
    for (int x = card.getColumnWidth(); x < drawn.width - 2; x++)
      for (int y = drawn.height / 2; y < drawn.height - 2; y++)
        blue |= rgb(drawn, x, y).blue > 150 && rgb(drawn, x, y).red < 100;
    assertTrue("cell text in the foreground colour", blue);
    }
  }
