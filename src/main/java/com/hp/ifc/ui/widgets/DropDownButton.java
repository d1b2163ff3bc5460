package com.hp.ifc.ui.widgets;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * DropDownButton is a button that only shows a drop-down menu.
 *
 */
public class DropDownButton extends Composite {

	/**
	 * One image shared by all instances, loaded when the class loads from widget_open.gif beside
	 * this class.
	 */
	private static final Image OPEN_IMAGE = ImageDescriptor.createFromFile(DropDownButton.class, "widget_open.gif").createImage();

	private static int DRAW_FLAGS = SWT.DRAW_MNEMONIC | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER;

	/**
	 * The gap between the image and the text, in pixels.
	 */
	private static final int GAP = 4;

	private Button delegate;

	/**
	 * The text, or <code>null</code> if none.
	 */
	private String text;

	/**
	 * The drop-down menu.
	 */
	private Menu dropDownMenu;

	/**
	 * The image.
	 */
	private Image buttonImage;

	/**
	 * The menu creator for drop-down menus.
	 */
	private IMenuCreator menuCreator;

	/**
	 * Creates a new DropDownButton with the given parent and style.
	 */
	public DropDownButton(Composite parent, final int style) {
		super(parent, style);
		
		setLayout(new FillLayout());
		
		// The caller's style bits go to the inner push button as well. SWT.RIGHT also decides
		// which side the menu opens on.
		delegate = new Button(this, SWT.PUSH | style);
		
		delegate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				Menu menu = null;
				// A set menu takes priority. The creator is asked only when no menu is set, and it
				// is asked on every press because its result is not stored.
				if (dropDownMenu == null && menuCreator != null) {
					menu = menuCreator.getMenu(DropDownButton.this);
				}
				else {
					menu = dropDownMenu;
				}
				if (menu != null) {
					menu.setVisible(true);
					if ((style & SWT.RIGHT) != 0) {
						// With SWT.RIGHT the menu opens at the button's bottom-right corner,
						// otherwise at its bottom-left. The -1 overlaps the button's last row of
						// pixels.
						Point point = delegate.toDisplay(new Point(delegate.getSize().x,  delegate.getSize().y - 1));
						menu.setLocation(point);						
					}
					else {
						Point point = delegate.toDisplay(new Point(0,  delegate.getSize().y - 1));
						menu.setLocation(point);						
					}
				}
			}
		});
		// DateTimeCalendarCombo sizes this button from this image's width.
		delegate.setImage(OPEN_IMAGE);
	}

	public void dispose() {
		super.dispose();
		if (menuCreator != null) {
			menuCreator.dispose();
		}
		if (buttonImage != null && !buttonImage.isDisposed()) {
			buttonImage.dispose();
		}
		if (dropDownMenu != null && !dropDownMenu.isDisposed()) {
			dropDownMenu.dispose();
		}
	}

	public Button getDelegate() {
		return delegate;
	}
	
	public Image getImage() {
		return delegate.getImage();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		delegate.setText(text);
	}

	/**
	 * Computes the total size of the button, for the
	 * given image and text.
	 */
	private Point getTotalSize(Image image, String text) {
		// Width is image plus text, plus GAP only when both are present. Height is the taller of
		// the two, and at least one font line when there is no text. For example, a 16x16 image
		// and 40x15 text give 60x16.
		Point size = new Point(0, 0);
		if (image != null) {
			Rectangle r = image.getBounds();
			size.x += r.width;
			size.y += r.height;
		}
		GC gc = new GC(this);
		if (text != null && text.length() > 0) {
			Point e = gc.textExtent(text, DRAW_FLAGS);
			size.x += e.x;
			size.y = Math.max(size.y, e.y);
			if (image != null) {
				size.x += GAP;			
			}
		} else {
			size.y = Math.max(size.y, gc.getFontMetrics().getHeight());
		}
		gc.dispose();
		return size;
	}

	public boolean getEnabled() {
		return delegate.getEnabled();
	}

	public void setEnabled(boolean enabled) {
		delegate.setEnabled(enabled);
	}

	public void setToolTipText(String text) {
		delegate.setToolTipText(text);
	}

	/**
	 * Same as setDropDownMenu(Menu).
	 */
	public void setMenu(Menu menu) {
		setDropDownMenu(menu);		
	}
	
	/**
	 * Sets the menu to be shown when the drop-down part is pressed.
	 */
	public void setDropDownMenu(Menu menu) {
		// The previous menu is disposed, so this button takes ownership of every menu it is given.
		if (dropDownMenu != null) {
			dropDownMenu.dispose();
		}
		dropDownMenu = menu;
	}

	/**
	 * Sets the menu creator for this drop-down button.
	 * Sets the menu so that it can be retrieved lazily for the drop-down. 
	 */
	public void setDropDownMenu(IMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

}
