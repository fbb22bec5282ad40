/*
 * Models one node of a displayed tree: a fixed value, a parent link and an ordered child list,
 * plus expanded and selected flags that TreeView reads and writes. addChild and clearChildren are
 * the only places that set or clear the parent link. isRoot, getLevel and the tree shape all
 * depend on that link. A node may carry a NodeViewHolder, which builds its row view lazily and is
 * told when the node opens or closes. It may also carry a click listener that TreeView calls after
 * each tap.
 */
package com.framework.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of a tree shown by {@link com.framework.treeview.view.TreeView}: a value, its children,
 * the holder that builds its row view, and its expanded state.
 */
public class TreeNode {

    /** Told when a node's row is tapped. */
    public interface NodeClickListener {
        /**
         * @param isExpand true when the node already had children, so the tap only opened or
         *                 closed them; false when it has none yet (nothing has been loaded)
         */
        void onClick(TreeNode node, Object value, boolean isExpand);
    }

    /** Builds the row view of a node holding a value of type E. */
    public abstract static class NodeViewHolder<E> {
        protected Context context;
        /**
         * This is set by TreeNode.setViewHolder. Until then getNodeView returns null.
         */
        protected TreeNode node;
        private View nodeView;

        public NodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /** Called when the node is expanded (true) or collapsed (false). */
        public void toggle(boolean active) {
        }

        /** The row view, built on first use. */
        @SuppressWarnings("unchecked")
        public View getNodeView() {
            // The view is built once and cached, so every later call returns the same View. A
            // caller placing it again must first detach it from any earlier parent.
            if (nodeView == null && node != null) {
                // The cast is unchecked, so the node's value must really be an E for
                // createNodeView to work.
                nodeView = createNodeView(node, (E) node.getValue());
            }
            return nodeView;
        }
    }

    private final Object value;
    /**
     * Null for the root and for any node that was never added or has been removed by
     * clearChildren.
     */
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<TreeNode>();
    private NodeViewHolder<?> viewHolder;
    private NodeClickListener clickListener;
    /**
     * Only a flag; TreeView reads it to decide whether the node's child rows are built and shown.
     */
    private boolean expanded = false;
    private boolean selected = false;

    public TreeNode(Object value) {
        this.value = value;
    }

    /** The invisible top node; only its children are shown. */
    public static TreeNode createRoot() {
        TreeNode root = new TreeNode(null);
        // The root's value is null, and it starts expanded so its children show at once.
        root.expanded = true;
        return root;
    }

    public Object getValue() {
        return value;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        // Any node without a parent counts as a root, including one detached by clearChildren.
        return parent == null;
    }

    public List<TreeNode> getChildren() {
        // A read-only view over the live list, so it reflects later addChild and clearChildren
        // calls. All changes must go through those methods.
        return Collections.unmodifiableList(children);
    }

    public TreeNode addChild(TreeNode child) {
        // The parent is overwritten without a check, and adding the same node twice lists it
        // twice.
        child.parent = this;
        children.add(child);
        return this;
    }

    public TreeNode addChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
        return this;
    }

    public void clearChildren() {
        for (TreeNode child : children) {
            child.parent = null;
        }
        children.clear();
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** Depth below the root: the root's children are level 1. */
    public int getLevel() {
        int level = 0;
        // Counts parent links: the root is 0, its child is 1 and a grandchild is 2.
        for (TreeNode n = parent; n != null; n = n.parent) {
            level++;
        }
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TreeNode setViewHolder(NodeViewHolder<?> viewHolder) {
        this.viewHolder = viewHolder;
        if (viewHolder != null) {
            // Hands the holder its node so that getNodeView can build the row when first asked.
            viewHolder.node = this;
        }
        return this;
    }

    public NodeViewHolder<?> getViewHolder() {
        return viewHolder;
    }

    public TreeNode setClickListener(NodeClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public NodeClickListener getClickListener() {
        return clickListener;
    }
}
