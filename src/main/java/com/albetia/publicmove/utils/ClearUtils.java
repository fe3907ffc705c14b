/*
 * Measures and deletes a cache directory, showing the result in a TextView. getCacheSize runs a
 * background AsyncTask that walks the tree recursively, turns the byte total into KB or MB text,
 * and stores it in the shared size field. clear uses that field, so getCacheSize should run first.
 * If nothing was measured and a toast is requested, clear only shows no_clear. Otherwise it
 * deletes on a plain thread and posts CLEAR to the handler, which closes the progress dialog and
 * either zeroes the label or shows a success toast.
 */
package com.albetia.publicmove.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.publicmove.R;

import java.io.File;

/**
 * 清理缓存工具类
 *
 */
public class ClearUtils {

    /**
     * Created lazily by getInstance, so callers of getInstance share the size, clearTask and
     * handler fields.
     */
    private static ClearUtils clearUtils = null;
    /**
     * Last measured size in KB or MB, depending on which branch of onPostExecute ran. It is reset
     * only when the TextView branch of the CLEAR handler runs.
     */
    private float size = 0.0f;

    private Dialog dialog;
    private AsyncTask<Void,Void,Long> clearTask;

    public ClearUtils() {
    }

    public static ClearUtils getInstance() {
        if (clearUtils == null) {
            clearUtils = new ClearUtils();
        }
        return clearUtils;
    }


    /***
     * @param: 缓存路径，显示大小的textview ,
     * @return:
     */
    public void getCacheSize(final String path, TextView sizeTextView, Context context) {
        Log.i("cyb","缓存getCacheSize==");
        // The field keeps only the latest task, so clearTask() can cancel only the most recent
        // measurement.
        clearTask = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                long size = getSize(path);

                // Integer division truncates to whole KB. For example, 1,500 bytes becomes 1.
                return size / 1024;
            }

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                if (isCancelled()) {
                    return;
                }
                size = result;
                String showSize = "";
                // At 1024 KB or more the value is shown in MB. For example, 3,145,728 bytes gives
                // 3072 KB, which shows as "3.00" followed by the Mb string, while 512,000 bytes
                // gives 500 KB and shows "500.00" followed by the kb string.
                if (size >= 1024) {
                    size = size / 1024;
                    showSize = String.format("%.2f", size) + context.getString(R.string.Mb);
                } else {
                    showSize = String.format("%.2f", size) + context.getString(R.string.kb);
                }
                Log.i("cyb","缓存大小 showSize=="+showSize);

                sizeTextView.setText(showSize);
            }
        };
        clearTask.execute();
    }


    /**
     * 取消清除任务
     */
    public void clearTask() {
        if (clearTask!=null&&clearTask.getStatus() != AsyncTask.Status.FINISHED) {
            clearTask.cancel(true);
        }
    }



    /***
     * @param: 缓存路径地址，显示缓存大小的文本textview，上下文， 是否显示toast
     * @return:
     */
    public void clear(final String path, TextView sizeTextView, final Context context, final boolean is_show) {
        // With no size measured and a toast requested, nothing is deleted and no thread starts.
        // When is_show is false, deletion always goes ahead.
        if (size == 0 && is_show) {
            HHTipUtils.getInstance().showToast(context, R.string.no_clear);
            return;

            }
        HHTipUtils.getInstance().showProgressDialog(context, R.string.clearing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFile(path);
                sizeTextView.setTag(context);
                Message msg = handler.obtainMessage();
                msg.what = CLEAR;
                // The type of msg.obj picks the handler branch. A TextView makes the handler reset
                // the label, and a Context makes it show a toast.
                if(is_show){
                    msg.obj = sizeTextView;
                }else {
                    msg.obj = context;
                }

                handler.sendMessage(msg);
            }
        }).start();
    }

    private final int CLEAR = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this instance, so
     * handleMessage runs there rather than on the deleting thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 关闭进度框
            HHTipUtils.getInstance().dismissProgressDialog();
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case CLEAR:

                    // 刷新界面
                    try {
                        ((TextView) msg.obj).setText(R.string.size_zero);
                        size = 0;
                    } catch (Exception e) {
                        HHTipUtils.getInstance().showToast((Context) msg.obj, R.string.clear_success);
                    }


                    break;
            }
        }

    };

    // delete folder 删除文件夹
    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                return;
            } else if (file.isDirectory()) {
                // Children are deleted before the directory itself, because File.delete removes a
                // directory only when it is empty.
                File childFile[] = file.listFiles();
                for (File f : childFile) {
                    deleteFile(f.getAbsolutePath());
                }
                file.delete();
            }
        }
    }

    // get folder size
    private long getSize(String path) {
        long size = 0;
        File file = new File(path);
        // A missing path contributes 0. A directory contributes the recursive sum of its files'
        // lengths in bytes.
        if (file.exists()) {
            if (file.isDirectory()) {
                File childFile[] = file.listFiles();
                for (int i = 0; i < childFile.length; i++) {
                    size = size + getSize(childFile[i].getAbsolutePath());
                }
            } else {
                size = size + file.length();
            }
        }
        return size;
    }
}
