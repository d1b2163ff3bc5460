package com.hp.ifc.ui.widgets;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the widget tests: the run's one Display (made by AllTests, or here when a class runs
 * alone) and a fresh open shell per test.
 */
public abstract class SwtTestCase {
	protected Display display;
	protected Shell shell;

	@Before
	public void openShell() {
		display = Display.getCurrent() != null ? Display.getCurrent() : new Display();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(400, 300);
		shell.open();
	}

	@After
	public void closeShell() {
		for (Shell open : display.getShells()) {
			open.dispose();
		}
		dispatch();
	}

	/** Runs the events that are waiting. */
	protected void dispatch() {
		while (display.readAndDispatch()) {
		}
	}

	/** Runs events until the condition holds or the time is up; answers the condition. */
	protected boolean waitFor(long millis, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}

	/** The control as it is drawn, in pixels. */
	protected ImageData snapshot(Control control) {
		dispatch();
		Image image = new Image(display, control.getSize().x, control.getSize().y);
		GC gc = new GC(image);
		control.print(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	protected static RGB rgb(ImageData data, int x, int y) {
		return data.palette.getRGB(data.getPixel(x, y));
	}
}
