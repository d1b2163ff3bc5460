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
})
public class AllTests {
	@BeforeClass
	public static void createDisplay() {
		new Display();
	}

	@AfterClass
	public static void disposeDisplay() {
		Display.getCurrent().dispose();
	}
}
