/*
 * Lists system messages as rows of item_system_message, showing each message's title, add time and
 * content text, with row views cached in a ViewHolder on the tag.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.model.ZsjSystemMessageModel;

import java.util.List;

/**
 * 描述:系统消息adpater
 */
public class ZsjSystemMessageAdapter extends HHBaseAdapter<ZsjSystemMessageModel> {
    /**
     * An HHImageUtils instance obtained in the constructor with the app's image cache setting.
     */
    private HHImageUtils mHhImageUtils;

    public ZsjSystemMessageAdapter(Context context, List<ZsjSystemMessageModel> list) {
        super(context, list);
        mHhImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflation and the view lookups run only for a fresh row; a recycled row's holder comes
        // back from its tag, so setting the texts is the only work on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_system_message, null);
            holder.headImageView = HHViewHelper.getViewByID(convertView, R.id.img_system_msg_head);
            holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_system_msg_name);
            holder.timeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_system_msg_time);
            holder.desTextView = HHViewHelper.getViewByID(convertView, R.id.tv_system_msg_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZsjSystemMessageModel model = getList().get(i);
        // All three texts are reset on every bind so a recycled row never shows an earlier
        // message.
        holder.nameTextView.setText(model.getTitle());
        holder.timeTextView.setText(model.getAdd_time());
        holder.desTextView.setText(model.getContent());
        return convertView;
    }

    /**
     * Caches the row's views; the circular head image is looked up by its layout id alongside the
     * texts.
     */
    private class ViewHolder {
        CircleImageView headImageView;
        TextView nameTextView;
        TextView timeTextView;
        TextView desTextView;
        ImageView stateImageView;
    }
}
