/*
 * Loads one checking record by the "checkId" intent extra and shows its header (task number,
 * plate, vehicle image) above a list of its items. It lets the user take one photo, then
 * recompresses and uploads it, and finally submits the record with that photo's URL on each item.
 * The flow runs from onCreate (checkId, restored imagePath) to initData (header and footers, first
 * load) to onPageRequested (fills record and the adapter). Then takePhoto hands off to the camera,
 * onActivityResult calls compressPicture and uploadPicture (sets uploadedUrl), and submitCheck
 * runs last. The fields imagePath, uploadedUrl and record carry state between these steps.
 */
package com.dev.fireengine.module.ui.activity.checking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.oss.OSSApi;
import com.dev.fireengine.module.lib.oss.Task;
import com.dev.fireengine.module.model.CheckingRecordBean;
import com.dev.fireengine.module.model.CheckingplanItem;
import com.dev.fireengine.module.model.PictureBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;
import com.dev.fireengine.module.ui.activity.ImagePreviewActivity;

import app.adapter.RefreshListPage;
import app.ui.common.TitleBarHelper;
import app.base.BaseListAdapter;
import app.fire.adapter.CarCheckContentEditAdapter;

import glide.GlideHelper;

import callback.ApiCallback;

import base.ApiResponse;

import util.DimenUtils;
import util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements PageRequestListener so that, once registered in initData, the list adapter calls
 * onPageRequested to load or reload the record.
 */
public class FireCheckingTaskEditActivity extends BaseListActivity<CheckingplanItem> implements RefreshListPage.PageRequestListener {
    /**
     * Absolute path of the file the camera writes into; set by createImageFile before the camera
     * starts and saved in onSaveInstanceState so onActivityResult can still find it if the
     * activity is recreated while the camera is open.
     */
    private String imagePath;
    // OSS address of the photo, set only once its upload has succeeded
    private String uploadedUrl;
    private ProgressBar progressBar;
    private ImageView uploadedImage;
    private ImageView deleteIcon;
    private Button uploadButton;


    /**
     * Record from the last checkingDetail success, possibly null; submitCheck mutates and sends
     * this same object.
     */
    private CheckingRecordBean record;

    /**
     * Kept as a string for the API calls; becomes "-1" when the intent has no "checkId" extra.
     */
    private String checkId;

    private TextView carIdText;
    private TextView plateText;
    private ImageView carImage;
    private Button submitButton;

    /**
     * Decodes the whole camera file, rewrites it at the same path as JPEG at quality 90, then
     * hands the path and the decoded bitmap to uploadPicture, which later shows that bitmap as the
     * thumbnail.
     */
    private void compressPicture(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        uploadPicture(imagePath, bitmap);
    }

