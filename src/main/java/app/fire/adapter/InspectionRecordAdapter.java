/*
 * Binds device inspection records into rows of device name, location, time, remark and a result
 * badge. Each text goes through textOrDefault, so empty values show "-", and the time is first
 * shortened by formatTime. showResult takes the badge colour from isNormal and its label from the
 * item's result text, falling back to "正常" or "异常" to match the colour.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireInspectionRecordItem;
import com.hjq.base.BaseAdapter;

public class InspectionRecordAdapter extends BaseListAdapter<FireInspectionRecordItem> {

    public InspectionRecordAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public InspectionRecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InspectionRecordHolder();
    }

    private final class InspectionRecordHolder extends BaseAdapter<BaseAdapter.ViewHolder>.ViewHolder {

        private TextView deviceNameView;
        private TextView locationView;
        private TextView inspectionTimeView;
        private TextView remarkView;
        private TextView resultBadge;

        InspectionRecordHolder() {
            super(R.layout.item_device_inspection_record);
            bindViews();
        }

        private void bindViews() {
            deviceNameView = findViewById(R.id.tv_device_name);
            locationView = findViewById(R.id.tv_device_location);
            inspectionTimeView = findViewById(R.id.tv_inspection_time);
            remarkView = findViewById(R.id.tv_remark);
            resultBadge = findViewById(R.id.tv_result_badge);
        }

        @Override
        public void onBindView(int position) {
            FireInspectionRecordItem item = getItem(position);
            if (item == null) {
                return;
            }

            deviceNameView.setText(textOrDefault(item.getDeviceName(), "-"));
            locationView.setText("位置：" + textOrDefault(item.getDeviceLocation(), "-"));
            // formatTime returns null or empty input as it came, and textOrDefault then turns that
            // into "-".
            inspectionTimeView.setText("点检时间：" + textOrDefault(formatTime(item.getInspectionTime()), "-"));
            remarkView.setText("备注：" + textOrDefault(item.getRemark(), "-"));
            showResult(item);
        }

        // Strips the "T" separator, zone offset and fraction, keeping at most "yyyy-MM-dd HH:mm".
        private String formatTime(String rawTime) {
            if (TextUtils.isEmpty(rawTime)) {
                return rawTime;
            }
            String formatted = rawTime.trim();
            formatted = formatted.replace("T", " ");
            // Only a '+' offset is cut here, and a plus at position 0 is ignored. A trailing "Z"
            // or a negative offset survives this step.
            int plusIndex = formatted.indexOf("+");
            if (plusIndex > 0) {
                formatted = formatted.substring(0, plusIndex);
            }
            // The fraction is cut after the offset, so a value carrying both loses everything from
            // the first dot onward.
            int dotIndex = formatted.indexOf(".");
            if (dotIndex > 0) {
                formatted = formatted.substring(0, dotIndex);
            }
            // 16 is the length of "yyyy-MM-dd HH:mm", so the cut drops the seconds and any "Z" or
            // negative offset that follows them. Shorter strings are returned as they are.
            if (formatted.length() >= 16) {
                return formatted.substring(0, 16);
            }
            return formatted;
        }

        private void showResult(FireInspectionRecordItem item) {
            boolean normal = isNormal(item);
            // A non-empty result text is shown as it is even when the numeric result points the
            // other way. Only an empty text falls back to the label that matches isNormal.
            String resultText = textOrDefault(item == null ? null : item.getResultText(), normal ? "正常" : "异常");
            resultBadge.setText(resultText);
            resultBadge.setBackgroundResource(normal
                    ? R.drawable.bg_inspection_status_normal
                    : R.drawable.bg_inspection_status_abnormal);
        }

        /**
         * A non-null numeric result decides alone, with 1 meaning normal. Otherwise only the exact
         * text "正常" counts as normal. A null item counts as normal.
         */
        private boolean isNormal(FireInspectionRecordItem item) {
            if (item == null) {
                return true;
            }
            Integer result = item.getResult();
            if (result != null) {
                return result == 1;
            }
            return "正常".equals(item.getResultText());
        }

        private String textOrDefault(String text, String defaultText) {
            return TextUtils.isEmpty(text) ? defaultText : text;
        }
    }
}
