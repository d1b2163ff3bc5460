/*
 * Checks Separator, an etched line drawn beside optional text. The alignment bits of the style
 * decide where the text sits, and computeSize fits the text plus a gap. After layout, the test
 * samples pixels of each separator's image to find the shadow-coloured line on the sides where it
 * belongs.
 */
package com.hp.ifc.ui.widgets.separator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.hp.ifc.ui.widgets.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.RowLayout;
import org.junit.Test;

public class SeparatorTest extends SwtTestCase {

	@Test
	public void etchedLineBesideTextSizedToTheText() {
		shell.setLayout(new RowLayout(SWT.VERTICAL));
		Separator left = new Separator(shell, SWT.SHADOW_IN);
		Separator center = new Separator(shell, SWT.SHADOW_IN | SWT.CENTER);
		Separator right = new Separator(shell, SWT.SHADOW_IN | SWT.RIGHT);
		assertEquals(SWT.LEFT, left.getAlignment());
		assertEquals(SWT.CENTER, center.getAlignment());
		assertEquals(SWT.RIGHT, right.getAlignment());

		GC gc = new GC(left);
		// A GC made on the separator uses its font, so this extent matches what the separator
		// measures for the same text.
		Point text = gc.textExtent("Options", SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT);
		gc.dispose();
		for (Separator separator : new Separator[] { left, center, right }) {
			separator.setText("Options");
		}
		// Left text adds a 3-pixel gap and centred text 6; if "Options" measured 45 pixels, the
		// preferred widths would be 48 and 51, while a width hint of 200 wins outright.
		assertEquals(new Point(text.x + 3, text.y), left.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		assertEquals("centred text keeps a gap on both sides", text.x + 6, center.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		assertEquals(200, right.computeSize(200, SWT.DEFAULT).x);

		for (Separator separator : new Separator[] { left, center, right }) {
			// Each separator is 200 wide and one text line tall, so the sampled x values from 5 to
			// 199 fall inside it.
			separator.setLayoutData(new org.eclipse.swt.layout.RowData(200, text.y));
		}
		shell.layout();
		RGB shadow = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW).getRGB();
		int y = text.y / 2;
		assertEquals("line right of left text", shadow, rgb(snapshot(left), 190, y));
		ImageData centred = snapshot(center);
		assertEquals("line left of centred text", shadow, rgb(centred, 5, y));
		assertEquals("line right of centred text", shadow, rgb(centred, 195, y));
		ImageData rightText = snapshot(right);
		assertEquals("line left of right text", shadow, rgb(rightText, 5, y));
		assertNotEquals("no line right of right text", shadow, rgb(rightText, 199, y));
	}

	@Test(expected = IllegalArgumentException.class)
	public void alignmentMustBeLeftCenterOrRight() {
		new Separator(shell, SWT.NONE).setAlignment(SWT.TOP);
	}
}
