/*
 * A full-screen image browser with a save button in the top bar that downloads the image currently
 * shown. initValues reads the image count and starting index from the intent, titles the page
 * "index+1 of count", and turns the top bar's more-text view into the save button. onPageSelected
 * keeps showPosition and the title in step as the user swipes. Saving checks storage permission,
 * prefers the big image URL over the default one, downloads on a worker thread to a time-named
 * file under the image cache folder, and reports the result through the handler.
 */
package com.albetia.publicmove.ui;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHFabActionModel;
import com.albetia.hhbaseutils.ui.HHImageBrowerActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.constant.PermissionsConstant;

import java.util.List;

/**
 * 大图浏览界面，顶部有一个保存的按钮，点击可以保存当前浏览的图片
 */
public class ImageBrowerActivity extends HHImageBrowerActivity 
					implements ViewPager.OnPageChangeListener{
	/**
	 * This is the intent key for the total image count shown in the title.
	 */
	public static final String FLAG_IMAGE_LENGTH = "flag_image_length";
	private int length = 0;
	private int showPosition = 0;
	
	private final int DOWN_LOAD_SU = 2;
	private final int DOWN_LOAD_FA = 3;


	@Override
	public void initValues() {
		length = getIntent().getIntExtra(FLAG_IMAGE_LENGTH, 1);
		// This is the index into getImageList of the first image shown. The title adds 1, so index
		// 0 with length 5 reads as 1 of 5.
		showPosition = getIntent().getIntExtra("flag_image_position", 1);
		setPageTitle(String.format(getString(R.string.selection_img),
				showPosition + 1, length));
		super.initValues();
		// 初始化菜单保存
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager)getTopManager().getAvalibleManager();
		TextView moreTextView = manager.getMoreTextView();
		moreTextView.setText(R.string.save);
		// This is 8 dp in pixels. The left padding is doubled, giving 16, 8, 8, 8 dp from the left
		// clockwise.
		int dip8 = HHDensityUtils.dip2px(getPageContext(), 8);
		moreTextView.setPadding(2*dip8, dip8, dip8, dip8);
		moreTextView.setTextColor(getResources().getColor(R.color.white));
		moreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // When isRequestPermissions returns true, the click ends here without showing a
                // dialog or downloading.
                if(isRequestPermissions(PermissionsConstant.PERMISSIONS_STORAGE,
                        getString(R.string.please_open_read))){
                    return;
                }
				HHTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.downloading, false);
				// Both URLs come from the entry at showPosition, which onPageSelected updates on
				// every swipe.
				String defaultImage = ((HHSmallBigImageImp) getImageList().get(showPosition)).getDefaultImage();
				String bigImage = ((HHSmallBigImageImp) getImageList().get(showPosition)).getBigImage();
				// With neither URL present, the dialog opened just above is closed and nothing is
				// saved.
				if(TextUtils.isEmpty(defaultImage) && TextUtils.isEmpty(bigImage)){
					HHTipUtils.getInstance().dismissProgressDialog();
					return;
				}else{
					String path = defaultImage;
					// The big image wins whenever it is present. If only the default URL exists,
					// that one is downloaded.
					if(!TextUtils.isEmpty(bigImage)){
						path = bigImage;
					}
					downImage(path);
				}
				
			}
		});
	}

	private void downImage(final String downPath) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.downloading,false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Naming the file by the current time in milliseconds gives each save its own
				// file, so earlier saves are not overwritten.
				String savePath = ConstantParam.IMAGE_SAVE_CACHE
						+ System.currentTimeMillis() + ".jpg";
				boolean isSUcess = HHDownLoadHelper.download(downPath, savePath);
				Message msg = getNewHandlerMessage();
				// The message text with the saved path is built in both cases but shown only on
				// success. A failure shows the fixed down_image_failed string.
				String	text = getString(R.string.down_finish_save_to)+savePath;
				if (isSUcess) {
					msg.what = DOWN_LOAD_SU;
				}else{
					msg.what = DOWN_LOAD_FA;
				}
				msg.obj = text;
				sendHandlerMessage(msg);
				
			}
		}).start();
		
	}

	@Override
	protected List<HHFabActionModel> getActionTextsAndImages() {
		return null;
	}

	@Override
	public void initListeners() {
		// Registering this activity as the pager listener is what makes onPageSelected run and
		// keep the title and save target current.
		getViewPager().setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Storing the position here is what lets the save button pick the image on screen rather
		// than the one first opened.
		showPosition = position;
		setPageTitle(String.format(getString(R.string.selection_img),
				showPosition + 1, length));
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// The dialog is dismissed for every message, after the base class has handled it.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case DOWN_LOAD_SU:
			HHTipUtils.getInstance().showToast(getPageContext(), msg.obj+"");
			break;
		case DOWN_LOAD_FA:
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.down_image_failed);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onActionItemClicked(int position) {
		
	}
}
