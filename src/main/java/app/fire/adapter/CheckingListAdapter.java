/*
 * Shows numbered checking records with the vehicle number, the fireman, a status label and a time
 * taken from the plan batch number. Each row is bound from its own bean and position, with no
 * state shared between rows.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.AdminCheckingBean;
import app.base.BaseListAdapter;

public class CheckingListAdapter extends BaseListAdapter<AdminCheckingBean> {
    public CheckingListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CheckingListAdapter.CheckingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckingListAdapter.CheckingViewHolder();
    }

    private final class CheckingViewHolder extends ViewHolder {


        private TextView indexView;
        private TextView numberView;
        private TextView firemanView;
        private TextView statusView;
        private TextView timeView;


        CheckingViewHolder(){
            super(R.layout.admin_car_exception_check_item2);
            indexView = findViewById(R.id.tv_car_index);
            numberView = findViewById(R.id.tv_car_number);
            firemanView = findViewById(R.id.tv_car_fireman);
            statusView = findViewById(R.id.tv_car_status);
            timeView = findViewById(R.id.tv_car_time);
        }

        @Override
        public void onBindView(int position) {
            AdminCheckingBean bean = getItem(position);
            // Row numbers start at 1: position 0 shows 1.
            indexView.setText(String.format("%s", (position+1)));
            numberView.setText(String.format("%s", bean.getNumber()));
            // A null or empty fireman name shows the no-fireman placeholder.
            if(!TextUtils.isEmpty(bean.getCheckingFireman())) {
                firemanView.setText(String.format("%s", bean.getCheckingFireman()));
            }else {
                firemanView.setText("暂无消防员");
            }
            // Status codes 1 to 4 map to pending upload, not checked, passed and failed. Any other
            // value clears the label, so a recycled row keeps no old text.
            if (bean.getStatus() == 1) {
                statusView.setText("待上传");
            } else if (bean.getStatus() == 2) {
                statusView.setText("未点检");
            } else if (bean.getStatus() == 3) {
                statusView.setText("合格");
            } else if (bean.getStatus() == 4) {
                statusView.setText("不合格");
            } else {
                statusView.setText("");
            }
            // The time is the 8 characters just before the last '#'. Example: "P12345678#2" has
            // '#' at index 9, giving substring(1, 9) = "12345678". Without a '#' after at least 8
            // characters, the view is cleared.
            timeView.setText("");
            // The view is cleared first, so a row whose batch number has no usable '#' does not
            // show a recycled row's time.
            if(!TextUtils.isEmpty(bean.getCheckingplanBatchNo())) {
                int index = bean.getCheckingplanBatchNo().lastIndexOf("#");
                // The index >= 8 check keeps the substring from starting below zero.
                if (index >= 8) {
                    timeView.setText(String.format("%s", bean.getCheckingplanBatchNo().substring(index - 8, index)));
                }
            }
        }
    }
}
