/*
 * Runs all the listed widget test classes as one JUnit suite on a single SWT Display.
 * createDisplay makes the Display before the first class runs, and disposeDisplay disposes it
 * after the last.
 */
package com.hp.ifc.ui.widgets;

import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The whole test run, on one SWT Display that it creates and disposes.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
	ButtonsTest.class,
	DateTimeTest.class,
	NotificationWindowTest.class,
	CheckableListTest.class,
	com.hp.ifc.ui.widgets.layout.RowLayoutTest.class,
	com.hp.ifc.ui.widgets.separator.SeparatorTest.class,
	com.hp.ifc.ui.widgets.outlookbar.OutlookBarTest.class,
	com.hp.ifc.ui.widgets.list.ListViewerTest.class,
	com.hp.ifc.ui.widgets.grid.GridViewerTest.class,
	com.hp.ifc.ui.widgets.grid.GridSupportTest.class,
	com.hp.ifc.ui.widgets.card.CardViewerTest.class,
	com.hp.ifc.ui.widgets.card.CardTest.class,
	com.hp.ifc.ui.widgets.util.WidgetUtilTest.class,
})
public class AllTests {
	@BeforeClass
	public static void createDisplay() {
		// The new Display is not stored. It becomes the current display of this thread, and
		// SwtTestCase reuses it through Display.getCurrent().
		new Display();
	}

	@AfterClass
	public static void disposeDisplay() {
		// getCurrent finds the Display only on the thread that created it.
		Display.getCurrent().dispose();
	}
}
