/*
 * Wraps the system camera for photo or video capture. A caller uses start or startWithCallback,
 * which first creates an empty output file, passes it in the intent, and registers a result lambda
 * that reports that same file, or a cancel, to the CaptureCallback. Inside, the activity checks
 * camera and storage permission, asks for it if missing, then launches the capture intent pointed
 * at the file. When capture returns, it scans a kept file into the media store or deletes the
 * empty one on cancel, then forwards the result code and closes.
 */
package com.dev.fireengine.module.ui.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.hjq.base.BaseActivity;

import app.ui.common.TitleBarHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.ToastUtils;

import util.AppSettings;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.permission.PermissionRationale;

/**
 * 系统相机界面
 */
public final class CameraActivity extends MyActivity implements PermissionCallback {

    /**
     * Photo-only shortcut: the same as startWithCallback with video set to false.
     */
    public static void start(BaseActivity activity, CaptureCallback callback) {
        startWithCallback(activity, false, callback);
    }

    public static void startWithCallback(BaseActivity activity, boolean video, CaptureCallback callback) {
        // The file is created before the activity starts so the lambda below can capture it. It is
        // null when creation fails, and launchCamera then reports an error.
        File file = createOutputFile(video);
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("video", video);
        activity.startActivityForResult(intent, (resultCode, resultData) -> {
            dispatchResult(callback, file, resultCode, resultData);
        });
    }

    /**
     * Prefers DCIM/Camera, creating it if needed, and falls back to the external storage root when
     * mkdirs fails. A name joins a prefix, a timestamp from the pattern and the extension. The
     * file is created empty so launchCamera can check that it exists. Returns null on IOException.
     */
    private static File createOutputFile(boolean isVideo) {
        File rootDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!rootDirectory.exists() || !rootDirectory.isDirectory()) {
            if (!rootDirectory.mkdirs()) {
                rootDirectory = Environment.getExternalStorageDirectory();
            }
        }

        File outputFile = null;
        try {
            if (isVideo) {
                outputFile = new File(rootDirectory, "VID" +
                        new SimpleDateFormat("_yyyyMMdd_HHmmss.", Locale.getDefault()).format(new Date()) +
                        "mp4");
            } else {
                outputFile = new File(rootDirectory, "IMG_" +
                        new SimpleDateFormat("_yyyyMMdd_HHmmss.", Locale.getDefault()).format(new Date()) +
                        "jpg");
            }
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return outputFile;
    }

    /**
     * Runs when CameraActivity finishes. Only RESULT_OK counts as a capture; any other code,
     * including a cancel, goes to onCancel. With a null callback the result is dropped.
     */
    private static void dispatchResult(CaptureCallback callback, File targetFile, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            callback.onCaptured(targetFile);
        } else {
            callback.onCancel();
        }
    }

    /**
     * Set in launchCamera from the intent extra and read again in onActivityResult.
     */
    private File outputFile;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {
        // Without both permissions, a rationale is shown first. Proceeding starts the request with
        // code 1025, which both permission callbacks check; cancelling shows a toast and closes
        // the screen.
        if (!PermissionUtils.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            String[] deniedPermissions = PermissionUtils.getDeniedPermissions(this, permissions);
            if (deniedPermissions.length > 0) {
                PermissionRationale.show(this, deniedPermissions, new PermissionRationale.RationaleCallback() {
                    @Override
                    public void onProceed() {
                        PermissionUtils.begin(CameraActivity.this)
                                .callback(CameraActivity.this)
                                .permissions(permissions)
                                .requestCode(1025)
                                .request();
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.show("需要相机和存储权限才能拍照");
                        CameraActivity.this.finish();
                    }
                });
            }
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        Intent captureIntent;
        boolean isVideo = getBoolean("video");
        if (isVideo) {
            captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // resolveActivity returns null when no installed app handles the capture action, which
        // leads to the launch-failure toast.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            outputFile = (File) getSerializable("file");
            // A null or missing file, as when createOutputFile failed, falls through to the image
            // error toast and finish().
            if (outputFile != null && outputFile.exists()) {
                Uri outputFileUri;
                // 判断 Android 版本是否为 7.0 及以上
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outputFileUri = FileProvider.getUriForFile(this, AppSettings.getInstance().applicationId + ".provider", outputFile);
                } else {
                    outputFileUri = Uri.fromFile(outputFile);
                }

                // 授权给其他应用临时的 Uri 权限
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 设置拍照结果也输出到这个地址
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                // Request code 0x400 is matched in onActivityResult. Returning here skips the
                // finish() below, which is reached only on failure.
                startActivityForResult(captureIntent, 0x400);

                return;
            }

            ToastUtils.show(getString(R.string.camera_image_error));

        } else {
            ToastUtils.show(getString(R.string.camera_launch_fail));
        }

        finish();
    }



    @Override
    public void onPermissionDenied(int requestCode, String[] permissions, boolean which) {
        if (requestCode == 1025) {
            ToastUtils.show("需要相机和存储权限才能拍照");
            finish();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        if (requestCode == 1025) {
            launchCamera();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x400) {
            // 确定按钮
            if (resultCode == RESULT_OK) {
                // Scanning makes the saved file show up in gallery apps.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{outputFile.getPath()}, null, null);
                // 取消按钮
            } else if (resultCode == RESULT_CANCELED) {
                // 删除掉这个空文件
                outputFile.delete();
            }

            // The result code set here is what dispatchResult receives through the lambda from
            // startWithCallback.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionUtils can resolve the request started in initData.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }

    /**
     * onCaptured receives the file created in startWithCallback. onCancel covers every result
     * other than RESULT_OK; it has a default, so a lambda can stand for onCaptured.
     */
    public interface CaptureCallback {

        /**
         * 拍摄成功
         */
        void onCaptured(File outputFile);

        /**
         * 拍摄取消
         */
        default void onCancel() {
        }
    }
}
