/*
 * Shows saved common addresses, with the detailed address plus house number on the first line and
 * the house number alone on the second.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;
import com.albetia.publicmove.model.ChangYongDiZhiModel;

import java.util.List;

/**
 * 修改常用地址适配器
 */
public class ChangYongDiZhiAdapter extends HHBaseAdapter<ChangYongDiZhiModel> {

    public ChangYongDiZhiAdapter(Context context, List<ChangYongDiZhiModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel hodel;
        if (convertView == null) {
            hodel = new ViewHodel();
            convertView = View.inflate(getContext(), R.layout.item_changyong_dizhi, null);
            hodel.name = HHViewHelper.getViewByID(convertView, R.id.tv_address_name);
            hodel.desc = HHViewHelper.getViewByID(convertView, R.id.tv_address_desc);
            convertView.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
        }
        ChangYongDiZhiModel model = getList().get(position);

        // This is plain string concatenation, so a null field appears as the text "null".
        hodel.name.setText(model.getAddress_detail() + model.getHouse_number());
        hodel.desc.setText(model.getHouse_number());

        return convertView;
    }

    private class ViewHodel {
        TextView name;
        TextView desc;

    }
}
