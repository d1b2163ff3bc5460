package com.hp.ifc.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * FlatButton is a flat push button showing an image, as used by the outlook bar items.
 *
 */
public class FlatButton extends Composite {

	private Button button;

	/**
	 * Creates a new FlatButton with the given parent and style.
	 */
	public FlatButton(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		button = new Button(this, SWT.PUSH | SWT.FLAT | style);
	}

	public Button getButton() {
		return button;
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		button.setBackground(color);
	}

	public void setImage(Image image) {
		button.setImage(image);
	}

	public void setToolTipText(String text) {
		button.setToolTipText(text);
	}

	/**
	 * Clicks happen on the inner button, so its selection listeners are the button's.
	 */
	public void addSelectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
	}

	/**
	 * The pointer enters and leaves the inner button, which covers this composite.
	 */
	public void addMouseTrackListener(MouseTrackListener listener) {
		button.addMouseTrackListener(listener);
	}
}
