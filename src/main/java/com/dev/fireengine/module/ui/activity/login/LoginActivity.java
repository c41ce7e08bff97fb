/*
 * Drives the login screen: on create it reads push extras, skips straight to the home screen when
 * a saved token and user id exist, and otherwise requires privacy consent, then a selected
 * station, then runtime permissions. Users sign in by SMS code or by login name and password. Both
 * modes share one callback that saves the login result and then loads the user's detail, which
 * decides by status and role whether to log out or go home. The push extras read in onCreate are
 * kept in fields and forwarded by goHome, so they must be read before any navigation.
 */
package com.dev.fireengine.module.ui.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.LoginResponse;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.station.StationListActivity;
import com.dev.fireengine.module.webview.BaseWebview;
import com.tencent.qcloud.tim.uikit.utils.MD5Utils;

import callback.ApiCallback;
import constant.PermissionGroup;
import dialog.ConfirmDialogBuilder;
import app.fence.FenceInitializer;
import app.fence.PermissionHelper;
import log.Logger;
import app.net.PhoneNumberValidator;
import app.net.StyleFileLoader;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import base.ApiResponse;
import app.ui.common.TitleBarHelper;
import util.ActivityNavigator;
import util.AppContext;
import utils.KeyboardUtils;
import util.NetworkUtils;
import util.ToastUtils;

/**
 * Login screen activity; loginMode, the station and consent flags in App, and the push extras
 * together decide which path a launch takes.
 */
