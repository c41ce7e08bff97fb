/*
 * Binds inspection detail items into rows of item name, status badge and optional remark. isNormal
 * chooses the badge background and statusText chooses its label. The two are worked out
 * separately: the number from getStatus decides the colour when present, while the label prefers
 * the status text.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireInspectionRecordDetailItem;
import com.hjq.base.BaseAdapter;

public class InspectionDetailAdapter extends BaseListAdapter<FireInspectionRecordDetailItem> {

    public InspectionDetailAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public InspectionDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InspectionDetailHolder();
    }

    private final class InspectionDetailHolder extends BaseAdapter<BaseAdapter.ViewHolder>.ViewHolder {

        private TextView itemNameView;
        private TextView statusView;
        private TextView remarkView;

        InspectionDetailHolder() {
            super(R.layout.item_device_inspection_detail);
            bindViews();
        }

        private void bindViews() {
            itemNameView = findViewById(R.id.tv_item_name);
            statusView = findViewById(R.id.tv_item_status);
            remarkView = findViewById(R.id.tv_item_remark);
        }

        @Override
        public void onBindView(int position) {
            FireInspectionRecordDetailItem item = getItem(position);
            // A null item returns before any view is touched, so the row keeps whatever it showed
            // before.
            if (item == null) {
                return;
            }

            itemNameView.setText(textOrDefault(item.getItemName(), "-"));
            showStatus(item);

            String remark = item.getRemark();
            if (TextUtils.isEmpty(remark)) {
                // The remark view is hidden when empty and made visible again otherwise, so a
                // recycled row switches both ways correctly.
                remarkView.setVisibility(View.GONE);
            } else {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText("备注：" + remark);
            }
        }

        private void showStatus(FireInspectionRecordDetailItem item) {
            boolean normal = isNormal(item);
            String statusText = statusText(item, normal);
            statusView.setText(statusText);
            statusView.setBackgroundResource(normal
                    ? R.drawable.bg_inspection_status_normal
                    : R.drawable.bg_inspection_status_abnormal);
        }

        /**
         * A non-null numeric status decides alone, with 1 meaning normal and any other number
         * abnormal. Only when it is null does the text decide, and then "符合" or "正常" count as
         * normal. A null item counts as normal, but a null status with null text counts as
         * abnormal.
         */
        private boolean isNormal(FireInspectionRecordDetailItem item) {
            if (item == null) {
                return true;
            }
            Integer status = item.getStatus();
            if (status != null) {
                return status == 1;
            }
            String statusText = item.getStatusText();
            return "符合".equals(statusText) || "正常".equals(statusText);
        }

        /**
         * Maps "符合" to "正常" and "不符合" to "异常". An empty text falls back to the label that matches
         * normal, and any other text is shown unchanged. For example, status 1 with empty text
         * shows "正常", and status 1 with "不符合" shows "异常" on the normal background.
         */
        private String statusText(FireInspectionRecordDetailItem item, boolean normal) {
            String statusText = item == null ? null : item.getStatusText();
            if ("符合".equals(statusText)) {
                return "正常";
            }
            if ("不符合".equals(statusText)) {
                return "异常";
            }
            if (TextUtils.isEmpty(statusText)) {
                return normal ? "正常" : "异常";
            }
            return statusText;
        }

        private String textOrDefault(String text, String defaultText) {
            return TextUtils.isEmpty(text) ? defaultText : text;
        }
    }
}
