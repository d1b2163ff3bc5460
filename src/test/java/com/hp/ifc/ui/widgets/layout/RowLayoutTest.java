/*
 * Checks the package's RowLayout on plain composites of push buttons: sizes and bounds for a
 * vertical line with margins, spacing, and excluded and expandable children; cross-axis alignment
 * from RowData; a horizontal line; and placement within a client area whose origin is not 0,0.
 * panel() installs the layout on a new composite, and child() adds a labelled button that carries
 * the given RowData, null included.
 */
package com.hp.ifc.ui.widgets.layout;

import static org.junit.Assert.assertEquals;

import com.hp.ifc.ui.widgets.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

public class RowLayoutTest extends SwtTestCase {

	private Composite panel(RowLayout layout) {
		Composite panel = new Composite(shell, SWT.NONE);
		panel.setLayout(layout);
		return panel;
	}

	private static Control child(Composite panel, RowData data) {
		Button button = new Button(panel, SWT.PUSH);
		button.setText("Button");
		button.setLayoutData(data);
		return button;
	}

	@Test
	public void verticalLineWithMarginsSpacingExclusionAndExpansion() {
		// The expected numbers show marginLeft and marginTop adding to marginWidth and
		// marginHeight. The left edge sits at 2 + 1 = 3 and the top at 3 + 1 = 4, with one more
		// margin unit on the far side.
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		layout.marginLeft = 2;
		layout.marginTop = 3;
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.spacing = 5;
		Composite panel = panel(layout);
		Control fixed = child(panel, new RowData(150, 20));
		RowData excludedData = new RowData();
		excludedData.exclude = true;
		Control excluded = child(panel, excludedData);
		Control first = child(panel, new RowData(true));
		Control second = child(panel, new RowData(true));
		excluded.setBounds(1, 1, 1, 1);
		int h = second.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		Point fixedSize = fixed.computeSize(150, 20);

		// Spacing 5 separates the three laid-out children; the excluded one adds neither size nor
		// spacing.
		assertEquals(new Point(2 + 2 + fixedSize.x, 3 + 2 + fixedSize.y + 5 + h + 5 + h), panel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		assertEquals("a hint wins in its own direction", 150, panel.computeSize(150, SWT.DEFAULT).x);

		panel.setSize(200, 200);
		panel.layout();
		// The spare height is split evenly between the two expandable children. For example, with
		// a fixed height of 20 and a button height of 25, the preferred height is 3 + 2 + 20 + 5 +
		// 25 + 5 + 25 = 85, the spare is 115, and each child gets 25 + 57.
		int spare = 200 - (3 + 2 + fixedSize.y + 5 + h + 5 + h);
		assertEquals(new Rectangle(3, 4, 150, fixedSize.y), fixed.getBounds());
		assertEquals("expandable children share what is left", new Rectangle(3, 4 + fixedSize.y + 5, 200 - 4, h + spare / 2), first.getBounds());
		assertEquals(4 + fixedSize.y + 5 + h + spare / 2 + 5, second.getBounds().y);
		assertEquals("excluded children are left alone", new Rectangle(1, 1, 1, 1), excluded.getBounds());
	}

	@Test
	public void verticalAlignment() {
		// The assertions act on x, showing that the default RowLayout stacks its children
		// vertically and aligns them across the 300-wide panel.
		Composite panel = panel(new RowLayout());
		Control begin = child(panel, new RowData(RowData.BEGINNING));
		Control center = child(panel, new RowData(RowData.CENTER));
		// END with a width hint of 40 puts the button at 300 - 40 = 260.
		Control end = child(panel, new RowData(40, SWT.DEFAULT, RowData.END));
		Control fill = child(panel, new RowData(RowData.FILL));
		int w = begin.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		panel.setSize(300, 200);
		panel.layout();
		assertEquals(0, begin.getBounds().x);
		assertEquals(w, begin.getBounds().width);
		assertEquals((300 - w) / 2, center.getBounds().x);
		assertEquals(new Point(260, 40), new Point(end.getBounds().x, end.getBounds().width));
		assertEquals(300, fill.getBounds().width);
	}

	@Test
	public void horizontalLine() {
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		Composite panel = panel(layout);
		Control first = child(panel, null);
		Control second = child(panel, new RowData(true));
		Point size = first.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		Point preferred = panel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The expected width implies 3 pixels between the two buttons by default.
		assertEquals(new Point(size.x * 2 + 3, size.y), preferred);
		assertEquals("the height follows the height hint", new Point(300, size.y), panel.computeSize(300, SWT.DEFAULT));

		panel.setSize(300, 50);
		panel.layout();
		// Every child takes the full height of 50, and the expandable second one takes the rest of
		// the width.
		assertEquals(new Rectangle(0, 0, size.x, 50), first.getBounds());
		assertEquals(new Rectangle(size.x + 3, 0, 300 - size.x - 3, 50), second.getBounds());
	}

	@Test
	public void childrenStartAtTheClientAreaOrigin() {
		for (int type : new int[] { SWT.VERTICAL, SWT.HORIZONTAL }) {
			// A client area inside a trim, as a bordered group has on Windows.
			Composite panel = new Composite(shell, SWT.NONE) {
				public Rectangle getClientArea() {
					return new Rectangle(5, 7, 90, 86);
				}
			};
			panel.setLayout(new RowLayout(type));
			Control first = child(panel, null);
			Control end = child(panel, new RowData(40, 20, RowData.END));
			panel.setSize(100, 100);
			panel.layout();
			assertEquals(new Point(5, 7), first.getLocation());
			if (type == SWT.VERTICAL) {
				assertEquals("END aligns to the area's right edge", 5 + 90 - 40, end.getLocation().x);
			} else {
				assertEquals(7, end.getLocation().y);
			}
		}
	}
}