public class LoginActivity extends MyActivity {
    private TextView debugText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private TextView registerText;
    private TextView fireLoginText;
    private TextView sendCodeText;
    private TextView passLoginText;
    private ImageView oneLoginImage;
    private ImageView logoImage;
    private View phoneLine;
    private View codeLine;
    /**
     * Forwarded unchanged to HomeActivity by goHome, together with fireAlarmId.
     */
    private boolean shouldHighlightAlarm = false;
    private String fireAlarmId;
    /**
     * Only used when fromPush is also true; then goHome routes through jumpToCarDetail instead of
     * the plain home launch.
     */
    private String carId; // 车辆ID
    private boolean fromPush = false; // 是否从推送进入
    /*
     * 是否为验证码登录 (0 为验证码登录 1 为密码登录  默认为验证码登录)
     */
    private int loginMode = 0;
    /**
     * 60-second resend countdown ticking each second; started only after the SMS request succeeds.
     */
    CountDownTimer smsTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            sendCodeText.setEnabled(true);
            sendCodeText.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeText.setEnabled(false);
            sendCodeText.setText(millisUntilFinished / 1000 + "s");
        }
    };
    /**
     * Shared by SMS and password login. onStart shows the loading indicator, and success does not
     * hide it: loadUserDetail's callback does, so the indicator covers both requests.
     */
    ApiCallback<LoginResponse> loginCallback = new ApiCallback<LoginResponse>() {
        @Override
        public void onSuccess(int errCode, LoginResponse loginResponse) {
            // Login info must be stored before loadUserDetail, since that request follows
            // immediately on it.
            App.getInstance().saveLoginInfo(loginResponse);
            loadUserDetail();
        }

        @Override
        public void onFailed(int errCode, String tag, String msg) {
            hideLoading();
            ToastUtils.show(msg);
        }

        @Override
        public void onStart(int errCode) {
            showLoading();
        }
    };
    /**
     * Set when the station list is opened from checkStation, so onResume can resume the permission
     * step exactly once after the user returns.
     */
    boolean pendingStationCheck = false;

    /**
     * Time of the first tap in the current logo tap sequence; with clickCount drives onLogoTapped.
     */
    long lastClickTime;
    int clickCount;

    /**
     * 检测网点选择状态
     */
    private void checkStation() {
        // With no station chosen, the permission step is deferred until the user comes back from
        // the station list (see onResume).
        if (App.getInstance().getStation() == null) {
            ActivityNavigator.start(LoginActivity.this, StationListActivity.class);
            pendingStationCheck = true;
        } else {
            checkPermissionsAndGo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_page;
    }

    @Override
    protected void initData() {
        logoImage.setOnClickListener(this);
        passLoginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        fireLoginText.setOnClickListener(this);
        // Every listener here routes to onClick, which dispatches on view id.
        oneLoginImage.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        logoImage = findViewById(R.id.img_logo);
        debugText = findViewById(R.id.tv_debug);
        passLoginText = findViewById(R.id.tv_login_pass);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        loginButton = findViewById(R.id.btn_login);
        registerText = findViewById(R.id.tv_register);
        fireLoginText = findViewById(R.id.tv_fire_login);
        sendCodeText = findViewById(R.id.tv_send_code);
        oneLoginImage = findViewById(R.id.img_one_login);
        phoneLine = findViewById(R.id.view_phone);
        codeLine = findViewById(R.id.view_code);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Focused field gets the highlight colour on its underline and the other underline is
        // reset; on focus loss only this field's own underline is reset.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneLine.setBackgroundColor(Color.parseColor("#FFF83B51"));
                    codeLine.setBackgroundColor(Color.parseColor("#FF757B94"));
                    return;
                }
                phoneLine.setBackgroundColor(Color.parseColor("#FF757B94"));
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneLine.setBackgroundColor(Color.parseColor("#FF757B94"));
                    codeLine.setBackgroundColor(Color.parseColor("#FFF83B51"));
                    return;
                }
                codeLine.setBackgroundColor(Color.parseColor("#FF757B94"));
            }
        });
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard "go" action submits using whichever login mode is current;
                // returning false leaves default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogin();
                }
                return false;
            }
        });
        // Read only once here, so a later debug toggle shows no change until the activity is
        // created again.
        updateDebugVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both entry points need a station first; without one the user is sent to pick it and
            // this tap does nothing else.
            case R.id.tv_fire_login:
            case R.id.img_one_login:
                if (App.getInstance().getStation() == null) {
                    ActivityNavigator.start(LoginActivity.this, StationListActivity.class);
                    return;
                }

                ActivityNavigator.start(LoginActivity.this, NoLoginSubmitActivity.class);
                return;
            case R.id.tv_login_pass:
                // Switches mode, clears both fields and swaps input types, length limits (name 20
                // / password 10 versus phone 11 / code 6) and hints; the send-code button is
                // hidden in password mode.
                if (loginMode == 0) {/* 密码登录 */
                    loginMode = 1;
                    passLoginText.setText("验证码登录");
                    phoneEdit.setText("");
                    codeEdit.setText("");
                    phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    codeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    sendCodeText.setVisibility(View.GONE);
                    phoneEdit.setHint("请输入登录名");
                    codeEdit.setHint("请输入密码");
                } else { /* 验证码登录 */
                    loginMode = 0;
                    passLoginText.setText("密码登录");
                    phoneEdit.setText("");
                    codeEdit.setText("");
                    phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    sendCodeText.setVisibility(View.VISIBLE);
                    phoneEdit.setHint("请输入手机号");
                    codeEdit.setHint("请输入验证码");
                }
                // Focus and keyboard go back to the first field after each switch so the user can
                // type straight away.
                phoneEdit.requestFocus();
                KeyboardUtils.showSoftInput(phoneEdit);
                return;
            case R.id.btn_login:
                submitLogin();
                return;
            case R.id.tv_register:
                if (App.getInstance().getStation() == null) {
                    ActivityNavigator.start(LoginActivity.this, StationListActivity.class);
                    return;
                } else {
                    ActivityNavigator.start(LoginActivity.this, RegisterActivity.class);
                    return;
                }
            case R.id.tv_send_code:
                sendSmsCode();
                return;
            case R.id.img_logo:
                onLogoTapped();
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before tryAutoLogin, because goHome forwards them and the auto-login
        // path navigates immediately.
        fireAlarmId = getIntent().getStringExtra("firealarmId");
        shouldHighlightAlarm = getIntent().getBooleanExtra("shouldHighlightAlarm", false);
        carId = getIntent().getStringExtra("carId");
        fromPush = getIntent().getBooleanExtra("fromPush", false);

        // A successful auto-login has already started the home screen and finished this one, so no
        // consent or station checks run.
        if (tryAutoLogin()) {
            return;
        }

        // First launch (no consent yet) goes through the privacy dialog, whose confirm path also
        // ends in checkStation.
        if (App.getInstance().isAgreed()) {
            checkStation(); //已经同意隐私协议
        } else {
            showPrivacyDialog(); //暂未同意隐私协议
        }
    }

    /**
     * 尝试自动登录（已登录用户直接跳转首页）
     */
    private boolean tryAutoLogin() {
        // Requires a non-empty token and a stored user bean with a non-empty id; any one missing
        // falls through to the normal login flow.
        if (!TextUtils.isEmpty(App.getInstance().getToken()) && App.getInstance().getUserBean() != null && !TextUtils.isEmpty(App.getInstance().getUserBean().getId())) {
            goHome();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to sendCodeText after the activity is gone.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to both permission helpers so requests started through either one
        // get their callbacks.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flag is cleared first so this runs once per station-list visit, not on every resume.
        if (pendingStationCheck) {
            pendingStationCheck = false;
            checkPermissionsAndGo();
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserDetail() {
        ApiCall.userDetail(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(int errCode, UserBean userBean) {
                hideLoading();
                // Status 0 is treated as disabled: the just-saved login is cleared and the tip
                // dialog shown, and the user stays on this screen.
                if (userBean.getStatus() == 0) {
                    App.getInstance().logout();
                    showRoleTip("该用户已被禁用！");
                    return;
                }

                // 将UserBean保存到App单例中
                App.getInstance().setUserBean(userBean);
                Logger.d("LoginActivity", "✅ 用户信息已保存到App, userId=" + userBean.getId() + ", roleId=" + (userBean.getRole() != null ? userBean.getRole().getId() : "null"));

                // A user with no role or an empty role id is sent home without the role check
                // below.
                if (userBean.getRole() == null || TextUtils.isEmpty(userBean.getRole().getId())) {
                    goHome();
                    return;
                }
                //仅角色6、7、9允许登录，其余不允许
                String roleId = userBean.getRole().getId();
                // Any role id outside "6", "7" and "9" (e.g. "3") is logged out and told to use
                // the web client.
                if (!roleId.equals("6") && !roleId.equals("7") && !roleId.equals("9")) {
                    App.getInstance().logout();
                    showRoleTip("不允许登录，请在Web端登录");
                    return;
                }

                // 如果是消防员，初始化围栏
                if (roleId.equals("6")) {
                    Logger.d("LoginActivity", "检测到消防员角色，准备初始化围栏");
                    initFence();
                }

                goHome();
            }

            @Override
            public void onFailed(int errCode, String tag, String msg) {
                hideLoading();
                // A failed detail fetch also clears the stored login, so a half-finished login is
                // not picked up later by tryAutoLogin.
                App.getInstance().logout();
                ToastUtils.show("获取用户信息失败：" + msg);
            }

            @Override
            public void onStart(int errCode) {

            }
        });

    }

    /**
     * 显示隐私政策弹窗
     */
    private void showPrivacyDialog() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("    感谢您使用安盾应急平台！为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户协议》和《隐私政策》内的所有条款，尤其是:\n 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n 2.约定我们的限制责任、免责条款;\n 3.其他以颜色或加粗进行标识的重要条款。\n" + "您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!");
        // The four offsets are character positions in the text appended above; editing that text
        // shifts which characters become clickable.
        spannableStringBuilder = addAgreementLinks(spannableStringBuilder, 48, 54, 55, 61);

        // 展示协议内容文本
        TextView textView = new TextView(LoginActivity.this);
        // LinkMovementMethod is required for the ClickableSpans to receive taps; the transparent
        // highlight hides the tap flash.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
        textView.setHighlightColor(ContextCompat.getColor(LoginActivity.this, R.color.transparent));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textView.setTextColor(Color.parseColor("#666666"));

        // 弹窗展示
        final ConfirmDialogBuilder confirmDialog = new ConfirmDialogBuilder(LoginActivity.this);
        confirmDialog.setMessageText("")
                .setCustomView(textView)
                .setTitleText("用户协议与隐私政策")
                .setCancelText("退出APP")
                .setConfirmText("同意并继续")
                .setDialogCancelable(false)
                .setListener(new ConfirmDialogBuilder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        // Consent is stored before initSdks, and checkStation only runs after
                        // both.
                        App.getInstance().setAgreement(true);
                        App.getInstance().initSdks();
                        checkStation();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                        LoginActivity.this.finish();
                    }
                }).show();
    }

    /**
     * 给协议内容设置可点击的内容
     */
    private SpannableStringBuilder addAgreementLinks(SpannableStringBuilder spannableStringBuilder, int userAgreementStart, int userAgreementEnd, int privacyPolicyStart, int privacyPolicyEnd) {
        // 《用户协议》点击事件监听
        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BaseWebview.launch(LoginActivity.this, "用户协议", "https://files.fireapp.example/user_agreement.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 取消文字下划线
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.btn_blue_standard_color));
            }
        };
        // 《隐私政策》点击事件监听
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BaseWebview.launch(LoginActivity.this, "隐私政策", "https://files.fireapp.example/privacy_policy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 取消文字下划线
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.btn_blue_standard_color));
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        spannableStringBuilder.setSpan(userAgreementClickableSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicyClickableSpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 2秒内连续点击logo 5次切换调试模式
     */
    private void onLogoTapped() {
        if (clickCount == 0) {
            lastClickTime = System.currentTimeMillis();
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= 2000) {//超过2秒重新计数
            lastClickTime = System.currentTimeMillis();
            clickCount = 0;
        }
        clickCount++;
        if (clickCount == 5) {//完成5次连击
            if ((currentTime - lastClickTime) < 2000) {//2秒内完成才算完成连击
                toggleDebugMode();
            }
            // The sequence restarts after every fifth tap, so a sixth tap begins a new count.
            lastClickTime = System.currentTimeMillis();
            clickCount = 0;
        }
    }

    /**
     * 切换调试模式
     */
    private void toggleDebugMode() {
        // Only flips the stored release flag; the toast asks for a restart because the debug view
        // and other settings are not refreshed here.
        String content;
        if (App.getInstance().isRelease()) {
            content = "当前设置为debug版本了，请结束当前应用重启";
            App.getInstance().setRelease(false);
        } else {
            content = "当前设置为正式版本了，请结束当前应用重启";
            App.getInstance().setRelease(true);
        }
        ToastUtils.showLong(content);
    }

    /**
     * 更新调试视图可见性
     */
    private void updateDebugVisibility() {
        // 正式版本隐藏调试信息
        debugText.setVisibility(App.getInstance().isRelease() ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示角色提示框（3秒自动消失）
     */
    private void showRoleTip(String message) {
        if (!isFinishing()) {
            Dialog tipDialog = new Dialog(this, R.style.TransparentDialog);
            
            // 使用自定义布局
            View view = getLayoutInflater().inflate(R.layout.dialog_role_tip, null);
            tipDialog.setContentView(view);
            
            // 设置提示文字
            TextView tvTipMessage = view.findViewById(R.id.tv_tip_message);
            tvTipMessage.setText(message);
            
            // 点击外部可以关闭
            tipDialog.setCanceledOnTouchOutside(true);
            tipDialog.show();
            
            // 3秒后自动关闭
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed dismiss checks again, since the user may have closed the dialog
                    // or the activity may be finishing by the time it runs.
                    if (tipDialog != null && tipDialog.isShowing() && !isFinishing()) {
                        tipDialog.dismiss();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Static nested class, so the background task holds no implicit reference to the activity; it
     * uses the application context to copy style files off the main thread.
     */
    private static class PreloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StyleFileLoader.copyStyleFiles(AppContext.getContext());
            return null;
        }
    }

    /**
     * 检查权限并进入主页
     */
    private void checkPermissionsAndGo() {
        PermissionUtils.begin(this).callback(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, String[] permissions) {
                new PreloadTask().execute();
                // 权限授予成功后，如果已登录则跳转
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    goHome();
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, boolean isAllNeverAskAgain) {
            }
        }).required(true).permissions(PermissionGroup.REQUIRED).requestCode(18).request();
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        if (loginMode == 0) {
            loginWithSms();
        } else {
            loginWithPassword();
        }
    }

    /**
     * 短信验证码登录
     */
    private void loginWithSms() {
        // Checks run in order: empty phone, phone format, then empty code; the first one that
        // fails shows its toast and no request is sent.
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.show("请输入手机号码!");
            return;
        }
        if (!PhoneNumberValidator.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.show("手机号码格式不正确!");
            return;
        }
        if (TextUtils.isEmpty(codeEdit.getText())) {
            ToastUtils.show("请输入验证码!");
            return;
        }
        ApiCall.loginPhone(phoneEdit.getText().toString(), codeEdit.getText().toString(), loginCallback);
    }

    /**
     * 密码登录
     */
    private void loginWithPassword() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.show("请输入登录名称!");
            return;
        }
        if (TextUtils.isEmpty(codeEdit.getText())) {
            ToastUtils.show("请输入密码!");
            return;
        }
        // The password is MD5-hashed before sending, so the raw text typed into codeEdit is not
        // passed to ApiCall.
        ApiCall.login(phoneEdit.getText().toString(), MD5Utils.getMD5String(codeEdit.getText().toString()), loginCallback);
    }

    /**
     * 跳转主页
     */
    private void goHome() {
        // 如果有carId且是从推送进入，跳转到车辆详情页
        if (!TextUtils.isEmpty(carId) && fromPush) {
            jumpToCarDetail();
            return;
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("firealarmId", fireAlarmId);
        intent.putExtra("shouldHighlightAlarm", shouldHighlightAlarm);
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity on the stack instead of
        // stacking a new one; finishing here removes the login screen from back navigation.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化消防员围栏
     */
    private void initFence() {
        try {
            // Exceptions are caught so a fence setup failure cannot interrupt the login flow in
            // loadUserDetail.
            FenceInitializer initializer = new FenceInitializer(this);
            initializer.initFence();
            Logger.d("LoginActivity", "initFenceForFirefighter: 围栏初始化已启动");
        } catch (Exception e) {
            Logger.e("LoginActivity", "initFenceForFirefighter: 围栏初始化失败: " + e.getMessage());
        }
    }

    /**
     * 通过HomeActivity跳转到车辆详情页
     */
    private void jumpToCarDetail() {
        // Opens HomeActivity with carId and fromPush set, so HomeActivity handles the car detail
        // step.
        try {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.putExtra("carId", carId); // 传递carId
            homeIntent.putExtra("fromPush", true); // 标记是从推送进入
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(homeIntent);
            finish();
            Logger.e("LoginActivity", "通过HomeActivity跳转到车辆详情页，carId: " + carId);
        } catch (Exception e) {
            Logger.e("LoginActivity", "跳转失败: " + e.getMessage());
            e.printStackTrace();
            // 如果跳转失败，至少跳转到首页
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.show("请输入手机号码!");
            return;
        }
        if (!PhoneNumberValidator.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.show("手机号码格式不正确!");
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("网络未连接，请检查您的网络设置");
            return;
        }
        ApiCall.sms(phoneEdit.getText().toString(), new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(int errCode, ApiResponse apiResponse) {
                // If the activity is finishing, the method returns before hideLoading and before
                // starting the timer, so no views are updated on a closing screen.
                if (LoginActivity.this.isFinishing()) {
                    return;
                }
                hideLoading();
                smsTimer.start();
                codeEdit.requestFocus();
            }

            @Override
            public void onFailed(int errCode, String tag, String msg) {
                hideLoading();
                // A null or empty server message is replaced with a generic failure toast.
                if (msg == null || msg.isEmpty()) {
                    ToastUtils.show("验证码发送失败！");
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onStart(int errCode) {
                showLoading();
            }
        });
    }
}
