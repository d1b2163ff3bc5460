/*
 * Builds one SWT window that shows the library's widgets on four sample people and prints each
 * selection to standard output. main creates every widget in a four-column GridLayout, gives each
 * one a listener, sizes and opens the shell, and runs the event loop until the shell is disposed;
 * only then is the display disposed. Three static helpers do the per-widget setup: square makes
 * the solid icons for the outlook bar, and gridColumn and cardColumn wrap a Person accessor as the
 * column type that the grid and the card viewer each expect.
 */
package example;

import com.hp.ifc.ui.widgets.*;
import com.hp.ifc.ui.widgets.card.*;
import com.hp.ifc.ui.widgets.grid.AbstractColumn;
import com.hp.ifc.ui.widgets.grid.GridViewer;
import com.hp.ifc.ui.widgets.layout.RowLayout;
import com.hp.ifc.ui.widgets.list.ListViewer;
import com.hp.ifc.ui.widgets.outlookbar.*;
import com.hp.ifc.ui.widgets.separator.Separator;

import java.util.*;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.*;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;

/**
 * One window that puts the library's widgets to use on a few rows of sample data. What the
 * widgets select is printed to standard output.
 */
public class WidgetsExample {
	/**
	 * The single row type that every viewer here shows; each column reads one of its components
	 * through an accessor.
	 */
	record Person(String name, String team, int age) { }

	/**
	 * An immutable list, and the same instance is given to the grid, list and card viewers as
	 * their model.
	 */
	static final List<Person> PEOPLE = List.of(new Person("Ann", "Red", 40), new Person("Bob", "Blue", 30),
			new Person("Cid", "Red", 50), new Person("Dee", "Blue", 25));

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Widgets example");
		// Children fill the cells left to right. The outlook bar spans two rows, so row one holds
		// the bar, grid, list panel and checks, and row two holds cards, card and panel in columns
		// two to four.
		shell.setLayout(new GridLayout(4, false));

