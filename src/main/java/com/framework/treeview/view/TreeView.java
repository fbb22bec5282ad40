/*
 * Turns a TreeNode tree into nested vertical LinearLayouts. Each built node row is wrapped
 * together with a container for its children's rows, and childContainers maps each node to that
 * container. Rows are built lazily from getView, and only down through expanded nodes. A tap runs
 * onNodeClick, which toggles through expandNode or collapseNode and then calls the node's
 * listener. getSaveState and restoreState turn the expanded flags into index paths and back.
 */
package com.framework.treeview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.treeview.model.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a {@link TreeNode} tree as nested rows. Tapping a row opens or closes its children and
 * tells the node's click listener; children are shown in containers built with the container
 * style, which gives them their indent.
 */
public class TreeView {

    private final Context context;
    private final TreeNode root;
    /**
     * Maps each node to the LinearLayout that holds its children's rows, with the root mapped to
     * rootView. An entry exists only once a node's row has been built.
     */
    private final Map<TreeNode, LinearLayout> childContainers = new HashMap<TreeNode, LinearLayout>();
    private LinearLayout rootView;
    /**
     * A style resource for every child container; 0 means plain containers.
     */
    private int containerStyle = 0;
    private boolean expandAnimation = false;
    private boolean keepExpandState = true;
    private TreeNode selectedNode;

    public TreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
        root.setExpanded(true);
    }

    public void setContainerStyle(int styleResId) {
        this.containerStyle = styleResId;
    }

    public void setExpandAnimation(boolean expandAnimation) {
        this.expandAnimation = expandAnimation;
    }

    /** When false, closing a node also closes everything below it. */
    public void setKeepExpandState(boolean keepExpandState) {
        this.keepExpandState = keepExpandState;
    }

    public TreeNode getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(TreeNode node) {
        // Only the selected flags change here; no row is redrawn.
        if (selectedNode != null) {
            selectedNode.setSelected(false);
        }
        selectedNode = node;
        if (node != null) {
            node.setSelected(true);
        }
    }

    /** The view holding the whole tree. */
    public View getView() {
        if (rootView == null) {
            rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            childContainers.put(root, rootView);
            // Fills the top level; each expanded child recursively fills its own children during
            // the build.
            fillChildren(root);
        }
        return rootView;
    }

    /** Opens the node and (re)builds the rows of its children. */
    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        // Makes sure the tree and the root container exist before the node's container is looked
        // up.
        getView();
        LinearLayout container = childContainers.get(node);
        // No container means the node's row is not built yet, for example under a never-opened
        // ancestor. The flag set above makes buildNodeView fill it later.
        if (container == null) {
            return;
        }
        // Rebuilds every child row, so children added since the last build appear.
        fillChildren(node);
        container.setVisibility(View.VISIBLE);
        // The root's container is the whole tree, so it is never faded. Other containers fade in
        // over 200 ms.
        if (expandAnimation && node != root) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            container.startAnimation(animation);
        }
        if (node.getViewHolder() != null) {
            node.getViewHolder().toggle(true);
        }
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        LinearLayout container = childContainers.get(node);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (node.getViewHolder() != null) {
            node.getViewHolder().toggle(false);
        }
        // When false, each open descendant is closed depth first. When true, their flags stay set,
        // and they come back open because fillChildren fills expanded children.
        if (!keepExpandState) {
            for (TreeNode child : node.getChildren()) {
                if (child.isExpanded()) {
                    collapseNode(child);
                }
            }
        }
    }

    private void onNodeClick(TreeNode node) {
        boolean hasChildren = !node.isLeaf();
        // An open node closes even if it has no children. A closed leaf is not opened and is only
        // reported to the listener.
        if (node.isExpanded()) {
            collapseNode(node);
        } else if (hasChildren) {
            expandNode(node);
        }
        // hasChildren is read before the toggle, but the listener runs after it, so isExpanded
        // already shows the new state.
        if (node.getClickListener() != null) {
            node.getClickListener().onClick(node, node.getValue(), hasChildren);
        }
    }

    private void fillChildren(TreeNode node) {
        LinearLayout container = childContainers.get(node);
        // Old rows are dropped, and each child gets a new wrapper and a new map entry for its
        // container.
        container.removeAllViews();
        for (TreeNode child : node.getChildren()) {
            container.addView(buildNodeView(child), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View buildNodeView(final TreeNode node) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        View row;
        if (node.getViewHolder() != null) {
            // A holder returns its cached row, which may still sit in a wrapper from an earlier
            // build, hence the detach below. Without a holder the row is the value's text, which
            // reads "null" for a null value.
            row = node.getViewHolder().getNodeView();
        } else {
            TextView text = new TextView(context);
            text.setText(String.valueOf(node.getValue()));
            row = text;
        }
        if (row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNodeClick(node);
            }
        });
        wrapper.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The four-argument constructor takes the style as its default style resource, and that
        // style is what indents the children.
        LinearLayout children = containerStyle != 0
                ? new LinearLayout(context, null, 0, containerStyle) : new LinearLayout(context);
        children.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(children, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        childContainers.put(node, children);
        // Collapsed containers stay empty and hidden until expandNode fills them.
        if (node.isExpanded()) {
            fillChildren(node);
        } else {
            children.setVisibility(View.GONE);
        }
        return wrapper;
    }

    /**
     * The expanded nodes as paths of child indexes, e.g. "0;0:2" for the first node and its third
     * child.
     */
    public String getSaveState() {
        List<String> paths = new ArrayList<String>();
        collectExpanded(root, "", paths);
        // Paths are joined with ';'. With no open nodes the result is an empty string.
        return TextUtils.join(";", paths);
    }

    private void collectExpanded(TreeNode node, String prefix, List<String> paths) {
        List<TreeNode> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = children.get(i);
            // Only open nodes are recorded and descended into, so open nodes under a closed one
            // are left out.
            if (child.isExpanded()) {
                // Top-level children get just their index. Deeper ones append ':' and the index,
                // so prefix "0" with i 2 gives "0:2".
                String path = prefix.length() == 0 ? String.valueOf(i) : prefix + ":" + i;
                paths.add(path);
                collectExpanded(child, path, paths);
            }
        }
    }

    /** Opens the nodes named by a string from {@link #getSaveState()} that exist in the tree. */
    public void restoreState(String state) {
        if (TextUtils.isEmpty(state)) {
            return;
        }
        for (String path : state.split(";")) {
            TreeNode node = root;
            // Walks one child index per segment from the root, so "0:2" takes child 0 and then its
            // child 2.
            for (String index : path.split(":")) {
                int i;
                try {
                    i = Integer.parseInt(index);
                } catch (NumberFormatException e) {
                    node = null;
                    break;
                }
                // An index out of range, such as 5 where there are 3 children, also drops the
                // path.
                if (i < 0 || i >= node.getChildren().size()) {
                    node = null;
                    break;
                }
                node = node.getChildren().get(i);
            }
            if (node != null) {
                // Only the path's last node is opened; its ancestors open through their own
                // shorter paths, which getSaveState always writes. Nodes missing from the state
                // keep their current flag.
                node.setExpanded(true);
            }
        }
        if (rootView != null) {
            // Rebuilds the rows so the restored flags show. Before getView is first called the
            // flags alone are enough, because the first build reads them.
            fillChildren(root);
        }
    }
}
