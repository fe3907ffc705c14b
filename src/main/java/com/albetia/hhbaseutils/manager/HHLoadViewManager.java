package com.albetia.hhbaseutils.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;

import java.util.EnumMap;
import java.util.Map;

/**
 * Load view of a data page, added to its content container: spinner while loading, picture and text
 * when failed (tap to retry) or empty.
 */
public class HHLoadViewManager {
    /**
     * Pictures and texts for the whole app, from HHApplication.getLoadViewInfo(); null keeps the defaults.
     */
    public static Map<HHLoadState, HHLoadViewInfo> mLoadViewInfo;
    private final Map<HHLoadState, HHLoadViewInfo> mInfoMap = new EnumMap<>(HHLoadState.class);
    private final View mLoadView;
    private final ProgressBar mProgressBar;
    private final ImageView mImageView;
    private final TextView mTextView;
    private HHLoadState mState;

    /**
     * @param retryListener called when the failed view is tapped
     */
    public HHLoadViewManager(ViewGroup container, final View.OnClickListener retryListener) {
        Context context = container.getContext();
        mLoadView = View.inflate(context, R.layout.hh_load_view, null);
        container.addView(mLoadView);
        mProgressBar = mLoadView.findViewById(R.id.hh_pb_load);
        mImageView = mLoadView.findViewById(R.id.hh_iv_load);
        mTextView = mLoadView.findViewById(R.id.hh_tv_load);
        setLoaddingViewInfo(HHLoadState.LOADING, 0, context.getString(R.string.hh_loading));
        setLoaddingViewInfo(HHLoadState.FAILED, R.drawable.hh_loadding_no_data, context.getString(R.string.hh_load_failed));
        setLoaddingViewInfo(HHLoadState.NODATA, R.drawable.hh_loadding_no_data, context.getString(R.string.hh_no_data));
        if (mLoadViewInfo != null) {
            mInfoMap.putAll(mLoadViewInfo);
        }
        mLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the failed view retries
                if (mState == HHLoadState.FAILED) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    /**
     * Sets the picture (drawable id, 0 = none) and text of one state's view.
     */
    public void setLoaddingViewInfo(HHLoadState state, int drawableId, String text) {
        HHLoadViewInfo info = new HHLoadViewInfo();
        info.drawableId = drawableId;
        info.text = text;
        mInfoMap.put(state, info);
    }

    /**
     * Shows the view of the state; SUCCESS hides it.
     */
    public void showState(HHLoadState state) {
        mState = state;
        if (state == HHLoadState.SUCCESS) {
            mLoadView.setVisibility(View.GONE);
            return;
        }
        HHLoadViewInfo info = mInfoMap.get(state);
        mLoadView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(state == HHLoadState.LOADING ? View.VISIBLE : View.GONE);
        mImageView.setVisibility(info.drawableId == 0 ? View.GONE : View.VISIBLE);
        if (info.drawableId != 0) {
            mImageView.setImageResource(info.drawableId);
        }
        mTextView.setText(info.text);
    }
}
