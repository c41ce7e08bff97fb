/*
 * Plays a live camera stream for one fire engine in a WebView and sends pan/tilt commands to that
 * camera. The engine arrives as JSON in the "fireEngineJson" intent extra; the station contact
 * shown on screen comes from the station stored on the App singleton. In initData the labels are
 * filled, the WebView is built inside the video container, and a camera token is requested. When
 * the token arrives, loadVideo builds the player URL from the server URL, the engine's camera code
 * and the session value, and loads it. The direction buttons call sendPtzControl, which needs the
 * device id and channel that loadVideo sets, and after each movement it sends the stop command one
 * second later.
 */
package com.dev.fireengine.module.ui.activity.video;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CameraToken;
import com.dev.fireengine.module.model.FireEngineBean;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

import app.ui.common.TitleBarHelper;

import callback.ApiCallback;

import base.ApiResponse;

import util.ToastUtils;

import json.JsonUtils;

import log.Logger;

public class FireVideoControlActivity extends MyActivity {
    private FrameLayout videoContainer;
    private TextView positionText;
    private TextView carTypeText;
    private TextView carNoText;
    private TextView carNumberText;
    private ImageView upButton;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView downButton;
    private WebView webView;
    /**
     * Session value from the camera token; it goes into the player URL and into every pan/tilt
     * request, so commands sent before the token arrives carry null.
     */
    private String jsession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_video_control;
    }

    /**
     * If the engine has no basic model, the car type label keeps its layout text, while a missing
     * engine puts "--" in all three labels.
     */
    @Override
    protected void initData() {
        positionText.setText(String.format("车辆负责人：%s", contactPerson));
        if (fireEngine != null) {
            if (fireEngine.getBasicModel() != null) {
                carTypeText.setText(fireEngine.getBasicModel().getModel());
            }
            carNoText.setText(fireEngine.getNumber());
            carNumberText.setText(fireEngine.getLicensePlateNumber());
        } else {
            carTypeText.setText("--");
            carNoText.setText("--");
            carNumberText.setText("--");
        }
        // The WebView must exist before loadCameraToken, because a successful token response calls
        // loadVideo, which loads the URL into it.
        initWebView();

        loadCameraToken();
    }

    @Override
    protected void initView() {
        videoContainer = findViewById(R.id.ff_video_container);
        positionText = findViewById(R.id.tv_fire_position);
        carTypeText = findViewById(R.id.tv_fire_car_type);
        carNoText = findViewById(R.id.tv_fire_car_no);
        carNumberText = findViewById(R.id.tv_fire_car_number);
        upButton = findViewById(R.id.img_video_up);
        leftButton = findViewById(R.id.img_video_left);
        rightButton = findViewById(R.id.img_video_right);
        downButton = findViewById(R.id.img_video_down);
        upButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_video_up) {
            moveUp();
        } else if (id == R.id.img_video_left) {
            moveLeft();
        } else if (id == R.id.img_video_right) {
            moveRight();
        } else if (id == R.id.img_video_down) {
            moveDown();
        } else {
            // Any other clicked view sends the same command as stopPtz.
            stopPtz();
        }
    }

    /**
     * Each direction button maps to one command string passed unchanged to sendPtzControl.
     */
    private void moveUp() {
        sendPtzControl("2");
    }

    private void moveLeft() {
        sendPtzControl("0");

    }

    private void moveRight() {
        sendPtzControl("1");

    }

    private void moveDown() {
        sendPtzControl("3");

    }


    private void stopPtz() {
        sendPtzControl("19");
    }

    /**
     * Both fields are read from the App station when the activity object is constructed, so they
     * reflect the station chosen before this screen opened.
     */
    private String contactPerson = App.getInstance().getStation().getContactPerson();
    private String personName = App.getInstance().getStation().getName();

    private FireEngineBean fireEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hardware acceleration is set on the window before super.onCreate so it is in place
        // before the content view is created.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Parsed before super.onCreate so the engine is already set before any setup the base
        // class runs.
        fireEngine = JsonUtils.fromJson(getIntent().getStringExtra("fireEngineJson"), FireEngineBean.class);
        super.onCreate(savedInstanceState);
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
    protected void onDestroy() {
        // The WebView is emptied, its history cleared, and it is removed from its parent before
        // destroy, since it was added to the container in code.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
            // This runs after the WebView is gone and still sends the stop command if loadVideo
            // had set the device id and channel.
            stopPtz();
        }
        super.onDestroy();
    }

    /**
     * The WebView is created in code, sized to fill videoContainer, and configured for autoplaying
     * media without caching.
     */
    private void initWebView() {
        webView = new WebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        videoContainer.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        //将图片调整到合适的webview的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.debug("fix", "web consoleMessage :" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            // Every navigation is kept inside this WebView instead of being handed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.debug("fix", "web onReceivedError :");

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.debug("fix", "web onReceivedHttpError :");

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a bad certificate never appears.
                handler.cancel();
            }
        });

    }

    private String serverUrl;
    private String deviceId;
    private String channel;

    /**
     * onStart shows the loading indicator; success stores the session and server URL and then
     * loads the video, while failure only shows the error message.
     */
    private void loadCameraToken() {
        ApiCall.getCameraToken(new ApiCallback<CameraToken>() {
            @Override
            public void onSuccess(int code, CameraToken content) {
                hideLoading();
                jsession = content.getJsession();
                serverUrl = content.getServerUrl();
                loadVideo();
            }

            @Override
            public void onStart(int code) {
                showLoading();
            }

            @Override
            public void onFailed(int code, String errorCode, String errorMessage) {
                hideLoading();
                ToastUtils.show(errorMessage);
            }
        });
    }

    /**
     * Four placeholders in order: server base URL, device id, channel index and session.
     */
    private String videoUrl = "%s/808gps/open/player/video.html?lang=zh&channel=1&devIdno=%s&index=%s&jsession=%s";

    private void loadVideo() {
        // An empty server URL from the token falls back to a fixed default host.
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "http://203.0.113.10";
        }
        if (fireEngine == null || TextUtils.isEmpty(fireEngine.getCameraDevCode())) {
            return;
        }
        // the camera code has the form "deviceId@channel"
        String[] deviceChannels = fireEngine.getCameraDevCode().split("@");
        // The camera code must split into exactly two parts; "dev@1@x" or a code without "@"
        // leaves the video unloaded and the device id unset, so pan/tilt stays disabled.
        if (deviceChannels.length != 2) {
            return;
        }
        deviceId = deviceChannels[0];
        channel = deviceChannels[1];
        // Integer.parseInt throws if the channel part is not a number. The player gets the channel
        // plus one, for example "dev01@0" gives index 1, while sendPtzControl sends the raw "0".
        int channelIndex = Integer.parseInt(channel);
        videoUrl = String.format(videoUrl,
                serverUrl, deviceId, channelIndex + 1, jsession);

        Logger.debug("fix", "video url:" + videoUrl);
        webView.loadUrl(videoUrl);
    }

    private void sendPtzControl(final String command) {
        // Commands are ignored until loadVideo has parsed a valid camera code.
        if (deviceId == null || channel == null) {
            return;
        }
        ApiCall.sendPTZControl(jsession, deviceId, channel, command, "100", "21", new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse content) {
                hideLoading();
                // a movement command is followed by the stop command one second later
                if (!command.equals("19")) {
                    BackgroundTasks.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendPtzControl("19");
                        }
                    }, 1000);
                }
            }

            @Override
            public void onStart(int code) {
                showLoading();
            }

            @Override
            public void onFailed(int code, String errorCode, String errorMessage) {
                hideLoading();
                // Once the activity is finishing, a failed request (such as the stop sent from
                // onDestroy) shows no toast.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.show(errorMessage);
            }
        });
    }
}
