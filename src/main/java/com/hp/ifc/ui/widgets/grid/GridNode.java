package com.hp.ifc.ui.widgets.grid;

import com.hp.ifc.ui.widgets.IColumn;

import java.util.List;

/**
 * A node in the grid tree. A node with children is a group, and a node without children is a leaf
 * carrying an element. Equality is by identity.
 */
public class GridNode
{
	private int rowIndex = -1;

    private String name;
    
    private GridNode parent;
    
    private GridNode[] children;

    private Object element;

    private IColumn column;
    
    private int numberOfDescendants;

    public GridNode()
    {

    }

    public GridNode(Object element)
    {
        this.element = element;
    }
    
    /**
     * Gets the row index or -1 if the index is not known.
     */
    public int getRowIndex() {
		return rowIndex;
	}
    
    /**
     * Sets the row index. 
     */
    public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
    
    /**
     * Gets the name to be used as the label if this node is a group.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Sets the name for the node. If this node has column and element
     * set, the rendered label for this node will differ from the name.
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Gets the parent or null if the node has no parent.
     */
    public GridNode getParent()
    {
        return parent;
    }

    /**
     * Sets the parent node.
     */
    public void setParent(GridNode parent)
    {
        this.parent = parent;
    }
    
    /**
     * Gets the children for the node. If the node is a field there
     * are no children.
     */
    public GridNode[] getChildren()
    {
        return children;
    }
    

    /**
     * Gets the number of leaf nodes below this node, or 1 for a leaf.
     */
    public int getNumberOfDescendants() {
		// A leaf counts as 1, so group totals add up leaves. For example, two leaves plus a
		// subgroup holding three leaves gives 5.
		return hasChildren() ? numberOfDescendants : 1;
	}
    
    /**
     * Sets the children for the node. Normally, this method will only
     * be called internally.
     */
    public void setChildren(GridNode[] children)
    {
    	// The children array must not be null. Each child's own children must already be set,
    	// because their totals are read now and later changes below are not added. An empty array
    	// makes this a group with 0 descendants.
    	int number = 0;
    	for (int i = 0; i < children.length; i++) {
    		GridNode child = children[i];
    		child.setParent(this);
    		// The row index is the child's position in this array.
    		child.setRowIndex(i);
    		number += child.getNumberOfDescendants();
    	}
    	numberOfDescendants = number;
        this.children = children;
    }

    public boolean hasChildren()
    {
        if (children != null)
            return true;
        else
            return false;
    }
    
    /** 
     * Gets the column which should be used to render information from
     * the element.
     */
    public IColumn getColumn()
    {
        return column;
    }

    /**
     * Sets the column which is used to render information from the element.
     */
    public void setColumn(IColumn column)
    {
        this.column = column;
    }

    /**
     * Gets the entity element which should be rendered by this node.
     */
    public Object getElement()
    {
        return element;
    }

    /**
     * Sets the entity element which should be rendered by this node.
     */
    public void setElement(Object element)
    {
        this.element = element;
    }
    
    /**
     * Kept consistent with identity equality, so two nodes holding the same element are still
     * distinct keys.
     */
    public int hashCode() {
        return super.hashCode();
    }
    
    public boolean equals(Object obj) {
        if (this == obj) {
    		return true;
    	}
    	return false;
    }
    
	/**
	 * Adds the nodes found level steps below node. A leaf reached earlier is added in place of
	 * deeper nodes, and level 0 adds node itself. For example, level 1 on the root gives its
	 * children.
	 */
	public static void collect(GridNode node, List<GridNode> nodeList, int level) {
		if (level == 0) {
			nodeList.add(node);
	    } else {
	    	GridNode[] children = node.getChildren();
	    	if (children != null) {
	    		for (int i = 0; i < children.length; i++) {
	    			collect(children[i], nodeList, level - 1);
	    		}
	    	} else {
	    		nodeList.add(node);
	    	}
	    }
	}
	
	/**
	 * Like collect, but adds only nodes whose element the filter accepts, and a null filter
	 * accepts all. The filter receives the element, not the node, and groups above the target
	 * level are never tested.
	 */
	public static void finalAll(GridNode node, List<GridNode> nodeList, int level, IFilter filter) {
		if (level == 0) {
			if (filter == null || filter.accept(node.getElement())) {
				nodeList.add(node);
			}	
	    } else {
	    	GridNode[] children = node.getChildren();
	    	if (children != null) {
	    		for (int i = 0; i < children.length; i++) {
	    			finalAll(children[i], nodeList, level - 1, filter);
	    		}
	    	} else {
	    		if (filter == null || filter.accept(node.getElement())) {
					nodeList.add(node);
				}	
	    	}
	    }
	}

	public interface IFilter {
		boolean accept(Object element);
	}

}
