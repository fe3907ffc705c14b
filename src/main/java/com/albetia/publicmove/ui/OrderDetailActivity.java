/*
 * Shows one order's details. getOrderDetail fetches the order on a background thread, replaces the
 * model with the parsed result, and posts a GET_DATA message carrying the response code.
 * processHandlerMsg then sets the load state and, on code 100, fills the text views through
 * setMyData. initValues builds the fee rows from the model, and the button listener uses the
 * current order state to open PayActivity or AddPingJiaActivity. The same "order_id" intent extra
 * drives every fetch and the rating screen.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.OrderDetailModel;
import com.albetia.publicmove.utils.TurnsUtils;

import java.util.List;

/**
 * Description：订单详情
 */
public class OrderDetailActivity extends HHBaseDataActivity {
    /**
     * Starts true so the first onResume skips the fetch. Every later resume, for example after
     * returning from the pay screen, reloads the order.
     */
    private boolean isFrist;
    private TextView beizhuTextView;
    private TextView dikouTextView;
    private TextView jieshuTextView;
    private TextView kaishiTextView;
    private TextView kuaijieTextView;
    private TextView timeTextView;
    private TextView zhifuTextView;
    private TextView feiyongTextView;
    private TextView feiyongnameTextView;
    private OrderDetailModel model;
    private static final int GET_DATA = 0;
    private LinearLayout addLayout;
    /**
     * Order state captured by initValues. setMyData compares it with the freshly loaded state to
     * decide whether to set RESULT_OK.
     */
    private String start_one = "";//开始的状态

    public OrderDetailActivity() {
        model = new OrderDetailModel();
        isFrist = true;
    }

    /**
     * The first call only clears isFrist. Each later resume fetches the order again so the page
     * shows any state change made on another screen.
     */
    protected void onResume() {
        super.onResume();
        if (isFrist)
            isFrist = false;
        else
            getOrderDetail(getIntent().getStringExtra("order_id"));
    }

    /**
     * Loads the page by fetching the order named by the "order_id" extra.
     */
    public void onPageLoad() {
        getOrderDetail(getIntent().getStringExtra("order_id"));
    }

    public boolean initOnCreate() {
        setPageTitle(R.string.order_details);
        return false;
    }

