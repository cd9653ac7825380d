/*
 * Binds each node to a row with an arrow icon and a name. The base adapter supplies the node and
 * mInflater. A holder cached as the view tag saves repeated view lookups when rows are reused.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.dianshangbao.mailist.model.Node;
import com.qualerix.dianshangbao.mailist.model.TreeListViewAdapter;
import com.qualerix.hrm.R;

import java.util.List;

/**
 * Rows of the company organisation tree: the expand/collapse arrow of a branch (none for a leaf)
 * and the node name. Tree building and indentation come from {@link TreeListViewAdapter}.
 */
public class CompanyTreeAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * These are the exceptions the base constructor declares; they are passed on unchanged.
     */
    public CompanyTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_company_tree, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.tree_node_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tree_node_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An icon of -1 means the node has no arrow. INVISIBLE keeps the icon's space, so leaf
        // names stay in line with branch names.
        if (node.getIcon() == -1) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set in both branches because a reused row may still be hidden from an
            // earlier leaf.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIcon());
        }
        holder.label.setText(node.getName());
        return convertView;
    }

    /**
     * The class is static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
