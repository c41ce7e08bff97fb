/*
 * Checks a device QR code, read either live from the camera or from one picked album image, and
 * routes the user by the server's answer. Live frames reach onBarcodeResult and album images go
 * through decodeQrFromImage. Both paths set scanLocked and hand the text to handleScanCode, which
 * calls the scan API. Status 1 leads to the scan result or activation screen, and status 2 leads
 * to device detail or inspection, depending on role and the response flags; this screen then
 * finishes. Rejected or failed outcomes go through resumeScanning, which clears the lock and
 * restarts the camera for another try.
 */
package com.dev.fireengine.module.ui.activity.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireDeviceScanResponse;
import com.dev.fireengine.module.ui.activity.ImageSelectActivity;
import com.dev.fireengine.utils.RoleUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.journeyapps.barcodescanner.BarcodeResult;

import com.google.zxing.common.HybridBinarizer;

import app.ui.common.TitleBarHelper;

import callback.ApiCallback;

import scan.ScanQRCodeReader;

import util.ToastUtils;

import picker.ImageSelectUtils;

import scan.ScanCallback;

import java.util.List;

/**
 * 二维码点检页面
 */
public class DeviceScanActivity extends MyActivity {

    private DecoratedBarcodeView barcodeView;
    private ImageView flashlightButton;
    private ImageView albumButton;
    private TextView tipsView;

