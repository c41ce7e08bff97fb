/*
 * Lists fire engines with number, plate, station, responsible person and a colored status, and
 * offers two actions per row. The video button opens FireVideoControlActivity with the engine
 * serialized to JSON under "fireEngineJson". Tapping the status forwards the engine to an optional
 * OnCarClickListener, but only when its status is 1. Station name and contact come from the App
 * singleton's station, so every row shows the same pair.
 */
package app.fire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.ui.activity.video.FireVideoControlActivity;
import com.hjq.base.BaseAdapter;

import app.base.BaseListAdapter;
import json.JsonUtils;

public class FireCarStatusAdapter extends BaseListAdapter<FireEngineBean> {


    public FireCarStatusAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FireCarStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FireCarStatusViewHolder();
    }

    private final class FireCarStatusViewHolder extends BaseAdapter.ViewHolder {

        private TextView carId;
        private TextView plateNumber;
        private TextView stationView;
        private TextView responsiblePerson;
        private TextView statusView;
        private View divider;
        private TextView videoButton;

        /**
         * Both strings are read from App.getInstance().getStation() once, when the holder is
         * created, so a station must be available by then. Rebinding does not read them again.
         */
        private String stationName = App.getInstance().getStation().getName();
        private String contactPerson = App.getInstance().getStation().getContactPerson();

        FireCarStatusViewHolder() {
            super(R.layout.item_fire_car_status);
            bindViews();
        }

        private void bindViews() {
            videoButton=findViewById(R.id.tv_car_video);
            divider = findViewById(R.id.line);
            carId = findViewById(R.id.tv_car_id);
            plateNumber = findViewById(R.id.tv_fire_car_number);
            stationView = findViewById(R.id.tv_fire_station);
            responsiblePerson = findViewById(R.id.tv_fire_fzr);
            statusView = findViewById(R.id.tv_fire_status);
        }

        @Override
        public void onBindView(int position) {
            FireEngineBean car = getItem(position);
            // String.format with %s prints "null" for a missing number or plate rather than
            // throwing.
            carId.setText(String.format("%s",car.getNumber()));
            plateNumber.setText(String.format("%s",car.getLicensePlateNumber()));
            stationView.setText(stationName);
            responsiblePerson.setText(contactPerson);

            // Statuses 1, 2 and 3 each set a color and a label. Any other value only clears the
            // text.
            if (car.getStatus()==1){
                statusView.setTextColor(Color.parseColor("#5C86FF"));
                statusView.setText("战备中");
            }else if (car.getStatus()==2){
                statusView.setTextColor(Color.parseColor("#00CA95"));
                statusView.setText("已出警");
            }else if (car.getStatus()==3){
                statusView.setTextColor(Color.parseColor("#989FA8"));
                statusView.setText("维修中");
            }else {
                statusView.setText("");
            }


            // The divider is hidden only under the last row and shown again otherwise, because
            // holders are reused across positions.
            if (position == getItemCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), FireVideoControlActivity.class);
                    intent.putExtra("fireEngineJson", JsonUtils.toJson(car));
                    ((Activity) getContext()).startActivity(intent);
                }
            });

            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // statusListener is read at tap time, so a listener registered after binding
                    // still receives clicks. With none registered, taps do nothing.
                    if (car.getStatus()==1 && statusListener != null) {
                        statusListener.onCarClick(car);
                    }
                }
            });

        }
    }

    private OnCarClickListener statusListener;

    /**
     * Passing null unregisters the current listener.
     */
    public void setOnCarClickListener(OnCarClickListener listener) {
        this.statusListener = listener;
    }

    /**
     * Callback for taps on an engine's status text. It is invoked only for engines with status 1.
     */
    public interface OnCarClickListener {
        void onCarClick(FireEngineBean car);
    }



}
