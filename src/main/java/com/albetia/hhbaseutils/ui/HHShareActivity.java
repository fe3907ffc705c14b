package com.albetia.hhbaseutils.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHShareModel;

/**
 * Image page that can share: platform codes 0 WeChat friend, 1 WeChat moments, 2 QQ, 3 Sina Weibo.
 * The text is handed to the system's share chooser.
 */
public abstract class HHShareActivity extends HHBaseImageActivity {

    /**
     * Called once the share has been handed over; result 0 = handed over.
     */
    protected abstract void onShareFinishListener(int platform, int result);

    /**
     * Shares the title, description and link of the model to the platform.
     */
    protected void shareSingle(int platform, HHShareModel model) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{model.getTitle(), model.getDescription(), model.getLinkUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(intent, getResources().getStringArray(R.array.hh_share_platforms)[platform]));
        onShareFinishListener(platform, 0);
    }

    /**
     * Shows the four platforms; a tap shares the model there.
     */
    protected void showShareWindow(final HHShareModel model) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hh_share_to)
                .setItems(R.array.hh_share_platforms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareSingle(which, model);
                    }
                })
                .show();
    }
}
