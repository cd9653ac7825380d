/*
 * Backs a list view with attendance rows, each showing a department and a sign-in/sign-out time
 * range. getView inflates a row only when no recycled view is given, caches its two text views in
 * an AttenceHolder stored as the view's tag, and hands the item to bindItem to fill them. The
 * constructor holds the given list directly, so getCount and getItem read whatever that list
 * contains when the view draws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.attence.bean.AttenceListModel;
import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.List;

public class AttenceListAdapter extends BaseAdapter {

    private List<AttenceListModel> attences = new ArrayList<AttenceListModel>();
    private Context context;
    public AttenceListAdapter(List<AttenceListModel> attences, Context context){
        this.attences = attences;
        this.context = context;
    }

    public void updateData(List<AttenceListModel> list){
        if (list == null){
            attences.clear();
        }
    }

    @Override
    public int getCount() {
        return attences.size();
    }

    @Override
    public Object getItem(int position) {
        return attences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttenceHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attence_setting, null);
            holder = new AttenceHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (AttenceHolder) convertView.getTag();
        }
        bindItem(position, attences.get(position), holder);
        return convertView;
    }

    /**
     * Builds the time text from the parts that are not blank. Both present gives "08:30-17:30",
     * only sign-in gives "08:30", only sign-out gives "-17:30", and neither gives an empty string
     * that clears a recycled row.
     */
    private void bindItem(int position, AttenceListModel attence, AttenceHolder holder) {
        // A blank department sets an empty string, so a recycled row does not keep the earlier
        // item's text.
        if (StringUtil3.isNotBlank(attence.getDepartment())){
            holder.departmentView.setText(attence.getDepartment());
        } else {
            holder.departmentView.setText("");
        }

        String timeCon = "";
        if (StringUtil3.isNotBlank(attence.getSign_in_time())){
            timeCon = attence.getSign_in_time();
        }
        if (StringUtil3.isNotBlank(attence.getSign_out_time())){
            timeCon = timeCon+"-"+attence.getSign_out_time();
        }

        holder.timeView.setText(timeCon);
    }
    /**
     * Caches the row's two text views, looked up once per inflated view, so rebinding a recycled
     * row skips the findViewById lookups.
     */
    class AttenceHolder{

        private TextView departmentView;
        private TextView timeView;

        public AttenceHolder(View itemView) {

            departmentView = (TextView) itemView.findViewById(R.id.item_attence_name);
            timeView = (TextView) itemView.findViewById(R.id.item_attence_time);
        }
    }
}
