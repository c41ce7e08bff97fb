/*
 * Runs one screen in two modes, chosen by the IS_EDIT intent extra: registering a new account, or
 * editing the signed-in user's name and address. onCreate reads the flag before calling the
 * superclass. initView then shows or hides the registration-only widgets, and initData either
 * fetches the station list or fetches the current user's details. Registration needs a station
 * picked from the fetched list, an SMS code, and agreement to the terms. Requesting the code
 * starts a 60-second cooldown on the send label. submit checks the fields in a fixed order and
 * posts to either the register or the edit-user endpoint.
 */
package com.dev.fireengine.module.ui.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.webview.BaseWebview;
import com.hjq.base.BaseDialog;

import app.ui.common.TitleBarHelper;

import dialog.DialogClickListener;
import dialog.ListDialogBuilder;
import dialog.MessageDialogBuilder;
import dialog.SingleChoiceListener;

import app.net.PhoneNumberValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;

import base.ApiResponse;

import util.NetworkUtils;
import util.ToastUtils;

import log.Logger;

public class RegisterActivity extends MyActivity {
    private ImageView registerTipsImage;
    private LinearLayout sendCodeLayout;
    private EditText nameEdit;
    private EditText addressEdit;
    private TextView stationText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeText;
    private CheckBox agreeCheck;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private Button submitButton;

    /**
     * Set once in onCreate from the IS_EDIT extra, defaulting to false. It selects the visible
     * widgets, the title, which data is loaded, which checks submit runs and which endpoint is
     * called.
     */
    private boolean isEdit = false;
    /**
     * Empty until loadStations succeeds. The picker reads it by position, so its order must match
     * the names shown in the dialog.
     */
    private List<FireHouses> stations = new ArrayList<>();
    /**
     * Null until a station is picked. Registration is rejected while it is empty, and it is sent
     * separately from the form map.
     */
    private String stationId = null;
    private String stationName = null;

