/*
 * Binds FireEngineInfo items into rows that show a one-based index, the plate number, the model
 * from getBasicModel and the username from getVehicleOwner. Each field falls back to "无" when its
 * source is empty or absent. All four views are written on each bind, so a recycled row takes only
 * the current item's values.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireEngineInfo;
import com.hjq.base.BaseAdapter;

public class FireEngineAdapter extends BaseListAdapter<FireEngineInfo> {

    public FireEngineAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FireEngineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FireEngineHolder();
    }

    private final class FireEngineHolder extends BaseAdapter<BaseAdapter.ViewHolder>.ViewHolder {

        private TextView indexView;
        private TextView carNoView;
        private TextView carModelView;
        private TextView carOwnerView;

        FireEngineHolder() {
            super(R.layout.activity_fireengine_list);
            bindViews();
        }

        private void bindViews() {
            indexView = findViewById(R.id.tv_index);
            carNoView = findViewById(R.id.tv_car_no);
            carModelView = findViewById(R.id.tv_car_model);
            carOwnerView = findViewById(R.id.tv_car_owner);
        }

        @Override
        public void onBindView(int position) {
            FireEngineInfo engine = getItem(position);
            // The index comes from the adapter position plus one, so the first row reads "1".
            indexView.setText(String.format("%s", position + 1));
            if (TextUtils.isEmpty(engine.getNumber())) {
                carNoView.setText("无");
            } else {
                carNoView.setText(String.format("%s", engine.getNumber()));
            }
            if (engine.getBasicModel() != null) {
                // Only a null basic-model object selects "无". A null model string inside it is
                // formatted by %s as "null". The same holds for the owner's username below.
                carModelView.setText(String.format("%s", engine.getBasicModel().getModel()));
            } else {
                carModelView.setText("无");
            }
            if (engine.getVehicleOwner() != null) {
                carOwnerView.setText(String.format("%s", engine.getVehicleOwner().getUsername()));
            } else {
                carOwnerView.setText("无");
            }
        }
    }
}
