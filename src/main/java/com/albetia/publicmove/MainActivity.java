/*
 * Home screen of the moving-service app, with a drawer for the user's account pages. onPageLoad
 * fetches the home data on a worker thread and stores it in the shared model field. It then posts
 * a GET_MAIN message, and processHandlerMsg handles it on the UI thread by setting the load state
 * and filling the drawer header. initValues builds the advert carousel, the company card, the
 * service text pager, the recent-order marquee and the coupon popup from that model. Changing the
 * avatar runs in order: pick an image, crop it into savePath, receive the crop result in
 * onActivityResult, upload on a worker thread, then reload the home data when the reply code is
 * 100.
 */
package com.albetia.publicmove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.publicmove.adapter.BanJiaTypeAdapter;
import com.albetia.publicmove.adapter.CommonAdvertAdapter;
import com.albetia.publicmove.constant.PermissionsConstant;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.imp.OnOptionDialogClickListener;
import com.albetia.publicmove.model.CompanyInfoEntity;
import com.albetia.publicmove.model.CouponInfo;
import com.albetia.publicmove.model.LatelyOrderListEntity;
import com.albetia.publicmove.model.MainAdvertModel;
import com.albetia.publicmove.model.MainIndexModel;
import com.albetia.publicmove.model.ServiceListEntity;
import com.albetia.publicmove.model.UserInfoEntity;
import com.albetia.publicmove.ui.ChangYongDiZhiActivity;
import com.albetia.publicmove.ui.CouponListActivity;
import com.albetia.publicmove.ui.FaPiaoActivity;
import com.albetia.publicmove.ui.GongSiDetailActivity;
import com.albetia.publicmove.ui.MyOrderActivity;
import com.albetia.publicmove.ui.PingJiaLieBiaoActivity;
import com.albetia.publicmove.ui.ZsjCouponActivity;
import com.albetia.publicmove.ui.ZsjFeedbackActivity;
import com.albetia.publicmove.ui.ZsjSystemMessageActivity;
import com.albetia.publicmove.ui.ZsjSystemSettingActivity;
import com.albetia.publicmove.ui.second.MainShareActivity;
import com.albetia.publicmove.utils.CommonUtils;
import com.albetia.publicmove.utils.DialogUtils;
import com.albetia.publicmove.utils.GlideCircleTransform;
import com.albetia.publicmove.utils.PagerTask;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.albetia.publicmove.utils.version.VersionUtils;
import com.albetia.publicmove.view.ReaderViewPager;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页UI
 */
public class MainActivity extends HHBaseImageActivity implements View.OnClickListener{
	//获取首页数据
	private static final int GET_MAIN = 5;
	//上传头像
	private static final int UP_HEAD = 6;

	/**
	 * Starts as an empty instance. getMainData's worker thread replaces the whole object with the
	 * parsed response before posting GET_MAIN, and every UI method reads whatever instance is
	 * current.
	 */
	private MainIndexModel model = new MainIndexModel();
	/**
	 * Reassigned in initValues to the model's own advert list, so adding to it also changes the
	 * list held by the model.
	 */
	private List<MainAdvertModel> list = new ArrayList<MainAdvertModel>();
	private List<ServiceListEntity> serviceList=new ArrayList<>();
	//广告轮播图
	private ViewPager viewPager;

	private CommonAdvertAdapter adapter;

	/**
	 * Auto-advances the carousel. It exists only when there is more than one advert, and it is
	 * cancelled before being replaced and in onDestroy.
	 */
	private PagerTask pagerTask;
	//小圆圈
	private HHSelectCircleView circleView;
	//文本图片切换
	private ReaderViewPager readerViewPager;
	//公司图片
	private ImageView gongsiImageView;
	private MarqueeView textview;
	//抽屉
	private TextView topZuoTextView,topYouTextView;
	private DrawerLayout drawerLayout;
	private LinearLayout userLayout;
	private ImageView headImageView;
	private TextView nameTextView;
	private TextView orderTextView,quanTextView,addressTextView,fapiaoTextView,telTextView,setupTextView,yijianTextView,systemTextView;
	private TextView gnameTextView,gtelTextView,gaddressTextView;
	private TextView shareTextView;


