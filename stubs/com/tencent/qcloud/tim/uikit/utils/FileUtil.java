/* Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.utils.FileUtil: saves bitmaps to app storage. */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** 保存为 JPEG，返回文件路径；失败返回 null */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        Context context = TUIKit.getAppContext();
        File root = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        File folder = new File(root, dir);
        folder.mkdirs();
        File file = new File(folder, "JPEG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            TUIKitLog.e("FileUtil", "saveBitmap failed: " + e.getMessage());
            return null;
        }
    }
}
