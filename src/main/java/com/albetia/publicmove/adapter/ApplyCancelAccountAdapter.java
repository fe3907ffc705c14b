/*
 * Lists the notices shown before an account is cancelled. Each row shows its one-based order
 * number beside the explanation text, and rows are recycled through a holder stored in the view
 * tag.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;
import com.albetia.publicmove.model.CancelAccountInfo;

import java.util.List;

/**
 * 注销账户提醒适配器
 */
public class ApplyCancelAccountAdapter extends HHBaseAdapter<CancelAccountInfo> {
    public ApplyCancelAccountAdapter(Context context, List<CancelAccountInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_apply_cancel_account, null);
            viewHolder.orderTextView = HHViewHelper.getViewByID(convertView, R.id.tv_iaca_order);
            viewHolder.contentTextView = HHViewHelper.getViewByID(convertView, R.id.tv_iaca_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CancelAccountInfo info = getList().get(position);
        // Concatenating with "" passes a String, so setText does not treat the number as a
        // resource id; position 0 shows "1".
        viewHolder.orderTextView.setText("" + (position + 1));
        viewHolder.contentTextView.setText(info.getExplainContent());
        return convertView;
    }

    private static class ViewHolder {
        TextView orderTextView;
        TextView contentTextView;

    }
}
