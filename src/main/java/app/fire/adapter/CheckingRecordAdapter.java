/*
 * Lists vehicle check records as cards showing the batch number, the vehicle's plate and model
 * image, and a status label, and sends a tap on a card to a task screen. The route depends on the
 * signed-in user's role, read from the App singleton at tap time, and on the record's status. The
 * chosen screen receives the record id under the "checkId" extra. Either screen is launched
 * through the adapter's context cast to an Activity.
 */
package app.fire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.CheckingRecordBean;
import com.dev.fireengine.module.ui.activity.checking.FireCheckingTaskActivity;
import com.dev.fireengine.module.ui.activity.checking.FireCheckingTaskEditActivity;
import com.dev.fireengine.utils.RoleUtils;
import com.hjq.base.BaseAdapter;

import app.base.BaseListAdapter;
import glide.GlideHelper;

public class CheckingRecordAdapter extends BaseListAdapter<CheckingRecordBean> {

    public CheckingRecordAdapter(@NonNull Context context) {
        super(context);
    }


    @NonNull
    @Override
    public CheckingRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckingRecordViewHolder();
    }

    /**
     * Row holder that inflates the shared vehicle-item layout. Its four views are looked up once
     * in the constructor.
     */
    private final class CheckingRecordViewHolder extends BaseAdapter<BaseAdapter.ViewHolder>.ViewHolder{

        private TextView carId;
        private ImageView carImage;
        private TextView carNo;
        private Button carStatus;

        CheckingRecordViewHolder(){
            super(R.layout.activity_user_center_all_car_item);
            bindViews();
        }
        private void bindViews(){
            carId = findViewById(R.id.tv_car_id);
            carImage = findViewById(R.id.img_car);
            carNo = findViewById(R.id.tv_car_no);
            carStatus = findViewById(R.id.btn_car_status);
        }

        @Override
        public void onBindView(int position) {
            CheckingRecordBean checkingRecordBean = getItem(position);
            // A null batch number prints the label with nothing after it.
            carId.setText("点检任务单："+(checkingRecordBean!=null&&checkingRecordBean.getCheckingplanBatchNo()!=null?checkingRecordBean.getCheckingplanBatchNo():""));
            // With no fire engine, the plate label is left empty and the placeholder image is
            // shown. With an engine but no basic model, only the image falls back to the
            // placeholder.
            if(checkingRecordBean.getFireengine()!=null){
                carNo.setText("车牌号："+checkingRecordBean.getFireengine().getLicensePlateNumber());
                if(checkingRecordBean.getFireengine().getBasicModel()!=null){
                    GlideHelper.with(getContext()).load(checkingRecordBean.getFireengine().getBasicModel().getImage()).into(carImage);
                }else {
                    carImage.setImageResource(R.mipmap.zwtp);
                }
            }else {
                carNo.setText("车牌号："+"");
                carImage.setImageResource(R.mipmap.zwtp);
            }

            // Only statuses 1 to 4 have labels. Any other value leaves the button text as it was
            // last set.
            switch (checkingRecordBean.getStatus()){
                case 1:
                    carStatus.setText("待上传");
                    break;
                case 2:
                    carStatus.setText("未点检");
                    break;
                case 3:
                    carStatus.setText("合格");
                    break;
                case 4:
                    carStatus.setText("不合格");
                    break;
                default:
                    break;
            }
            // The role check runs on every tap, so a role change takes effect without rebinding. A
            // super admin always gets FireCheckingTaskActivity, whatever the record's status.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断管理员
                    if (RoleUtils.resolveRoleType(App.getInstance().getUserBean()) == RoleUtils.RoleType.SUPER_ADMIN) {
                        Intent intent = new Intent(getContext(), FireCheckingTaskActivity.class);
                        intent.putExtra("checkId",checkingRecordBean.getId());
                        ((Activity) getContext()).startActivity(intent);
                    }else {
                        //正常的话点检页判断填报
                        Intent intent;
                        // For other users, status 1 or 4 opens FireCheckingTaskEditActivity, and
                        // every other status, including 2 and 3, opens FireCheckingTaskActivity.
                        if (checkingRecordBean.getStatus()==1||checkingRecordBean.getStatus()==4) {
                            //待上传 和 不合格 状态页面为填报页
                            intent = new Intent(getContext(), FireCheckingTaskEditActivity.class);
                        }else {
                            intent = new Intent(getContext(), FireCheckingTaskActivity.class);
                        }
                        intent.putExtra("checkId",checkingRecordBean.getId());
                        ((Activity) getContext()).startActivity(intent);
                    }



                }
            });

        }
    }


}
