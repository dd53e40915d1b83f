/*
 * Lets the user pick one proof picture for a family, either from the camera or from an in-app
 * album, and shows a thumbnail of it. On submit, it uploads the file and then sends an
 * update-family command carrying the returned resource uri. Control passes from onClick to the
 * bottom dialog and its listener, on to onActivityResult, then upload(), onUploadComplete,
 * submit() and finally onRestComplete. Fields shared across these steps are mPicPath (the file to
 * upload), mCameraPicPath (the camera target) and uri/url (the upload result). The two paths are
 * saved across recreation.
 */
package com.taltevo.android.modual.address.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.family.UpdateFamilyInfoRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.ParamType;
import com.taltevo.rest.family.UpdateFamilyInfoCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.io.File;
import java.util.ArrayList;

/**
 * One object plays three roles: click handler for the three views, callback for the family update
 * request, and callback for the file upload.
 */
public class AddressIdentifyAccFragment extends BaseFragment implements View.OnClickListener, RestCallback, UploadRestCallback {

    /**
     * Written by action() as an intent extra and read back from the fragment arguments in
     * onCreateView.
     */
    private static final String KEY_FAMILY_ID = "family_id";
    private ImageView imgBill;
    private TextView tvAdd;
    private Button btnSubmit;

    /**
     * Request codes told apart in onActivityResult; any other code makes it throw.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_ALBUM = 1;

    /**
     * Built on the first picture click and reused for every later click.
     */
    private BottomDialog mPicBottomDialog;
    private AttachMediaChoosenListener mAttachMediaChoosenListener = new AttachMediaChoosenListener();
    /**
     * Ids of the dialog items, routed by AttachMediaChoosenListener; cancel does nothing.
     */
    private static final int ATTACH_CAMERA = 0;
    private static final int ATTACH_ALBUM = 1;
    private static final int ATTACH_CANCEL = 2;

    private static final String KEY_PIC_PATH = "pic_path";
    private static final String KEY_CAMERA_PIC_PATH = "camera_pic_path";

    /**
     * mCameraPicPath is the file handed to the camera before it opens, and becomes mPicPath only
     * once the camera returns RESULT_OK.
     */
    private String mPicPath;
    private String mCameraPicPath;
    /**
     * Set only by onUploadComplete and cleared whenever a new picture is chosen, so submit() never
     * sends a uri from an earlier picture.
     */
    private String uri;
    private String url;
    private long mFamilyId;

    /**
     * Opens the FragmentLaunch host, naming this fragment class and passing the family id under
     * KEY_FAMILY_ID.
     */
    public static void action(Context context, long familyId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", AddressIdentifyAccFragment.class.getName());
        intent.putExtra(KEY_FAMILY_ID, familyId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.layout(getActivity(), "fragment_address_identify"), container, false);
        setTitle(Res.string(getActivity(), "address_identify_acc"));
        imgBill = (ImageView) view.findViewById(Res.id(getActivity(), "img_bill"));
        tvAdd = (TextView) view.findViewById(Res.id(getActivity(), "tv_add"));
        btnSubmit = (Button) view.findViewById(Res.id(getActivity(), "btn_submit"));

        // A missing id reads as 0, the getLong default.
        mFamilyId = getArguments().getLong(KEY_FAMILY_ID);
        // Restoring mCameraPicPath matters if the fragment is rebuilt while the camera is open;
        // without it, the camera result would have no path to read.
        if (savedInstanceState != null) {
            mPicPath = savedInstanceState.getString(KEY_PIC_PATH);
            mCameraPicPath = savedInstanceState.getString(KEY_CAMERA_PIC_PATH);
        }

        imgBill.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PIC_PATH, mPicPath);
        outState.putString(KEY_CAMERA_PIC_PATH, mCameraPicPath);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name through Res on each click, so they are compared in an if chain
        // rather than a switch.
        int addId = Res.id(getActivity(), "tv_add");
        int billId = Res.id(getActivity(), "img_bill");
        int submitId = Res.id(getActivity(), "btn_submit");

