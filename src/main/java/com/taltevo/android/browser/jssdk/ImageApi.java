/*
 * Lets the web page get images from the album or the camera and upload them. chooseImage and
 * pickImage either show a bottom dialog or go straight to the picker. action4Image stores the JS
 * context under a fresh random id with its option and starts the picker with that id as the
 * request code, and onActivityResult uses the id to recover and drop the context. For
 * OPTION_CHOOSE_IMAGE the picture comes back as base64 JPEG. For OPTION_PICK_IMAGE it is copied
 * into the resources directory and returned as a resource-scheme localId. uploadImage turns such a
 * localId into a file path, stores the context under another id, and the upload callbacks answer
 * the page and drop the context.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.wrscheme.WebResourceScheme;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.picturepicker.PickerType;
import com.taltevo.android.gallery.picturepicker.PicturePickerWithoutCrop;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.client.FileStorage;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * 与客户端的图片操作，如：上传图片、选取相册或拍照取得图片地址。
 * <p/>
 * 无需强制裁剪.
 */
public class ImageApi extends ApiWrapper implements UploadRestCallback {

    private static final String TAG = ImageApi.class.getSimpleName();

    /**
     * onActivityResult branches on the first two tags; the upload tag is only stored, never
     * compared.
     */
    private static final String OPTION_CHOOSE_IMAGE = "image_api_choose_image";
    private static final String OPTION_PICK_IMAGE = "image_api_pick_image";
    private static final String OPTION_UPLOAD_IMAGE = "image_api_upload_image";

    /**
     * The dialog lists album first, but the listener dispatches on these ids, not on the item's
     * position.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;
    private static final int INDEX_CANCEL = 2;

    /**
     * Each dialog call replaces this field with a new dialog.
     */
    private BottomDialog imageChoosenDialog;

