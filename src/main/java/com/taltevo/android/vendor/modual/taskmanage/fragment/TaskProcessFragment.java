/*
 * Shows a screen for processing an organization task, where the operator, status, category and
 * visibility of a task carried in a forum post are shown, changed and sent to the server. The task
 * id and the post arrive as fragment arguments, with the post as JSON. onViewCreated parses them,
 * builds the code-to-item maps and their choice lists, then fills the views from the post. Each
 * current selection is kept as the tag of its TextView, and the picker screens write new choices
 * back through onActivityResult. complete reads those tags into a ProcessingTaskCommand and sends
 * it as a REST request, whose progress, success and errors come back to this fragment's
 * RestCallback methods.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.forum.Post;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.org.ProcessingTaskRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationTaskCategory;
import com.taltevo.rest.organization.OrganizationTaskDTO;
import com.taltevo.rest.organization.OrganizationTaskStatus;
import com.taltevo.rest.organization.PrivateFlag;
import com.taltevo.rest.ui.organization.ProcessingTaskCommand;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Listens for clicks on the four selection rows and receives the callbacks of its own single REST
 * request, which it tells apart by REST_ID_PROCESSING_TASK.
 */
public class TaskProcessFragment extends BaseFragment implements View.OnClickListener, RestCallback {

    /**
     * Argument keys written by actionActivity and read back by parseArguments, so both sides must
     * use these same constants.
     */
    private static final String KEY_TASK_ID = "key_task_id";
    private static final String KEY_POST = "key_post";

    // 人员选择请求码
    private static final int REQUEST_CODE_CHOOSE_PERSON = 1;
    // 状态选择请求码
    private static final int REQUEST_CODE_STATUS_CHANGE = 2;
    // 任务类别选择请求码
    private static final int REQUEST_CODE_TASK_CATEGORY = 3;
    // 公开状态选择请求码
    private static final int REQUEST_CODE_PRIVATE_FLAG = 4;

    /**
     * Set on the request in processingTask and checked in every RestCallback method so that only
     * this request's results are handled.
     */
    private static final int REST_ID_PROCESSING_TASK = 1;
    // 传递下来的ID和Post内容
    private Long mTaskId;
    /**
     * Stays null when the KEY_POST argument is empty, in which case initViews shows only the
     * defaults.
     */
    private Post mPost;

    // 从Post中解析出的任务DTO
    private OrganizationTaskDTO mOrganizationTaskDTO;

    // 状态的关联
    private Map<Byte, TaskProcessValueChangeFragment.Item> mProcessStatusMap = new TreeMap<>();
    // 分类的关联
    private Map<String, TaskProcessValueChangeFragment.Item> mTaskCategoryMap = new TreeMap<>();
    // 公开状态的关联
    private Map<Byte, TaskProcessValueChangeFragment.Item> mPrivateFlagMap = new TreeMap<>();

    // 状态选择列表选项
    private ArrayList<TaskProcessValueChangeFragment.Item> mValuesProcessStatus;
    // 分类选择列表选项
    private ArrayList<TaskProcessValueChangeFragment.Item> mValuesTaskCategory;
    // 公开状态选择列表选项
    private ArrayList<TaskProcessValueChangeFragment.Item> mValuesPrivateFlag;

    // 处理人
    private TextView mTvProcessPersonName;
    // 处理人联系方式
    private TextView mTvProcessPersonPhone;
    // 处理状态
    private TextView mTvProcessStatus;
    // 分类
    private TextView mTvTaskCategory;
    // 公开状态
    private TextView mTvPrivateFlag;

    /**
     * Resolved once when the class loads, through the application context, so that context must
     * already exist before this class is first used. onClick compares clicked view ids against
     * these, and initListeners attaches listeners to the same rows.
     */
    private static final int layoutPersonnelSelectionId = Res.id(TaltevoApp.getContext(), "layout_personnel_selection");
    private static final int layoutStatusChangeId = Res.id(TaltevoApp.getContext(), "layout_status_change");
    private static final int layoutTaskCategoryId = Res.id(TaltevoApp.getContext(), "layout_task_category");
    private static final int layoutPrivateFlagId = Res.id(TaltevoApp.getContext(), "layout_private_flag");

