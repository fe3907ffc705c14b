/*
 * Builds a ListView with one text row per element of the given ObjChildClass list, in list order,
 * and shows it in a full-width, content-high popup on a white background. A tap passes the row's
 * position to the listener and then closes the window. Because rows match list elements one to
 * one, that position is also the index into the list that was passed in.
 */
package com.albetia.publicmove.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.publicmove.imp.AdapterClickListener;
import com.albetia.publicmove.model.ObjChildClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品子类选择弹窗: lists "name  price" rows; a tapped row is handed to the listener and the window closes.
 */
public class ShowTopPopupWindow extends PopupWindow {

    public ShowTopPopupWindow(Context context, final AdapterClickListener listener, List<ObjChildClass> list) {
        super(context);
        List<String> rows = new ArrayList<>();
        for (ObjChildClass child : list) {
            // Each row's text is the name, two spaces, then whatever getPrice returns.
            rows.add(child.getName() + "  " + child.getPrice());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the position and the tapped row view, not the ObjChildClass
                // itself, so it must look the element up in its own copy of the list.
                listener.onAdapterClick(position, view);
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, focusable and outside-touchable together let a touch outside the
        // popup or the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
