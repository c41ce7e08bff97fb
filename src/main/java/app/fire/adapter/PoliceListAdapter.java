/*
 * Binds PoliceListBean items to rows, putting each item's number in the first text view and its
 * address in the second.
 */
package app.fire.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.PoliceListBean;

/**
 * 选择消息警情
 * */
public class PoliceListAdapter extends BaseListAdapter<PoliceListBean> {

    public PoliceListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PoliceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PoliceViewHolder();
    }

    private final class PoliceViewHolder extends ViewHolder {

        private TextView stationView;

        private TextView stationNameView;

        private CheckBox checkBox;

        PoliceViewHolder() {
            // Rows use the item_user_send_message layout, looked up through the same tv_station,
            // tv_station_name and check_station ids as NoticeAdapter's rows.
            super(R.layout.item_user_send_message);
            initViews();
        }

        private void initViews() {
            stationView = findViewById(R.id.tv_station);
            stationNameView = findViewById(R.id.tv_station_name);
            checkBox = findViewById(R.id.check_station);
        }

        /**
         * Both texts are set on every bind, so a reused row shows only the current item's values.
         */
        @Override
        public void onBindView(int position) {
            PoliceListBean item = getItem(position);
            stationView.setText(item.getNumber());
            stationNameView.setText(item.getAddress());
        }
    }
}
