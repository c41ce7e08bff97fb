/*
 * Copies two bundled asset files to the root of external storage unless a file already exists at
 * each path, so each copy is made once and reused on later calls. The target paths are fixed when
 * the class loads.
 */
package app.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StyleFileLoader {
    public static String styleFilePath = Environment.getExternalStorageDirectory() + File.separator + "style.data";
    public static String extraStyleFilePath = Environment.getExternalStorageDirectory() + File.separator + "style_extra.data";

    public static void copyStyleFiles(Context context) {
        // 检查并复制样式文件
        File styleFile = new File(styleFilePath);
        // An existing file is never overwritten, so a changed asset reaches disk only after the
        // old file is removed.
        if (!styleFile.exists()) {
            try {
                copyAsset(context, "style.data", styleFilePath);
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the partly written file lets the next call retry the copy.
                styleFile.delete();
            }
        }

        File extraFile = new File(extraStyleFilePath);
        if (!extraFile.exists()) {
            try {
                copyAsset(context, "style_extra.data", extraStyleFilePath);
            } catch (IOException e) {
                e.printStackTrace();
                extraFile.delete();
            }
        }
    }

    public static void copyAsset(Context serviceContext, String assetName, String storePath) throws IOException {
        // The output file is opened before the asset, so a missing asset still leaves an empty
        // file behind, which the caller's delete removes; both streams close when the block exits.
        try (OutputStream os = new FileOutputStream(storePath);
             InputStream is = serviceContext.getAssets().open(assetName)) {
            int len = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read reports end of stream.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            os.flush();
        }
    }
}
