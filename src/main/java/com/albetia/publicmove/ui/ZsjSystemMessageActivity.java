/*
 * Shows the signed-in user's system messages as a paged list. Each row can be swiped to delete,
 * and a top-bar button clears them all. Loading, deleting and clearing each run ZsjDataManager on
 * a worker thread, parse the response code, and keep any server text in the shared message field.
 * They then post a handler Message whose what and arg1 are routed in processHandlerMsg on the
 * handler thread. There, code -1 is a network error, 100 is success, and any other code shows the
 * server text. initListeners needs moreBaseTextView, so loadActivityInfo must have assigned it
 * first.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.manager.HHListPageManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.ZsjSystemMessageAdapter;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.ZsjSystemMessageModel;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.List;

public class ZsjSystemMessageActivity extends HHBaseListViewActivity<ZsjSystemMessageModel> {

    /**
     * Handler what code for the clear-all reply. It is a case label in processHandlerMsg, so it
     * must stay a compile-time constant that differs from DETELE and GET_LIST_DATA, or the switch
     * will not compile.
     */
    private  final int EMPTY=0;
    private  final static int DETELE=1;
    private TextView moreBaseTextView;
    private ZsjSystemMessageAdapter adapter;
    /**
     * Last server text parsed from a reply. Worker threads write it and processHandlerMsg reads it
     * for toasts, so a toast shows whichever reply wrote it most recently.
     */
    private String message;


    @Override
    protected int getPageSize() {
        return ConstantParam.PAGE_SIZE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Accepts only positions that map to a data row. For example, with 1 header and 3 items,
        // positions 1 to 3 give indexes 0 to 2, while the header at 0 and anything at 4 or above
        // is ignored.
        if (position >= getPageListView().getHeaderViewsCount() &&
                position <= getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
            //  获取点击的index
            int index = position - getPageListView().getHeaderViewsCount();
            //  获取当前点击的对象
            ZsjSystemMessageModel model = getPageDataList().get(index);
            // The detail screen reads this id back with getStringExtra("id"), so the key must
            // match there.
            Intent intent = new Intent(getPageContext(), ZsjSystemMsgDetailActivity.class);
            intent.putExtra("id", model.getSystem_id());
            startActivity(intent);
        }

    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.system_message);
        // The cast assumes the default top-bar manager. Any other manager type throws
        // ClassCastException here.
        HHDefaultTopViewManager topManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
        moreBaseTextView = topManager.getMoreTextView();
        // 8dp is converted to pixels and used as right padding only, so the clear icon sits clear
        // of the edge.
        int  padding= HHDensityUtils.dip2px(getPageContext(),8);
        moreBaseTextView.setPadding(0,0,padding,0);
        moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.empty_system_msg, 0);
        // Stays hidden until list data arrives. The GET_LIST_DATA case in processHandlerMsg then
        // shows it only when rows exist.
        moreBaseTextView.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again after returning from the detail
        // screen.
        onRefresh();
    }

    @Override
    public void initValues() {
        super.initValues();
        // Each row gets one red, 90dp-wide delete item with a white title. Its click is handled in
        // initListeners.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public boolean create(SwipeMenu menu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(ZsjSystemMessageActivity.this.getPageContext());
                // set item background
                deleteItem.setBackground(R.color.red);
                // set item width
                deleteItem.setWidth(HHDensityUtils.dip2px(ZsjSystemMessageActivity.this.getPageContext(), 90));
//              set item title
                deleteItem.setTitle(R.string.delete);
//              set item title fontsize
                deleteItem.setTitleSize(18);
//              set item title font color
                deleteItem.setTitleColor(Color.WHITE);
//              add to menu
                menu.addMenuItem(deleteItem);
                return true;
            }
        };
        getPageListView().setMenuCreator(creator);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Hands the row position straight to delete, which uses it both to look up the id
                // and to remove the row later.
                delete(position);
                return false;
            }
        });
        moreBaseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptySystemUserinfo();
            }
        });
    }

    //  将在线程中进行耗时操作额代码写在这个方法里
    @Override
    protected List<ZsjSystemMessageModel> getListDataInThread(int pageIndex) {
        // The stored user id and the requested page index are the only inputs to the fetch.
        String user_id = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
        Log.i("Zsj", "user_id==" + user_id);
        String data = ZsjDataManager.getSystemMessage(pageIndex, user_id);
        Log.i("Zsj", "data==" + data);
        int code = JsonParse.getResponceCode(data);
        // The server text is parsed only when the call did not fail at network level. On -1,
        // message keeps its earlier value.
        if (code != -1) {
            message = JsonParse.getParamInfo(data, "message");
        }
        //  再将获取到的jsonString解析出来，返回数组形式的list
        return HHModelUtils.getModelList("code", "result", ZsjSystemMessageModel.class, data, true);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<ZsjSystemMessageModel> list) {
        // Kept so processHandlerMsg can notify it after removing a deleted row locally.
        adapter = new ZsjSystemMessageAdapter(getPageContext(), list);
        return adapter;
    }

    private void delete(final int position) {
        // The progress dialog shown here is closed at the top of processHandlerMsg when the reply
        // arrives.
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
        // Both ids are read on the UI thread before the thread starts, and final lets the Runnable
        // capture them.
        final String info_id = getPageDataList().get(position).getSystem_id();
        final String user_id = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = ZsjDataManager.deteleSystemMessage(user_id, info_id);
                int code = JsonParse.getResponceCode(data);
                if (code != -1) {
                    message = JsonParse.getParamInfo(data, "message");
                }
                // arg2 carries the same position, so the handler removes exactly the row whose id
                // was sent.
                Message handlerMessage = getNewHandlerMessage();
                handlerMessage.what = DETELE;
                handlerMessage.arg1 = code;
                handlerMessage.arg2 = position;
                sendHandlerMessage(handlerMessage);
            }
        }).start();
    }

    /**
     * Unlike delete, this shows no progress dialog and reads the user id inside the worker thread.
     */
    private void emptySystemUserinfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
                String data = ZsjDataManager.emptySystemMessage(userId);
                int code = JsonParse.getResponceCode(data);
                if (code != -1) {
                    message = JsonParse.getParamInfo(data, "message");
                }
                Message handlerMessage = getNewHandlerMessage();
                handlerMessage.what = EMPTY;
                handlerMessage.arg1 = code;
                sendHandlerMessage(handlerMessage);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs for every message, including list loads, and lets the base class handle its own
        // messages before the switch below.
        HHTipUtils.getInstance().dismissProgressDialog();
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case EMPTY:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), message);
                        // On success the list is fetched again rather than emptied locally, so the
                        // view matches the server.
                        onRefresh();
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), message);
                        break;
                }
                break;
            case DETELE:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), message);
                        // Removes the row locally instead of reloading. For example, deleting 1 of
                        // 3 rows leaves 2 and refreshes the adapter, while deleting the only row
                        // leaves 0 and switches to the no-data state.
                        getPageDataList().remove(msg.arg2);
                        if (getPageDataList().size() == 0) {
                            changeLoadState(HHLoadState.NODATA);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), message);
                        break;
                }
                break;
            //  根据列表是否有数据显示或隐藏清空按钮
            case HHListPageManager.GET_LIST_DATA:
                // A null or empty list hides the clear button, so "clear all" is offered only when
                // there is something to clear.
                if (getPageDataList() == null || getPageDataList().size() == 0) {
                    moreBaseTextView.setVisibility(View.GONE);
                } else {
                    moreBaseTextView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
