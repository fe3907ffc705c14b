/*
 * Binds coupons to item_coupon rows for a coupon list, choosing each row's background from the
 * coupon's state code and filling in amount, name and validity dates; views are cached in a
 * ViewHolder on the row's tag.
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
 * 描述:领取优惠卷adpater
 */
public class ZsjCouponAdapter extends HHBaseAdapter<ZsjCouponModel> {
    public ZsjCouponAdapter(Context context, List<ZsjCouponModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh row is inflated and its five views are cached once; a recycled one reuses the
        // holder from its tag.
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
        // Only the background depends on the state; the rest of the row is filled the same way
        // whatever the state.
        if (model.getState().equals("1")) {//未使用
            holder.CouponbgLinearLayout.setBackgroundResource(R.drawable.coupon_no_used);
        } else if (model.getState().equals("2")) {// 已使用2
            holder.CouponbgLinearLayout.setBackgroundResource(R.drawable.coupon_already_used);
        } else if (model.getState().equals("3")) {//已过期3
            holder.CouponbgLinearLayout.setBackgroundResource(R.drawable.coupon_out_time);
        }
        // The amount is prefixed with the rmb string and the start time is suffixed with the zhi
        // string, so the two date views read as a range from the start time to the end time.
        holder.amountTextView.setText(getContext().getString(R.string.rmb) + model.getAmount());
        holder.couponNameTextView.setText(model.getCoupon_name());
        holder.startTimeTextView.setText(model.getStart_time() + getContext().getString(R.string.zhi));
        holder.endTimeTextView.setText(model.getEnd_time());
        return convertView;
    }

    /**
     * Holds the row's five views so getView does not search the layout on each bind.
     */
    private class ViewHolder {
        LinearLayout CouponbgLinearLayout;
        TextView amountTextView, couponNameTextView, startTimeTextView, endTimeTextView;
    }
}
