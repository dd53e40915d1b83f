/*
 * Uploads one file to a content server as a multipart POST on a background task and reports the
 * outcome to a callback. call checks the path, builds a storage object for it on the calling
 * thread, and runs uploadStreamInner through a WeakAsyncTask. On completion onUploadComplete gets
 * the parsed response field when it is set, and onUploadFailed gets errDesc otherwise.
 * uploadStreamInner opens an HTTP client kept in a field, streams the file, and parses the JSON
 * reply with Gson. Once the POST is attempted, it closes the response, the input stream and the
 * client in a finally block.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.StorageBase;
import com.taltevo.android.volley.vendor.storage.StorageFactory;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Logger;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.android.volley.vendor.tools.ProgressEntityWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadRequest {
	private final static String TAG = UploadRequest.class.getName();

    /**
     * Caller-assigned identifier, changed only through setId; defaults to 0.
     */
    private int id;
	
    /**
     * Text passed to onUploadFailed, taken from storage, stream-opening, I/O or JSON errors.
     */
    private String errDesc;

    private Gson gson;

    private Context mContext;

    private UploadRestCallback restCallback;

    private String filePath;

    /**
     * A non-null value here is what onPostExecute treats as success.
     */
    private UploadRestResponse response;

	/**
	 * Null means no client is open; openHttpClient and closeHttpClient keep this and
	 * httpClientContext in step.
	 */
	private CloseableHttpClient httpClient;

	private HttpContext httpClientContext;


    public UploadRequest(Context context, String filePath,
			UploadRestCallback callback) {
        this.restCallback = callback;
        this.filePath = filePath;
        this.mContext = context;
        this.gson = GsonHelper.newGson();
    }

    public void call() {

        // A null or empty path returns here without invoking either callback.
        if (TextUtils.isEmpty(filePath)) {
            Logger.w(TAG, "filePath empty!");
            return;
        }

        Logger.d(TAG, "upload preparing...");
        final StorageBase storage = StorageFactory.FromFile(filePath);

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {
            @Override
            protected void onPreExecute(Object ref) {
                super.onPreExecute(ref);
            }

            @Override
            protected UploadRestResponse doInBackground(Object ref, Object... params) {
                return uploadStreamInner(storage);
            }

            @Override
            protected void onPostExecute(Object ref, Object result) {
                if (null != restCallback) {
                    // Success is judged by the field rather than result, but uploadStreamInner
                    // returns that same field, so the two agree.
                    if (null != response) {
                        restCallback.onUploadComplete(UploadRequest.this, response);
                    } else {
                        restCallback.onUploadFailed(UploadRequest.this, errDesc);
                    }
                }
                super.onPostExecute(ref, result);
            }
        });
    }

    private UploadRestResponse uploadStreamInner(final StorageBase storage) {
        InputStream in = null;
        if (storage == null) {
            errDesc = "storage is null!";
            return null;
        }

        String contentServer = Preferences.getContentServer(mContext);
        // This early return leaves errDesc unchanged, so a fresh instance reports a null error
        // description.
        if (TextUtils.isEmpty(contentServer)) {
            Logger.w(TAG, "contentServer null!");
            return null;
        }

        // A failure to open the stream is recorded in errDesc, and the null check below then ends
        // the upload.
        try {
            in = storage.newInputStream();
        } catch (Exception e1) {
            errDesc = e1.getMessage();
        }

        if (in == null) return null;
        Logger.d(TAG, "upload start..");
        String url = "http://" + Preferences.getContentServer(mContext) + "/upload/" + storage.getUploadType()
                + "?token=" + Preferences.getToken(mContext);

        // the token query is left out of the log
        Logger.d(TAG, "url = " + url.substring(0, url.indexOf("?token=")));
        // Reuses the client in the field if one is already open.
        CloseableHttpClient httpClient = openHttpClient();
        HttpPost httpPost = new HttpPost(url);

        MultipartEntityBuilder uploadEntityBuilder = MultipartEntityBuilder.create();
        // The file is streamed as the part upload_file, typed application/octet-stream, with
        // getFormat as its file name.
        uploadEntityBuilder.addBinaryBody("upload_file", in, ContentType.APPLICATION_OCTET_STREAM, storage.getFormat());

        HttpEntity httpEntity = uploadEntityBuilder.build();
        ProgressEntityWrapper.ProgressListener listener = new ProgressEntityWrapper.ProgressListener() {
            @Override
            public void progress(float percentage) {
            }
        };

        // getTotalLength is the size the wrapper measures progress against.
        httpEntity = new ProgressEntityWrapper(httpEntity, listener, storage.getTotalLength());
        httpPost.setEntity(httpEntity);

        CloseableHttpResponse res = null;
        HttpEntity resEntity = null;
        String responseStr;

        try {
            res = httpClient.execute(httpPost);
            resEntity = res.getEntity();
            // The whole body is read as a string and parsed whatever the status code; the status
            // is only logged.
            responseStr = EntityUtils.toString(resEntity);
            Logger.i(TAG, "got file upload reponse is:" + responseStr
                    + ", statusCode = " + res.getStatusLine().getStatusCode());

            // Malformed JSON throws JsonSyntaxException, which is caught below and recorded in
            // errDesc.
            response = gson.fromJson(responseStr, UploadRestResponse.class);
        } catch (UnsupportedEncodingException e) {
            Logger.d(TAG, e.toString());
            errDesc = e.toString();
        } catch (JsonSyntaxException e) {
            Logger.d(TAG, e.toString());
            errDesc = e.toString();
        } catch (IOException e) {
            Logger.d(TAG, e.toString());
            errDesc = e.toString();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (IOException e) {
                    Logger.d(TAG, e.toString());
                }
            }
            try {
                // in cannot be null here, because a null stream returned before the request was
                // built.
                in.close();
            } catch (IOException e) {
                Logger.d(TAG, e.toString());
            }
            closeHttpClient();
        }
        return response;
    }

    private boolean isHttpClientOpen() {
        return (httpClient != null);
    }

    private void closeHttpClient() {
        // The fields are cleared only if close succeeds; if it throws, they keep the client and
        // openHttpClient returns it again.
        if (httpClient != null) {
            assert (httpClientContext != null);
            try {
                httpClient.close();
                httpClient = null;
                httpClientContext = null;
            } catch (IOException err2) {
                Logger.w(TAG, "Unalbe to close" + err2.toString());
            }
        }
    }

    private CloseableHttpClient openHttpClient() {
        if (isHttpClientOpen())
            return httpClient;

        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
        // The client uses its own pooling connection manager, which closing the client also shuts
        // down.
        httpClient = HttpClients.custom().setConnectionManager(cm).build();

        httpClientContext = HttpClientContext.create();

        if (httpClient == null)
            throw new RuntimeException("Unable to create HttpClient object");

        return httpClient;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
