package com.qualerix.dianshangbao.mailist.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows a tree of {@link FileBean} rows in a ListView. Rows are turned into
 * {@link Node}s, linked to their parents and ordered depth-first; nodes above
 * defaultExpandLevel start expanded. Tapping a branch expands or collapses it, and every tap is
 * reported to the {@link OnTreeNodeClickListener}. Subclasses build the row views.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    /**
     * Receives taps on tree rows.
     */
    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** Nodes currently shown (all roots plus the children of expanded nodes). */
    protected List<Node> mNodes;
    /** Every node, depth-first. */
    protected List<Node> mAllNodes;

    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * @throws IllegalArgumentException when a row is not a {@link FileBean}
     * @throws IllegalAccessException   kept for subclasses that read rows reflectively
     */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = sortNodes(convertToNodes(datas), defaultExpandLevel);
        mNodes = filterVisibleNodes(mAllNodes);
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(position), position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * Toggles the branch at position and refreshes the visible rows; leaves are left alone.
     */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        if (node != null && !node.isLeaf()) {
            node.setExpand(!node.isExpand());
            mNodes = filterVisibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the row and indents it by 30 px per level.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    private List<Node> convertToNodes(List<T> datas) {
        List<Node> nodes = new ArrayList<Node>();
        if (datas != null) {
            for (T data : datas) {
                if (!(data instanceof FileBean)) {
                    throw new IllegalArgumentException("tree rows must be FileBean, got " + data);
                }
                FileBean bean = (FileBean) data;
                nodes.add(new Node(bean.getId(), bean.getpId(), bean.getName()));
            }
        }
        for (Node node : nodes) {
            for (Node other : nodes) {
                if (other != node && other.getpId() == node.getId()) {
                    node.getChildren().add(other);
                    other.setParent(node);
                }
            }
        }
        return nodes;
    }

    private List<Node> sortNodes(List<Node> nodes, int defaultExpandLevel) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    private void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
        result.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        setNodeIcon(node);
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    private void setNodeIcon(Node node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? R.drawable.tree_ex : R.drawable.tree_ec);
        }
    }

    private List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }
}
