package com.hp.ifc.ui.widgets.grid;

import com.hp.ifc.ui.widgets.IColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper class to perform categorisation on a model.
 * <p>
 * This class implements {@link Comparator} and can be passed to
 * {@link Arrays#sort(Object[], Comparator)} or {@link Collections#sort(java.util.List, Comparator)}
 *
 */
public class GridNodeBuilder implements Comparator<Object> {

	private List<IColumn> columns;
	private int[] categoryColumns;

	/**
	 * Constructor
	 * @param columns An {@link IColumn} array that contains the definition of all the columns in a 
	 * {@link GridViewer}.
	 * @param categoryColumns An integer array indicating what columns of the {@link GridViewer} are used to categorize
	 */
	public GridNodeBuilder(List<IColumn> columns, int[] categoryColumns) {
		this.columns = columns;
		this.categoryColumns = categoryColumns;
	}

	/**
	 * Compares by each category column in the order given; the first non-zero result wins. With no
	 * category columns every pair compares equal.
	 */
	public int compare(Object obj1, Object obj2) {
		for(int i = 0; i < categoryColumns.length; i++) {
			int result = columns.get(categoryColumns[i]).compare(obj1, obj2);
			if(result != 0 )
				return result;
		}
		return 0;
	}

	/**
	 * Build categories structure for the current model
	 * @param elements the current model to be categorized
	 * @return a {@link GridNode} array containing the structure
	 */
	public GridNode[] build(Object[] elements) {
		// Sorts the caller's array in place. Leaves keep this order inside their group, but group
		// order comes from HashMap iteration in groupBy, not from this sort.
		Arrays.sort(elements, this);
		GridNode root = new GridNode();
		GridNode[] nodes = new GridNode[elements.length];
		for(int i = 0; i < elements.length; i++) {
			nodes[i] = new GridNode(elements[i]);
			nodes[i].setParent(root);
		}
		root.setChildren(nodes);
		// Each category column adds one level of group nodes above the leaves. With an empty
		// categoryColumns the flat leaf nodes are returned.
		groupBy(root, 0);
		return root.getChildren();
	}

	private void groupBy(GridNode node, int index) {
		// Recursion stops after the last category column, so the leaves always stay at the bottom
		// level.
		if(index == categoryColumns.length) {
			return;
		}
		IColumn column = columns.get(categoryColumns[index]);
		// Replaces this node's children with one group node per distinct value, then groups each
		// of those by the next column.
		node.setChildren(groupBy(node, column));
		GridNode[] children = node.getChildren();
		for(int i = 0; i < children.length; i++)
			groupBy(children[i], index + 1);
	}

	/**
	 * Groups the current children by identity. The new group node is named after the label of the
	 * first child seen with that identity.
	 */
	private GridNode[] groupBy(GridNode parent, IColumn column) {
		Map<String, List<GridNode>> grouped = new HashMap<String, List<GridNode>>();
		Map<String, String> labelMap = new HashMap<String, String>();
		GridNode[] children = parent.getChildren();
		for(int i = 0; i < children.length; i++) {
			// The identity includes the image, so two children with the same label but different
			// images form two groups that both show that label.
			String id = getIdentity(children[i], column);
			String label = getLabel(children[i], column);
			List<GridNode> sublist = grouped.get(id);
			if(sublist == null) {
				sublist = new ArrayList<GridNode>();
				grouped.put(id, sublist);
				labelMap.put(id, label);
			}
			sublist.add(children[i]);
		}
		GridNode[] nodes = new GridNode[grouped.size()];
		int i = 0;
		for(Iterator<Map.Entry<String, List<GridNode>>> it = grouped.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, List<GridNode>> entry = it.next();
			String id = entry.getKey();
			String label = labelMap.get(id);
			List<GridNode> sublist = entry.getValue();
			GridNode group = new GridNode();
			group.setParent(parent);
			group.setName(label);
			for(int j = 0; j < sublist.size(); j++) {
				GridNode child = sublist.get(j);
				child.setParent(parent);
				// After the loop the group node holds the element of the last child in its group;
				// format providers and the sorter read that element.
				group.setElement(child.getElement());
			}
			group.setChildren(sublist.toArray(new GridNode[sublist.size()]));
			// Recorded so GridViewerColumnSorter can send comparisons of these group nodes to this
			// column's sorter.
			group.setColumn(column);
			nodes[i++] = group;
		}
		return nodes;
	}

	/**
	 * Nodes that are already groups use their name; leaves use "label - image". String.valueOf
	 * turns a null label into "null".
	 */
	private static String getIdentity(GridNode node, IColumn column) {
		if(node.hasChildren()) {
			return node.getName();
		}
		return new StringBuilder(String.valueOf(column.getLabel(node.getElement())))
					.append(" - ")
					.append(column.getImage(node.getElement()))
					.toString();
	}

	private static String getLabel(GridNode node, IColumn column) {
		if(node.hasChildren()) {
			return node.getName();
		}
		return column.getLabel(node.getElement());
	}

}