    public ImageApi(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * 弹出可从相册和相机选择图片的Dialog
     * <p/>
     * {@link #showImageChoosenDialog(JsContext, String)}
     *
     * @param jsContext JS上下文
     */
    @JsInterface({RunOnType.UI_THREAD})
    public void chooseImage(JsContext jsContext) {
        showImageChoosenDialog(jsContext, OPTION_CHOOSE_IMAGE);
    }

    /**
     * 选择图片&拍照.
     * <p>
     * 通过sourceType来选择相应的图片来源
     *
     * @param jsContext JS上下文
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void pickImage(JsContext jsContext) {
        // Stays null when there is no argument object or it has no sourceType key.
        String sourceType = null;
        try {
            ELog.d(TAG, "pickImage, jsContext = " + jsContext.toString());
            JSONObject arg = jsContext.getArg();
            if (arg != null && arg.has("sourceType")) {
                sourceType = arg.getString("sourceType");
            }
            // Example: {"sourceType":"camera"} opens the camera directly, while no key or
            // {"sourceType":"video"} shows the dialog; all paths carry OPTION_PICK_IMAGE, so the
            // page gets a localId, not base64.
            if (null == sourceType) {
                // Without sourceType, equals chooseImage.
                showImageChoosenDialog(jsContext, OPTION_PICK_IMAGE);
            } else {
                if (sourceType.equals("album")) {
                    action4Image(jsContext, OPTION_PICK_IMAGE, PickerType.TYPE_ALBUM);
                } else if (sourceType.equals("camera")) {
                    action4Image(jsContext, OPTION_PICK_IMAGE, PickerType.TYPE_CAMERA);
                } else {
                    showImageChoosenDialog(jsContext, OPTION_PICK_IMAGE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsContext.cancel();
        }
    }

    /**
     * 上传图片。将用户所选定的本地图片流，转化为url链接，供前端业务使用。
     *
     * @param jsContext JS上下文
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void uploadImage(JsContext jsContext) {
        try {
            JSONObject arg = jsContext.getArg();
            String localId = arg.getString("localId");
            // Both fields are required; if either is missing, the JSON exception is logged
            // and the JS call ends with cancel.
            int isShowProgressTips = arg.getInt("isShowProgressTips");
            // Turns the localId into a file path; if that yields null, nothing is uploaded and the
            // call is cancelled.
            String absolutePath = WebResourceCache.fromLocalId(getActivity(), localId);
            if (null == absolutePath) {
                jsContext.cancel();
            } else {
                // The context is stored before the request starts, so the upload callbacks can
                // find it by the id set on the request.
                int requestId = contextIdGenerator();
                newJsContext(requestId, jsContext, OPTION_UPLOAD_IMAGE);
                uploadRequest(requestId, absolutePath);

                // isShowProgressTips 是否显示loading 1显示，其他不显示
                if (1 == isShowProgressTips) {
                    showProgress(Res.string(getActivity(), "uploading"));
                } else {
                    hideProgress();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsContext.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        // Context and option are read and removed at once, so each request id is answered at most
        // once. An unknown id gives a null context, and the result is ignored.
        JsContext jsContext = getJsContext(requestId);
        String option = getOption(requestId);
        expiredJsContext(requestId);

        if (jsContext != null) {
            // A result other than RESULT_OK, such as the user backing out, or a missing intent
            // cancels the JS call.
            if ((resultCode == Activity.RESULT_OK) && data != null) {

                if (option.equals(OPTION_CHOOSE_IMAGE)) {
                    // The picker returns the chosen file's path in the "result-path" extra.
                    String picPath = data.getStringExtra("result-path");
                    ELog.d(TAG, "picPath = " + picPath);

                    if (null == picPath || !new File(picPath).exists()) {
                        jsContext.cancel();
                    } else {
                        // If encoding failed, the result has no base64 key, and the page gets fail
                        // rather than cancel.
                        JSONObject result = result4ChooseImage(picPath);
                        if (result.has("base64")) {
                            jsContext.success(result);
                        } else {
                            jsContext.fail();
                        }
                    }
                } else if (option.equals(OPTION_PICK_IMAGE)) {
                    String picPath = data.getStringExtra("result-path");
                    ELog.d(TAG, "picPath = " + picPath);

                    if (null != picPath && new File(picPath).exists()) {
                        // One timestamp names the copy and is also passed to the cache cleanup
                        // after success.
                        long time = System.currentTimeMillis();
                        StringBuilder fileName = new StringBuilder();
                        fileName.append("jsapi_");
                        fileName.append(time);
                        fileName.append(".");
                        fileName.append(FileManager.getExtension(picPath));

                        // Example: if the picked file is IMG.png, the time is 1000 and
                        // getExtension gives png, the copy is "jsapi_1000.png" in the resources
                        // directory.
                        String path = FileManager.getDir(getActivity(), FileManager.PATH_RESOURCES) + "/" + fileName.toString();
                        ELog.e(TAG, "targetFilePath = " + path);

                        // The copy lets the returned localId point to a file in the app's own
                        // resources directory rather than the picker's output path.
                        FileManager.copyFile(new File(picPath), new File(path));
                        // The localId is the resource scheme prefix plus the copied file's name;
                        // uploadImage takes this form.
                        picPath = WebResourceScheme.ZL_RESOURCE.getScheme() + fileName;
                        JSONObject result = result4PickImage(picPath);
                        jsContext.success(result);
                        // clear up
                        WebResourceCache.expiredResourceCache(getActivity(), time);
                    } else {
                        jsContext.cancel();
                    }
                } else {
                    jsContext.cancel();
                }
            } else {
                jsContext.cancel();
            }
        }
    }

    /**
     * 显示用于选择相册图片或拍照的{@link BottomDialog}
     *
     * @param jsContext JS上下文
     * @param option    JS指令
     */
    private void showImageChoosenDialog(final JsContext jsContext, final String option) {
        // Items are added as album, then camera, then a grey cancel item.
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(INDEX_ALBUM, Res.string(getContext(), "picture_album")));
        items.add(new BottomDialogItem(INDEX_CAMERA, Res.string(getContext(), "picture_camera")));
        items.add(new BottomDialogItem(INDEX_CANCEL, Res.string(getContext(), "button_cancel"), BottomDialogItem.ItemStyle.STYLE_GREY));

        // The listener captures jsContext and option, so a tap continues the same JS call with the
        // same result format.
        imageChoosenDialog = new BottomDialog(getActivity(), items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                if (item.id == INDEX_CANCEL) {
                    jsContext.cancel();
                } else if (item.id == INDEX_CAMERA) {
                    action4Image(jsContext, option, PickerType.TYPE_CAMERA);
                } else if (item.id == INDEX_ALBUM) {
                    action4Image(jsContext, option, PickerType.TYPE_ALBUM);
                }
            }
        });
        imageChoosenDialog.show();
    }

    /**
     * 根据选取类型，打开相应的的图片列表
     *
     * @param jsContext   JS上下文
     * @param option      JS指令
     * @param pickerType  {@link PickerType}
     */
    private void action4Image(final JsContext jsContext,
                              final String option,
                              final PickerType pickerType) {
        // A null type cancels at once and stores no context.
        if (pickerType == null) {
            jsContext.cancel();
        } else {
            // Each launch gets a new random id, used both as the map key and as the request code.
            int requestId = contextIdGenerator();
            newJsContext(requestId, jsContext, option);

            Intent startIntent = null;
            switch (pickerType) {
                case TYPE_ALBUM:
                    startIntent = PicturePickerWithoutCrop.buildIntent(getActivity(), PickerType.TYPE_ALBUM);
                    break;
                case TYPE_CAMERA:
                    startIntent = PicturePickerWithoutCrop.buildIntent(getActivity(), PickerType.TYPE_CAMERA);
                    break;
                default:
                    jsContext.cancel();
                    break;
            }
            // The result comes back through onActivityResult above with this same requestId.
            startActivityForResult(requestId, startIntent);
        }
    }

    /**
     * 返回相片{@link JsContext#success(JSONObject)}
     * <p/>
     * <code>
     * "base64":"datas to base"
     * "format":"JPG"
     * </code>
     *
     * @param path path of picture
     * @return result
     */
    private JSONObject result4ChooseImage(final String path) {
        ELog.d(TAG, "result4ChooseImage, path = " + path);

        JSONObject result = new JSONObject();
        // The decoded bitmap is re-encoded as JPEG at quality 85, and Base64.DEFAULT wraps the
        // text into lines of 76 characters.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String base64;
        String jsFormat;
        try {
            Bitmap slimBm = ImageUtils.decodeFile(new File(path));
            slimBm.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
            base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            // "format" is read from the original file path, not from the re-encoded bytes.
            FileStorage fileStorage = new FileStorage(path);
            jsFormat = fileStorage.getJsFormat();
            result.put("base64", base64);
            result.put("format", jsFormat);
        } catch (NullPointerException ex) {
            // A null during decoding or format lookup returns an object without base64 or format,
            // and the caller reports it as fail.
            return result;
        }
        ELog.d(TAG, "result4ChooseImage, result = " + result);
        return result;
    }

    /**
     * 获取与{@link #uploadImage(JsContext)}一致的返回
     */
    private JSONObject result4PickImage(final String path) {
        // Only "localId" is set, the same key uploadImage reads.
        JSONObject result = new JSONObject();
        result.put("localId", path);
        return result;
    }

    /**
     * {@link UploadRestResponse#getResponse()}.
     *
     * @param requestId   JS请求id
     * @param response    服务器返回数据
     * @param isSubmitted 上传操作是否成功
     */
    private void result4UploadImage(int requestId, UploadRestResponse response, boolean isSubmitted) {
        // The id is the one uploadRequest set on the request, taken back by the callbacks with
        // getId.
        JsContext jsContext = getJsContext(requestId);

        if (jsContext != null) {
            // Success needs a submitted upload with a response body; "url" comes from getUrl and
            // "uid" from getUri.
            if (isSubmitted && response != null && response.getResponse() != null) {
                JSONObject result = new JSONObject();
                result.put("url", response.getResponse().getUrl());
                result.put("uid", response.getResponse().getUri());
                jsContext.success(result);
                // The context is removed after answering in both branches, so a repeated callback
                // finds nothing and does nothing.
                expiredJsContext(requestId);
            } else {
                jsContext.fail();
                expiredJsContext(requestId);
            }
        }
    }

    /**
     * request to upload the path of picture.
     *
     * @param requestId JS请求id
     * @param path      path of picture
     * @see UploadRequest#call()
     */
    private void uploadRequest(int requestId, final String path) {
        // This class is the callback, and the id on the request is how onUploadComplete and
        // onUploadFailed find the stored context.
        UploadRequest uploadRequest = new UploadRequest(getActivity(), path, this);
        uploadRequest.setId(requestId);
        uploadRequest.call();
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // Progress is hidden even when isShowProgressTips did not show it.
        hideProgress();
        result4UploadImage(request.getId(), response, true);
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errMsg) {
        hideProgress();
        result4UploadImage(request.getId(), null, false);
    }
}
