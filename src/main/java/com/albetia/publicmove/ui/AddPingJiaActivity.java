/*
 * Collects an order review and posts it: three star ratings, a total rating derived from them, a
 * required text comment and optional photos. Rating changes write whole-number score strings into
 * the shared AddPingJiaModel and recompute the total through setZongType. Photos live in list,
 * whose last entry is always an "add" placeholder with is_self "0"; new images are inserted just
 * before it, and each use of the list for browsing or sending drops that last entry first.
 * Submitting runs MtjDataManager.addPingJia on a worker thread, and processHandlerMsg turns the
 * reply code into a toast, a RESULT_OK finish or a network error.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.AddPingJiaImageAdapter;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.imp.AdapterClickListener;
import com.albetia.publicmove.model.AddPingJiaModel;
import com.albetia.publicmove.utils.TurnsUtils;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class AddPingJiaActivity extends HHBaseImageActivity implements View.OnClickListener, AdapterClickListener,
        RatingBar.OnRatingBarChangeListener {
    private RatingBar yuanRatingbar;
    private RatingBar carRatingbar;
    private RatingBar gongsiRatingbar;
    private RatingBar zongRatingbar;

    private TextView yuanTextView;
    private TextView carTextView;
    private TextView gongsiTextView;
    private TextView zongTextView;

    private EditText contextEditText;
    private HHAtMostGridView gridView;
    private AddPingJiaImageAdapter adapter;
    /**
     * The single model that is sent on submit: initOnCreate fills the user and order ids,
     * initValues the default scores, onRatingChanged and setZongType the scores, and sendPingJia
     * the comment text.
     */
    private AddPingJiaModel model = new AddPingJiaModel();
    /**
     * Grid entries, with the placeholder kept as the last element; the adapter is built from this
     * list and redrawn with notifyDataSetChanged after each change.
     */
    private List<AddPingJiaModel> list = new ArrayList<>();

    @Override
    public void onPageLoad() {
        changeLoadState(HHLoadState.SUCCESS);
    }

    @Override
    public boolean initOnCreate() {
        // 8 dp converted to pixels, used as padding around the top bar's confirm text.
        int padding = HHDensityUtils.dip2px(getPageContext(), 8);
        HHDefaultTopViewManager avalibleManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
        avalibleManager.getMoreTextView().setText(getString(R.string.sure));
        avalibleManager.getMoreTextView().setPadding(padding, padding, padding, padding);
        avalibleManager.getMoreTextView().setTextColor(getResources().getColor(R.color.white));
        avalibleManager.getMoreTextView().setTextSize(14);
        // Taps on the top bar's more layout reach onClick, which submits when the clicked view's
        // id is hh_ll_top_more.
        avalibleManager.getMoreLayout().setOnClickListener(this);
        setPageTitle(R.string.order_pingjia);
        model.setUser_id(UserInfoUtils.getUserId(getPageContext()));
        // The order_id extra from the launching intent is sent with the review.
        model.setOrder_id(getIntent().getStringExtra("order_id"));
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_add_pingjia, null);
        contextEditText = getViewByID(view, R.id.et_pingjia);
        gridView = getViewByID(view, R.id.most_gv);
        yuanRatingbar = getViewByID(view, R.id.ratingBar_1);
        carRatingbar = getViewByID(view, R.id.ratingBar_2);
        gongsiRatingbar = getViewByID(view, R.id.ratingBar_3);
        zongRatingbar = getViewByID(view, R.id.ratingBar_4);

        yuanTextView = getViewByID(view, R.id.tv_ratingbar_name_1);
        carTextView = getViewByID(view, R.id.tv_ratingbar_name_2);
        gongsiTextView = getViewByID(view, R.id.tv_ratingbar_name_3);
        zongTextView = getViewByID(view, R.id.tv_ratingbar_name_4);
        return view;
    }

    @Override
    public void initValues() {
        // Every score starts as "5", so a rating the user never touches is sent as 5.
        model.setAttitude_score("5");
        model.setCar_score("5");
        model.setCompany_score("5");
        model.setTotal_score("5");
        // The placeholder entry has an empty image URL and is_self "0"; onAdapterClick treats it
        // as the button that opens the image picker.
        AddPingJiaModel placeholder = new AddPingJiaModel();
        placeholder.setIs_self("0");
        placeholder.setImg_url("");
        list.add(placeholder);
        adapter = new AddPingJiaImageAdapter(getPageContext(), list);
        adapter.setClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        yuanRatingbar.setOnRatingBarChangeListener(this);
        carRatingbar.setOnRatingBarChangeListener(this);
        gongsiRatingbar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:// 提交
                sendPingJia();
                break;

        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A label is picked by star count at index rating minus 1, so the array needs an entry for
        // each whole star value the bars can give.
        String[] stringArray = getResources().getStringArray(R.array.pingjia_desc);
        switch (ratingBar.getId()) {
            case R.id.ratingBar_1:
                // Ratings at or below 1, including 0, are forced to 1 so the index is never
                // negative; fractions are truncated, so 3.5 gives score "3" and label index 2.
                if (rating <= 1) {
                    ratingBar.setRating(1);
                    rating = 1;
                }
                yuanTextView.setText(stringArray[((int) rating) - 1]);
                model.setAttitude_score("" + (int) rating);

                setZongType();
                break;
            case R.id.ratingBar_2:
                if (rating <= 1) {
                    ratingBar.setRating(1);
                    rating = 1;
                }
                carTextView.setText(stringArray[((int) rating) - 1]);
                model.setCar_score("" + (int) rating);
                setZongType();
                break;
            case R.id.ratingBar_3:
                if (rating <= 1) {
                    ratingBar.setRating(1);
                    rating = 1;
                }
                gongsiTextView.setText(stringArray[((int) rating) - 1]);
                model.setCompany_score("" + (int) rating);
                setZongType();
                break;

            default:
                break;
        }
    }

    /**
     * The total is the truncated mean of the three scores: 5, 4 and 3 give 12 / 3 = 4, and 5, 5
     * and 3 give 13 / 3 = 4. Scores are only stored as 1 or more, so the total is at least 1 and
     * strings[type - 1] stays in range.
     */
    private void setZongType() {
        String[] strings = getResources().getStringArray(R.array.pingjia_desc);
        int type = TurnsUtils.getInt(model.getAttitude_score(), 1);
        type += TurnsUtils.getInt(model.getCompany_score(), 1);
        type += TurnsUtils.getInt(model.getCar_score(), 1);
        type = type / 3;
        zongRatingbar.setRating(type);
        zongTextView.setText(strings[type - 1]);
        model.setTotal_score(type + "");
    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            AddPingJiaModel model = new AddPingJiaModel();
            model.setIs_self("1");
            model.setImg_url(list.get(i));
            this.list.add(this.list.size() - 1, model);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterClick(int position, View view) {
        switch (view.getId()) {
            case R.id.iv_pingjia_image:
                // The placeholder opens the image picker with 10 minus the list size as its count
                // argument, for example 9 when only the placeholder exists and 6 when three photos
                // are present.
                if ("0".equals(list.get(position).getIs_self())) {
                    getImage(10 - list.size(), getResources().getColor(R.color.white));
                } else {
                    // A photo opens ImageBrowerActivity with a copy of the list minus its last
                    // element, so the placeholder is never shown; positions still match because
                    // the placeholder sits at the end.
                    ArrayList<Object> temlist = new ArrayList<Object>();
                    temlist.addAll(list);
                    temlist.remove(list.size() - 1);
                    Intent intent = new Intent(getPageContext(), ImageBrowerActivity.class);
                    intent.putExtra("flag_image_position", position);// 当前显示第几个图片
                    intent.putExtra("flag_image_list", temlist);// 传图片list<?>
                    intent.putExtra("flag_load_image_not_wifi", true);// 非wifi下是否加载
                    intent.putExtra("flag_image_length", temlist.size());// 一共显示多少张
                    intent.putExtra("flag_default_image_id", R.drawable.default_img);// 默认图片id
                    startActivity(intent);
                }
                break;
            case R.id.iv_pingjia_image_del:
                // Removes the entry at the tapped adapter position and redraws the grid.
                list.remove(position);
                adapter.notifyDataSetChanged();
                break;

        }
    }

    private void sendPingJia() {
        // Text is trimmed, so a comment of only spaces counts as empty: the hint toast appears and
        // nothing is sent.
        String content = contextEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_pingjia);
            return;
        }
        model.setComment_content(content);
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends a copy of the list without the trailing placeholder, leaving the list
                // shown in the grid unchanged.
                ArrayList<AddPingJiaModel> arrayList = new ArrayList<AddPingJiaModel>();
                arrayList.addAll(list);
                arrayList.remove(list.size() - 1);
                String result = MtjDataManager.addPingJia(model, arrayList);
                // The reply code and its "message" field go into one message with what 0, handed
                // to processHandlerMsg through sendHandlerMessage.
                int code = JsonParse.getResponceCode(result);
                Message message = getNewHandlerMessage();
                message.what = 0;
                message.arg1 = code;
                message.obj = JsonParse.getParamInfo(result, "message");
                sendHandlerMessage(message);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog opened in sendPingJia is closed for every reply before the code is
        // examined.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    // Code 100 shows the server message and finishes with RESULT_OK so the caller
                    // learns the review was posted; -1 shows the generic network error; any other
                    // code shows the server message and keeps the page open for another attempt.
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;

        }
    }

}