		OutlookBar bar = new OutlookBar(shell, SWT.BORDER);
		// A size hint of 110 by 500 pixels, spanning one column and two rows.
		GridDataFactory.fillDefaults().hint(110, 500).span(1, 2).applyTo(bar);
		OutlookBarGroup mail = bar.addGroup("Mail");
		// Each item gets a 32 by 32 one-colour icon from square and a string as its third
		// argument.
		mail.addItem("Inbox", square(display, SWT.COLOR_BLUE), "inbox");
		mail.addItem("Sent", square(display, SWT.COLOR_GREEN), "sent");
		bar.addGroup("Tasks").addItem("Todo", square(display, SWT.COLOR_RED), "todo");
		// widgetSelectedAdapter wraps the lambda, so only widgetSelected events print anything.
		bar.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> System.out.println("outlook item: " + e.data)));

		GridViewer grid = new GridViewer(shell);
		grid.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.addColumns(gridColumn("Name", Person::name), gridColumn("Team", Person::team));
		grid.setModel(PEOPLE);
		// Groups rows by the column at index 1, which is Team in the order the columns were added,
		// in ascending order.
		grid.setCategoryColumns(new int[] { 1 }, new IColumn.Order[] { IColumn.Order.ASC });
		grid.expandAll();
		// getSelected is read when the event fires, so the output shows the rows selected at that
		// moment.
		grid.addSelectionChangedListener(e -> System.out.println("grid rows: " + Arrays.toString(grid.getSelected())));

		Composite listPanel = new Composite(shell, SWT.NONE);
		// A one-column layout stacks the list's toolbar and its table inside this panel.
		listPanel.setLayout(new GridLayout());
		listPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		ListViewer<Person> list = new ListViewer<Person>(listPanel);
		list.createToolBar(listPanel);
		list.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Named in full because the grid's AbstractColumn is imported under the same simple name.
		// getValue casts each element to Person, so the model must hold only Person rows.
		com.hp.ifc.ui.widgets.list.AbstractColumn age = new com.hp.ifc.ui.widgets.list.AbstractColumn(Integer.class) {
			public Object getValue(Object element) {
				return ((Person) element).age();
			}
		};
		age.setColumnHeaderText("Age");
		list.addColumns(age);
		list.setModel(PEOPLE);
		list.addSelectionChangedListener(e -> System.out.println("list rows: " + Arrays.toString(list.getSelected())));

		CheckableList checks = new CheckableList(shell, SWT.BORDER);
		checks.setItems(new String[] { "Email", "Chat", "Phone" });
		checks.addListener(SWT.Selection, e -> System.out.println("checked: " + Arrays.toString(checks.getChecked())));

		CardViewer cards = new CardViewer(shell);
		cards.setLayoutData(new GridData(GridData.FILL_BOTH));
		cards.setFormatProvider(new AbstractFormatProvider());
		// Person::age returns an int, which is boxed to fit the Function<Person, Object>
		// parameter.
		cards.addColumns(cardColumn("Name", Person::name), cardColumn("Team", Person::team), cardColumn("Age", Person::age));
		cards.setCardItemWidth(140);
		cards.setModel(PEOPLE);
		cards.addSelectionChangedListener(e -> System.out.println("cards: " + Arrays.toString(cards.getSelected())));

		// SWT.MULTI lets several cards be selected at once.
		Card card = new Card(shell, SWT.MULTI);
		card.setLayoutData(new GridData(GridData.FILL_BOTH));
		card.setItemWidth(120);
		// Creates the card's only column. setText(0, ...) below fills that column's cell, and
		// setText(String) sets the caption.
		new CardColumn(card, SWT.NONE).setText("Team");
		for (Person person : PEOPLE) {
			CardItem item = new CardItem(card, SWT.NONE);
			item.setText(person.name());
			item.setText(0, person.team());
		}
		card.addListener(SWT.Selection, e -> System.out.println("card: " + ((CardItem) e.item).getText()));

		Composite panel = new Composite(shell, SWT.NONE);
		panel.setLayout(new RowLayout(SWT.VERTICAL));
		new Separator(panel, SWT.SHADOW_IN).setText("Controls");
		DateTimeCalendarCombo date = new DateTimeCalendarCombo(panel, SWT.NONE);
		// With true, a date picked in the pop-up is written into the combo's text field.
		date.setDefaultComboTxtSet(true);
		date.addCalendarListener(new IDateTimeCalenderListener() {
			public void dateChanged(Calendar cal) {
				// The listener can be called with a null calendar, so it is checked before
				// getTime.
				System.out.println("date: " + (cal == null ? null : cal.getTime()));
			}

			public void notifyClose() {
			}
		});
		DropDownButton actions = new DropDownButton(panel, SWT.NONE);
		actions.setText("Actions");
		// The enhanced for gives each lambda its own copy of action, so every item prints its own
		// label.
		Menu menu = new Menu(shell, SWT.POP_UP);
		for (String action : new String[] { "Open", "Close" }) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(action);
			item.addListener(SWT.Selection, e -> System.out.println("menu: " + action));
		}
		actions.setDropDownMenu(menu);
		new ColorButton(panel).setColor(display.getSystemColor(SWT.COLOR_DARK_GREEN));
		Button notify = new Button(panel, SWT.PUSH);
		notify.setText("Notify");
		notify.addListener(SWT.Selection, e -> {
			// A new window is made on every press; setVisible(true, true) shows it with a fade.
			NotificationWindow window = new NotificationWindow(display, "Hello from the example");
			window.addListener(SWT.Selection, n -> System.out.println("notification clicked"));
			window.setVisible(true, true);
		});

		shell.setSize(1100, 620);
		shell.open();
		// The standard SWT loop: it dispatches events while there are any and sleeps when none are
		// waiting.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	static Image square(Display display, int color) {
		// The ImageData has depth 1 and a palette holding one colour, and its pixels start at 0.
		// Every pixel therefore maps to that first palette entry, which gives a solid square.
		return new Image(display, new ImageData(32, 32, 1, new PaletteData(display.getSystemColor(color).getRGB())));
	}

	/**
	 * Returns a grid column whose getValue casts the row to Person, applies the accessor and shows
	 * the given header.
	 */
	static AbstractColumn gridColumn(String header, Function<Person, Object> value) {
		AbstractColumn column = new AbstractColumn() {
			public Object getValue(Object element) {
				return value.apply((Person) element);
			}
		};
		column.setColumnHeaderText(header);
		return column;
	}

	/**
	 * Returns a card column that reads its value through the accessor. Every column gives the
	 * person's name as the card caption and no caption image.
	 */
	static AbstractCardColumn cardColumn(String header, Function<Person, Object> value) {
		AbstractCardColumn column = new AbstractCardColumn() {
			public Object getValue(Object element) {
				return value.apply((Person) element);
			}

			public String getCardCaptionLabel(Object element) {
				return ((Person) element).name();
			}

			public Image getCardCaptionImage(Object element) {
				return null;
			}
		};
		column.setColumnHeaderText(header);
		return column;
	}
}
