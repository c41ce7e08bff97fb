/*
 * Lists fire devices with name, type, location and next inspection date, and shows a due badge
 * when isInspectionDue decides the device needs inspection now. Each missing field is replaced by
 * a fixed fallback text.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireDeviceItem;
import com.hjq.base.BaseAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.base.BaseListAdapter;

public class FireDeviceAdapter extends BaseListAdapter<FireDeviceItem> {

    public FireDeviceAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FireDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FireDeviceViewHolder();
    }

    /**
     * Returns true only when the item is non-null, its status is not 0, and its next date parses
     * as yyyy-MM-dd and falls on or before today. A null status is treated like any non-zero
     * status. Blank or unparsable dates give false.
     */
    private boolean isInspectionDue(FireDeviceItem item) {
        if (item == null) return false;
        Integer status = item.getStatus();
        if (status != null && status == 0) {
            return false;
        }
        String nextDateStr = item.getNextInspectionDate();
        if (TextUtils.isEmpty(nextDateStr)) return false;
        // A new formatter is built on each call, in the default locale. The parsed date is
        // midnight at the start of that day in the default time zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = format.parse(nextDateStr);
            if (date == null) return false;
            long target = date.getTime();
            Calendar calendar = Calendar.getInstance();
            // Truncating now to midnight makes the comparison work by whole days. A date equal to
            // today parses to exactly this midnight and counts as due, while tomorrow's date is
            // one day later and does not.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return target <= calendar.getTimeInMillis();
        } catch (ParseException ignored) {
            return false;
        }
    }

    private final class FireDeviceViewHolder extends BaseAdapter.ViewHolder {

        private TextView deviceName;
        private TextView deviceType;
        private TextView deviceLocation;
        private TextView nextCheckDate;
        private TextView needInspectionView;

        FireDeviceViewHolder() {
            super(R.layout.item_fire_device);
            bindViews();
        }

        private void bindViews() {
            deviceName = findViewById(R.id.tv_device_name);
            deviceType = findViewById(R.id.tv_device_type);
            deviceLocation = findViewById(R.id.tv_device_location);
            nextCheckDate = findViewById(R.id.tv_device_next_check);
            needInspectionView = findViewById(R.id.tv_device_need_inspection);
        }

        @Override
        public void onBindView(int position) {
            FireDeviceItem item = getItem(position);
            if (item == null) return;
            deviceName.setText(firstNonEmpty(item.getName(), "设备"));
            deviceType.setText("类型：" + firstNonEmpty(item.getDeviceTypeName(), "-"));
            deviceLocation.setText("位置：" + firstNonEmpty(item.getLocation(), "-"));
            nextCheckDate.setText("下次点检：" + firstNonEmpty(item.getNextInspectionDate(), "--"));
            // Visibility is set both ways so a reused row does not keep the badge from its
            // previous device.
            needInspectionView.setVisibility(isInspectionDue(item) ? View.VISIBLE : View.GONE);
        }

        private String firstNonEmpty(String value, String fallback) {
            return TextUtils.isEmpty(value) ? fallback : value;
        }
    }
}
