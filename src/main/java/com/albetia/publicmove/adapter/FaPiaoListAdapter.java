/*
 * Renders invoice entries into rows of item_fapiao_list, caching the four text views of each
 * inflated row in a ViewHolder kept as the row's tag so recycled rows are rebound without new
 * lookups.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;
import com.albetia.publicmove.model.FaPiaoListModel;

import java.util.List;

/**
 * 描述: 发票列表adapter
 */
public class FaPiaoListAdapter extends HHBaseAdapter<FaPiaoListModel> {
    public FaPiaoListAdapter(Context context, List<FaPiaoListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a fresh row is inflated; a recycled one must carry the holder set below, since its
        // tag is cast back to ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_fapiao_list, null);
            holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_fapiao_name);
            holder.timeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_fapiao_time);
            holder.priceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_fapiao_price);
            holder.stateTextView = HHViewHelper.getViewByID(convertView, R.id.tv_fapiao_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FaPiaoListModel model = getList().get(i);
        holder.timeTextView.setText(model.getApply_time());
        // The bill money is shown with the yuan string appended, so a value of 100 becomes 100
        // followed by that unit; the other three fields are shown as given.
        holder.priceTextView.setText(model.getBill_money() + getContext().getString(R.string.yuan));
        holder.nameTextView.setText(model.getBill_rise());
        holder.stateTextView.setText(model.getBill_state());
        return convertView;
    }

    private class ViewHolder {
        TextView timeTextView, priceTextView, nameTextView, stateTextView;
    }
}
