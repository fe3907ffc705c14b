/*
 * Lists reviews with the reviewer's circular avatar, name, time, star rating and text, plus an
 * optional grid of attached photos. The photo grid gets its own PingJiaImageAdapter on each bind,
 * and tapping a photo opens ImageBrowerActivity with the whole gallery and the tapped index passed
 * as intent extras.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.publicmove.R;
import com.albetia.publicmove.model.PingJiaLieBiaoModel;
import com.albetia.publicmove.ui.ImageBrowerActivity;
import com.albetia.publicmove.utils.GlideCircleTransform;
import com.albetia.publicmove.utils.TurnsUtils;

import java.util.List;

public class PingJiaLieBiaoAdapter extends HHBaseAdapter<PingJiaLieBiaoModel> {

    public PingJiaLieBiaoAdapter(Context context, List<PingJiaLieBiaoModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHodel hodel = null;
        View view = null;
        if (convertView == null) {
            hodel = new ViewHodel();
            view = View.inflate(getContext(), R.layout.item_ping_jia_list, null);
            hodel.headImageView = HHViewHelper.getViewByID(view, R.id.tv_pingjia_head);
            hodel.nameTextView = HHViewHelper.getViewByID(view, R.id.tv_pingjia_name);
            hodel.timeTextView = HHViewHelper.getViewByID(view, R.id.tv_pingjia_time);
            hodel.ratingBar = HHViewHelper.getViewByID(view, R.id.ratingBar);
            hodel.descTextView = HHViewHelper.getViewByID(view, R.id.tv_pingjia_message);
            hodel.gridView = HHViewHelper.getViewByID(view, R.id.most_gv);
            view.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
            view = convertView;
        }
        final PingJiaLieBiaoModel model = getList().get(i);
        // The avatar is cropped to a circle by GlideCircleTransform, with default_head shown while
        // loading and when the load fails.
        Glide.with(getContext()).load(model.getHead_image()).error(R.drawable.default_head)
                .transform(new GlideCircleTransform(getContext()))
                .placeholder(R.drawable.default_head)
                .crossFade()
                .into(hodel.headImageView);
        hodel.nameTextView.setText(model.getLogin_name());
        hodel.timeTextView.setText(model.getAdd_time());
        // The rating comes from the score string through TurnsUtils.getInt, with 5 as its second
        // argument.
        hodel.ratingBar.setRating(TurnsUtils.getInt(model.getTotal_score(), 5));
        hodel.descTextView.setText(model.getComment_content());
        // A null or empty gallery hides the grid; otherwise a new adapter is set on every bind,
        // since a recycled row's grid would still hold the previous review's photos.
        if (model.getGallery_list() == null || model.getGallery_list().size() == 0) {
            hodel.gridView.setVisibility(View.GONE);
        } else {
            hodel.gridView.setVisibility(View.VISIBLE);
            hodel.gridView.setAdapter(new PingJiaImageAdapter(getContext(), model.getGallery_list()));
        }
        // The listener is rebound each time so it captures this row's model; the inner i is the
        // tapped photo's position in the grid, not the review's row.
        hodel.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), ImageBrowerActivity.class);
                // The extras carry the start position, the full gallery and its size, a true flag
                // for loading off Wi-Fi, and default_img as the fallback drawable.
                intent.putExtra("flag_image_position", i);
                intent.putExtra("flag_image_list", model.getGallery_list());
                intent.putExtra("flag_load_image_not_wifi", true);
                intent.putExtra("flag_image_length", model.getGallery_list().size());
                intent.putExtra("flag_default_image_id", R.drawable.default_img);
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    private class ViewHodel {
        ImageView headImageView;
        TextView nameTextView;
        TextView timeTextView;
        TextView descTextView;
        HHAtMostGridView gridView;
        RatingBar ratingBar;
    }
}
