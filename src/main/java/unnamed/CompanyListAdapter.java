/*
 * Backs a list of companies with rows that show only the company name. The constructor and
 * notiyData swap a null list for an empty one, so getCount, getItem and getView always have a list
 * to read. getView reuses recycled rows and sets a new click listener on each bind, so a tap
 * always acts on the company the row currently shows.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.joincompany.activity.WriteMessageActivity;
import com.qualerix.hrm.ui.activity.joincompany.bean.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Companies found by name on the join-company screen. Tapping one opens the application form
 * (WriteMessageActivity) with the company under "obj".
 */
public class CompanyListAdapter extends BaseAdapter {

    private final Context context;
    private List<CompanyInfo> companies;

    public CompanyListAdapter(Context context, List<CompanyInfo> companies) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.companies = companies != null ? companies : new ArrayList<CompanyInfo>();
    }

    /**
     * Shows another result list (the list object is kept, not copied).
     */
    public void notiyData(List<CompanyInfo> companies) {
        this.companies = companies != null ? companies : new ArrayList<CompanyInfo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the same company gets another id once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_company_list, parent, false);
            nameView = (TextView) convertView.findViewById(R.id.item_company_name);
            // The tag holds the TextView itself, not a holder object, and the cast in the else
            // branch depends on that.
            convertView.setTag(nameView);
        } else {
            nameView = (TextView) convertView.getTag();
        }
        final CompanyInfo company = companies.get(position);
        nameView.setText(company.getCompanyName());
        // The listener is replaced on every bind because recycled rows would otherwise open the
        // company they showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WriteMessageActivity.class);
                intent.putExtra("obj", company);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
