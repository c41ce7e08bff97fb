/*
 * Lists inspection items as rows with a name, a description and a switch that marks each item
 * normal or abnormal. Toggling the switch writes the new state into the bound FireInspectionItem
 * and recolors the two status labels, so the item list itself carries the user's choices.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireInspectionItem;
import com.hjq.base.BaseAdapter;

import app.base.BaseListAdapter;

public class DeviceInspectionAdapter extends BaseListAdapter<FireInspectionItem> {

    public DeviceInspectionAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DeviceInspectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceInspectionViewHolder();
    }

    private final class DeviceInspectionViewHolder extends BaseAdapter.ViewHolder {

        private TextView itemName;
        private TextView itemDesc;
        private TextView abnormalLabel;
        private TextView normalLabel;
        private SwitchCompat statusSwitch;

        DeviceInspectionViewHolder() {
            super(R.layout.item_device_inspection);
            bindViews();
        }

        private void bindViews() {
            itemName = findViewById(R.id.tv_item_name);
            itemDesc = findViewById(R.id.tv_item_desc);
            abnormalLabel = findViewById(R.id.tv_status_abnormal);
            normalLabel = findViewById(R.id.tv_status_normal);
            statusSwitch = findViewById(R.id.sw_status);
        }

        @Override
        public void onBindView(int position) {
            FireInspectionItem item = getItem(position);
            if (item == null) return;
            // A missing name shows a dash, and a missing description shows nothing.
            itemName.setText(firstNonEmpty(item.getName(), "-"));
            itemDesc.setText(firstNonEmpty(item.getDescription(), ""));

            // The old listener is removed before setChecked. Otherwise setting the switch for this
            // item would fire the listener captured for the previously bound item and overwrite
            // that item's state.
            statusSwitch.setOnCheckedChangeListener(null);
            statusSwitch.setChecked(item.isNormal());
            updateStatusColors(item.isNormal());

            statusSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                item.setNormal(isChecked);
                updateStatusColors(isChecked);
            });
        }

        /**
         * Highlights only the label that matches the current state: the normal label takes its own
         * color when normal, and the abnormal label takes its own when not. The other label uses
         * the shared 0xFF999999.
         */
        private void updateStatusColors(boolean isNormal) {
            normalLabel.setTextColor(isNormal ? 0xFF4C7DFF : 0xFF999999);
            abnormalLabel.setTextColor(!isNormal ? 0xFFFF4D4F : 0xFF999999);
        }

        private String firstNonEmpty(String value, String fallback) {
            return TextUtils.isEmpty(value) ? fallback : value;
        }
    }
}
