/*
 * Shows one name per row for any list whose elements implement the region interface, reusing rows
 * through a holder kept in the view tag.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;
import com.albetia.publicmove.imp.BaseRegionClassImp;

import java.util.List;

public class BaseRegionClassAdapter extends HHBaseAdapter<BaseRegionClassImp> {

    public BaseRegionClassAdapter(Context context, List<? extends BaseRegionClassImp> list) {
        // The cast is unchecked and accepts lists of any subtype; the adapter only reads elements
        // and calls getName on them.
        super(context, (List<BaseRegionClassImp>) list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_region_list, null);
            holder = new ViewHolder();
            holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_region_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseRegionClassImp model = getList().get(position);
        holder.nameTextView.setText(model.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView;
    }
}
