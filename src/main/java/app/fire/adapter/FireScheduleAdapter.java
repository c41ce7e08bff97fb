/*
 * Fills duty-schedule rows from FireSchedulings entries: a one-based index, the assigned fireman's
 * name or a dash placeholder, the current station's name, and the on-work time.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.CheckingFiremanItem;
import com.dev.fireengine.module.model.FireSchedulings;

/**
 * 值班排班管理适配器
 * */
public class FireScheduleAdapter extends BaseListAdapter<FireSchedulings> {

    public FireScheduleAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleViewHolder();
    }

    private final class ScheduleViewHolder extends ViewHolder {

        private TextView indexView;

        private TextView nameView;

        private TextView stationView;

        private TextView workView;

        private String stationName;

        ScheduleViewHolder() {
            super(R.layout.item_fire_work_time);
            // The station name is read from App once per holder, so every row shows the same
            // station. App must already have a station when a holder is built, or getName() is
            // called on null.
            this.stationName = App.getInstance().getStation().getName();
            initViews();
        }

        private void initViews() {
            indexView = findViewById(R.id.tv_index);
            nameView = findViewById(R.id.tv_name);
            stationView = findViewById(R.id.tv_station);
            workView = findViewById(R.id.tv_work);
        }

        @Override
        public void onBindView(int position) {
            FireSchedulings item = getItem(position);
            // getOrder() is zero-based here; an order of 0 shows as 1.
            indexView.setText(String.format("%s", item.getOrder() + 1));
            CheckingFiremanItem firemans = item.getFiremans();
            // A missing fireman and an empty username both show the dash.
            if (firemans == null || TextUtils.isEmpty(firemans.getUsername())) {
                nameView.setText("--");
            } else {
                nameView.setText(String.format("%s", firemans.getUsername()));
            }
            stationView.setText(stationName);
            workView.setText(String.format("%s", item.getOnworkTime()));
        }
    }
}