	/**
	 * Written in onImageSelectFinish as the crop target and read later by the upload thread, so
	 * the crop must finish before updateMyInfo runs.
	 */
	private String savePath ="";

	/**
	 * Only starts the fetch; results come back asynchronously through processHandlerMsg.
	 */
	@Override
	public void onPageLoad() {
getMainData();
	}

	@Override
	public boolean initOnCreate() {
		// Empties the base class's top bar, because the header controls (tv_top_zuo, tv_top_you,
		// tv_top_share) live in activity_main instead.
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public View initView() {
		// Inflates the layout and caches every view used later; no data is bound here.
		View view = View.inflate(getPageContext(), R.layout.activity_main, null);

		viewPager = getViewByID(view, R.id.viewpager);
		circleView = getViewByID(view, R.id.scv_view_posi);
		readerViewPager = getViewByID(view, R.id.rvp_pic);
		gongsiImageView = getViewByID(view, R.id.iv_main_gongsi);
		textview = getViewByID(view, R.id.tv_pao_ma_deng);
		topZuoTextView = getViewByID(view, R.id.tv_top_zuo);
		topYouTextView = getViewByID(view, R.id.tv_top_you);
		drawerLayout = getViewByID(view, R.id.dl_layout);
		gnameTextView = getViewByID(view, R.id.tv_gongsi_name);
		gtelTextView = getViewByID(view, R.id.tv_gongsi_tel);
		gaddressTextView = getViewByID(view, R.id.tv_gongsi_address);
		userLayout = getViewByID(view, R.id.ll_user_layout);
		headImageView = getViewByID(view, R.id.lv_user_head);
		nameTextView = getViewByID(view, R.id.tv_user_name);
		orderTextView = getViewByID(view, R.id.tv_user_layout_1);
		quanTextView = getViewByID(view, R.id.tv_user_layout_2);
		addressTextView = getViewByID(view, R.id.tv_user_layout_3);
		fapiaoTextView = getViewByID(view, R.id.tv_user_layout_4);
		telTextView = getViewByID(view, R.id.tv_user_layout_5);
		setupTextView = getViewByID(view, R.id.tv_user_layout_6);
		yijianTextView = getViewByID(view, R.id.tv_user_layout_7);
		systemTextView = getViewByID(view, R.id.tv_user_layout_8);
		shareTextView = getViewByID(view, R.id.tv_top_share);


		return view;
	}

	@Override
	public void initValues() {

		//权限申请
		String[] mPermissionList = PermissionsConstant.PERMISSIONS_STORAGE;
		// Asks for storage access up front. The result is not checked here.
		isRequestPermissions(mPermissionList, getString(R.string.please_open_read1));
		VersionUtils.getInstence().updateNewVersion(getPageContext(),false);
       // Screen width drives the sizes below, e.g. on a 1080 px screen the drawer panel is 864,
       // the carousel 1080×540 and the company image 1080×432.
       int with = HHScreenUtils.getScreenWidth(getPageContext());
		drawerLayout.setScrimColor(getResources().getColor(R.color.half_transparent));
		ViewGroup.LayoutParams params = userLayout.getLayoutParams();
		params.width = with*4/5;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		userLayout.setLayoutParams(params);

		//头部轮播
		this.list = model.getAdvert_list();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(with,with/2);
		viewPager.setLayoutParams(layoutParams);
		// A null advert list skips the carousel setup entirely, leaving the pager without an
		// adapter.
		if(list!=null){
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = HHDensityUtils
					.dip2px(getPageContext(), 5);
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
			circleView.setLayoutParams(lp);
			// An empty list gets one blank advert so the pager still shows a page. That single
			// page then hides the dot indicator.
			if (list.size() == 0) {
				list.add(new MainAdvertModel());
			}
			// With one page no dots are shown; otherwise one dot is added per advert, and the dots
			// are cleared first so they don't pile up.
			if (list.size() == 1) {
				circleView.setVisibility(View.GONE);
			}else{
				circleView.setVisibility(View.VISIBLE);
				circleView.clear();
				circleView.addChild(list.size());
			}
			adapter = new CommonAdvertAdapter(getPageContext(),list);
			viewPager.setAdapter(adapter);
			int pageCount = list==null?0:list.size();
			if(list.size()>1){
				// Cancelling any earlier task first keeps two timers from driving the same pager
				// if initValues runs again.
				if(pagerTask!=null){
					pagerTask.cancelTask();
					pagerTask = null;
				}
				//轮播图动画
				pagerTask = new PagerTask(pageCount, viewPager);
				pagerTask.startChange();
			}
		}
		LinearLayout.LayoutParams gparams = new LinearLayout.LayoutParams(with, with*2/5);
		gongsiImageView.setLayoutParams(gparams);
		CompanyInfoEntity info = model.getCompany_info();
		// Without company info, the image keeps its layout size and the company text fields stay
		// unchanged.
		if(info!=null){
			Glide.with(getApplicationContext()).load(info.getCompany_img()).error(R.drawable.default_img_5_2).
					placeholder(R.drawable.default_img_5_2).
					crossFade().into(gongsiImageView);
			gnameTextView.setText(info.getCompany_name());
			gtelTextView.setText(info.getCompany_tel());
			gaddressTextView.setText(info.getCompany_address());
		}


		serviceList=model. getService_list();
		//文本banner
		LinearLayout.LayoutParams wparams = (LinearLayout.LayoutParams) readerViewPager.getLayoutParams();
		// Sets the text pager to 4/5 of the screen width, narrower than its surrounding
		// ll_banjia_layout.
		wparams.width = with*4/5;
		readerViewPager.setLayoutParams(wparams);
		if(serviceList!=null){
			// Company info is passed as read above and may be null.
			BanJiaTypeAdapter adapter = new BanJiaTypeAdapter(getPageContext(),serviceList,info);
			readerViewPager.setAdapter(adapter);
		}
		// Forwards every touch on the wider container to the narrower pager, so swipes beside it
		// still move it. The return value tells the container whether the pager consumed the
		// event.
		findViewById(R.id.ll_banjia_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return readerViewPager.dispatchTouchEvent(event);
			}
		});