    /**
     * Inflates the detail layout and caches every view later filled by setMyData and initValues.
     * It must run before those methods, which use these fields without null checks.
     */
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_order_detail, null);
        feiyongnameTextView = getViewByID(view, R.id.tv_feiyong_name);
        feiyongTextView = getViewByID(view, R.id.tv_order_detail_feiyong);
        dikouTextView = getViewByID(view, R.id.tv_order_detail_dikou);
        timeTextView = getViewByID(view, R.id.tv_order_detail_time);
        kuaijieTextView = getViewByID(view, R.id.tv_order_detail_kuaijie);
        beizhuTextView = getViewByID(view, R.id.tv_order_detail_beizhu);
        kaishiTextView = getViewByID(view, R.id.tv_sure_order_kaishi);
        jieshuTextView = getViewByID(view, R.id.tv_sure_order_jieshu);
        zhifuTextView = getViewByID(view, R.id.tv_zhifu_ding_jin);
        addLayout = getViewByID(view, R.id.ll_add_zifei);
        return view;
    }

    /**
     * Adds one row per price entity to addLayout. The row list is the server's goods price list
     * followed by six rows built here.
     */
    public void initValues() {
        start_one = model.getOrder_state();
        List<OrderDetailModel.GoodsPriceListEntity> itemList = model.getGoods_price_list();
        // A null list hides the whole fee block. A non-null empty list still shows the six built
        // rows.
        if (itemList != null) {
            addLayout.setVisibility(View.VISIBLE);
            // The appended rows are, in order: base price, distance with "Km", distance fee, start
            // floor price, end floor price and total. A list with 2 server items therefore ends
            // with 8 rows.
            OrderDetailModel.GoodsPriceListEntity bentity = new OrderDetailModel.GoodsPriceListEntity();
            bentity.setGoods_memo(getString(R.string.jiben_feiyong));
            bentity.setPrice(model.getBase_price());
            itemList.add(bentity);
            OrderDetailModel.GoodsPriceListEntity juli = new OrderDetailModel.GoodsPriceListEntity();
            juli.setGoods_memo(getString(R.string.shiji_juli));
            juli.setPrice(model.getDistance() + "Km");
            itemList.add(juli);
            OrderDetailModel.GoodsPriceListEntity youfei = new OrderDetailModel.GoodsPriceListEntity();
            youfei.setGoods_memo(getString(R.string.youfei));
            youfei.setPrice(model.getDistance_fess());
            itemList.add(youfei);
            OrderDetailModel.GoodsPriceListEntity staLoor = new OrderDetailModel.GoodsPriceListEntity();
            staLoor.setGoods_memo(getString(R.string.chufa_feiyong));
            staLoor.setPrice(model.getStart_floor_price());
            itemList.add(staLoor);
            OrderDetailModel.GoodsPriceListEntity endLoor = new OrderDetailModel.GoodsPriceListEntity();
            endLoor.setGoods_memo(getString(R.string.mudi_feiyong));
            endLoor.setPrice(model.getEnd_floor_price());
            itemList.add(endLoor);
            OrderDetailModel.GoodsPriceListEntity result = new OrderDetailModel.GoodsPriceListEntity();
            result.setGoods_memo(getString(R.string.heji));
            // When TurnsUtils.getFloat gives a coupon amount above zero, the total row uses the
            // heji_red format string filled with the total price and the coupon amount. Otherwise
            // it shows the plain total.
            if (TurnsUtils.getFloat(model.getCoupon_amount(), 0.0f) > 0.0f) {
                result.setPrice(String.format(getString(R.string.heji_red), model.getTotal_price(), model.getCoupon_amount()));
            } else {
                result.setPrice(model.getTotal_price());
            }
            itemList.add(result);
            // Row backgrounds alternate by index. Rows 0, 2, 4 use white and rows 1, 3, 5 use the
            // background color, so the appended rows continue the stripe from the server items.
            for (int i = 0; i < itemList.size(); i++) {
                OrderDetailModel.GoodsPriceListEntity entity = itemList.get(i);
                View v = View.inflate(getPageContext(), R.layout.include_sure_order, null);
                TextView name = getViewByID(v, R.id.ll_sure_order_name);
                TextView price = getViewByID(v, R.id.ll_sure_order_price);
                LinearLayout ll_layout = getViewByID(v, R.id.ll_sure_order_layout);
                name.setText(entity.getGoods_memo());
                // Prices are rendered through Html.fromHtml so a total built from the formatted
                // heji_red string displays its markup as styled text.
                price.setText(Html.fromHtml(entity.getPrice()));
                if (i % 2 == 0) {
                    ll_layout.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    ll_layout.setBackgroundColor(getResources().getColor(R.color.background));
                }
                addLayout.addView(v);
            }
        } else {
            addLayout.setVisibility(View.GONE);
        }
    }

    public void initListeners() {
        kuaijieTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // The button's action depends on the order state read when it is clicked, so it follows
        // the latest model loaded.
        zhifuTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // State "0" pays prepay_fees with mark 1, and state "1" pays final_payment with
                // mark 2. State "2" opens AddPingJiaActivity for the same order_id. Any other
                // state does nothing.
                switch (model.getOrder_state()) {
                    case "0": {
                        Intent intent = new Intent(getPageContext(), PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_sn", model.getOrder_sn());
                        bundle.putString("money", model.getPrepay_fees());
                        bundle.putInt("mark", 1);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        break;
                    }
                    case "1": {
                        Intent intent = new Intent(getPageContext(), PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_sn", model.getOrder_sn());
                        bundle.putString("money", model.getFinal_payment());
                        bundle.putInt("mark", 2);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        break;
                    }
                    case "2": {
                        Intent intent = new Intent(getPageContext(), AddPingJiaActivity.class);
                        intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fills the button text and fee line by order state, then the coupon, time, addresses and
     * memo. It runs only after a successful load.
     */
    private void setMyData() {

        switch (model.getOrder_state()) {
            case "0":
                zhifuTextView.setText(getString(R.string.zhifu_ding_jin));
                feiyongnameTextView.setText(getString(R.string.yufukuan));
                feiyongTextView.setText(model.getPrepay_fees() + getString(R.string.yuan));
                break;
            case "1":
                zhifuTextView.setText(getString(R.string.zhifu_yu_kuan));
                feiyongnameTextView.setText(getString(R.string.wenkuan));
                feiyongTextView.setText(model.getFinal_payment() + getString(R.string.yuan));
                break;
            case "2":
                zhifuTextView.setText(getString(R.string.go_pingjia));
                feiyongnameTextView.setText(getString(R.string.feiyong));
                feiyongTextView.setText(model.getTotal_price() + getString(R.string.yuan));
                break;
            case "3":
                // State "3" hides the button and shows the total price. An unmatched state leaves
                // the button and fee line as they were.
                zhifuTextView.setVisibility(View.GONE);
                feiyongnameTextView.setText(getString(R.string.feiyong));
                feiyongTextView.setText(model.getTotal_price() + getString(R.string.yuan));


                break;
        }
        dikouTextView.setText(model.getCoupon_amount() + getString(R.string.yuan));
        timeTextView.setText(model.getCarry_time());
        // Each address line joins address, house number and floor name in brackets. For example,
        // an address "A", house number "12" and floor name "3F" display as "A12(3F)".
        kaishiTextView.setText(model.getStart_address()
                + model.getStart_house_no() + "(" + model.getStart_floor_name() + ")");
        jieshuTextView.setText(model.getEnd_address()
                + model.getEnd_house_no() + "(" + model.getEnd_floor_name() + ")");
        beizhuTextView.setText(getString(R.string.order_memo) + model.getOrder_memo());
        // Marks the result OK when the loaded state differs from the one captured by initValues,
        // so the caller can see the order changed.
        if (!model.getOrder_state().equals(start_one)) {
            setResult(RESULT_OK);
        }
    }

    /**
     * Network work runs on a new thread. The UI is updated only after the message reaches
     * processHandlerMsg.
     */
    private void getOrderDetail(final String orderId) {
        new Thread(new Runnable() {
            public void run() {
                String json = MtjDataManager.getOrderDetail(orderId);
                int resultCode = JsonParse.getResponceCode(json);
                // The model is replaced by whatever HHModelUtils parses, even when the response
                // code is not a success. The views are only refreshed for code 100.
                model = HHModelUtils.getModel("code", "result", OrderDetailModel.class, json, true);
                Message message = getNewHandlerMessage();
                message.arg1 = resultCode;
                message.what = GET_DATA;
                sendHandlerMessage(message);
            }
        }).start();
    }

    /**
     * Switches first on the message type and then on the response code placed in arg1.
     */
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_DATA:
                switch (msg.arg1) {
                    // Code 100 is the only response treated as success. Every other code sets the
                    // FAILED load state and leaves the views unchanged.
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        setMyData();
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

}
