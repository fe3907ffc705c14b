/*
 * Shows a black-backed pager of images taken from the launching intent's extras. initView creates
 * the ViewPager, and initValues must run after it because it installs the adapter on that pager.
 * The adapter builds one ImageView per page on demand. initValues then jumps to the requested
 * start page. Subclasses supply the floating-menu actions and receive their clicks, and
 * getImageList and getViewPager give them the same state.
 */
package com.albetia.hhbaseutils.ui;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.model.HHFabActionModel;

import java.util.List;

/**
 * Image browser: a ViewPager of the images in the "flag_image_list" extra (HHSmallBigImageImp items),
 * opened at "flag_image_position"; "flag_default_image_id" is the placeholder drawable.
 */
public abstract class HHImageBrowerActivity extends HHBaseActivity {
    private ViewPager mViewPager;
    /**
     * Held as a raw list; each element is cast to HHSmallBigImageImp when its page is built, so
     * every entry must implement it.
     */
    private List<?> mImageList;

    /**
     * Actions of the floating action menu; null = none.
     */
    protected abstract List<HHFabActionModel> getActionTextsAndImages();

    public abstract void onActionItemClicked(int position);

    @Override
    public View initView() {
        mViewPager = new ViewPager(this);
        mViewPager.setBackgroundColor(Color.BLACK);
        return mViewPager;
    }

    @Override
    public void initValues() {
        mImageList = (List<?>) getIntent().getSerializableExtra("flag_image_list");
        // Read once and captured by the adapter; it is 0 when the extra is absent.
        final int defaultImageId = getIntent().getIntExtra("flag_default_image_id", 0);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra leaves mImageList null, which gives an empty pager instead of
                // reaching instantiateItem.
                return mImageList == null ? 0 : mImageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                HHSmallBigImageImp image = (HHSmallBigImageImp) mImageList.get(position);
                // the big image is preferred
                String url = TextUtils.isEmpty(image.getBigImage()) ? image.getDefaultImage() : image.getBigImage();
                ImageView imageView = new ImageView(HHImageBrowerActivity.this);
                HHImageUtils.getInstance(null).loadImage(defaultImageId, url, imageView);
                // The view must join the container here; destroyItem removes the same object when
                // the page leaves the pager's window.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so there is a page count to move within; ViewPager clamps a
        // position past the end to the last page.
        mViewPager.setCurrentItem(getIntent().getIntExtra("flag_image_position", 0));
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }

    /**
     * The images of the "flag_image_list" extra.
     */
    protected List<?> getImageList() {
        return mImageList;
    }

    protected ViewPager getViewPager() {
        return mViewPager;
    }
}
