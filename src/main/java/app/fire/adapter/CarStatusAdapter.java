/*
 * Binds FireEngineBean vehicles to rows showing the vehicle number, the plate number (with a
 * fallback label when it is empty), a status label on a button, and the vehicle image from its
 * basic model through GlideHelper. It uses the same row layout and binding as MyCarAdapter, except
 * that status 0 gets no label here.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireEngineBean;
import glide.GlideHelper;

public class CarStatusAdapter extends BaseListAdapter<FireEngineBean> {

    public CarStatusAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CarStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarStatusViewHolder();
    }

    private final class CarStatusViewHolder extends ViewHolder {

        private TextView carIdView;

        private ImageView carImageView;

        private TextView carNoView;

        private Button statusButton;

        CarStatusViewHolder() {
            // Shares this row layout, and its view ids, with MyCarAdapter.
            super(R.layout.activity_user_center_all_car_item);
            initViews();
        }

        private void initViews() {
            carIdView = findViewById(R.id.tv_car_id);
            carImageView = findViewById(R.id.img_car);
            carNoView = findViewById(R.id.tv_car_no);
            statusButton = findViewById(R.id.btn_car_status);
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public void onBindView(int position) {
            FireEngineBean item = getItem(position);
            carIdView.setText("车辆编号：" + item.getNumber());
            // Null and empty plates both take the fallback branch, so the row never shows an empty
            // plate value.
            if (TextUtils.isEmpty(item.getLicensePlateNumber())) {
                carNoView.setText("车牌号：无");
            } else {
                carNoView.setText("车牌号：" + item.getLicensePlateNumber());
            }
            // Only statuses 1, 2 and 3 have a label. Any other value, 0 included, clears the
            // button text.
            if (item.getStatus() == 1) {
                statusButton.setText("战备中");
            } else if (item.getStatus() == 2) {
                statusButton.setText("已出警");
            } else if (item.getStatus() == 3) {
                statusButton.setText("维修中");
            } else {
                // Setting an empty string, rather than skipping the call, keeps a reused button
                // from showing the previous vehicle's label.
                statusButton.setText("");
            }
            // The image loads only when a basic model exists; otherwise the image view is
            // cleared.
            if (item.getBasicModel() != null) {
                GlideHelper.with(getContext())
                        .load(item.getBasicModel().getImage())
                        .into(carImageView);
            } else {
                // Clearing the drawable keeps a reused row from showing the previous vehicle's
                // picture.
                carImageView.setImageDrawable(null);
            }
        }
    }
}
