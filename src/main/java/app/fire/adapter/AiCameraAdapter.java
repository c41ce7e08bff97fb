/*
 * Binds AiCamera models to list rows. The camera name and status text are always set. Host,
 * brand/model and description each get a prefixed line that is hidden when the value is empty. The
 * status label's background is chosen from the numeric status code. The adapter only creates
 * holders, and all per-row work happens in the inner holder's onBindView.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.AiCamera;

public class AiCameraAdapter extends BaseListAdapter<AiCamera> {

    public AiCameraAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AiCameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiCameraViewHolder();
    }

    private final class AiCameraViewHolder extends ViewHolder {

        private TextView cameraNameView;

        private TextView hostNameView;

        private TextView brandModelView;

        private TextView descriptionView;

        private TextView statusView;

        /**
         * Views are looked up once here, after the super call has been given the row layout, so
         * binding only sets content.
         */
        AiCameraViewHolder() {
            super(R.layout.item_ai_camera);
            initViews();
        }

        private void initViews() {
            cameraNameView = findViewById(R.id.tv_camera_name);
            hostNameView = findViewById(R.id.tv_host_name);
            brandModelView = findViewById(R.id.tv_brand_model);
            descriptionView = findViewById(R.id.tv_description);
            statusView = findViewById(R.id.tv_status);
        }

        /**
         * Only status 1 selects the online background; every other value, 0 or negative included,
         * selects the offline one.
         */
        @Override
        public void onBindView(int position) {
            AiCamera aiCamera = getItem(position);
            // A null item returns before any view is touched.
            if (aiCamera == null) {
                return;
            }

            // 设置摄像头名称
            cameraNameView.setText(aiCamera.getCameraName());

            // 设置主机名称
            if (!TextUtils.isEmpty(aiCamera.getHostName())) {
                // TextUtils.isEmpty treats null and "" alike. VISIBLE is set again on the
                // non-empty path because a reused holder may have hidden this line for an earlier
                // camera. GONE removes the line's space instead of leaving a blank gap.
                hostNameView.setText("所属主机：" + aiCamera.getHostName());
                hostNameView.setVisibility(View.VISIBLE);
            } else {
                hostNameView.setVisibility(View.GONE);
            }

            // 设置品牌型号
            if (!TextUtils.isEmpty(aiCamera.getBrandModel())) {
                brandModelView.setText("品牌型号：" + aiCamera.getBrandModel());
                brandModelView.setVisibility(View.VISIBLE);
            } else {
                brandModelView.setVisibility(View.GONE);
            }

            // 设置描述
            if (!TextUtils.isEmpty(aiCamera.getDescription())) {
                descriptionView.setText("描述：" + aiCamera.getDescription());
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            // 设置状态
            statusView.setText(aiCamera.getStatusText());
            
            // 设置状态背景
            if (aiCamera.getStatus() == 1) {
                // 在线
                statusView.setBackgroundResource(R.drawable.bg_status_online);
            } else {
                // 离线
                statusView.setBackgroundResource(R.drawable.bg_status_offline);
            }
        }
    }
}