    private File createImageFile() {
        File image = null;
        // Prefix uses local time to the second; createTempFile adds a unique part and ".jpg", so
        // two shots in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // App-specific external pictures directory, which needs no storage permission on current
        // Android versions.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
            // imagePath is only updated when the file exists; on failure null is returned and
            // takePhoto does not launch the camera.
            imagePath = image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private void takePhoto(View v) {
        // CAMERA is declared in the manifest, so the camera intent needs it granted; tap again after granting
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app handles image capture, in which case the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this, "com.dev.fireengine.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1 is what onActivityResult checks before compressing.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }
    /**
     * Opens the local file, not the uploaded URL, so it works only while imagePath is set.
     */
    private void previewPicture(View v) {
        if (imagePath != null) {
            ImagePreviewActivity.start(this, imagePath);
        }
    }
    /**
     * Clearing uploadedUrl makes submitCheck refuse to submit until a new photo is uploaded.
     */
    private void deletePicture(View v) {
        // Clear the imagePath variable
        imagePath = null;
        uploadedUrl = null;

        // Update the UI
        uploadedImage.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
        uploadButton.setVisibility(View.VISIBLE);
    }
    /**
     * Only shows the bar; the upload callbacks hide it again on success or failure.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }



    private void showRecord(CheckingRecordBean record) {
        // The task number label is shown alone when there is no record or no batch number.
        if (record != null && record.getCheckingplanBatchNo() != null ){
            carIdText.setText("点检任务单:"+record.getCheckingplanBatchNo());
        }else {
            carIdText.setText("点检任务单:");
        }

        // Without a vehicle the plate text is left as it was and only the image falls back to
        // R.mipmap.zwtp.
        if (record.getFireengine()!=null) {
            plateText.setText(record.getFireengine().getLicensePlateNumber());
            GlideHelper.with(getContext()).load(record.getFireengine().getImage()).into(carImage);
        }else {
            carImage.setImageResource(R.mipmap.zwtp);
        }
    }



    /**
     * Validates, stamps the photo URL on the items, then posts the record; success closes the
     * screen, failure keeps it open with the server message so the user can retry.
     */
    private void submitCheck(){
       if (record == null){
           ToastUtils.show("点检数据不能为null");
           return;
       }
        // A shot that was cancelled, failed to upload or is still uploading has no uploadedUrl
        if (this.uploadedUrl==null){
            ToastUtils.show("请上传点检图片");
            return;
        }
        // Every item gets the same image URL, the one the upload stored.
        if (record.getCheckingplanItems() != null) {
            for (CheckingplanItem item:record.getCheckingplanItems()){
                item.setImage(uploadedUrl);
            }
        }

        // Station id comes from the app-wide App instance; concatenating "" turns the numeric id
        // into the string the API takes.
        String stationId = App.getInstance().getStation().getId() + "";


        ApiCall.checkingSubmit(stationId, checkId, record, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(int key, ApiResponse data) {
                // The response can arrive after the user has left; returning here avoids toasts
                // and finish() on a closing activity.
                if (isFinishing()) return;
                hideLoading();
                String msg = "点检数据提交成功";
                ToastUtils.show(msg);
                finish();
            }

            @Override
            public void onFailed(int key, String code, String message) {
                if (isFinishing()) return;
                hideLoading();
                ToastUtils.show(message);
            }

            @Override
            public void onStart(int key) {
                showLoading();
            }
        });
    }

    /**
     * Called from onActivityResult on the main thread, so runOnUiThread shows the progress bar
     * immediately.
     */
    private void uploadPicture(String imagePath, Bitmap b) {
        runOnUiThread(() -> showProgress());
        Log.d("UploadProcess", "开始执行上传任务，图片路径：" + imagePath);

        PictureBean pictureBean = new PictureBean();
        pictureBean.setSdcardPath(imagePath);
        pictureBean.setSubmitTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        pictureBean.setFlag(false);

        if (pictureBean.isFlag()) {
            Log.d("UploadProcess", "图片已经上传过，跳过上传逻辑。");
            progressBar.setVisibility(View.GONE);
            return;
        }

        // The OSS address is derived from the local path before uploading, and this value, not the
        // path or ossId the callback receives, becomes uploadedUrl.
        String ossPath = OSSApi.ossUrl(imagePath);
        Log.d("UploadProcess", "生成的OSS URL：" + ossPath);

        new Task(this, pictureBean, new Task.ResultUploadListener() {
            @Override
            public void onSuccess(PictureBean bean, String path, String ossId) {
                Log.d("UploadProcess", "图片上传成功，路径：" + path + ", OSS ID：" + ossId);
                bean.setStatus(2);
                bean.setOssPath(ossPath);
                // Set before the UI update, so submitCheck accepts the record from this point on.
                uploadedUrl = ossPath;
                Log.d("UploadProcess", "上传成功，OSS路径：" + OSSApi.ossUrl(bean.getSdcardPath()));
                // View changes go through runOnUiThread because views may only be touched on the
                // main thread.
                runOnUiThread(() -> showUploadSuccess(b));
            }

            @Override
            public void onFailed(PictureBean bean) {
                Log.e("UploadProcess", "图片上传失败，图片路径：" + bean.getSdcardPath());
                bean.setStatus(3);
                runOnUiThread(() -> showUploadFailed());
            }

            // Hides the upload button and shows the thumbnail and delete icon; the user must
            // delete this photo before taking another.
            private void showUploadSuccess(Bitmap b) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FireCheckingTaskEditActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();

                // 更新界面元素
                uploadedImage.setImageBitmap(b);
                uploadButton.setVisibility(View.GONE);
                uploadedImage.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
            }

            // The upload button stays visible so the user can shoot again, and uploadedUrl stays
            // null because the button only shows when no upload has succeeded.
            private void showUploadFailed() {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FireCheckingTaskEditActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        }).execute(pictureBean);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_checking;
    }

    @Override
    public void onPageRequested(int page) {
        adapter.showAnimHint();
        String stationId = App.getInstance().getStation().getId() + "";


        ApiCall.checkingDetail(stationId, checkId, new ApiCallback<CheckingRecordBean>() {
            @Override
            public void onSuccess(int key, CheckingRecordBean data) {
                if (isFinishing()) return;

                // record is replaced even when data is null, which makes submitCheck refuse until
                // a later load succeeds.
                record = data;
                List<CheckingplanItem> items = new ArrayList<>();

                if (record != null) {
                    showRecord(record);
                    if (record.getCheckingplanItems() != null) {
                        items.addAll(record.getCheckingplanItems());
                        System.out.println("_____________________________________________________________________________________________________________________");
                        System.out.println(items);


                        Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            Set<String> keys = extras.keySet();
                            for (String k : keys) {
                                Object value = extras.get(k);
                                Log.d("IntentExtra", "Key: " + k + ", Value: " + value.toString());
                            }
                        } else {
                            Log.d("IntentExtra", "No extras found in the intent.");
                        }
                        System.out.println("__________________________________________________________________________________________________________________");
                    }
                }

                // With no items the adapter is only told loading finished; otherwise the items go
                // to the adapter.
                if (items.isEmpty()) {
                    adapter.finishLoading();
                } else {
                    adapter.setData(true, items);
                }
            }

            @Override
            public void onFailed(int key, String code, String message) {
                if (isFinishing()) return;

                // The server message is passed to the adapter so the failure is visible in the
                // list.
                adapter.finishLoadingWithError(message);
            }

            @Override
            public void onStart(int key) {
                if (isFinishing()) return;

                adapter.showAnimHint();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.check_no_data,"");
        setTitle("提交点检任务");
        // Registers this activity so the adapter can request pages.
        setAdapterListener(this);

        // 头部信息
        View header = View.inflate(this, R.layout.activity_user_center_car_check_item2, null);
        carIdText = header.findViewById(R.id.tv_car_id);
        plateText = header.findViewById(R.id.tv_car_right);
        carImage = header.findViewById(R.id.img_car);
        adapter.addHeader(header);


        // The photo block is added as the first footer, followed by the submit button and the tips
        // view, in the order of the addFooter calls.
        View pictureView = View.inflate(this, R.layout.layout_checking_picture, null);

        // Initialize views from the inflated layout
        uploadedImage = pictureView.findViewById(R.id.img_uploaded);
        deleteIcon = pictureView.findViewById(R.id.img_picture_del);
        uploadButton = pictureView.findViewById(R.id.upload_picture);
        progressBar = pictureView.findViewById(R.id.progress_bar);

        uploadButton.setOnClickListener(this::takePhoto);
        uploadedImage.setOnClickListener(this::previewPicture);
        deleteIcon.setOnClickListener(this::deletePicture);

        adapter.addFooter(pictureView);


        // The first load starts here, after the header and photo views exist.
        onPageRequested(1);

        // 底部提交按钮
        LinearLayout buttonView = new LinearLayout(this);
        buttonView.setOrientation(LinearLayout.VERTICAL);
        buttonView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        buttonView.setBackgroundResource(R.drawable.board_bg5);
        int padding = DimenUtils.dp2px(10.0F);
        buttonView.setPadding(0, padding, 0, padding);
        buttonView.setLayoutParams(
                new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(this).inflate(R.layout.item_fire_submit, buttonView, true);
        submitButton = buttonView.findViewById(R.id.btn_submit);
        // The activity is the click listener; onClick routes R.id.btn_submit to submitCheck.
        submitButton.setOnClickListener(this);

        adapter.addFooter(buttonView);

        // Inflated against the RecyclerView for layout parameters but not attached, since
        // addFooter adds it.
        View footer = LayoutInflater.from(this).inflate(R.layout.footview_tips, adapter.getRecyclerView(), false);
        adapter.addFooter(footer);


    }




    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot leaves imagePath pointing at an unused file but starts no compression
        // or upload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            compressPicture(imagePath);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            //提交数据
            submitCheck();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkId and the saved imagePath are set before super.onCreate, so they are ready for any
        // setup the base class runs there.
        checkId = getIntent().getIntExtra("checkId",-1)+"";
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only imagePath is saved; uploadedUrl is not, so after recreation a new upload is needed
        // before submitting.
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected  BaseListAdapter<CheckingplanItem> createDataSource() {
        // This adapter renders the record's CheckingplanItem rows and holds the header and footer
        // views added in initData.
        return new CarCheckContentEditAdapter(this);
    }

    @Override
    public void onRightClick(View view) {
        // Title bar right-button clicks go to the shared TitleBarHelper handling.
        TitleBarHelper.onRightClick(this,view);
    }

    @Override
    public void onTitleClick(View title) {
        // Title clicks are likewise delegated to TitleBarHelper.
        TitleBarHelper.onTitleClick(this,title);
    }
}
