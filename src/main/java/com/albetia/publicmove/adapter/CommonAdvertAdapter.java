/*
 * ViewPager adapter for advert banners. Each page is a centre-cropped ImageView loaded by Glide
 * with a 2:1 placeholder. Tapping an advert of type 1 or 2 opens the web page with its link and a
 * shortened title; other types do nothing. The page view is also the object matched by
 * isViewFromObject.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.imp.CommonAdvertImageImp;
import com.albetia.publicmove.ui.WebViewActivity;
import com.albetia.publicmove.utils.TurnsUtils;

import java.util.List;

/**
 * <广告页面的适配器>
 */

public class CommonAdvertAdapter extends PagerAdapter {
    private List<? extends CommonAdvertImageImp> list;
    private Context context;
    private HHImageUtils imageUtils;

    public CommonAdvertAdapter(Context context, List<? extends CommonAdvertImageImp> list) {
        super();
        this.context = context;
        this.list = list;
        imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final CommonAdvertImageImp model = list.get(position);
        //加载图片
        Glide.with(context).load(model.getImage()).error(R.drawable.default_img_2_1).placeholder(R.drawable.default_img_2_1).crossFade().into(imageView);
        //点击跳转
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //访问H5页面
                int type = TurnsUtils.getInt(model.getType(), 0);
                if (type == 1 || type == 2) {
                    String title = model.getTitle();
                    // Titles longer than 10 characters are cut to their first 10; for example, a
                    // 15-character title keeps characters 0 to 9.
                    if (title.length() > 10) {
                        title = title.substring(0,10);
                    }
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url",model.getLinkUrl());
                    context.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
