/*
 * Lists points of interest from the Baidu map search SDK, showing each result's name and address
 * in an item_serach_result row with a cached ViewHolder.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;

import java.util.List;

/**
 * 描述:搜索结果adapter
 */
public class SerachResultAdapter extends HHBaseAdapter<PoiInfo> {
    public SerachResultAdapter(Context context, List<PoiInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHodle hodle = null;
        View view;
        // Without a recycled row the layout is inflated and its two text views are found once; a
        // recycled row brings its holder back from the tag.
        if (convertView == null) {
            hodle = new ViewHodle();
            view = View.inflate(getContext(), R.layout.item_serach_result, null);
            hodle.nameTextView = HHViewHelper.getViewByID(view, R.id.tv_search_name);
            hodle.addressTxtView = HHViewHelper.getViewByID(view, R.id.tv_search_address);
            view.setTag(hodle);
        } else {
            hodle = (ViewHodle) convertView.getTag();
            view = convertView;
        }
        PoiInfo info = getList().get(i);
        // name and address are public fields of PoiInfo, read directly and set again on every
        // bind.
        hodle.nameTextView.setText(info.name);
        hodle.addressTxtView.setText(info.address);
        return view;
    }

    private class ViewHodle {
        private TextView nameTextView;
        private TextView addressTxtView;
    }
}
