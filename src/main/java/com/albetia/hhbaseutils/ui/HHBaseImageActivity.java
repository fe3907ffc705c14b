package com.albetia.hhbaseutils.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Data page that can pick images through the system's image picker; the picked images come back
 * to onImageSelectFinish as local file paths.
 */
public abstract class HHBaseImageActivity extends HHBaseDataActivity {
    // request code of the picker (1002 belongs to the crop)
    private static final int REQUEST_PICK_IMAGE = 1001;
    private int mMaxCount = 1;

    /**
     * Local file paths of the picked images, on the UI thread.
     */
    protected abstract void onImageSelectFinish(ArrayList<String> imagePaths);

    /**
     * Opens the image picker for at most maxCount images.
     */
    protected void getImage(int maxCount) {
        mMaxCount = maxCount;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * As getImage(maxCount); the system picker takes no theme colour, so color is not used.
     */
    protected void getImage(int maxCount, int color) {
        getImage(maxCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && paths.size() < mMaxCount; i++) {
            String path = getLocalPath(uris.get(i), i);
            if (path != null) {
                paths.add(path);
            }
        }
        onImageSelectFinish(paths);
    }

    /**
     * A file Uri gives its path; other content is copied into a file under the app cache.
     * Returns null when it cannot be read.
     */
    private String getLocalPath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "hh_image_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