    /**
     * Entry point for opening this screen. A null id or post only shows a toast and opens nothing.
     */
    public static void actionActivity(Context context, Long taskId, Post post) {
        if (taskId == null || post == null) {
            ToastManager.showToastShort(context, Res.string(context, "task_manage_invalid_task"));
            return;
        }
        Bundle args = new Bundle();
        args.putLong(KEY_TASK_ID, taskId);
        // The Post is stored as a JSON string, and parseArguments turns it back into a Post with
        // the same GsonHelper.
        args.putString(KEY_POST, GsonHelper.toJson(post));
        FragmentLaunch.launch(context, TaskProcessFragment.class.getName(), args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_task_process"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initData must fill the maps before initViews looks up items in them for
        // the defaults and the post values, and the arguments must be parsed before initViews
        // reads mPost.
        parseArguments();

        initData();

        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(Res.menu(getActivity(), "menu_action_done"), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is resolved through Res at runtime, so it is compared with an if rather than a
        // switch on a constant.
        if (item.getItemId() == Res.id(getActivity(), "menu_action_done")) {
            complete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PERSON:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The contact chooser returns its selection as a JSON array under this key,
                    // which is parsed back into a list of Contact.
                    String extra = data.getStringExtra("key_contact_choose_list");
                    Gson gson = GsonHelper.newGson();
                    ArrayList<Contact> contacts = gson.fromJson(extra, new TypeToken<ArrayList<Contact>>() {
                    }.getType());
                    // Only the first contact is used, matching the SINGLE choose mode used to open
                    // the chooser. An empty or unparsable result leaves the current operator
                    // unchanged.
                    if (contacts != null && contacts.size() > 0 && contacts.get(0) != null) {
                        Contact contact = contacts.get(0);
                        mTvProcessPersonName.setText(contact.getDisplayName());
                        // The contact id is kept as the tag, and complete casts it to Long to use
                        // as the user id.
                        mTvProcessPersonName.setTag(contact.getId());
                        mTvProcessPersonPhone.setText(contact.getPhone());
                        // The phone line is hidden when the chosen contact has no phone, so no
                        // empty row is shown.
                        mTvProcessPersonPhone
                                .setVisibility(
                                        Utils.isNullString(mTvProcessPersonPhone.getText().toString()) ? View.GONE
                                                : View.VISIBLE);
                    }
                }
                break;
            case REQUEST_CODE_STATUS_CHANGE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns the selected Item. Storing it as the tag makes the next
                    // opening of the picker preselect it, and it is also what complete reads.
                    TaskProcessValueChangeFragment.Item itemResult = data
                            .getParcelableExtra(TaskProcessValueChangeFragment.KEY_RETURN_VALUE);
                    mTvProcessStatus.setText(itemResult.getName());
                    mTvProcessStatus.setTag(itemResult);
                }
                break;
            case REQUEST_CODE_TASK_CATEGORY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    TaskProcessValueChangeFragment.Item itemResult = data
                            .getParcelableExtra(TaskProcessValueChangeFragment.KEY_RETURN_VALUE);
                    mTvTaskCategory.setText(itemResult.getName());
                    mTvTaskCategory.setTag(itemResult);
                }
                break;
            case REQUEST_CODE_PRIVATE_FLAG:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    TaskProcessValueChangeFragment.Item itemResult = data
                            .getParcelableExtra(TaskProcessValueChangeFragment.KEY_RETURN_VALUE);
                    mTvPrivateFlag.setText(itemResult.getName());
                    mTvPrivateFlag.setTag(itemResult);
                }
                break;
            default:
                // Any other request code goes to the base class unchanged.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == layoutPersonnelSelectionId) {
            ContactsMultiChooseActivity.actionActivityForResult(this,
                    getResources().getString(
                            Res.string(getActivity(), "task_manage_personnel_selection")),
                    REQUEST_CODE_CHOOSE_PERSON,
                    ContactsMultiChooseActivity.ChooseMode.SINGLE.getCode(), true);

        } else if (viewId == layoutStatusChangeId) {
            // The tag is null until a status is loaded from the post or picked. In that case the
            // first list entry is preselected, which is the item with the smallest status code
            // because the list is built from a TreeMap.
            Object tag = mTvProcessStatus.getTag();
            TaskProcessValueChangeFragment.actionActivityForResult(this,
                    getResources()
                            .getString(Res.string(getActivity(), "task_manage_status_change")),
                    REQUEST_CODE_STATUS_CHANGE, mValuesProcessStatus,
                    tag == null ? mValuesProcessStatus.get(0)
                            : (TaskProcessValueChangeFragment.Item) tag);

        } else if (viewId == layoutTaskCategoryId) {
            // Normally already set to the default category by initViews, so the first-entry
            // fallback applies only if that default lookup found nothing.
            Object tag = mTvTaskCategory.getTag();
            TaskProcessValueChangeFragment.actionActivityForResult(this,
                    getResources()
                            .getString(Res.string(getActivity(), "task_manage_category")),
                    REQUEST_CODE_TASK_CATEGORY, mValuesTaskCategory,
                    tag == null ? mValuesTaskCategory.get(0)
                            : (TaskProcessValueChangeFragment.Item) tag);

        } else if (viewId == layoutPrivateFlagId) {
            Object tag = mTvPrivateFlag.getTag();
            TaskProcessValueChangeFragment.actionActivityForResult(this,
                    getResources()
                            .getString(Res.string(getActivity(), "task_manage_private_flag")),
                    REQUEST_CODE_PRIVATE_FLAG, mValuesPrivateFlag,
                    tag == null ? mValuesPrivateFlag.get(0)
                            : (TaskProcessValueChangeFragment.Item) tag);
        }
    }

    private void parseArguments() {
        // Bundle.getLong returns 0 when the key is missing, so mTaskId is never null after this.
        mTaskId = getArguments().getLong(KEY_TASK_ID);
        String json = getArguments().getString(KEY_POST);
        // An empty or missing post string leaves mPost null instead of parsing it.
        if (!Utils.isNullString(json)) {
            mPost = GsonHelper.fromJson(json, Post.class);
        }
    }

    private void initViews() {
        // The title is set first, then the TextViews are looked up. Default tags for category
        // (public area) and privacy (private) are then set, before the post data, so that values
        // from the post can replace them.
        setTitle(Res.string(getActivity(), "task_manage_action_process"));

        mTvProcessPersonName = (TextView) findViewById(
                Res.id(getActivity(), "tv_process_person_name"));
        mTvProcessPersonPhone = (TextView) findViewById(
                Res.id(getActivity(), "tv_process_person_phone"));
        mTvProcessStatus = (TextView) findViewById(Res.id(getActivity(), "tv_process_status"));
        mTvTaskCategory = (TextView) findViewById(Res.id(getActivity(), "tv_task_category"));
        mTvPrivateFlag = (TextView) findViewById(Res.id(getActivity(), "tv_private_flag"));

        // 设置默认分类
        mTvTaskCategory.setTag(
                mTaskCategoryMap.get(OrganizationTaskCategory.PUBLIC_AREA.getCode()));
        // 设置默认隐私状态
        mTvPrivateFlag.setTag(mPrivateFlagMap.get(PrivateFlag.PRIVATE.getCode()));

        // Fill in the data if has post
        if (null != mPost && null != mPost.getPostDTO()) {
            // Private flag
            Byte postDTOPrivateFlag = mPost.getPostDTO().getPrivateFlag();
            // A flag found in the map replaces the default PRIVATE tag. An unknown or null code
            // keeps the default, and the label text is not changed.
            if (postDTOPrivateFlag != null) {
                TaskProcessValueChangeFragment.Item item = mPrivateFlagMap
                        .get(postDTOPrivateFlag);
                if (item != null) {
                    mTvPrivateFlag.setTag(item);
                    mTvPrivateFlag.setText(item.getName());
                }
            }

            // The task details are held as embedded JSON inside the post. They are parsed into
            // mOrganizationTaskDTO, which processingTask also passes to the request. Without them
            // the DTO stays null.
            if (!Utils.isNullString(mPost.getPostDTO().getEmbeddedJson())) {
                mOrganizationTaskDTO = GsonHelper
                        .fromJson(mPost.getPostDTO().getEmbeddedJson(),
                                OrganizationTaskDTO.class);

                // Operator
                mTvProcessPersonName
                        .setText(
                                mOrganizationTaskDTO.getTargetName() == null ? ""
                                        : mOrganizationTaskDTO.getTargetName());
                // The target id becomes the operator tag that complete reads as the user id.
                mTvProcessPersonName.setTag(mOrganizationTaskDTO.getTargetId());
                // The target token is shown in the phone field and hidden when empty, in the same
                // way as a picked contact's phone.
                mTvProcessPersonPhone
                        .setText(
                                mOrganizationTaskDTO.getTargetToken() == null ? ""
                                        : mOrganizationTaskDTO.getTargetToken());
                mTvProcessPersonPhone
                        .setVisibility(
                                Utils.isNullString(mTvProcessPersonPhone.getText().toString()) ? View.GONE
                                        : View.VISIBLE);

                // Task status
                Byte taskStatus = mOrganizationTaskDTO.getTaskStatus();
                if (taskStatus != null) {
                    // A status code not in the map leaves the tag null, so complete falls back to
                    // UNPROCESSED unless the user picks a status.
                    TaskProcessValueChangeFragment.Item item = mProcessStatusMap.get(taskStatus);
                    if (item != null) {
                        mTvProcessStatus.setTag(item);
                        mTvProcessStatus.setText(item.getName());
                    }
                }
                // Task category
                String taskCategory = mOrganizationTaskDTO.getTaskCategory();
                // Category codes are Strings, so an empty value is skipped, and an unknown code
                // keeps the public-area default tag.
                if (!Utils.isNullString(taskCategory)) {
                    TaskProcessValueChangeFragment.Item item = mTaskCategoryMap
                            .get(taskCategory);
                    if (item != null) {
                        mTvTaskCategory.setTag(item);
                        mTvTaskCategory.setText(item.getName());
                    }
                }

            }
        }

        // Listeners are attached only after every view has been filled, so no click can read a
        // half-initialized tag.
        initListeners();
    }

    private void initListeners() {
        findViewById(layoutPersonnelSelectionId).setOnClickListener(this);
        findViewById(layoutStatusChangeId).setOnClickListener(this);
        findViewById(layoutTaskCategoryId).setOnClickListener(this);
        findViewById(layoutPrivateFlagId).setOnClickListener(this);
    }

    /**
     * Builds, for each of status, category and privacy, a map from code to display Item, which
     * initViews uses to turn codes from the post into items. It also builds a list of the map's
     * values, in ascending code order, that the pickers show.
     */
    private void initData() {
        // 处理状态
        mProcessStatusMap.put(OrganizationTaskStatus.UNPROCESSED.getCode(),
                new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.UNPROCESSED.getCode(),
                        getString(Res.string(getActivity(), "task_manage_status_pending"))));
        mProcessStatusMap.put(OrganizationTaskStatus.PROCESSING.getCode(),
                new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.PROCESSING.getCode(),
                        getString(
                                Res.string(getActivity(), "task_manage_status_processing"))));
        mProcessStatusMap.put(OrganizationTaskStatus.PROCESSED.getCode(),
                new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.PROCESSED.getCode(),
                        getString(Res.string(getActivity(), "task_manage_status_complete"))));
        mProcessStatusMap.put(OrganizationTaskStatus.OTHER.getCode(),
                new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.OTHER.getCode(),
                        getString(
                                Res.string(getActivity(), "task_manage_status_closed"))));
        // Copied once here, so a later change to the map does not change the list given to the
        // picker.
        mValuesProcessStatus = new ArrayList<>(mProcessStatusMap.values());

        // 任务类别
        mTaskCategoryMap.put(OrganizationTaskCategory.PUBLIC_AREA.getCode(),
                new TaskProcessValueChangeFragment.Item(0,
                        getString(
                                Res.string(getActivity(), "task_manage_category_public")),
                        OrganizationTaskCategory.PUBLIC_AREA.getCode()));
        mTaskCategoryMap.put(OrganizationTaskCategory.PRIVATE_OWNER.getCode(),
                new TaskProcessValueChangeFragment.Item(1,
                        getString(
                                Res.string(getActivity(), "task_manage_category_private")),
                        OrganizationTaskCategory.PRIVATE_OWNER.getCode()));
        // complete sends the chosen category item's getExtraJson value rather than its id, because
        // category codes are Strings while the ids here are just 0 and 1.
        mValuesTaskCategory = new ArrayList<>(mTaskCategoryMap.values());

        // 隐私设置
        mPrivateFlagMap.put(PrivateFlag.PUBLIC.getCode(),
                new TaskProcessValueChangeFragment.Item(PrivateFlag.PUBLIC.getCode(),
                        getString(
                                Res.string(getActivity(), "task_manage_private_flag_public"))));
        mPrivateFlagMap.put(PrivateFlag.PRIVATE.getCode(),
                new TaskProcessValueChangeFragment.Item(PrivateFlag.PRIVATE.getCode(),
                        getString(
                                Res.string(getActivity(), "task_manage_private_flag_private"))));
        // Two privacy choices, public and private, in code order.
        mValuesPrivateFlag = new ArrayList<>(mPrivateFlagMap.values());
    }

    /**
     * Collects the four tags, falling back to UNPROCESSED, PUBLIC_AREA and PRIVATE when a tag is
     * null, then sends the command only if an operator is set.
     */
    private void complete() {
        Long userId = null;
        Object tagOperatorTag = mTvProcessPersonName.getTag();
        if (tagOperatorTag != null) {
            // The tag comes either from a picked contact's id or from the post's target id.
            userId = (Long) tagOperatorTag;
        }

        byte taskStatus = OrganizationTaskStatus.UNPROCESSED.getCode();
        Object tagStatusTag = mTvProcessStatus.getTag();
        if (tagStatusTag != null) {
            // Item ids for statuses hold the byte codes put in by initData, so narrowing them back
            // to byte keeps the value.
            taskStatus = (byte) ((TaskProcessValueChangeFragment.Item) tagStatusTag)
                    .getId();
        }

        // For a category item, getExtraJson returns the String category code rather than JSON.
        String taskCategory = OrganizationTaskCategory.PUBLIC_AREA.getCode();
        Object tagTaskCategory = mTvTaskCategory.getTag();
        if (tagTaskCategory != null) {
            taskCategory = ((TaskProcessValueChangeFragment.Item) tagTaskCategory)
                    .getExtraJson();
        }

        byte privateFlag = PrivateFlag.PRIVATE.getCode();
        Object tagPrivateFlag = mTvPrivateFlag.getTag();
        if (tagPrivateFlag != null) {
            privateFlag = (byte) ((TaskProcessValueChangeFragment.Item) tagPrivateFlag)
                    .getId();
        }

        // For example, a post with no target and no picked contact leaves the tag null, and a
        // target id of 0 is treated the same way: both only show a toast, and no request is sent.
        if (userId == null || userId == 0L) {
            ToastManager.showToastShort(getActivity(),
                    Res.string(getActivity(), "toast_no_personnel_selected"));
        } else {
            ProcessingTaskCommand cmd = new ProcessingTaskCommand();
            cmd.setTaskId(mTaskId);
            cmd.setUserId(userId);
            cmd.setTaskStatus(taskStatus);
            cmd.setTaskCategory(taskCategory);
            cmd.setPrivateFlag(privateFlag);
            // The current scene token is added to the command alongside the form values.
            cmd.setSceneToken(SceneHelper.getToken());
            processingTask(cmd);
        }
    }

    private void processingTask(ProcessingTaskCommand cmd) {
        // The parsed task DTO is handed over as well, and it can be null when the post had no
        // embedded JSON.
        ProcessingTaskRequest request = new ProcessingTaskRequest(getActivity(), cmd, mOrganizationTaskDTO);
        request.setId(REST_ID_PROCESSING_TASK);
        request.setRestCallback(this);
        // The request is built through call() and queued by the base fragment, and its results
        // arrive in the RestCallback methods below.
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_PROCESSING_TASK:
                ToastManager.showToastShort(getActivity(),
                        Res.string(getActivity(), "toast_do_success"));
                // Finishing the host activity closes the screen once the server has accepted the
                // change.
                getActivity().finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case REST_ID_PROCESSING_TASK:
                // 对这些错误码直接弹窗展示服务端返回的描述
                if ((errorCode == 100001 || errorCode == 100201 || errorCode == 100202
                        || errorCode == 100203)
                        && !Utils.isNullString(errorDescription)) {
                    showConfirmDialog(errorDescription);
                    return true;
                }
                // Other codes, or an empty description, fall through and return false, so the
                // error is reported as not handled here.
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress indicator shows while the request runs and hides on both DONE and QUIT, so
        // it is also removed when the request stops without completing.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog(String content) {
        // A single-button dialog with an empty title and the server's message. The null last
        // argument gives the confirm button no extra listener.
        ConfirmSingleDialog dialog = new ConfirmSingleDialog(getActivity(), "", content,
                getString(Res.string(getActivity(), "button_confirm")), null);
        dialog.show();
    }
}
