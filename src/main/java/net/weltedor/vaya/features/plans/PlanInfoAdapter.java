/*
 * Feeds a ListView with one row per plan entry name, inflating plan_info_list_row and reusing rows
 * through a PlanInfoViewHolder stored as the row's tag.
 */
package net.weltedor.vaya.features.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.weltedor.vaya.R;

public class PlanInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list; getView casts each element to CharSequence, so it must hold strings or other
     * CharSequences, as PlanInfoRequestCallback supplies.
     */
    private List names;
    private LayoutInflater inflater;

    public PlanInfoAdapter(Context context, List names) {
        this.context = context;
        this.names = names;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanInfoViewHolder holder;

        // A null convertView means no recycled row is available, so one is inflated and its title
        // view looked up once; later reuse only reads the tag.
        if (convertView == null) {
            holder = new PlanInfoViewHolder(this);

            convertView = inflater.inflate(R.layout.plan_info_list_row, null);
            holder.titleView = convertView.findViewById(R.id.plan_info_entry_title);
            convertView.setTag(holder);
        } else {
            holder = (PlanInfoViewHolder) convertView.getTag();
        }
        holder.titleView.setText((CharSequence) names.get(position));
        return convertView;
    }
}
