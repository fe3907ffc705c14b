package com.albetia.hhbaseutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/** System helpers: image cropping, resource look-up by name, external storage state. */
public class HHSystemUtils {
    // request code with which the crop result comes back to the activity
    private static final int REQUEST_CROP = 1002;

    /**
     * Opens the system crop screen on srcPath; the cropped JPEG is written to savePath. From API 24 the
     * source goes through the app's FileProvider (authority "&lt;package&gt;.FileProvider").
     */
    public static void cropImage(Activity activity, String srcPath, String savePath, int aspectX, int aspectY,
            int outputSize) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File src = new File(srcPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider",
                    src), "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(src), "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** Id of the resource of the given name and type in the context's package, 0 when there is none. */
    public static int getResourceID(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /** Whether external storage is mounted. */
    public static boolean isSDExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
