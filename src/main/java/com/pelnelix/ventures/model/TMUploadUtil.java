package com.pelnelix.ventures.model;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Map;
import java.util.UUID;

/**
 * Puts a file into Aliyun OSS as the platform's upload configuration says (endpoint, bucket and the
 * STS keys access_key_id, access_key_secret, security_token).
 */
public class TMUploadUtil {

    public interface OnAsyncUpLoadListener {
        void onProgress(PutObjectRequest request, Long currentSize, Long totalSize);

        /** Off the main thread; tag is the bucket the object went into. */
        void onSuccess(PutObjectRequest request, PutObjectResult result, Object tag, OSSClient oss);

        /** clientError is the ClientException, or the ServiceException when the service refused. */
        void onFailure(PutObjectRequest request, Object clientError, ServiceException serviceError);
    }

    /** A new random value for the upload configuration request. */
    public static String getRandom() {
        // Gives 32 hex digits: a 36-character UUID minus its four hyphens.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Uploads localPath as objectKey, with a client built from uploadConfig when oss is null. */
    public void uploadImage(Context context, OSSClient oss, String objectKey, String localPath,
                            Map<String, ?> uploadConfig, final OnAsyncUpLoadListener listener) {
        // A client passed in is reused as is, and uploadConfig then supplies only the bucket.
        // String.valueOf turns a missing key into the text "null" instead of failing.
        final OSSClient client = oss != null ? oss : new OSSClient(context.getApplicationContext(),
                String.valueOf(uploadConfig.get("endpoint")), new OSSStsTokenCredentialProvider(
                String.valueOf(uploadConfig.get("access_key_id")), String.valueOf(uploadConfig.get("access_key_secret")),
                String.valueOf(uploadConfig.get("security_token"))));
        final String bucket = String.valueOf(uploadConfig.get("bucket"));
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localPath);
        put.setProgressCallback((request, current, total) -> listener.onProgress(request, current, total));
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The bucket goes out as tag, along with the client so the caller can reuse it for
                // the next upload.
                listener.onSuccess(request, result, bucket, client);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientError, ServiceException serviceError) {
                // The client error is preferred as the first argument. A failure with no service
                // answer gets a ServiceException with status 0 that carries the client message.
                listener.onFailure(request, clientError != null ? clientError : serviceError, serviceError != null
                        ? serviceError : new ServiceException(0, clientError.getMessage(), "ClientError", "", "", ""));
            }
        });
    }
}
