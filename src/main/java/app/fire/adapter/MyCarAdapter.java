/*
 * Binds FireEngineBean vehicles to rows with the vehicle number, the plate number or a fallback
 * label, a status label on a button for codes 0 to 3, and the basic model's image loaded through
 * GlideHelper. Binding matches CarStatusAdapter on the same layout, apart from the extra label for
 * status 0.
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

public class MyCarAdapter extends BaseListAdapter<FireEngineBean> {

    public MyCarAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarViewHolder();
    }

    private final class CarViewHolder extends ViewHolder {

        private TextView carIdView;

        private ImageView carImageView;

        private TextView carNoView;

        private Button statusButton;

        CarViewHolder() {
            // Same row layout and view ids as CarStatusAdapter.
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
            // TextUtils.isEmpty covers both null and an empty plate, so either one shows the
            // fallback label.
            if (TextUtils.isEmpty(item.getLicensePlateNumber())) {
                carNoView.setText("车牌号：无");
            } else {
                carNoView.setText("车牌号：" + item.getLicensePlateNumber());
            }
            //  0已绑定；1战备中；2已出警；3维修中
            if (item.getStatus() == 0) {
                statusButton.setText("已绑定");
            } else if (item.getStatus() == 1) {
                statusButton.setText("战备中");
            } else if (item.getStatus() == 2) {
                statusButton.setText("已出警");
            } else if (item.getStatus() == 3) {
                statusButton.setText("维修中");
            } else {
                // Any code outside 0 to 3, such as 4 or -1, clears the text so a reused button
                // does not keep an older label.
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
