/*
 * Lists fire stations for an admin view, one row per FireHouses entry, with name, contact, number,
 * type, vehicle and firefighter counts, status and address. Every field except the name is shown
 * after a fixed label through String.format.
 */
package app.fire.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireHouses;
import com.hjq.base.BaseAdapter;

import app.base.BaseListAdapter;

public class FireHouseAdapter extends BaseListAdapter<FireHouses> {


    public FireHouseAdapter(@NonNull Context context) {
        super(context);
    }


    @NonNull
    @Override
    public FireHouseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FireHouseViewHolder();
    }

    // 消防队建筑
    private final class FireHouseViewHolder extends BaseAdapter.ViewHolder {

        private TextView stationName;
        private TextView stationContact;
        private TextView stationNumber;
        private TextView stationType;

        private TextView carCount;
        private TextView personCount;
        private TextView stationStatus;
        private TextView stationAddress;

        /**
         * Inflates item_fire_station_admin and looks up the eight text views once, so they can be
         * reused across bindings.
         */
        FireHouseViewHolder(){
            super(R.layout.item_fire_station_admin);
            bindViews();
        }
        private void bindViews() {

            stationName = findViewById(R.id.tv_station);
            stationContact = findViewById(R.id.tv_station_name);
            stationNumber = findViewById(R.id.tv_station_no);
            stationType = findViewById(R.id.tv_station_type);
            carCount = findViewById(R.id.tv_station_cars);
            personCount = findViewById(R.id.tv_station_persons);
            stationStatus = findViewById(R.id.tv_station_status);
            stationAddress = findViewById(R.id.tv_station_address);
        }

        @Override
        public void onBindView(int position) {
            // The entry is used without a null check, so every position must hold a station.
            FireHouses fireHouses = getItem(position);
            stationName.setText(fireHouses.getName());
            // With %s, a null field prints as "null" after the label instead of failing.
            stationContact.setText(String.format("联系人：%s",fireHouses.getContactPerson()));
            stationNumber.setText(String.format("编号：%s",fireHouses.getNumber()));
            stationType.setText(String.format("类型：%s",fireHouses.getFireType()));
            // %d requires the counts to be integral values. A null count prints "null".
            carCount.setText(String.format("消防车数量：%d",fireHouses.getFireengineCount()));
            personCount.setText(String.format("消防员数量：%d",fireHouses.getFiremanCount()));
            stationStatus.setText(String.format("状态：%s",fireHouses.getFireStatus()));
            stationAddress.setText(String.format("地址：%s",fireHouses.getAddress()));

        }
    }

}
