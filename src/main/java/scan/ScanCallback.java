/*
 * Adapts the barcode scanner's callback to the scan screen: each decoded result is passed,
 * together with the activity given at construction, to DeviceScanActivity's static deliverResult.
 */
package scan;

import com.dev.fireengine.module.ui.activity.device.DeviceScanActivity;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * 相机扫码回调：把识别结果转给扫码页面
 */
public class ScanCallback implements BarcodeCallback {

    private final DeviceScanActivity activity;

    public ScanCallback(DeviceScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        DeviceScanActivity.deliverResult(activity, result);
    }
}
