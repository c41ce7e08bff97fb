/*
 * Shows one row per checking plan with the plan name and model, and opens AdminChecking2Activity
 * when a row is tapped. The checks for that plan come from a map keyed by plan name, supplied
 * through setCheckingMap. They are sent as JSON together with the station id given to the
 * constructor. The map can be set after the adapter is built, because it is read only when a row
 * is tapped.
 */
package app.fire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.AdminCheckingBean;
import com.dev.fireengine.module.ui.activity.checking.AdminChecking2Activity;
import app.base.BaseListAdapter;
import json.JsonUtils;

import java.util.List;
import java.util.Map;

public class AdminCheckingAdapter extends BaseListAdapter<AdminCheckingBean> {

    /**
     * Keyed by checking plan name; stays null until setCheckingMap is called.
     */
    Map<String, List<AdminCheckingBean>> checkingListMap;
    String stationId;
    public AdminCheckingAdapter(Context context,String stationId) {
        super(context);
        this.stationId = stationId;
    }

    @NonNull
    @Override
    public CheckingPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckingPlanViewHolder();
    }

    public void setCheckingMap(Map<String, List<AdminCheckingBean>> checkingMap){
        this.checkingListMap = checkingMap;
    }

    private final class CheckingPlanViewHolder extends ViewHolder {

        private TextView batchNameView;
        private TextView noView;
        private TextView timeView;

        CheckingPlanViewHolder(){
            super(R.layout.admin_car_exception_check_item);
            batchNameView = findViewById(R.id.tv_car_batch_name);
            noView = findViewById(R.id.tv_car_no);
            timeView = findViewById(R.id.tv_car_time);
        }

        @Override
        public void onBindView(int position) {
            AdminCheckingBean bean = getItem(position);
            // The label prefix is written even when the bean or its plan name is null, so a
            // recycled row never keeps another plan's name.
            if(bean!=null && bean.getCheckingplanName()!=null) batchNameView.setText("点检任务单："+bean.getCheckingplanName());
            else batchNameView.setText("点检任务单：");
            // A null bean also drops the click listener, so a recycled row cannot open a previous
            // plan.
            if(bean==null){
                noView.setText("");
                itemView.setOnClickListener(null);
                return;
            }
            noView.setText(bean.getModel());
            if(!TextUtils.isEmpty(bean.getCheckingplanBatchNo())) {
                int index = bean.getCheckingplanBatchNo().lastIndexOf("#");
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity, since it is cast before startActivity.
                    Intent intent = new Intent(getContext(), AdminChecking2Activity.class);
                    // If the map has no entry for this plan name, the activity still starts, but
                    // without the check list and the station id.
                    if(checkingListMap!=null && checkingListMap.containsKey(bean.getCheckingplanName())){
                        intent.putExtra("checkList",JsonUtils.toJson(checkingListMap.get(bean.getCheckingplanName())));
                        intent.putExtra("stationId",stationId);
                    }
                    ((Activity)getContext())
                            .startActivity(intent);
                }
            });
        }
    }
}
