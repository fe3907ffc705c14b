/*
 * Grid adapter for the pictures attached to a review. Each cell is a square sized from the screen
 * width. A cell shows either an add-picture placeholder or the loaded image with a delete icon,
 * and positions 9 and up are hidden. Taps on either view are reported with the position to one
 * listener.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;
import com.albetia.publicmove.imp.AdapterClickListener;
import com.albetia.publicmove.model.AddPingJiaModel;

import java.util.List;

/**
 * 发表评价上传多图的适配器
 */
public class AddPingJiaImageAdapter extends HHBaseAdapter<AddPingJiaModel> {

    private AdapterClickListener clickListener;
    private FrameLayout.LayoutParams layoutParams;

    public AddPingJiaImageAdapter(Context context, List<AddPingJiaModel> list) {
        super(context, list);
        int screenWidth = HHScreenUtils.getScreenWidth(context);
        int dip2px = HHDensityUtils.dip2px(context, 50f);
        // Cells are four per row after reserving 50 dp; for example, a 1080 px screen at density 3
        // gives (1080 - 150) / 4 = 232 px per side.
        int itemWidth = (screenWidth - dip2px) / 4;
        // One LayoutParams instance is shared by every cell's image view.
        layoutParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);

    }

    /**
     * May stay null, in which case taps are ignored.
     */
    public void setClickListener(AdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodel hodel;
        if (convertView == null) {
            hodel = new ViewHodel();
            convertView = View.inflate(getContext(), R.layout.item_add_pingjia_image, null);
            hodel.imageView = HHViewHelper.getViewByID(convertView, R.id.iv_pingjia_image);
            hodel.delimageView = HHViewHelper.getViewByID(convertView, R.id.iv_pingjia_image_del);
            convertView.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
        }

        AddPingJiaModel model = getList().get(position);

        // Re-applied on every bind because a recycled view may come from any position.
        hodel.imageView.setLayoutParams(layoutParams);

        // Only positions 0 to 8 show anything, which caps the grid at nine visible cells.
        if (position >= 9) {
            hodel.delimageView.setVisibility(View.GONE);
            hodel.imageView.setVisibility(View.GONE);
        } else {
            hodel.imageView.setVisibility(View.VISIBLE);
            // is_self "0" marks the add slot: loading an empty string makes Glide fall back to the
            // img_add_pic error drawable, and the delete icon stays hidden. Any other value,
            // including null, is shown as a real image.
            if ("0".equals(model.getIs_self())) {
                hodel.delimageView.setVisibility(View.GONE);
                Glide.with(getContext()).load("").error(R.drawable.img_add_pic).placeholder(R.drawable.img_add_pic).crossFade().into(hodel.imageView);
            } else {
                Glide.with(getContext()).load(model.getImg_url()).error(R.drawable.default_img).placeholder(R.drawable.default_img).crossFade().into(hodel.imageView);
                hodel.delimageView.setVisibility(View.VISIBLE);
            }
        }
        // Both views send the same position, so the listener tells image taps from delete taps by
        // the view passed in. The listeners are reset on each bind so recycled cells report their
        // current position.
        hodel.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAdapterClick(position, v);
                }
            }
        });
        hodel.delimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAdapterClick(position, v);
                }
            }
        });
        return convertView;
    }

    private class ViewHodel {
        ImageView imageView;
        ImageView delimageView;
    }

}
