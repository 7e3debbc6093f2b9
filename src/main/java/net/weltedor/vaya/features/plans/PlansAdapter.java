/*
 * Builds the plans list rows. Each row shows a PlanItem's description as the title and its name
 * below it, replaces the name with the active label for active plans, and cycles background shapes
 * by position. Rows are inflated from plans_list_row once and reused through a PlansViewHolder
 * kept as the view's tag.
 */
package net.weltedor.vaya.features.plans;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.widget.MainTextView;

public class PlansAdapter extends BaseAdapter {

    /**
     * Raw list; getView casts each element to PlanItem, so it must hold only PlanItem objects.
     */
    List items;
    Context context;
    LayoutInflater inflater;

    public PlansAdapter(List items, Context context) {
        super();
        this.items = items;
        this.context = context;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; PlansActivity.onItemClick looks items up by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlansViewHolder holder;

        PlanItem rowItem = (PlanItem) getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plans_list_row, null);

            holder = new PlansViewHolder(this);

            holder.rowLayout = convertView.findViewById(R.id.main_plan_row);
            holder.titleView = convertView.findViewById(R.id.plans_row_title);
            holder.descriptionView = convertView.findViewById(R.id.plans_row_description);
            holder.arrowView = convertView.findViewById(R.id.plans_row_arrow);

            convertView.setTag(holder);
        } else {
            holder = (PlansViewHolder) convertView.getTag();
        }

        // Set on every call before the active check, so a recycled row that last showed an active
        // plan gets the name back when it now shows an inactive one.
        holder.descriptionView.setText(rowItem.getName());
        if (rowItem.isActive()) {
            applyActiveStyle(holder, convertView);
        }

        holder.titleView.setText(rowItem.getDescription());

        holder.rowLayout.setBackgroundDrawable(backgroundFor(position));


        return convertView;
    }

    private void applyActiveStyle(PlansViewHolder holder, View view) {

        holder.descriptionView.setText(R.string.plan_info_plan_active);
    }

    private Drawable backgroundFor(int position) {

        int backgroundId;

        // Positions cycle with period five: remainders 0 to 3 pick light, medium, dark and very
        // dark, and the default case (remainder 4) picks light again. For example, position 7
        // gives 7 % 5 = 2, so dark, while positions 4 and 5 are both light.
        switch (position % 5) {
            case 0:
                backgroundId = R.drawable.shape_button_light;
                break;
            case 1:
                backgroundId = R.drawable.shape_button_medium;
                break;
            case 2:
                backgroundId = R.drawable.shape_button_dark;
                break;
            case 3:
                backgroundId = R.drawable.shape_button_very_dark;
                break;
            default:
                backgroundId = R.drawable.shape_button_light;
                break;
        }

        return context.getResources().getDrawable(backgroundId);
    }
}
