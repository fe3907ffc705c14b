/*
 * ViewPager adapter of moving-service cards. Each page inflates a card with the service image at
 * four fifths of the screen width in a 5:3 shape, the service title, and the company name, phone
 * and address from the single shared company object. Tapping a card opens the service detail page
 * with that service's id and name. The page view itself is the key that isViewFromObject compares.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.model.CompanyInfoEntity;
import com.albetia.publicmove.model.ServiceListEntity;
import com.albetia.publicmove.ui.BanJiaDescActivity;

import java.util.List;

/**
 * 搬家类型列表的适配器
 */
public class BanJiaTypeAdapter extends PagerAdapter {
    private Context context;
    private List<ServiceListEntity> list;
    private int width;
    private CompanyInfoEntity companyModel;

    public BanJiaTypeAdapter(Context context, List<ServiceListEntity> list, CompanyInfoEntity companyModel) {
        super();
        this.context = context;
        this.list = list;
        this.companyModel = companyModel;
        //获取屏幕宽度
        int screenWidth = HHScreenUtils.getScreenWidth(context);
        // For example, a 1080 px screen gives a card width of 864 px.
        width = screenWidth * 4 / 5;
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
        View view = View.inflate(context, R.layout.inclide_ban_jia_type, null);
        LinearLayout allLayout = HHViewHelper.getViewByID(view, R.id.rl_layout);
        RoundedImageView roundedImageView = HHViewHelper.getViewByID(view, R.id.iv_card);
        ImageView imageView = HHViewHelper.getViewByID(view, R.id.iv_banjia);
        TextView titleTextView = HHViewHelper.getViewByID(view, R.id.tv_title);
        // Final so the click listener below can read it; each page captures its own entry.
        final ServiceListEntity model = list.get(position);
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_3, model.getService_img(), roundedImageView);
        titleTextView.setText(model.getService_name());
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BanJiaDescActivity.class);
                intent.putExtra("service_id", model.getService_id());
                intent.putExtra("title", model.getService_name());
                context.startActivity(intent);
            }
        });
        //设置宽高比为5：3的显示  宽度为屏幕的4/5
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width * 3 / 5);
        roundedImageView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // Puts the icon 17 dp above the image's bottom edge, so it overlaps the card; at density 3
        // that is 518 - 51 = 467 px. The cast needs the icon's parent in the layout to be a
        // FrameLayout.
        iconLayoutParams.topMargin = width * 3 / 5 - HHDensityUtils.dip2px(context, 17);
        imageView.setLayoutParams(iconLayoutParams);


        TextView nameTextView = HHViewHelper.getViewByID(view, R.id.tv_gongsi_name);
        TextView telTextView = HHViewHelper.getViewByID(view, R.id.tv_gongsi_tel);
        TextView addressTextView = HHViewHelper.getViewByID(view, R.id.tv_gongsi_address);
        // Every page shows the same company details, so companyModel must be non-null.
        nameTextView.setText(companyModel.getCompany_name());
        telTextView.setText(companyModel.getCompany_tel());
        addressTextView.setText(context.getString(R.string.address) + companyModel.getCompany_address());

        // The view must be added to the container before it is returned; destroyItem removes that
        // same view.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
