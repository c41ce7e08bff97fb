/*
 * Shows one checking record read-only. A header holds the batch number, engine number and engine
 * picture, the plan items are the list rows, and a footer shows the first item's picture, which
 * opens a full preview on tap. The "isFinished" extra chooses both the adapter mode and the detail
 * call. checkId comes from an int extra in onCreate, and the record is reloaded on every onResume.
 */
package com.dev.fireengine.module.ui.activity.checking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.RefreshListPage;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckingRecordBean;
import com.dev.fireengine.module.model.CheckingplanItem;
import com.dev.fireengine.module.ui.activity.BaseListActivity;
import com.dev.fireengine.module.ui.activity.ImagePreviewActivity;

import app.ui.common.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import app.fire.adapter.CheckContentAdapter;

import app.base.BaseListAdapter;

import glide.GlideHelper;

import callback.ApiCallback;

public class FireCheckingAdminReviewActivity extends BaseListActivity<CheckingplanItem> implements RefreshListPage.PageRequestListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_checking;
    }

    /**
     * Text form of the int "checkId" extra. It is "-1" when the extra is missing.
     */
    private String checkId;
    private ImageView uploadedImage;
    private ImageView pictureDelImage;
    private Button uploadButton;
    private ProgressBar progressBar;
    private ImageView carImage;
    private TextView carIdText;
    private TextView carRightText;
    /**
     * Set only when the first plan item has a picture, and otherwise kept at its last value. While
     * it is null, taps on the footer picture do nothing.
     */
    private String imageUrl;

    /**
     * Decides which detail call onPageRequested makes and which mode CheckContentAdapter is built
     * in.
     */
    boolean finished;
    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        String stationId = getIntent().getStringExtra("stationId");
        // An empty or missing station extra falls back to the station held by App, turned into
        // text.
        if (TextUtils.isEmpty(stationId)) {
            stationId = "" + App.getInstance().getStation().getId();
        }

        // A record with status 3, opened from AdminChecking2Activity, arrives with isFinished true
        // and is loaded by its id alone. Statuses 1 and 2 go through checkingDetail with the
        // station id.
        if (finished){
            ApiCall.checkingrecordDetail(checkId, detailCallback);
        }else {
            ApiCall.checkingDetail(stationId, checkId, detailCallback);
        }
    }

    /**
     * Shared by both detail calls. As a field initialiser it already exists when the constructor
     * finishes, before onCreate and before any request.
     */
    ApiCallback<CheckingRecordBean> detailCallback = new ApiCallback<CheckingRecordBean>() {
        @Override
        public void onSuccess(int resultCode, CheckingRecordBean result) {
            if (isFinishing()) return;
            List<CheckingplanItem> contentList = new ArrayList<>();
            // A null result leaves the header as it was and shows the empty hint.
            if (result != null) {
                fillRecord(result);
                if (result.getCheckingplanItems() != null) {
                    contentList.addAll(result.getCheckingplanItems());
                }
            }
            if (contentList.isEmpty()) {
                adapter.finishLoading();
            } else {
                adapter.setData(true, contentList);
            }
        }

        @Override
        public void onFailed(int resultCode, String code, String reason) {
            if (isFinishing()) return;
            adapter.finishLoadingWithError(reason);
        }

        @Override
        public void onStart(int resultCode) {
            if (isFinishing()) return;
            adapter.checkEmpty();
        }
    };

    @Override
    protected void initData() {
        // Read before super.initData so the value is ready when createDataSource builds the
        // adapter with it.
        finished = getIntent().getBooleanExtra("isFinished", false);
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.check_no_data, "");
        setTitle("车辆点检报告");
        setAdapterListener(this);

        // Inflated without a parent and then added as a list header, so it scrolls with the items.
        View headerView = View.inflate(this, R.layout.activity_user_center_car_check_item2, null);
        carIdText = headerView.findViewById(R.id.tv_car_id);
        carRightText = headerView.findViewById(R.id.tv_car_right);
        carImage = headerView.findViewById(R.id.img_car);
        adapter.addHeader(headerView);

        View footerView = View.inflate(this, R.layout.layout_checking_picture, null);
        uploadedImage = footerView.findViewById(R.id.img_uploaded);
        pictureDelImage = footerView.findViewById(R.id.img_picture_del);
        uploadButton = footerView.findViewById(R.id.upload_picture);
        progressBar = footerView.findViewById(R.id.progress_bar);

        // The footer layout also carries upload controls. Here only the picture stays visible,
        // which keeps the screen view-only.
        uploadedImage.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.GONE);
        pictureDelImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        uploadedImage.setOnClickListener(this::onImageClick);

        adapter.addFooter(footerView);

        // Inflated against the RecyclerView with attachToRoot false, so it gets the list's layout
        // params without being attached to the list directly.
        View footView = LayoutInflater.from(this).inflate(R.layout.footview_tips, adapter.getRecyclerView(), false);
        adapter.addFooter(footView);
    }


    private void onImageClick(View view){
        if (imageUrl != null){
            ImagePreviewActivity.start(this, imageUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so checkId is set before anything that call starts.
        checkId = "" + getIntent().getIntExtra("checkId", -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, so the record loads each time the screen returns, including
        // after the image preview closes.
        onPageRequested(1);
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

    private void fillRecord(CheckingRecordBean data) {
        if (data != null && data.getCheckingplanBatchNo() != null) {
            carIdText.setText("点检任务单:" + data.getCheckingplanBatchNo());
        } else {
            carIdText.setText("点检任务单:");
        }

        if (data.getFireengine() != null) {
            // Shows the engine's number field, not its plate number.
            carRightText.setText(data.getFireengine().getNumber());

            if (data.getFireengine().getImage() != null) {
                GlideHelper.with(getContext()).load(data.getFireengine().getImage()).into(carImage);
            } else {
                carImage.setImageResource(R.mipmap.zwtp);
            }
        }


        // the picture of the first item is shown in the footer
        if (data.getCheckingplanItems() != null && !data.getCheckingplanItems().isEmpty()
                && data.getCheckingplanItems().get(0).getImage() != null) {
            GlideHelper.with(getContext()).load(data.getCheckingplanItems().get(0).getImage()).into(uploadedImage);
            imageUrl =  data.getCheckingplanItems().get(0).getImage();
        } else {
            uploadedImage.setImageResource(R.mipmap.zwtp);
        }
    }

    @Override
    protected BaseListAdapter<CheckingplanItem> createDataSource() {
        // finished must already hold the intent value here, because it fixes the adapter's mode.
        return new CheckContentAdapter(this, finished);
    }
}
