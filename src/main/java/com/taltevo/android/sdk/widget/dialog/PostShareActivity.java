/*
 * Runs a single share of one forum post or web page and then finishes, acting as a screen with no
 * visible content of its own. `action` starts it with a share type and post JSON, and
 * `parseArgument` reads these plus optional web-page extras. The first `onResume` starts the
 * share, guarded by `isRun`. WeChat and Moments shares go through the Umeng social service. Other
 * types send plain text through the system `ACTION_SEND` chooser, and `onActivityResult` finishes
 * the activity when that returns. Touching the content area, or a completed Umeng share, also
 * finishes it, and `onDestroy` unregisters the Umeng listener.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.activity.PostTransferActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class PostShareActivity extends BaseFragmentActivity {
    private static final String TAG = PostShareActivity.class.getSimpleName();

    /**
     * `action` sets only the type and post JSON; `parseArgument` reads the web-page keys below
     * only when `KEY_IS_WEB` is true.
     */
    private static final String KEY_ACTION_TYPE = "key_action_type";
    private static final String KEY_POST_JSON = "key_post_item";
    private static final String KEY_IS_WEB = "key_is_web";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SUBCONTENT = "key_subcontent";
    private static final String KEY_CONTENT_URL = "key_content_url";
    private static final String KEY_IMG_URL = "key_img_url";

    /**
     * Request codes checked in `onActivityResult`: code 1 closes the activity, code 2 handles a
     * forum choice.
     */
    private static final int REQUEST_CODE_TRANSFER = 2;
    private final int REQUEST_CODE_FINISH = 1;
    private int mActionType;
    private UMSocialService mController;
    private boolean isRun = false;
    private boolean isWeb = false;
    private Item mItem;
    private String postJson;

    public static void action(Context context, int actoinType, String postJson) {
        Intent intent = new Intent(context, PostShareActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, actoinType);
        intent.putExtra(KEY_POST_JSON, postJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before `super.onCreate`, which may install the content view, after which
        // window features can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        parseArgument();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FINISH:
                finish();
                break;
            case REQUEST_CODE_TRANSFER:
                if (data != null && resultCode == RESULT_OK) {
                    // With no forum id in the result, the default forum id is used.
                    long forumId = data.getLongExtra("key_forum_id", ForumHelper.getDefaultForumId());
                    PostTransferActivity.actionActivity(this, postJson, forumId);
                }
                // Finishes whether or not a forum was chosen, so a cancelled choice also closes
                // this activity.
                finish();
                break;
            default:
                break;
        }
    }

    private void parseArgument() {
        Intent intent = getIntent();
        // A missing type falls back to 0, which is `POST_TRANSPOND`; it reaches the `default`
        // branch below and shares plain text.
        mActionType = intent.getIntExtra(KEY_ACTION_TYPE, 0);
        postJson = intent.getStringExtra(KEY_POST_JSON);
        isWeb = intent.getBooleanExtra(KEY_IS_WEB, false);
        // In web mode, the item is built from separate extras instead of parsed post JSON.
        if (isWeb) {
            mItem = new Item();
            mItem.title = intent.getStringExtra(KEY_TITLE);
            mItem.subContent = intent.getStringExtra(KEY_SUBCONTENT);
            mItem.contentUrl = intent.getStringExtra(KEY_CONTENT_URL);
            mItem.imgUrl = intent.getStringExtra(KEY_IMG_URL);
        }
    }

    private void initViews() {
        View mLayout = findViewById(android.R.id.content);
        if (mLayout != null) {
            // Any touch on the otherwise empty content area closes the activity; returning true
            // consumes the event.
            mLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finish();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `isRun` is set before the share starts, so a resume after returning from the WeChat or
        // chooser screen does not start a second share.
        if (isWeb && mItem != null && !isRun) {
            isRun = true;
            switch (mActionType) {
                case PostShareDialog.POST_SHARE_TO_MOMENTS:
                case PostShareDialog.POST_SHARE_TO_WECHAT:
                    umengShare(mItem, mActionType);
                    break;
                // No share is started for this type, so the activity stays open until touched.
                case PostShareDialog.POST_SHARE_TO_WEIBO:
                    break;
                default:
                    // The string resource is a format template filled with the page title and then
                    // its URL.
                    String content = String.format(getString(Res.string(PostShareActivity.this, "dialog_share_item_content")), mItem.title, mItem.contentUrl);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    // Started for a result so that returning from the chooser arrives as
                    // `REQUEST_CODE_FINISH` and closes this activity.
                    startActivityForResult(intent, REQUEST_CODE_FINISH);
                    break;
            }

        } else if (!isRun) {
            // isRun makes each share start only once. Later resumes, such as returning from
            // the share screen, do not repeat it.
            isRun = true;
            doPostShare(mActionType);
        }
    }

    private void doPostShare(int type) {
        // With no post JSON there is nothing to share, so the activity closes at once.
        if (postJson == null) {
            finish();
            return;
        }
        switch (type) {
            case PostShareDialog.POST_SHARE_TO_MOMENTS:
            case PostShareDialog.POST_SHARE_TO_WECHAT:
                // The JSON is parsed into an item only after the null check above, since `getItem`
                // dereferences the parsed post.
                umengShare(getItem(postJson), type);
                break;
            case PostShareDialog.POST_SHARE_TO_WEIBO:
                break;
            default:
                Item item = getItem(postJson);
                String content = String.format(getString(Res.string(PostShareActivity.this, "dialog_share_item_content")), item.title, item.contentUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                startActivityForResult(intent, REQUEST_CODE_FINISH);
                break;
        }
    }


    private void umengShare(Item item, int type) {
        ELog.d(TAG, "umengShare, item = " + item.toString());
        mController = UMServiceFactory.getUMSocialService("andoid_post_share");
        SHARE_MEDIA sharemedia;
        BaseShareContent shareContent;

        switch (type) {
            case PostShareDialog.POST_SHARE_TO_MOMENTS:
                // Registers a WeChat handler with the app id from the build configuration;
                // `setToCircle(true)` makes this handler post to Moments instead of a chat.
                UMWXHandler wxCircleHandler = new UMWXHandler(this, TaltevoApp.getBuildConfigs().appIdWechat);
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();
                wxCircleHandler.showCompressToast(false);
                sharemedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareContent = new CircleShareContent();
                break;
            case PostShareDialog.POST_SHARE_TO_WECHAT:
                UMWXHandler wxHandler = new UMWXHandler(this, TaltevoApp.getBuildConfigs().appIdWechat);
                wxHandler.addToSocialSDK();
                wxHandler.showCompressToast(false);
                sharemedia = SHARE_MEDIA.WEIXIN;
                shareContent = new WeiXinShareContent();
                break;
            // For any other type, a short toast is shown and the activity finishes without calling
            // Umeng.
            default:
                ToastManager.showToastShort(this, Res.string(PostShareActivity.this, "toast_share_unrealized_function"));
                finish();
                return;
        }

        shareContent.setTitle(item.title);
        shareContent.setShareContent(item.subContent);
        // Uses the post's image when it has a URL, and otherwise a bundled default link icon.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            shareContent.setShareMedia(new UMImage(this, item.imgUrl));
        } else {
            shareContent.setShareMedia(new UMImage(this, Res.drawable(PostShareActivity.this, "ic_link_default")));
        }
        shareContent.setTargetUrl(item.contentUrl);
        mController.setShareMedia(shareContent);
        // Turns off the service's own toast for this share before posting.
        mController.getConfig().closeToast();
        // `postShare` reports back through `mSnsPostListener`, which closes this activity when the
        // share completes.
        mController.postShare(this, sharemedia, mSnsPostListener);
    }

    private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            ELog.d(TAG, "SnsPostListener.onStart ");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            ELog.d(TAG, "SnsPostListener.onRestComplete ");
            // Finishes on completion whatever `stCode` reports, so success and failure both close
            // the activity.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // `mController` stays null when no Umeng share was started, for example for a plain-text
        // share.
        if (mController != null) {
            mController.unregisterListener(mSnsPostListener);
        }
        super.onDestroy();
    }


    /**
     * Parses the post JSON and copies the subject, content and share URL from its DTO. `imgUrl`
     * stays null when the post has no poster attachment, which makes `umengShare` use the default
     * icon.
     */
    private Item getItem(String postJson) {
        Item item = new Item();

        Post post = GsonHelper.fromJson(postJson, Post.class);
        item.title = post.getPostDTO().getSubject();
        item.subContent = post.getPostDTO().getContent();
        item.contentUrl = post.getPostDTO().getShareUrl();
        AttachmentDTO attachmentDTO = Post.getPoster(post.getPostDTO());
        if (attachmentDTO != null) {
            item.imgUrl = attachmentDTO.getContentUrl();
        }
        return item;
    }

    class Item {
        public String title;
        public String subContent;
        public String contentUrl;
        public String imgUrl;

        @Override
        public String toString() {
            return "Item{" +
                    "title='" + title + '\'' +
                    ", subContent='" + subContent + '\'' +
                    ", contentUrl='" + contentUrl + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }
}
