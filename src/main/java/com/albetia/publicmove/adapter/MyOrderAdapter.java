/*
 * Shows the user's orders in rows of item_my_order and turns each order's state code into which
 * action buttons appear, what they say, and how much is shown as already paid. Both buttons report
 * taps to one AdapterClickListener with the row position and the tapped view, so the caller tells
 * the action apart by the view. Rows are reused through a holder in the view tag, so each field
 * and button is reset on every bind.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.publicmove.R;
import com.albetia.publicmove.imp.AdapterClickListener;
import com.albetia.publicmove.model.MyOrderModel;

import java.util.List;

/**
 * 我的订单adapter
 */
public class MyOrderAdapter extends HHBaseAdapter<MyOrderModel> {
    /**
     * Read at tap time rather than at bind time, so a listener set after rows are drawn still
     * receives their clicks; while it is null, taps are ignored.
     */
    private AdapterClickListener clickListener;

    public void setClickListener(AdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MyOrderAdapter(Context context, List<MyOrderModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHodel hodel = null;
        // The returned row is held apart from convertView: a fresh inflate on the first pass, or
        // the recycled view itself.
        View view = null;
        if (convertView == null) {
            hodel = new ViewHodel();
            view = View.inflate(getContext(), R.layout.item_my_order, null);
            hodel.timeTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_time);
            hodel.zongjiaTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_zongjia);
            hodel.chufaTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_chufa);
            hodel.priceTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_price);
            hodel.mudiTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_mudi);
            hodel.typeTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_type);
            hodel.stateTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_state);
            hodel.caozuoTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_caozuo);
            hodel.quxiaoTextView = HHViewHelper.getViewByID(view, R.id.tv_my_order_cancel);
            view.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
            view = convertView;
        }
        final MyOrderModel model = getList().get(i);
        // Each label string from resources is prefixed to its value; an address is the street
        // address joined directly to the house number, and the total price is followed by the yuan
        // unit.
        hodel.timeTextView.setText(getContext().getString(R.string.my_order_time) + model.getCarry_time());
        hodel.zongjiaTextView.setText(getContext().getString(R.string.my_order_zongjia) + model.getTotal_price() + getContext().getString(R.string.yuan));
        hodel.chufaTextView.setText(getContext().getString(R.string.my_order_chufa) + model.getStart_address() + model.getStart_house_no());
        hodel.mudiTextView.setText(getContext().getString(R.string.my_order_mudi) + model.getEnd_address() + model.getEnd_house_no());
        hodel.typeTextView.setText(getContext().getString(R.string.my_order_type) + model.getService_name());
        hodel.stateTextView.setText(model.getOrder_state_name());
        // Listeners are replaced on every bind so the captured position i always matches the order
        // now shown in this row, even after the view is recycled.
        hodel.caozuoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onAdapterClick(i, view);
                }
            }
        });
        hodel.quxiaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onAdapterClick(i, view);
                }
            }
        });
        // The order state is compared as a string; each case sets both buttons' visibility so a
        // recycled row cannot keep a button from another state.
        switch (model.getOrder_state()) {
            case "0":
                //0 等待支付定金 1 等待支付余款 2等待顾客评论  3 完结
                hodel.quxiaoTextView.setVisibility(View.VISIBLE);
                hodel.caozuoTextView.setVisibility(View.VISIBLE);
                // a row reused from state "1" would keep its "replenishment" text
                hodel.quxiaoTextView.setText(R.string.cancel_order_label);
                hodel.caozuoTextView.setText(getContext().getString(R.string.zhifu_ding_jin));
                // Nothing has been paid yet in state 0, so the paid amount is the fixed text 0.00
                // rather than a model field.
                hodel.priceTextView.setText(getContext().getString(R.string.my_order_yifu) + "0.00" + getContext().getString(R.string.yuan));
                break;
            case "1":
                hodel.quxiaoTextView.setVisibility(View.VISIBLE);
                hodel.caozuoTextView.setVisibility(View.VISIBLE);
                hodel.quxiaoTextView.setText(R.string.replenishment);
                hodel.caozuoTextView.setText(R.string.zhifu_yu_kuan);
                // In state 1 only the deposit has been paid, so the paid amount is the prepay fee;
                // a prepay fee of 50 reads as the paid label, then 50, then yuan.
                hodel.priceTextView.setText(getContext().getString(R.string.my_order_yifu) + model.getPrepay_fees() + getContext().getString(R.string.yuan));
                break;
            case "2":
                // From state 2 on the order is fully paid, so the paid amount equals the total
                // price and only the single action button stays visible.
                hodel.priceTextView.setText(getContext().getString(R.string.my_order_yifu) + model.getTotal_price() + getContext().getString(R.string.yuan));
                hodel.quxiaoTextView.setVisibility(View.GONE);
                hodel.caozuoTextView.setVisibility(View.VISIBLE);
                hodel.caozuoTextView.setText(getContext().getString(R.string.go_pingjia));
                break;
            case "3":
                hodel.priceTextView.setText(getContext().getString(R.string.my_order_yifu) + model.getTotal_price() + getContext().getString(R.string.yuan));
                hodel.quxiaoTextView.setVisibility(View.GONE);
                hodel.caozuoTextView.setVisibility(View.VISIBLE);
                hodel.caozuoTextView.setText(R.string.delete);
                break;
            // Any other state hides both buttons and shows no paid amount.
            default:
                hodel.priceTextView.setText("");
                hodel.quxiaoTextView.setVisibility(View.GONE);
                hodel.caozuoTextView.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    private class ViewHodel {
        TextView timeTextView;
        TextView zongjiaTextView;
        TextView chufaTextView;
        TextView priceTextView;
        TextView mudiTextView;
        TextView typeTextView;
        TextView stateTextView;
        TextView quxiaoTextView;
        TextView caozuoTextView;
    }
}
