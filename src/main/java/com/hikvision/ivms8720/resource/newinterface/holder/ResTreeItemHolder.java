/*
 * Inflates the row view for one resource tree node: the name text, an icon chosen by node type,
 * and dimming for offline type-3 nodes.
 */
package com.hikvision.ivms8720.resource.newinterface.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.treeview.model.TreeNode;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

public class ResTreeItemHolder extends TreeNode.NodeViewHolder<SubResourceNodeBean> {
  private View layoutView;
  private TextView txtName;
  private ImageView iconView;

  public ResTreeItemHolder(Context context) {
    super(context);
  }

  /**
   * The view is inflated and filled only on the first call; later calls return the cached view
   * even if a different bean is passed, so each holder serves one node.
   */
  @Override
  public View createNodeView(TreeNode node, SubResourceNodeBean bean) {
    if (null == layoutView) {
      layoutView = LayoutInflater.from(context).inflate(R.layout.layout_item_res_tree, null, false);
      txtName = (TextView) layoutView.findViewById(R.id.node_value);
      txtName.setText(bean.getName());
      // Only type-3 nodes are dimmed: alpha 0.6 when isOnline is anything but 1, and 1 otherwise.
      if (3 == bean.getNodeType()) {
        // 不在线的节点半透明显示
        float alpha = (1 != bean.getIsOnline() ? 0.6F : 1F);
        layoutView.setAlpha(alpha);
      }

      iconView = (ImageView) layoutView.findViewById(R.id.icon);
      iconView.setImageResource(getImgResIdByType(bean.getNodeType()));
    }

    return layoutView;
  }

  /**
   * Expanding or collapsing has no visual effect on the row.
   */
  @Override
  public void toggle(boolean active) {
  }

  /**
   * Type 1 maps to the control-center icon and 2 to the area icon; every other type, 3 included,
   * keeps the video icon.
   */
  private int getImgResIdByType(int nodeType) {
    int imgResId = R.drawable.img_video;
    switch (nodeType) {
      case 1:
        imgResId = R.drawable.img_ctrl_center;
        break;
      case 2:
        imgResId = R.drawable.img_area;
        break;
    }

    return imgResId;
  }

}
