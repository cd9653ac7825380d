/*
 * Single-method callback that receives the position of a group when it expands.
 */
package unnamed;

public interface GroupExpandListener {
    public void onGroupExpanded(int groupPosition);//分组展开
}
