/*
 * Shows the thumbnails of one review's gallery as square grid cells, loading each image with Glide
 * into a view sized so that four cells span the screen width minus a fixed margin.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;
import com.albetia.publicmove.model.PingJiaLieBiaoModel;

import java.util.List;

public class PingJiaImageAdapter extends HHBaseAdapter<PingJiaLieBiaoModel.GalleryListEntity> {
    /**
     * One shared size object, computed in the constructor and applied to every cell.
     */
    private LinearLayout.LayoutParams layoutParams;

    public PingJiaImageAdapter(Context context, List<PingJiaLieBiaoModel.GalleryListEntity> list) {
        super(context, list);
        int screenWidth = HHScreenUtils.getScreenWidth(context);
        int dip2px = HHDensityUtils.dip2px(context, 62.0F);
        int allImageWidth = screenWidth - dip2px;
        // Integer division drops any remainder: on a 1080 px screen at density 3, 62 dp is 186 px,
        // leaving 894 px, so each cell is 223 px square.
        int itemImageWidth = allImageWidth / 4;
        layoutParams = new LinearLayout.LayoutParams(itemImageWidth, itemImageWidth);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHodel hodel = null;
        View view = null;
        if (convertView == null) {
            hodel = new ViewHodel();
            view = View.inflate(getContext(), R.layout.item_pingjia_image, null);
            hodel.imageView = HHViewHelper.getViewByID(view, R.id.iv_pingjia_image);
            view.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
            view = convertView;
        }
        PingJiaLieBiaoModel.GalleryListEntity model = getList().get(i);
        hodel.imageView.setLayoutParams(layoutParams);
        // The default image is shown while loading and again if the load fails, so a failed image
        // still leaves a visible cell; crossFade animates the swap.
        Glide.with(getContext()).load(model.getThumb_img())
                .error(R.drawable.default_img)
                .placeholder(R.drawable.default_img)
                .crossFade()
                .into(hodel.imageView);
        return view;
    }

    private class ViewHodel {
        ImageView imageView;
    }
}