    //修改用户信息时加载的用户
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 需在布局初始化前读取是否为修改模式
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_register;
    }

    @Override
    protected void initView() {
        registerTipsImage = findViewById(R.id.img_register_tips);
        sendCodeLayout = findViewById(R.id.ll_register_send_code);
        nameEdit = findViewById(R.id.edit_name);
        addressEdit = findViewById(R.id.edit_address);
        stationText = findViewById(R.id.tv_select_station);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        sendCodeText = findViewById(R.id.tv_send_code);
        agreeCheck = findViewById(R.id.check_agree);
        userAgreementText = findViewById(R.id.tv_user_agreement);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        submitButton = findViewById(R.id.btn_submit);
        // In edit mode the phone field stays visible but is disabled. The mobile filled in by
        // loadUserDetail is still sent by submit, but it cannot be changed.
        if (isEdit) {
            submitButton.setText("确认修改");
            registerTipsImage.setVisibility(View.GONE);
            sendCodeLayout.setVisibility(View.GONE);
            agreeCheck.setVisibility(View.GONE);
            stationText.setVisibility(View.GONE);
            phoneEdit.setEnabled(false);
        } else {
            submitButton.setText("注册");
            registerTipsImage.setVisibility(View.VISIBLE);
            sendCodeLayout.setVisibility(View.VISIBLE);
            agreeCheck.setVisibility(View.VISIBLE);
            stationText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        if(isEdit) {
            setTitle("修改用户信息");
            loadUserDetail();
        } else {
            setTitle("注册");
            // 加载站点列表
            loadStations();
        }
        submitButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        stationText.setOnClickListener(this);
    }

    /**
     * 加载站点列表
     */
    private void loadStations() {
        // One page of up to 1000 entries is requested, so only stations within that first page can
        // be picked.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "1000"); // 获取所有站点
        ApiCall.firestationsList(params, new ApiCallback<PageBean<FireHouses>>() {
            @Override
            public void onStart(int requestId) {
            }

            @Override
            public void onSuccess(int requestId, PageBean<FireHouses> jsonBean) {
                // A null body or null data leaves the list as it was. Clearing before adding means
                // a repeated load replaces the entries instead of duplicating them.
                if (jsonBean != null && jsonBean.getData() != null) {
                    stations.clear();
                    stations.addAll(jsonBean.getData());
                    Logger.debug("RegisterActivity", "加载站点列表成功，共" + stations.size() + "个站点");
                }
            }

            @Override
            public void onFailed(int requestId, String code, String message) {
                // After a failure the list stays empty, so opening the picker only shows the
                // no-stations toast.
                Logger.debug("RegisterActivity", "加载站点列表失败: " + message);
                ToastUtils.show("加载站点列表失败");
            }
        });
    }

    private void loadUserDetail(){
        Logger.debug("fix","query");
        ApiCall.userDetail(new ApiCallback<UserBean>() {
            @Override
            public void onStart(int requestId) {
                showDialog();
            }

            @Override
            public void onSuccess(int requestId, UserBean jsonBean) {
                hideDialog();
                // Status 0 counts as disabled. The session is logged out and the screen closes
                // before any field is filled.
                if(jsonBean.getStatus() == 0) {//已被禁用
                    App.getInstance().logout();
                    ToastUtils.show("该用户已被禁用！");
                    finish();
                    return;
                }
                // Kept so submit can apply the edited name and address to it and hand it to App
                // after a successful update.
                userBean = jsonBean;
                nameEdit.setText(userBean.getUsername());
                addressEdit.setText(userBean.getAddress());
                phoneEdit.setText(userBean.getMobile());
            }

            @Override
            public void onFailed(int requestId, String code, String message) {
                // Any failure closes the screen, since edit mode has nothing to show without the
                // loaded user.
                hideDialog();
                ToastUtils.show("获取用户信息失败");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The five ids handled here match the click listeners registered in initData.
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_send_code:
                sendSmsCode();
                break;
            case R.id.tv_select_station:
                showStationPicker();
                break;
            case R.id.tv_user_agreement:
                com.dev.fireengine.module.webview.BaseWebview.launch(this, "用户协议", 
                    "https://files.app-docs.example/user_agreement.html");
                break;
            case R.id.tv_privacy_policy:
                com.dev.fireengine.module.webview.BaseWebview.launch(this, "隐私政策", 
                    "https://files.app-docs.example/privacy_policy.html");
                break;
        }
    }

    /**
     * 显示站点选择器
     */
    private void showStationPicker() {
        // Covers both a list that has not loaded yet and a load that failed.
        if (stations.isEmpty()) {
            ToastUtils.show("暂无可选站点，请稍后重试");
            return;
        }

        // Names are added in list order, so a position reported by the dialog is also an index
        // into stations.
        List<String> stationNames = new ArrayList<>();
        for (FireHouses station : stations) {
            stationNames.add(station.getName());
        }

        new ListDialogBuilder(this)
                .setTitle("选择站点")
                .setItems(stationNames)
                .setSingleChoice()
                .setListener(new SingleChoiceListener<String>() {
                    @Override
                    public void onChoiceSelected(BaseDialog dialog, HashMap<Integer, String> map) {
                        if (map != null && !map.isEmpty()) {
                            // The first key of the result map is taken as the chosen position. For
                            // example, picking the third name gives 2, which selects
                            // stations.get(2).
                            Integer index = (Integer) map.keySet().toArray()[0];
                            FireHouses selectedStation = stations.get(index);
                            stationId = String.valueOf(selectedStation.getId());
                            stationName = selectedStation.getName();
                            stationText.setText(stationName);
                            // Turning the text black marks that a station has been chosen.
                            stationText.setTextColor(getResources().getColor(R.color.black));
                            Logger.debug("RegisterActivity", "选择站点: " + stationName + " (ID: " + stationId + ")");
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog baseDialog) {

                    }
                })
                .show();
    }

    private void sendSmsCode() {
        // Checks run in order: empty, format, then network. Each failure shows a toast and returns
        // before any request is sent.
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.show("请输入手机号码!");
            return;
        } else if (!PhoneNumberValidator.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.show("手机号码格式不正确!");
            return;
        }
        if(!NetworkUtils.isConnected()){
            ToastUtils.show("网络未连接，请检查您的网络设置");
            return;
        }
        // The phone text is sent as typed, together with the type "register".
        ApiCall.smsWithType(phoneEdit.getText().toString(), "register", new ApiCallback<ApiResponse>() {
            @Override
            public void onStart(int requestId) {
                showDialog();
            }

            @Override
            public void onSuccess(int requestId, ApiResponse jsonBean) {
                hideDialog();
                // The cooldown starts only after the server accepts the request, so a failed send
                // leaves the label clickable.
                countDownTimer.start();
            }

            @Override
            public void onFailed(int requestId, String code, String message) {
                hideDialog();
                // The server message is preferred; the generic text is used when it is null or
                // empty.
                if(message != null && !message.isEmpty()) {
                    ToastUtils.show(message);
                } else {
                    ToastUtils.show("验证码发送失败！");
                }
            }
        });
    }

    /**
     * Counts 60,000 ms in 1,000 ms ticks. Each tick disables the label and shows the whole seconds
     * left, so 42,500 ms remaining shows "42s". onFinish re-enables the label and restores its
     * text.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeText.setEnabled(false);
            sendCodeText.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            sendCodeText.setEnabled(true);
            sendCodeText.setText("发送验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating views after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void submit() {
        // Holds the first failed check only. The else-if chain stops at the first problem, in this
        // order: name, address, then the registration-only checks for station, phone presence,
        // phone format, code and agreement.
        String errorMsg = null;

        // 验证姓名
        if (TextUtils.isEmpty(nameEdit.getText())) {
            errorMsg = "请输入姓名!";
        } 
        // 验证家庭地址
        else if (TextUtils.isEmpty(addressEdit.getText())) {
            errorMsg = "请输入家庭地址!";
        } 
        // 验证站点选择（仅注册时）
        else if (!isEdit && TextUtils.isEmpty(stationId)) {
            errorMsg = "请选择站点!";
        } 
        // 验证手机号码（仅注册时）
        else if (!isEdit && TextUtils.isEmpty(phoneEdit.getText())) {
            errorMsg = "请输入联系电话!";
        } else if (!isEdit&&!PhoneNumberValidator.isPhoneNumber(phoneEdit.getText().toString())) {
            errorMsg = "手机号码格式不正确!";
        } 
        // 验证验证码（仅注册时）
        else if (!isEdit && TextUtils.isEmpty(codeEdit.getText())) {
            errorMsg = "请输入验证码!";
        } 
        // 验证用户协议（仅注册时）
        else if (!isEdit && !agreeCheck.isChecked()) {
            errorMsg = "请先同意用户协议和隐私政策!";
        }

        if (errorMsg != null) {
            ToastUtils.show(errorMsg);
            return;
        }

        // 构建参数
        HashMap<String, String> map = new HashMap<>();
        map.put("username", nameEdit.getText().toString());
        map.put("mobile", phoneEdit.getText().toString());
        map.put("address", addressEdit.getText().toString());

        if(isEdit) {
            // userBean is changed locally before the request is sent, but App receives it only in
            // the success callback.
            userBean.setUsername(nameEdit.getText().toString());
            userBean.setAddress(addressEdit.getText().toString());
            updateUser(map);
        } else {
            map.put("smsCode", codeEdit.getText().toString());
            submitRegistration(map);
        }
    }

    private void updateUser(Map<String, String> map){
        // The user id comes from the user stored in App, not from userBean.
        ApiCall.editUser(App.getInstance().getUserBean().getId(), map, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart(int requestId) {
                showDialog();
            }

            @Override
            public void onSuccess(int requestId, ApiResponse jsonBean) {
                hideDialog();
                // The locally edited userBean replaces the user stored in App.
                App.getInstance().setUserBean(userBean);
                new MessageDialogBuilder(RegisterActivity.this)
                        .setTitle("提醒")
                        .setMessage("修改成功")
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setListener(new DialogClickListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Only confirm returns result code 32 and closes the screen. The
                                // cancel handler does nothing, so the screen stays open.
                                setResult(32);
                                RegisterActivity.this.finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailed(int requestId, String code, String message) {
                // The server message is shown as given; unlike sendSmsCode, there is no fallback
                // text here.
                ToastUtils.show(message);
                hideDialog();
            }
        });
    }

    /**
     * 提交注册
     */
    private void submitRegistration(Map<String, String> map) {
        // stationId is passed on its own, while the map carries username, mobile, address and
        // smsCode.
        ApiCall.register(stationId, map, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart(int requestId) {
                showDialog();
            }

            @Override
            public void onSuccess(int requestId, ApiResponse jsonBean) {
                hideDialog();
                new MessageDialogBuilder(RegisterActivity.this)
                        .setTitle("提醒")
                        .setMessage("注册申请已提交，请等待审核")
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setListener(new DialogClickListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Confirm closes the screen without setting a result code.
                                RegisterActivity.this.finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailed(int requestId, String code, String message) {
                ToastUtils.show(message);
                hideDialog();
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        // Title-bar clicks are handled by TitleBarHelper.
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }
}