    /**
     * Tracks the torch state this screen last requested. It starts off and is flipped only in
     * toggleFlashlight.
     */
    private boolean flashOn = false;
    // 扫码锁，避免重复处理扫码结果
    private boolean scanLocked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_scan;
    }

    @Override
    protected void initView() {
        barcodeView = findViewById(R.id.dbv_scan);
        flashlightButton = findViewById(R.id.iv_flashlight);
        albumButton = findViewById(R.id.iv_album);
        tipsView = findViewById(R.id.tv_scan_tips);
    }

    @Override
    protected void initData() {
        // 页面初始化
        setTitle("扫码点检");
        if (barcodeView != null) {
            // Continuous decoding keeps reporting codes frame after frame. That is why results are
            // filtered through scanLocked instead of stopping after the first one.
            barcodeView.decodeContinuous(new ScanCallback(this));
            barcodeView.setStatusText("");
        }
        if (flashlightButton != null) {
            flashlightButton.setOnClickListener(this::onFlashlightClick);
        }
        if (albumButton != null) {
            albumButton.setOnClickListener(this::onAlbumClick);
        }
    }

    @Override
    protected void onPause() {
        // The camera is paused before the superclass pause and resumed after the superclass
        // resume, so it runs only while the screen is in the foreground.
        if (barcodeView != null) {
            barcodeView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming here does not clear scanLocked, so frames decoded while a scan request is still
        // pending are still dropped.
        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    private void onFlashlightClick(View view) {
        // 切换闪光灯
        toggleFlashlight();
    }

    private void onAlbumClick(View view) {
        // 打开相册选图
        openAlbum();
    }

    private void openAlbum() {
        // 启动图片选择器，限制单张
        ImageSelectActivity.start(this, 1, new ImageSelectActivity.SelectListener() {
            @Override
            public void onSelected(List<String> data) {
                // An empty or null selection is ignored and live scanning continues unchanged.
                if (data == null || data.isEmpty()) {
                    return;
                }
                // 取第一张解析二维码
                decodeQrFromImage(data.get(0));
            }

            @Override
            public void onCancel() {
                ImageSelectUtils.onCancel(this);
            }
        });
    }

    private void decodeQrFromImage(String imagePath) {
        // 从相册图片中解析二维码内容
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // decodeFile returns null when the file is missing or cannot be decoded; running out of
        // memory is treated the same way.
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        if (bitmap == null) {
            ToastUtils.show("无法读取图片");
            return;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The buffer holds one int per pixel, so a 4000 x 3000 photo needs 12,000,000 ints,
            // about 48 MB. Running out of memory here falls into the catch below and shows the
            // same not-recognized toast.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Pixels are converted to luminance and binarized before the reader looks for a code.
            // A decode failure throws and also ends in the toast.
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            ScanQRCodeReader reader = new ScanQRCodeReader();
            Result result = reader.decode(binaryBitmap);
            if (result == null || TextUtils.isEmpty(result.getText())) {
                ToastUtils.show("未识别到二维码");
                return;
            }
            // 解析成功后走统一处理逻辑
            scanLocked = true;
            // Setting scanLocked first keeps live frames that arrive during the request from
            // starting a second scan call.
            handleScanCode(result.getText());
        } catch (Exception | OutOfMemoryError e) {
            ToastUtils.show("未识别到二维码");
        }
    }

    /**
     * Runs onBarcodeResult on the given activity, which therefore must not be null.
     */
    public static void deliverResult(DeviceScanActivity activity, BarcodeResult barcodeResult) {
        // 提供给 ScanCallback 转发扫码结果
        activity.onBarcodeResult(barcodeResult);
    }

    private void onBarcodeResult(BarcodeResult barcodeResult) {
        // Once locked, every further frame is dropped until resumeScanning clears the flag.
        if (scanLocked) {
            return;
        }
        String qrCode = barcodeResult == null ? null : barcodeResult.getText();
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        // The lock and the pause come before the request, so a second frame of the same code
        // cannot start a duplicate call.
        scanLocked = true;
        barcodeView.pause();
        // 调用扫码接口
        handleScanCode(qrCode);
    }

    private void handleScanCode(String qrCode) {
        // 扫码点检验证接口
        if (TextUtils.isEmpty(qrCode)) {
            resumeScanning();
            return;
        }
        ApiCall.scanFireDevice(qrCode, new ApiCallback<FireDeviceScanResponse>() {
            @Override
            public void onStart(int requestCode) {
                showLoading();
            }

            @Override
            public void onSuccess(int requestCode, FireDeviceScanResponse data) {
                // The spinner is hidden before the isFinishing check, so it is dismissed in every
                // case.
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                // A missing body or status is treated as an invalid code, and the user can scan
                // again.
                if (data == null || data.getStatus() == null) {
                    ToastUtils.show("二维码信息无效");
                    resumeScanning();
                    return;
                }

                int status = data.getStatus();
                if (status == 1) {
                    // 普通管理员仅展示扫码结果，其他角色进入设备激活页
                    Intent intent;
                    // Only the role decides the target. A GENERAL_ADMIN sees the code and
                    // firehouse name, while any other role goes to activation with the code id and
                    // firehouse id as well. The firehouse name added below goes to both targets.
                    if (RoleUtils.resolveRoleType(App.getInstance().getUserBean()) == RoleUtils.RoleType.GENERAL_ADMIN) {
                        intent = new Intent(DeviceScanActivity.this, DeviceScanResultActivity.class);
                        intent.putExtra("extra_qr_code", data.getCode());
                    } else {
                        intent = new Intent(DeviceScanActivity.this, DeviceActivateActivity.class);
                        intent.putExtra("extra_qr_code_id", data.getQrCodeId());
                        intent.putExtra("extra_qr_code", data.getCode());
                        // 透传消防队ID
                        intent.putExtra("extra_firehouse_id", data.getFirehouseId());
                    }
                    intent.putExtra("extra_firehouse_name", data.getFirehouseName());
                    startActivity(intent);
                    // Finishing removes the scanner, so Back from the next screen does not reopen
                    // the camera.
                    finish();
                    return;
                }

                if (status == 2) {
                    // For status 2, a GENERAL_ADMIN is sent to device detail without the
                    // inspection checks below.
                    if (RoleUtils.resolveRoleType(App.getInstance().getUserBean()) == RoleUtils.RoleType.GENERAL_ADMIN) {
                        // 普通管理员禁止进入点检，只能查看设备详情
                        if (data.getDeviceId() == null) {
                            ToastUtils.show("设备信息缺失");
                            resumeScanning();
                            return;
                        }
                        Intent intent = new Intent(DeviceScanActivity.this, DeviceDetailActivity.class);
                        intent.putExtra("device_id", data.getDeviceId());
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // A null canInspect counts as allowed. Only an explicit false blocks the user.
                    if (data.getCanInspect() != null && !data.getCanInspect()) {
                        ToastUtils.show("您不是该设备的点检人");
                        resumeScanning();
                        return;
                    }
                    if (data.getDeviceId() == null) {
                        ToastUtils.show("设备信息缺失");
                        resumeScanning();
                        return;
                    }
                    // 状态2且可点检：进入点检页面
                    Intent intent = new Intent(DeviceScanActivity.this, DeviceInspectionActivity.class);
                    intent.putExtra("extra_device_id", data.getDeviceId());
                    startActivity(intent);
                    finish();
                    return;
                }

                // Any status other than 1 or 2 is rejected and scanning resumes.
                ToastUtils.show("二维码状态异常");
                resumeScanning();
            }

            @Override
            public void onFailed(int requestCode, String errorCode, String errorMessage) {
                hideLoading();
                // Network or server failures toast the message and unlock scanning.
                ToastUtils.show(errorMessage);
                resumeScanning();
            }
        });
    }

    private void toggleFlashlight() {
        // 闪光灯切换
        PackageManager packageManager = getPackageManager();
        // On devices without a camera flash the user is told so, and the state flag stays
        // unchanged.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            ToastUtils.show("设备不支持闪光灯");
            return;
        }
        if (barcodeView == null) {
            return;
        }
        if (flashOn) {
            barcodeView.setTorchOff();
        } else {
            barcodeView.setTorchOn();
        }
        // The flag flips only after a torch call, so it stays in step with the last request sent
        // to the view.
        flashOn = !flashOn;
    }

    private void resumeScanning() {
        // 解除锁后恢复实时扫码，继续监听下一条二维码
        scanLocked = false;
        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

}