        if (v.getId() == addId || v.getId() == billId) {
            // Items appear as album, camera, then a grey cancel entry.
            if (mPicBottomDialog == null) {
                ArrayList<BottomDialogItem> items = new ArrayList<>();

                items.add(new BottomDialogItem(ATTACH_ALBUM, Res.string(getActivity(), "picture_album")));
                items.add(new BottomDialogItem(ATTACH_CAMERA, Res.string(getActivity(), "picture_camera")));
                items.add(new BottomDialogItem(ATTACH_CANCEL, Res.string(getActivity(), "button_cancel"), BottomDialogItem.ItemStyle.STYLE_GREY));

                mPicBottomDialog = new BottomDialog(getActivity(), items, mAttachMediaChoosenListener);
            }
            mPicBottomDialog.show();
        } else if (v.getId() == submitId) {
            // Submitting without a chosen picture only shows a toast; nothing is uploaded.
            if (TextUtils.isEmpty(mPicPath)) {
                ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "toast_address_acc_choose_picture"));
                return;
            }
            upload();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // A cancelled pick returns early, keeping any earlier picture and upload result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // A new picture invalidates the previous upload, so uri and url are cleared before
                // they can be submitted.
                uri = null;
                url = null;
                // The camera wrote to the EXTRA_OUTPUT file, so the result intent's data is not
                // read.
                mPicPath = mCameraPicPath;
                bitmap = ImageUtils.decodeThumbnail(mPicPath, getResources().getDimensionPixelOffset(Res.dimen(getActivity(), "avatar_height_84")));
                imgBill.setImageBitmap(bitmap);
                break;

            case REQUEST_CODE_ALBUM:
                uri = null;
                url = null;
                // The album returns paths under "files" and only the first is used; an empty or
                // absent list keeps the previous mPicPath.
                ArrayList<String> paths = data.getStringArrayListExtra("files");
                if (paths != null && paths.size() > 0) {
                    mPicPath = paths.get(0);
                }
                bitmap = ImageUtils.decodeThumbnail(mPicPath, getResources().getDimensionPixelOffset(Res.dimen(getActivity(), "avatar_height_84")));
                imgBill.setImageBitmap(bitmap);
                break;

            default:
                // Any request code other than the two above throws, with the code appended to the
                // message.
                throw new IllegalArgumentException(getActivity().getString(Res.string(getActivity(), "request_code_unsupported")) + requestCode);
        }
        // Runs after either pick branch, so the label is refreshed on each accepted picture.
        updateUI();
    }

    private void updateUI() {
        // The label depends only on whether tvAdd already has text: empty text becomes
        // "upload_picture" and any other text becomes "change_picture".
        if (TextUtils.isEmpty(tvAdd.getText())) {
            tvAdd.setText(Res.string(getActivity(), "upload_picture"));
        } else {
            tvAdd.setText(Res.string(getActivity(), "change_picture"));
        }
    }

    /**
     * The result arrives in onUploadComplete or onUploadFailed, and both hide the progress dialog
     * shown here.
     */
    private void upload() {
        UploadRequest uploadRequest = new UploadRequest(getActivity(), mPicPath, this);
        uploadRequest.call();
        showProgress(Utils.getProgressDialogMsg(2));
    }

    /**
     * Called only from onUploadComplete, after uri holds a non-null upload result. The id and the
     * FAMILY type code say which record to update.
     */
    private void submit() {
        UpdateFamilyInfoCommand cmd = new UpdateFamilyInfoCommand();
        cmd.setProofResourceUri(uri);
        cmd.setId(mFamilyId);
        cmd.setType(ParamType.FAMILY.getCode());
        UpdateFamilyInfoRequest request = new UpdateFamilyInfoRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "toast_upload_success"));
        Entity entity = EntityCache.get(getActivity(), UserCurrentEntityType.FAMILY.getCode(), mFamilyId);
        if (entity != null) {
            FamilyDTO familyDTO = GsonHelper.fromJson(entity.getEntityJson(), FamilyDTO.class);
            familyDTO.setProofResourceUri(uri);
            familyDTO.setProofResourceUrl(url);
            EntityCache.update(getActivity(), Entity.toEntity(familyDTO));
        }

        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress dialog follows the request state: RUNNING shows it, QUIT and DONE hide it,
        // and other states are ignored.
        switch (state) {
            case RUNNING:
                showProgress(Utils.getProgressDialogMsg(2));
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        hideProgress();
        UploadedUri uploadedUri = response.getResponse();
        if (uploadedUri == null || uploadedUri.getUri() == null) return;
        uri = uploadedUri.getUri();
        url = uploadedUri.getUrl();
        submit();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errDesc) {
        hideProgress();
        ToastManager.showToastShort(getActivity(), getString(Res.string(getActivity(), "upload_failed")));
    }

    /**
     * Turns the chosen dialog item into an activity launch whose result comes back through
     * onActivityResult.
     */
    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            switch (item.id) {
                case ATTACH_CAMERA: {
                    // The target path is stored before launch so onActivityResult can read the
                    // file the camera writes.
                    mCameraPicPath = FileManager.createImagePath(getActivity());
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                    startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
                }
                break;

                case ATTACH_ALBUM: {
                    Intent i = new Intent(getActivity(), ImageChooserActivity.class);
                    // Asks the chooser for exactly one image, matching the single path read from
                    // "files".
                    i.putExtra("img_request_num", 1);
                    startActivityForResult(i, REQUEST_CODE_ALBUM);
                }
                break;

                case ATTACH_CANCEL:
                    break;

                default:
                    break;
            }
        }
    }
}
