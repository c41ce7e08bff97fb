/*
 * Uploads the file of one picture or video record to OSS on a background thread and reports the
 * outcome on the main thread. doInBackground reads the file path from the first execute argument.
 * Videos are uploaded as they are, while images get the submit time drawn on as a watermark, are
 * saved back over the same file and then uploaded. Any failure becomes a null result, and
 * onPostExecute turns it into onFailed. The listener always receives the bean given to the
 * constructor, so execute should be given that same bean.
 */
package com.dev.fireengine.module.lib.oss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dev.fireengine.module.model.PictureBean;

import app.net.ImageUtil;

import log.Logger;

public class Task extends AsyncTask<PictureBean, String, PutObjectResult> {
    private PictureBean pictureBean;
    private Context context;
    private ResultUploadListener resultUploadListener;

    public interface ResultUploadListener {
        void onSuccess(PictureBean pictureBean, String request, String result);

        void onFailed(PictureBean pictureBean);
    }

    public Task(Context context, PictureBean pictureBean, ResultUploadListener resultUploadListener) {
        this.context = context;
        this.pictureBean = pictureBean;
        this.resultUploadListener = resultUploadListener;
    }

    @Override
    protected PutObjectResult doInBackground(PictureBean... params) {
        try {
            String sdcardPath = params[0].getSdcardPath();
            // 检查是否是视频文件
            boolean isVideo = params[0].isVideo() || sdcardPath.toLowerCase().endsWith(".mp4") || sdcardPath.toLowerCase().endsWith(".avi") || sdcardPath.toLowerCase().endsWith(".mov");

            if (isVideo) {
                // 视频文件直接上传，不需要添加水印
                Logger.info("Task", "上传视频文件: " + sdcardPath);
                PutObjectResult result = OSSApi.getInstance().putObject(sdcardPath);
                return result;
            } else {
                // 图片文件添加水印
                Logger.info("Task", "上传图片文件: " + sdcardPath);

                //水印
                Bitmap image = BitmapFactory.decodeFile(sdcardPath);
                // A file the bitmap decoder cannot read is uploaded unchanged instead of failing
                // the task.
                if (image == null) {
                    // 如果解码失败，可能是其他格式的文件，直接上传
                    Logger.info("Task", "图片解码失败，直接上传原文件");
                    return OSSApi.getInstance().putObject(sdcardPath);
                }

                // Text size scales with the image width: a 2000 px wide image gives 2000 / 50 =
                // 40.
                Bitmap newBitmap = ImageUtil.drawWatermark(context,
                        image,
                        params[0].getSubmitTime(),
                        image.getWidth() / 50,
                        -1, 20, 20);

                // Overwrites the original file. PNG is chosen only when the path contains ".PNG"
                // in upper case, so "a.png" is saved as JPEG.
                ImageUtil.saveBitmap(newBitmap,
                        sdcardPath,
                        sdcardPath.contains(".PNG") ?
                                Bitmap.CompressFormat.PNG :
                                Bitmap.CompressFormat.JPEG);
                // Both bitmaps are freed only after the save, because the saved file is the one
                // uploaded next.
                newBitmap.recycle();
                image.recycle();

                params[0].setSdcardPath(sdcardPath);
                PutObjectResult result = OSSApi.getInstance().putObject(sdcardPath);
                return result;
            }
        } catch (ClientException e) {
            Logger.error("fix", "oss ClientException:", e);
            e.printStackTrace();

        } catch (ServiceException e) {
            e.printStackTrace();
            Logger.error("fix", "oss ServiceException:", e);
        } catch (Exception e) {
            Logger.error("fix", "oss Exception:", e);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(PutObjectResult putObjectResult) {
        super.onPostExecute(putObjectResult);
        // Runs on the main thread. The request id goes in the request argument and the ETag in the
        // result argument.
        if (putObjectResult != null) {
            resultUploadListener.onSuccess(pictureBean, putObjectResult.getRequestId(), putObjectResult.getETag());
        } else {
            resultUploadListener.onFailed(pictureBean);
        }
    }
}
