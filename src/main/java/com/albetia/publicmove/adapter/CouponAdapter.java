/*
 * Binds a list of coupon models to rows of the item_coupon layout for an Android list view,
 * reusing recycled rows through a ViewHolder stored in the view tag.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;
import com.albetia.publicmove.model.ZsjCouponModel;

import java.util.List;

/**
 * 描述:我的优惠券adapter
 */
public class CouponAdapter extends HHBaseAdapter<ZsjCouponModel> {
    public CouponAdapter(Context context, List<ZsjCouponModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means no row is free for reuse, so the layout is inflated once and
        // its child views are looked up and cached in a new holder; later binds skip those
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_coupon, null);
            holder.CouponbgLinearLayout = HHViewHelper.getViewByID(convertView, R.id.ll_coupon_bg);
            holder.amountTextView = HHViewHelper.getViewByID(convertView, R.id.tv_coupon_amount);
            holder.couponNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_coupon_name);
            holder.startTimeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_coupon_start_time);
            holder.endTimeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_coupon_end_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZsjCouponModel model = getList().get(i);
        // The background is always the unused-coupon drawable here; the model's state is not
        // consulted.
        holder.CouponbgLinearLayout.setBackgroundResource(R.drawable.coupon_no_used);
        // Every field is set on each bind, so a recycled row never shows an earlier coupon; the
        // amount gets the rmb string as a prefix, so an amount of 20 reads as that prefix followed
        // by 20.
        holder.amountTextView.setText(getContext().getString(R.string.rmb) + model.getAmount());
        holder.couponNameTextView.setText(model.getCoupon_name());
        holder.startTimeTextView.setText(model.getStart_time() + getContext().getString(R.string.zhi));
        holder.endTimeTextView.setText(model.getEnd_time());
        return convertView;
    }

    private class ViewHolder {
        LinearLayout CouponbgLinearLayout;
        TextView amountTextView, couponNameTextView, startTimeTextView, endTimeTextView;
    }
}
