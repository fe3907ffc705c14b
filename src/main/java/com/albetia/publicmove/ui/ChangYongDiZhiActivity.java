/*
 * Shows the user's saved addresses in a paged list, with a bottom button that opens
 * ChangYongDiZhiAddActivity and a swipe delete item on each row. Pages are fetched by user id and
 * page number through MtjDataManager and parsed into ChangYongDiZhiModel objects. A swipe delete
 * sends the request on a worker thread, which replies with message 13 carrying the response code,
 * the row position and the server's message. processHandlerMsg lets the base class handle every
 * message first, then removes the row when the code is 100 or shows a toast otherwise. Every
 * resume after the first calls onRefresh.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.ChangYongDiZhiAdapter;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.ChangYongDiZhiModel;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.List;

public class ChangYongDiZhiActivity extends HHBaseListViewActivity<ChangYongDiZhiModel> {
    /**
     * Makes the first onResume do nothing, so only later resumes trigger onRefresh.
     */
    private boolean isFrist = true;
    private ChangYongDiZhiAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFrist) {
            isFrist = false;
        } else {
            onRefresh();
        }
    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.user_center_3);
        // The add button is built in code and placed in the base bottom layout rather than in the
        // list.
        TextView tv = new TextView(getPageContext());
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16f);
        tv.setText(getString(R.string.add_dizhi));
        tv.setBackgroundColor(getResources().getColor(R.color.main_base_color));
        int padding = HHDensityUtils.dip2px(getPageContext(), 10);
        tv.setPadding(0, padding, 0, padding);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getBaseBottomLayout().addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageContext(), ChangYongDiZhiAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected List<ChangYongDiZhiModel> getListDataInThread(int pageIndex) {
        // The page index is sent as a string; the reply is parsed from its "code" and "result"
        // keys into models.
        String json = MtjDataManager.getAddressList(pageIndex + "", UserInfoUtils.getUserId(getPageContext()));
        return HHModelUtils.getModelList("code", "result", ChangYongDiZhiModel.class, json, true);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<ChangYongDiZhiModel> list) {
        // Kept in a field so a successful delete can notify this adapter directly.
        adapter = new ChangYongDiZhiAdapter(getPageContext(), list);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks on header rows and on rows past the data; with 1 header and 5 items, only
        // positions 1 to 5 pass.
        if (position < getPageListView().getHeaderViewsCount() || position > getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
            return;
        }
        position = position - getPageListView().getHeaderViewsCount();

    }

    @Override
    public void initValues() {
        super.initValues();
        getPageListView().setBackgroundColor(getResources().getColor(R.color.background));
        getPageListView().setMenuCreator(new SwipeMenuCreator() {
            @Override
            public boolean create(SwipeMenu menu, int position) {
                // Each row gets one delete item 90dp wide with white 18-size title text.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getPageContext());
                deleteItem.setBackground(R.color.red);
                deleteItem.setWidth(HHDensityUtils.dip2px(getPageContext(), 90f));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
                return true;
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The swipe position is passed on unchanged and used as an index into the page
                // data list.
                delete(position);
                return false;
            }
        });
    }

    private void delete(final int position) {
        // The model is read on the UI thread before the thread starts, so the request uses the row
        // chosen at swipe time.
        final ChangYongDiZhiModel model = getPageDataList().get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = MtjDataManager.delAddress(model.getAddress_id(), UserInfoUtils.getUserId(getPageContext()));
                int code = JsonParse.getResponceCode(json);
                Message msg = getNewHandlerMessage();
                // 13 is the what value matched in processHandlerMsg; arg1 carries the response
                // code and arg2 the row index to remove.
                msg.what = 13;
                msg.arg1 = code;
                msg.arg2 = position;
                msg.obj = JsonParse.getParamInfo(json, "message");
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    protected int getPageSize() {
        return ConstantParam.PAGE_SIZE;
    }

    @Override
    public void processHandlerMsg(Message msg) {
        HHTipUtils.getInstance().dismissProgressDialog();
        // The base class processes every message first; the what 13 branch below then handles the
        // delete reply.
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case 13:
                switch (msg.arg1) {
                    case -1:
                        // A code of -1 shows the network error text instead of the server's
                        // message.
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        // Removes the row by the index sent in arg2; if that leaves the list
                        // empty, the screen switches to the NODATA state instead of refreshing the
                        // adapter.
                        getPageDataList().remove(msg.arg2);
                        if (getPageDataList().size() > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            changeLoadState(HHLoadState.NODATA);
                        }
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;
        }
    }
}