		//跑马灯
		List<LatelyOrderListEntity> orderList=model.getLately_order_list();

		// The marquee starts only when there is at least one recent order.
		if(orderList!=null&&orderList.size()>0){
			List<String> mList = new ArrayList<>();
			for(int i=0;i<orderList.size();i++){
				mList.add(orderList.get(i).getOrder_str());
			}
			//末尾再追加第一条记录
			mList.add(orderList.get(0).getOrder_str());
            textview.startWithList(mList);
		}
		CouponInfo couponInfo = model.getCoupon_info();
		// The popup is shown for any is_show value other than the string "0", including null.
		if(!"0".equals(couponInfo.getIs_show())){
			showYouHuiDialog(couponInfo.getBg_img());
		}
	}
	private void showYouHuiDialog(String bg_img) {
		// The first listener closes the popup and opens the coupon list; the second only closes
		// it.
		DialogUtils.showYouHuiDialog(getPageContext(),bg_img, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
				Intent intent = new Intent(getPageContext(), CouponListActivity.class);
				startActivity(intent);
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		},true);

	}

	@Override
	public void initListeners() {
		topZuoTextView.setOnClickListener(this);
		topYouTextView.setOnClickListener(this);
		gongsiImageView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		orderTextView.setOnClickListener(this);
		quanTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		fapiaoTextView.setOnClickListener(this);
		telTextView.setOnClickListener(this);
		setupTextView.setOnClickListener(this);
		yijianTextView.setOnClickListener(this);
		systemTextView.setOnClickListener(this);
		// Keeps the indicator dot in step with the visible advert; position matches the dots added
		// by addChild(list.size()).
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				circleView.setSelectPosition(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_top_zuo:
				// Opens the account drawer from the start edge.
				drawerLayout.openDrawer(Gravity.START);
				break;
			case R.id.tv_top_you:

				Intent intent = new Intent(getPageContext(), PingJiaLieBiaoActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_main_gongsi:
				// Without company info in the loaded data there is no page to open.
				if (model.getCompany_info() != null) {
					Intent intent1 = new Intent(getPageContext(), GongSiDetailActivity.class);
					intent1.putExtra("company_id",model.getCompany_info().getCompany_id());
					startActivity(intent1);
				}
				break;
			case R.id.tv_top_share:
				Intent intent2=new Intent(getPageContext(), MainShareActivity.class);
				startActivity(intent2);
				break;
			case R.id.lv_user_head:
				// Camera and storage are both needed to pick an avatar. getImage(1) runs only when
				// isRequestPermissions returns false, and the chosen path arrives in
				// onImageSelectFinish.
				String[] mPermissionList = PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE;
				if (!isRequestPermissions(mPermissionList, getString(R.string.please_open_read_external_storage))) {
					getImage(1);
				}
				break;
			case R.id.tv_user_layout_1:
				Intent intent3=new Intent(getPageContext(), MyOrderActivity.class);
				startActivity(intent3);
				break;
			case R.id.tv_user_layout_2:
				Intent intent4=new Intent(getPageContext(), ZsjCouponActivity.class);
				startActivity(intent4);
				break;
			case R.id.tv_user_layout_3:
				// The saved-address page is opened only when the location permission check returns
				// false.
				String[] mPermission = PermissionsConstant.PERMISSIONS_LOCATION;
				if (!isRequestPermissions(mPermission, getString(R.string.please_open_localtion))) {
					Intent intent5=new Intent(getPageContext(), ChangYongDiZhiActivity.class);
					startActivity(intent5);
				}
				break;
			case R.id.tv_user_layout_4:
				Intent intent6=new Intent(getPageContext(),FaPiaoActivity.class);
				startActivity(intent6);
				break;
			case R.id.tv_user_layout_5:
				// Without user info in the loaded data there is no hotline to dial.
				if (model.getUser_info() != null) {
					// ACTION_DIAL fills the dialer with the hotline number without placing the
					// call.
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getUser_info().getService_hotline()));
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(phoneIntent);
				}
				break;
			case R.id.tv_user_layout_6:
				// Settings are opened only when the storage permission check returns false.
				String[] mPermissions = PermissionsConstant.PERMISSIONS_STORAGE;
				if (!isRequestPermissions(mPermissions, getString(R.string.please_open_read))) {
					Intent intent7 = new Intent(getPageContext(),ZsjSystemSettingActivity.class);
					startActivity(intent7);
				}
				break;
			case R.id.tv_user_layout_7:
				Intent intent8=new Intent(getPageContext(),ZsjFeedbackActivity.class);
				startActivity(intent8);
				break;
			case R.id.tv_user_layout_8:

				Intent intent9=new Intent(getPageContext(),ZsjSystemMessageActivity.class);
				startActivity(intent9);
				break;
			default:
				break;
		}
	}

	/*选择头像*/
	@Override
	protected void onImageSelectFinish(ArrayList<String> imagePathList) {
		// Only the first chosen image is used. It is cropped square (1:1) at size 300 into a fresh
		// compress path, which savePath keeps for the upload.
		if (imagePathList != null && imagePathList.size() > 0) {
			savePath = CommonUtils.createCompressPath();
			HHSystemUtils.cropImage(this, imagePathList.get(0), savePath, 1, 1, 300);
		}
	}

	/*裁剪图片*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 1002 starts the upload; every other result goes to
		// the base class alone.
		if(resultCode==Activity.RESULT_OK&&requestCode==1002){

			updateMyInfo();
		}
	}

	/**
	 * Time of the last back press that showed the exit toast. It is 0 at start, so the first press
	 * always shows the toast.
	 */
	private long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// 再按一次退出
			dialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	/**
	 * Two presses 3000 ms or less apart exit. For example, presses at t and t+2000 finish the
	 * activity, while a second press at t+4000 shows the toast again and resets exitTime.
	 */
	protected void dialog() {
		long time = System.currentTimeMillis();
		if ((time - this.exitTime) > 3000) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.eixt_soft);
			this.exitTime = time;
		} else {
			finish();
		}
	}

	/**
	 * 设置头部数据
	 */
	private void setUserInfo(){
		UserInfoEntity info = model.getUser_info();
		if (info != null) {
			// Loads the avatar circle-cropped, with the default head used while loading and on
			// error. The URL is also saved through UserInfoUtils under "head_image".
			Glide.with(getApplicationContext()).load(info.getHead_image()).error(R.drawable.default_head).
					transform(new GlideCircleTransform(getPageContext())).
					placeholder(R.drawable.default_head).
					crossFade().into(headImageView);
			nameTextView.setText(info.getLogin_name());
			UserInfoUtils.saveUserInfo(getPageContext(),"head_image",info.getHead_image());
		}
	}

	/*上传头像*/
	private void updateMyInfo(){
		// The dialog is closed in processHandlerMsg when the reply message arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.dealing,false);
		new Thread() {
			@Override
			public void run() {
				// The blocking upload runs off the UI thread. Only the code and the server's
				// "message" text travel back in the Message, and all UI work is done by the
				// handler.
				String json = MtjDataManager.updateHeadImg(UserInfoUtils.getUserId(getPageContext()),savePath);

				int code = JsonParse.getResponceCode(json);
				Message message = getNewHandlerMessage();
				message.what = UP_HEAD;
				message.arg1 = code;
				message.obj = JsonParse.getParamInfo(json,"message");
				sendHandlerMessage(message);
			}
		}.start();
	}

	/*获取首页数据*/
	private void getMainData(){
		new Thread() {
			@Override
			public void run() {
				// The network call and the parsing stay on this thread. model is assigned before
				// the message is sent, so the handler reads the new data.
				String json = MtjDataManager.getMainData(UserInfoUtils.getUserId(getPageContext()));
				// The code is parsed separately from the model, so a failed reply is routed to
				// FAILED by its code.
				int code = JsonParse.getResponceCode(json);
				model = HHModelUtils.getModel("code", "result", MainIndexModel.class, json, true);
				Message message = getNewHandlerMessage();
				message.what = GET_MAIN;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message type, which closes the upload dialog whichever reply
		// arrives.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case UP_HEAD:
				switch (msg.arg1) {
					// A code of -1 shows the generic network error. Any other code shows the
					// server's message, and 100 also reloads the home data so the new avatar
					// reaches the drawer through setUserInfo.
					case -1:
						HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_error);
						break;
					case 100:
						HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
						getMainData();
						break;
					default:
						HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
						break;
				}
				break;
			case GET_MAIN:
				switch (msg.arg1) {
					// Only code 100 marks the page loaded and fills the drawer header; any other
					// code shows the failed state.
					case 100:
						changeLoadState(HHLoadState.SUCCESS);
						setUserInfo();
						break;
					default:
						changeLoadState(HHLoadState.FAILED);
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pagerTask is null when there were one or fewer adverts, so it is cancelled only if it
		// was created.
		if (pagerTask != null) {
			pagerTask.cancelTask();
		}
	}
}
