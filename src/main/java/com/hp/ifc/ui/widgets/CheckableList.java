/*
 * Wraps an SWT Tree built with SWT.CHECK so callers can treat it like a flat, index-addressed List
 * whose items each carry text, optional data and a checked flag. Items are only ever created at
 * the root, so an item's position in the tree is its list index. Selection methods turn indices or
 * texts into TreeItem objects and then replace the whole tree selection. Check methods walk the
 * items and set each flag. The checkOnClick flag is shared by the constructor's listener and
 * isCheckEvent, and it makes a plain row click toggle that row's checkbox.
 */
package com.hp.ifc.ui.widgets;

import com.hp.ifc.ui.widgets.util.WidgetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * CheckableList offers a List-like API backed by a Tree with a checkbox next to each item.
 *
 */
public class CheckableList extends Composite{

	/**
	 * The only child control; items, listeners and enablement are all delegated to it.
	 */
	private Tree tree;
	/**
	 * When true, clicking a row (not its checkbox) flips that row's checked state.
	 */
	private boolean checkOnClick = false;

	public CheckableList(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());

		// SWT.CHECK is always ORed in, so every item gets a checkbox whatever style the caller
		// passes.
		tree = new Tree(this, style|SWT.CHECK);
		tree.setLinesVisible(true);
		tree.setLinesVisible(false);
		WidgetUtil.modifyWindowStyle(tree.handle, 0, WidgetUtil.TVS_LINESATROOT) ;
		// This listener is registered in the constructor, so it runs before listeners added later
		// through addSelectionListener, and those listeners already see the toggled state.
		tree.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// A checkbox click also selects its row, so the selection follows the item just
				// checked or unchecked.
				if ((e.detail & SWT.CHECK) != 0) {
					tree.setSelection((TreeItem) e.item);
				}
				// Checkbox clicks are excluded here because SWT has already flipped their state;
				// toggling them again would undo the click.
				if ( (checkOnClick) && ((e.detail & SWT.CHECK) == 0) ) {
					TreeItem item = (TreeItem) e.item;
					item.setChecked(!item.getChecked());
				}
	    	}
	    });
	}

	/**
	 * Gives true for any selection event from the inner tree while checkOnClick is on, because
	 * every row click then changes a check. Otherwise it gives true only when the event detail
	 * carries SWT.CHECK. Events from other widgets give false.
	 */
	public boolean isCheckEvent(SelectionEvent e){
		if (e.widget == tree){
			if ( isCheckOnClick() || ((e.detail & SWT.CHECK) != 0)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Listeners are attached to the inner tree, so event.widget is the Tree and not this
	 * composite; isCheckEvent compares against that.
	 */
	public void addSelectionListener(SelectionListener listener){
		tree.addSelectionListener(listener);
	}
	public void removeSelectionListener(SelectionListener listener){
		tree.removeSelectionListener(listener);
	}

	public void addMouseListener(MouseListener listener){
		tree.addMouseListener(listener);
	}
	public void removeMouseListener(MouseListener listener){
		tree.removeMouseListener(listener);
	}

	public void addListener(int eventType, Listener listener){
		tree.addListener(eventType, listener);
	}
	public void removeListener(int eventType, Listener listener){
		tree.removeListener(eventType, listener);
	}

	public void setEnabled(boolean enabled){
		tree.setEnabled(enabled);
	}
	public boolean getEnabled(){
		return tree.getEnabled();
	}

	public Tree getTree(){
		return tree;
	}

	public boolean isCheckOnClick() {
		return checkOnClick;
	}

	public void setCheckOnClick(boolean checkOnClick) {
		this.checkOnClick = checkOnClick;
	}

	//Utils
	List<Integer> asList(int[] indices){
		// Boxes each index in order, keeping duplicates, so callers can use List.contains and
		// removeAll.
		List<Integer> list = new ArrayList<Integer>();
		for (int i: indices) {
			list.add(i);
		}
		return list;
	}
	/**
	 * Unboxes in list order; a null element would throw when unboxed.
	 */
	int[] toArray(List<Integer> list){
		int[] arr = new int[list.size()];
		for(int i=0; i<arr.length; i++){
			arr[i] = list.get(i);
		}
		return arr;
	}

	public int getItemCount() {
		return tree.getItemCount();
	}

	public void clear(){
		tree.removeAll();
	}

	public void removeAll() {
		clear();
	}

	public int add(String string, int index ){
		return add(string, index, false);
	}

	public int add(String string, int index, boolean checked){
		// When no data is given, the text doubles as the item's data.
		return add(string, string, index, checked);
	}


	/**
	 * index must lie between 0 and the current item count, or the TreeItem constructor rejects it;
	 * the requested index is returned unchanged.
	 */
	public int add(String string, Object data, int index, boolean checked){
		TreeItem item = new TreeItem(tree, SWT.LEFT, index);
		item.setText(string);
		// Only an item added to an empty list is selected automatically, so a freshly filled list
		// starts with its first item selected.
		if(tree.getItemCount() == 1) tree.setSelection(item);
		item.setChecked(checked);
		item.setData(data);
		return index;
	}

	public int add(String string){
		return add(string, false);
	}

	public int add(String string, boolean checked){
		return add(string, string, checked);
	}

	public int add(String string, Object data){
		return add(string, data, false);
	}

	/**
	 * Appends at the end, so the returned index is the count minus one; with three items already
	 * present, the new one is at 3.
	 */
	public int add(String string, Object data, boolean checked){
		TreeItem item = new TreeItem(tree, SWT.LEFT);
		item.setText(string);
		if(tree.getItemCount() == 1) tree.setSelection(item);
		item.setChecked(checked);
		item.setData(data);
		return tree.getItemCount()-1;
	}

	public void remove(int[] indices){
		// resolve all items first so that disposing does not shift the remaining indices
		TreeItem[] toRemove = new TreeItem[indices.length];
		// Any out-of-range index makes getItem throw before anything is disposed.
		for(int i=0; i<indices.length; i++){
			toRemove[i] = tree.getItem(indices[i]);
		}
		for(TreeItem item : toRemove){
			item.dispose();
		}
	}
	public void remove(int index){
		remove(new int[]{index});
	}

	/**
	 * end is exclusive. Each pass disposes whatever item is now at start, because later items
	 * shift down; start 2, end 5 removes the items originally at 2, 3 and 4.
	 */
	public void remove(int start, int end){
		for(int i=start; i<end; i++){
			tree.getItem(start).dispose();
		}
	}

	/**
	 * Only the first item whose text matches is removed; a null string throws.
	 */
	public void remove(String string){
		TreeItem[] items = tree.getItems();
		for(int i=0; i<items.length; i++){
			if(string.equals(items[i].getText())){
				items[i].dispose();
				break;
			}
		}
	}

	public void setItem(int index, String string){
		// Clears the item's data to null, unlike add, which stores the text as the data.
		setItem(index, string, null);
	}

	public void setItem(int index, String string, Object data){
		TreeItem t = tree.getItem(index);
		t.setText(string);
		t.setData(data);
	}

	public void setItemText(int index, String text){
		tree.getItem(index).setText(text);
	}

	public void setItemData(int index, Object data){
		tree.getItem(index).setData(data);
	}

	public void setItemImage(int index, Image image){
		tree.getItem(index).setImage(image);
	}

	/**
	 * Each string goes through add(String), so its data is its text and it starts unchecked; the
	 * first one becomes selected.
	 */
	public void setItems(String[] strings){
		removeAll();
		for (String string : strings) {
			add(string);
		}
	}

	public String getItem(int index){
		return tree.getItem(index).getText();
	}

	public Object getItemData(int index){
		return tree.getItem(index).getData();
	}

	/**
	 * Looks only at the first item with that text; returns null both when nothing matches and when
	 * the match's data is null.
	 */
	public Object getItemData(String string) {
		int index = indexOf(string);
		if(index != -1) {
			return tree.getItem(index).getData();
		}
		else return null;
	}

	public String[] getItems(){
		TreeItem[] items = tree.getItems();
		String[] strings = new String[items.length];
		for(int i=0; i<items.length; i++){
			strings[i] = items[i].getText();
		}
		return strings;
	}

	public Object[] getItemDatas(){
		TreeItem[] items = tree.getItems();
		Object[] datas = new Object[items.length];
		for(int i=0; i<items.length; i++){
			datas[i] = items[i].getData();
		}
		return datas;
	}

	public int indexOf(String string) {
		return indexOf(string, 0);
	}

	/**
	 * The search starts at start inclusive; a start at or past the item count gives -1.
	 */
	public int indexOf(String string, int start) {
		TreeItem[] items = tree.getItems();
		for(int i=start; i<items.length; i++){
			if(string.equals(items[i].getText())){
				return i;
			}
		}
		return -1;
	}

	public String[] getSelection(){
		TreeItem[] items = tree.getSelection();
		String[] strings = new String[items.length];
		for(int i=0; i<items.length; i++){
			strings[i] = items[i].getText();
		}
		return strings;
	}

	public int getSelectionCount(){
		return tree.getSelectionCount();
	}

	/**
	 * Gives the index of the first item in Tree.getSelection order, or -1 when nothing is
	 * selected.
	 */
	public int getSelectionIndex(){
		TreeItem[] items = tree.getSelection();
		if(items.length != 0) return tree.indexOf(items[0]);
		return -1;
	}

	public int[] getSelectionIndices(){
		TreeItem[] items = tree.getSelection();
		int[] indices = new int[items.length];
		for(int i=0; i<items.length; i++){
			indices[i] = tree.indexOf(items[i]);
		}
		return indices;
	}

	/**
	 * Keeps the current selection minus the given indices, turns the kept indices back into items
	 * and replaces the whole selection. With selection {1,3,4}, deselecting {3} reselects items 1
	 * and 4. Indices that are not selected or are out of range are ignored.
	 */
	public void deselect(int[] indices){
		int[] selIndices = getSelectionIndices();
		List<Integer> remIndices = asList(indices); //indices to be deselected

		List<Integer> finSelIndices = asList(selIndices);
		List<TreeItem> reselItems = new ArrayList<TreeItem>();
		finSelIndices.removeAll(remIndices);
		TreeItem[] items = tree.getItems();
		for(int i=0; i< items.length; i++){
			if(finSelIndices.contains(i)){
				reselItems.add(items[i]);
			}
		}
		tree.deselectAll();
		tree.setSelection(reselItems.toArray(new TreeItem[reselItems.size()]));
	}

	public void deselect(int start, int end){
		// end is exclusive; an end below start gives a negative array size and throws.
		int[] indices = new int[end - start];
		int index=0;
		for(int i=start; i<end; i++){
			indices[index++] = i;
		}
		deselect(indices);
	}

	public void deselectAll() {
		tree.deselectAll();
	}

	public boolean isSelected(int index){
		int[] selection = getSelectionIndices();
		List<Integer> sel = asList(selection);
		return sel.contains(index);
	}

	public boolean isSelected(String value) {
		TreeItem[] items = tree.getSelection();
		for(int i=0; i<items.length; i++){
			if(items[i].getText().equals(value)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Data is compared with Objects.equals, so an item whose data setItem cleared to null is
	 * matched only by null.
	 */
	public boolean isSelected(Object value) {
		TreeItem[] items = tree.getSelection();
		for(int i=0; i<items.length; i++){
			if(Objects.equals(items[i].getData(), value)){
				return true;
			}
		}
		return false;
	}

	public void select(int[] indices) {
		select(indices, false);
	}

	/**
	 * Only existing positions are looked up, so out-of-range indices are skipped, and order and
	 * duplicates have no effect. The previous selection is replaced rather than extended.
	 */
	public void select(int[] indices, boolean scroll){
		List<Integer> selIndices = asList(indices);
		List<TreeItem> resel = new ArrayList<TreeItem>();
		TreeItem[] items = tree.getItems();
		for(int i=0; i < items.length; i++) {
			if(selIndices.contains(i)){
				resel.add(items[i]);
			}
		}

		tree.deselectAll();
		tree.setSelection(resel.toArray(new TreeItem[resel.size()]));

		if(scroll) tree.showSelection();
	}

	public void select(int index) {
		select(index, false);
	}

	public void select(int index, boolean scroll){
		// The selection is cleared before getItem runs, so an out-of-range index throws with
		// nothing selected.
		tree.deselectAll();
		tree.setSelection(tree.getItem(index));
		if(scroll) tree.showSelection();
	}

	public void select(int start, int end){
		select(start, end, false);
	}

	public void select(int start, int end, boolean scroll){
		int[] indices = new int[end - start];
		int index=0;
		for(int i=start; i<end; i++){
			indices[index++] = i;
		}
		select(indices, scroll);
	}

	public void setSelection(int[] indices){
		select(indices);
	}

	/**
	 * Every item whose text appears in values is selected, so duplicate texts are all picked.
	 */
	public void setSelection(String[] values) {
		List<String> list = Arrays.asList(values);
		List<TreeItem> resel = new ArrayList<TreeItem>();
		TreeItem[] items = tree.getItems();
		for(int i=0; i < items.length; i++) {
			if(list.contains(items[i].getText())){
				resel.add(items[i]);
			}
		}

		tree.deselectAll();
		tree.setSelection(resel.toArray(new TreeItem[resel.size()]));
	}

	public void selectAll(){
		tree.selectAll();
	}

	/**
	 * Texts are returned in item order.
	 */
	public String[] getChecked() {
		TreeItem[] items = tree.getItems();
		List<String> texts = new ArrayList<String>();
		for(int i=0; i<items.length; i++){
			if(items[i].getChecked()) {
				texts.add(items[i].getText());
			}
		}
		return texts.toArray(new String[texts.size()]);
	}

	public int getCheckedCount(){
		int num = 0;
		TreeItem[] items = tree.getItems();
		for(int i=0; i<items.length; i++){
			if(items[i].getChecked()) num++;
		}
		return num;
	}

	/**
	 * Returns the index of the first checked item, or -1 when none is checked.
	 */
	public int getCheckedIndex(){
		TreeItem[] items = tree.getItems();
		for(int i=0; i<items.length; i++){
			if(items[i].getChecked()) {
				return i;
			}
		}
		return -1;
	}

	public int[] getCheckedIndices(){
		TreeItem[] items = tree.getItems();
		List<Integer> checks = new ArrayList<Integer>();
		for(int i=0; i<items.length; i++){
			if(items[i].getChecked()) checks.add(i);
		}
		return toArray(checks);
	}

	/**
	 * Indices outside the item range are ignored.
	 */
	public void check(int[] indices, boolean checked){
		List<Integer> ind = asList(indices);
		TreeItem[] items = tree.getItems();
		for(int i=0; i< items.length; i++){
			if(ind.contains(i)){
				items[i].setChecked(checked);
			}
		}
	}

	public boolean isChecked(int index){
		return tree.getItem(index).getChecked();
	}

	/**
	 * The first item with matching text decides the result; returns false when no item matches.
	 */
	public boolean isChecked(String text) {
		TreeItem[] items = tree.getItems();
		for(int i=0; i<items.length; i++){
			if(items[i].getText().equals(text)){
				return items[i].getChecked();
			}
		}
		return false;
	}

	/**
	 * Data is compared with Objects.equals, so null matches an item whose data is null. The first
	 * match decides the result.
	 */
	public boolean isChecked(Object data) {
		TreeItem[] items = tree.getItems();
		for(int i=0; i<items.length; i++){
			if(Objects.equals(items[i].getData(), data)){
				return items[i].getChecked();
			}
		}
		return false;
	}

	public void check(int index, boolean checked){
		tree.getItem(index).setChecked(checked);
	}

	public void check(int start, int end, boolean checked){
		int[] indices = new int[end - start];
		int index=0;
		for(int i=start; i<end; i++){
			indices[index++] = i;
		}
		check(indices, checked);
	}

	public void setCheck(int[] indices, boolean checked){
		check(indices, checked);
	}

	public void setCheck(String[] values, boolean checked) {
		List<String> list = Arrays.asList(values);
		TreeItem[] items = tree.getItems();
		for(int i=0; i < items.length; i++) {
			if(list.contains(items[i].getText())){
				items[i].setChecked(checked);
			}
		}
    }

	public void checkAll(boolean checked){
		TreeItem[] items = tree.getItems();
		for(int i=0; i < items.length; i++) {
			items[i].setChecked(checked);
		}
	}

	/**
	 * With no height hint, the preferred height becomes twelve text lines, measured from a sample
	 * string, in place of the tree's own preferred height; the width is kept. A 15-pixel text
	 * height gives 180.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed){
		Point s = super.computeSize(wHint, hHint, changed);
		if(hHint == SWT.DEFAULT){
			GC gc = new GC(this);
			Point e = gc.textExtent("ABC");
			int y = Math.max(0, e.y);

			gc.dispose();
			s.y = 12* y;
		}
		return s;
	}
}
