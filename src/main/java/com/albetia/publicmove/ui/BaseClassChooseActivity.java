/*
 * Lets the user pick one entry from a list and returns it to the caller; the "type" extra selects
 * the kind, and only type 0, invoice types, is handled. onPageLoad fetches the types on a worker
 * thread and posts the reply code, which processHandlerMsg turns into a load state. Tapping a row
 * returns its type id and name with RESULT_OK and closes the page.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.BaseRegionClassAdapter;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.FaPiaoType;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础分类的选择，例如在订单中选择开票类型
 */
public class BaseClassChooseActivity extends HHBaseDataActivity {
    private ListView listView;
    private BaseRegionClassAdapter adapter;
    private static final int GET_CLASS = 0;
    private List<FaPiaoType> faPiaoTypeList = new ArrayList<>();
    private int type = 0;//默认0是开票


    @Override
    public void onPageLoad() {
        // Only type 0 fetches anything; with other types no request is made and no adapter is set.
        if (type == 0) {
            getFaPiaoType();
        }
    }

    @Override
    public boolean initOnCreate() {
        type = getIntent().getIntExtra("type", 0);
        setPageTitle(getIntent().getStringExtra("title"));
        return false;
    }

    @Override
    public View initView() {
        View inflate = View.inflate(getPageContext(), R.layout.activity_region_class_list, null);
        listView = getViewByID(inflate, R.id.listview);
        return inflate;
    }

    @Override
    public void initValues() {
        if (type == 0) {
            // The adapter is built from the faPiaoTypeList that exists when initValues runs.
            adapter = new BaseRegionClassAdapter(getPageContext(), faPiaoTypeList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    // The tapped position indexes faPiaoTypeList directly.
                    FaPiaoType faPiaoType = faPiaoTypeList.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("type_id", faPiaoType.getBill_type_id());
                    intent.putExtra("type_name", faPiaoType.getBill_type_name());
                    // The caller receives type_id and type_name together with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 获取发票类型
     */
    public void getFaPiaoType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = MtjDataManager.getFaPiaoTypeList();
                // The field is replaced by the list parsed from the "result" array using the
                // "code" key; the code is parsed separately for processHandlerMsg.
                faPiaoTypeList = HHModelUtils.getModelList("code", "result", FaPiaoType.class, json, true);
                int code = JsonParse.getResponceCode(json);
                Message message = getNewHandlerMessage();
                message.arg1 = code;
                message.what = GET_CLASS;
                sendHandlerMessage(message);
            }
        }).start();
    }


    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_CLASS:
                switch (msg.arg1) {
                    // Code 100 shows the list, 101 shows the no-data state, and any other code
                    // shows the failed state.
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    case 101:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                    default:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                }
                break;


        }
    }
}
