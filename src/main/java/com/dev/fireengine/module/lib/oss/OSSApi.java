/*
 * Uploads local files to Alibaba Cloud OSS with temporary credentials fetched from the app's own
 * backend. A lazily built process-wide instance creates one OSS client, whose credential provider
 * asks the backend's STS token endpoint for each token it needs. Each upload works out the bucket
 * from the release flag and the object key from the file path. asyncPutObject only logs its
 * outcome, while putObject blocks and throws, so callers that need the result use putObject off
 * the main thread. ossUrl builds the matching public address without any network call.
 */
package com.dev.fireengine.module.lib.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dev.fireengine.App;
import com.dev.fireengine.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import util.AppContext;

import json.JsonUtils;

import log.Logger;

/**
 * One shared OSS client per process. The object key is always the bare file name of the local
 * path. The endpoint is the oss_endpoint setting; an IP endpoint is addressed path style
 * (/bucket/key).
 */
public class OSSApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    static private volatile OSSApi ossApi;
    private OSS oss;

    /**
     * Read on every upload and URL build, so the bucket follows the release flag as it stands at
     * each call.
     */
    static public String getBucketName(){
        if (App.getInstance().isRelease()){
            return "sample-prod-bucket";
        }
        return "sample-dev-bucket";
    }

    private OSSApi() {
        initOSS();
    }

    /**
     * The first check skips locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each building a client.
     */
    static public OSSApi getInstance() {
        if (ossApi == null) {
            synchronized (OSSApi.class) {
                if (ossApi == null) {
                    ossApi = new OSSApi();
                }
            }
        }
        return ossApi;
    }

    private void initOSS() {
        // The base URL is read only once, when the instance is built; later changes to it do not
        // reach this client.
        String baseUrl = App.getInstance().getBaseUrl();
        String stsServerUrl = baseUrl + "/api/sts/token";
        MyOSSAuthCredentialsProvider credentialProvider = new MyOSSAuthCredentialsProvider(stsServerUrl);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        String endpoint = AppContext.get().getString(R.string.oss_endpoint);
        // Connection settings and the endpoint are fixed at construction, like the base URL.
        oss = new OSSClient(AppContext.get(), endpoint, credentialProvider, conf);
        OSSLog.enableLog();
    }

    /**
     * No check is made that the object exists; the address is built from the path alone.
     */
    public static String ossUrl(String sdcardPath) {

        // Takes the text after the last separator, so "/sdcard/DCIM/a.jpg" gives "a.jpg"; with no
        // separator, lastIndexOf gives -1, the start becomes 0 and the whole string is the key.
        String objectKey = sdcardPath.substring(sdcardPath.lastIndexOf(File.separator) + 1);
        // Builds the public address from the same endpoint, bucket and key that the uploads use.
        String url = AppContext.get().getString(R.string.oss_endpoint) + "/" + getBucketName() + "/" + objectKey;
        return url;
    }

    /**
     * 异步putObject接口
     */
    public void asyncPutObject(String sdcardPath) {
        // Files with the same name in different folders get the same key, and the later upload
        // overwrites the earlier object.
        String objectKey = sdcardPath.substring(sdcardPath.lastIndexOf(File.separator) + 1);

        PutObjectRequest request = new PutObjectRequest(getBucketName(), objectKey, sdcardPath);

        // 可以在此设置进度回调
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Both outcomes are only logged; the caller is never told whether the upload worked.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.debug("PutObject", "UploadSuccess");

                Logger.debug("ETag", result.getETag());
                Logger.debug("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.info("ErrorCode", serviceException.getErrorCode());
                    Logger.info("RequestId", serviceException.getRequestId());
                    Logger.info("HostId", serviceException.getHostId());
                    Logger.info("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Blocks the calling thread for the whole upload, so it must run off the main thread, as Task
     * does.
     */
    public PutObjectResult putObject(String sdcardPath) throws ClientException, ServiceException {
        String objectKey = sdcardPath.substring(sdcardPath.lastIndexOf(File.separator) + 1);
        PutObjectRequest request = new PutObjectRequest(getBucketName(), objectKey, sdcardPath);

        // 可以在此设置进度回调
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        return oss.putObject(request);
    }

    private static class MyOSSAuthCredentialsProvider extends OSSAuthCredentialsProvider {

        private String authServerUrl;

        public MyOSSAuthCredentialsProvider(String authServerUrl) {
            super(authServerUrl);
            this.authServerUrl = authServerUrl;
        }

        @Override
        public OSSFederationToken getFederationToken() throws com.alibaba.sdk.android.oss.ClientException {
            try {
                URL stsUrl = new URL(authServerUrl);
                HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                conn.setConnectTimeout(10 * 1000);

                String tokenJson = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                OssBean tokenBean = JsonUtils.fromJson(tokenJson, OssBean.class);

                OSSFederationToken tokenModel;
                // The expiration string is passed on as received.
                tokenModel = new OSSFederationToken(tokenBean.getAccessKeyId(), tokenBean.getAccessKeySecret(), tokenBean.getSecurityToken(), tokenBean.getExpiration());
                return tokenModel;
            } catch (Exception e) {
                throw new ClientException(e);
            }
        }
    }
}
