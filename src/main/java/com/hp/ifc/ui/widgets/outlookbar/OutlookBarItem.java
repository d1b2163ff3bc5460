/*
 * One entry in a group: a flat image button with the name as its tooltip and a centred label below
 * it, both created in the group's container and placed by OutlookBarItemLayout. It carries one
 * data object, passed to selection listeners as the event data, plus a separate map of keyed
 * values. The label starts gray, and OutlookBar turns it white while the item is active.
 */
package com.hp.ifc.ui.widgets.outlookbar;

import com.hp.ifc.ui.widgets.FlatButton;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class OutlookBarItem {
	protected OutlookBarItem(OutlookBarGroup parent, String name, Image image, Object data) {
		FlatButton button = new FlatButton( parent.container, SWT.FLAT );
		button.setBackground(parent.container.getBackground());
		button.setImage(image);
		button.setToolTipText(name);
		Label itemLabel = new Label(parent.container, SWT.CENTER);
		itemLabel.setText(name);
		itemLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY)); 
		itemLabel.setBackground(parent.container.getBackground());
		itemLabel.setAlignment(SWT.CENTER);
		this.parent = parent;
		this.label = itemLabel;
		this.control = button;
		this.name = name;
		this.image = image;
		this.data = data;
	}

	/**
	 * Leaves the item in its group's list; removeItem handles the list.
	 */
	public void dispose() {
		label.dispose();
		control.dispose();
	}

	
	public Control getControl() {
		return control;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Keyed values are separate from the single data object; a missing key returns null.
	 */
	public Object getData(String key) {
		return dataMap.get(key);
	}

	public void setData(String key, Object data) {
		this.dataMap.put(key, data);
	}
	
	public Image getImage() {
		return image;
	}

	public String getText() {
		return name;
	}

	/**
	 * The layout sizes the button from the image's dimensions, so a differently sized image takes
	 * effect at the next layout pass.
	 */
	public void setImage(Image image) {
		this.image = image;
		control.setImage(image);
	}

	/**
	 * The container is laid out again because the layout packs each label to its text width.
	 */
	public void setText(String name) {
		this.name = name;		
		label.setText(name);
		parent.container.layout(true);
	}

	public OutlookBarGroup getParent() {
		return parent;
	}

	protected OutlookBarGroup parent;
	protected Map<String,Object> dataMap = new HashMap<String, Object>();
	protected String name;
	protected Image image;
	protected Object data;
	protected Label label;
	protected FlatButton control;
}
