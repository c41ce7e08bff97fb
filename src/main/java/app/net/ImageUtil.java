/*
 * Draws multi-line watermark text near the bottom-left of a copied bitmap, and writes bitmaps to
 * files.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：加水印、保存
 */
public class ImageUtil {

    /**
     * 在图片左下角画水印文字（可多行，以 \n 分隔），返回新的图片，原图不变
     *
     * @param textSize 文字大小（px）
     * @param color    文字颜色，如 -1 为白色
     * @param paddingLeft   文字距左边的距离（px）
     * @param paddingBottom 最后一行距底边的距离（px）
     */
    public static Bitmap drawWatermark(Context context, Bitmap src, String text, int textSize, int color,
                                       int paddingLeft, int paddingBottom) {
        // Some bitmaps report no config; ARGB_8888 is used then so that the copy can still be
        // made.
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
        // A mutable copy is needed because a Canvas can only draw onto a mutable bitmap; empty
        // text returns the plain copy.
        Bitmap result = src.copy(config, true);
        if (text == null || text.isEmpty()) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        // 加阴影，浅色背景上也能看清
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        String[] lines = text.split("\n");
        float lineHeight = paint.getFontSpacing();
        // Baseline of the first line, chosen so the last line's descent ends paddingBottom above
        // the bottom. For example, height 1000, paddingBottom 20, descent 5, line height 30 and 3
        // lines give baselines 915, 945 and 975, with the last line ending at 980.
        float y = result.getHeight() - paddingBottom - paint.descent() - lineHeight * (lines.length - 1);
        for (String line : lines) {
            canvas.drawText(line, paddingLeft, y, paint);
            y += lineHeight;
        }
        return result;
    }

    /**
     * 把图片写入文件（覆盖原文件）
     */
    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality is 100, and PNG ignores this value; try-with-resources closes the stream
            // even if writing fails.
            bitmap.compress(format, 100, out);
            out.flush();
        }
    }
}
