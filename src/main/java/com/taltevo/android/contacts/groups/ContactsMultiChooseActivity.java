/*
 * Hosts a contacts chooser and an apartment chooser, collects what the user picks into one shared
 * list shown in a pick-result bar, and returns the picks to the launching fragment. Callers start
 * it through the static actionActivityForResult overloads, whose extras parseArgument reads before
 * initViews builds the bar. The fragments fetch the shared list with getAddedMemberList, change it
 * themselves and call addView or subViewByModel to keep the bar in step. Deletions made in the bar
 * remove the model and notify every registered ContainerListener. On confirm, the list is split
 * into apartments and contacts, each serialized to JSON and set as RESULT_OK data.
 */
package com.taltevo.android.contacts.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.taltevo.android.app.Constant;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.fragment.ContactsMultiChooseFragment;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.contacts.widget.view.PickResultBarView;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.List;

public class ContactsMultiChooseActivity extends BaseFragmentActivity {

    @SuppressWarnings("unused")
    private static final String TAG = ContactsMultiChooseActivity.class.getSimpleName();

    private static final String KEY_CHOOSE_MODE = "key_choose_mode";
    private static final String KEY_ATTACH_LIST = "key_attach_list";

    private static final String KEY_ACTIONBAR_TITLE = "key_actionbar_title";
    private static final String KEY_SELF_CHECKABLE = "key_self_checkable";

    public final static String KEY_APARTMENT_CHOOSE_LIST = "key_apartment_choose_list";
    public final static String KEY_CONTACT_CHOOSE_LIST = "key_contact_choose_list";

    //选择模式
    public enum ChooseMode {

        SINGLE(1),           //单选
        MULTI(2),            //多选
        ;

        private int code;

        private ChooseMode(int code) {
            this.code = code;
        }

        /**
         * Unknown codes fall back to MULTI; for example fromCode(3), like any code other than 1 or
         * 2, returns MULTI.
         */
        public static ChooseMode fromCode(int code) {
            for (ChooseMode mode : values()) {
                if (mode.getCode() == code) {
                    return mode;
                }
            }
            return MULTI;
        }

        public int getCode() {
            return code;
        }
    }

    private ChooseMode mChooseMode = ChooseMode.MULTI;
    private ArrayList<Object> mAddedMemberList = new ArrayList<>();             //已选中的成员
    private ArrayList<String> mAttachMemberIds = new ArrayList<>();             //通过Intent传入已存在的成员
    /**
     * Set by parseArgument, which defaults to true when the extra is absent; it is read only
     * through isSelfCheckable.
     */
    private boolean mSelfCheckable = false;
    /**
     * Both fragments are created in onCreate, but only fragmentContacts is put into the container
     * there; back() switches from fragmentApartment to it when the apartment one is visible.
     */
    public Fragment fragmentContacts;
    public Fragment fragmentApartment;

    private String mActionBarTitle;

    private FrameLayout mNeContainerView;
    private PickResultBarView mPickResultBarView;

    //负责添加监听类, 监听容器
    private ArrayList<ContainerListener> mOnContactsContainerListener = new ArrayList<>();
    /**
     * Filled only by inviteToJoinGroup and serialized into the result by returnChoose.
     */
    List<ApartmentDTO> apartmentList = new ArrayList<>();
    ArrayList<Contact> contactList = new ArrayList<>();

    public void addContactContainerListener(ContainerListener containerListener) {
        // The field is initialized where it is declared, so this guard only rebuilds it if it was
        // set to null. Duplicates are not filtered, so a listener added twice is notified twice.
        if (mOnContactsContainerListener == null) {
            synchronized (containerListener) {
                mOnContactsContainerListener = new ArrayList<>();
            }
        }
        mOnContactsContainerListener.add(containerListener);
    }

    public void removeContactsContainerListener(ContainerListener containerListener) {
        if (mOnContactsContainerListener != null) {
            // Removes the first matching registration only.
            mOnContactsContainerListener.remove(containerListener);
        }
    }

    //-----------------------提供对外调用的静态方法---------------------//
    public static void actionActivityForResult(Fragment fragment, int requestCode) {

        // Defaults are an empty title, multi-select, self not checkable and no attached member
        // ids.
        actionActivityForResult(fragment, "", requestCode, ChooseMode.MULTI.getCode(), false);
    }

    public static void actionActivityForResult(Fragment fragment, String actionbarTitle, int requestCode, int chooseMode, boolean selfCheckable) {

        actionActivityForResult(fragment, actionbarTitle, requestCode, chooseMode, selfCheckable, null);
    }

    public static void actionActivityForResult(Fragment fragment, String actionbarTitle, int requestCode, int chooseMode, boolean selfCheckable, ArrayList<String> attachMemberIds) {

        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), ContactsMultiChooseActivity.class);
        // A null id list is stored as it is; parseArgument checks for null before copying.
        intent.putStringArrayListExtra(KEY_ATTACH_LIST, attachMemberIds);
        intent.putExtra(KEY_ACTIONBAR_TITLE, actionbarTitle);
        intent.putExtra(KEY_CHOOSE_MODE, chooseMode);
        // This extra is always written, so parseArgument's default of true only applies to intents
        // built elsewhere.
        intent.putExtra(KEY_SELF_CHECKABLE, selfCheckable);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void actionActivityForResult(Fragment fragment, int requestCode, ArrayList<String> attachMemberIds) {

        actionActivityForResult(fragment, "", requestCode, ChooseMode.MULTI.getCode(), false, attachMemberIds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_contacts_multi_choose"));
        // Arguments must be parsed before initViews, which reads mChooseMode to decide whether to
        // hide the pick bar.
        parseArgument();

        initViews();

        fragmentContacts = Fragment.instantiate(this, ContactsMultiChooseFragment.class.getName());
        fragmentApartment = Fragment.instantiate(this, ApartmentMultiChooseFragment.class.getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(Res.anim(this, "fade_in"), Res.anim(this, "fade_out"));
        transaction.replace(Res.id(this, "container"), fragmentContacts, ContactsMultiChooseFragment.class.getName());
        transaction.commit();
    }


    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Single mode rebuilds the menu with a confirm item each time it is prepared, because the
        // hidden pick bar cannot offer its own confirm there.
        if (mChooseMode == ChooseMode.SINGLE) {
            menu.clear();
            this.getMenuInflater().inflate(Res.menu(this, "menu_confirm"), menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag = false;
        // Up navigation goes through back(), so it leaves the apartment chooser the same way the
        // back key does.
        if (item.getItemId() == android.R.id.home) {
            back();
            flag = true;
        } else if (item.getItemId() == Res.id(this, "menu_confirm")) {
            confirmAdd();
            flag = true;
        }

        return flag ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // 根据不同的fragment进行后退操作
        if (fragmentApartment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(fragmentContacts);
            transaction.hide(fragmentApartment);
            transaction.commit();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //------------------------功能函数--------------------//

    public void parseArgument() {
        Intent intent = getIntent();
        mActionBarTitle = intent.getStringExtra(KEY_ACTIONBAR_TITLE);
        mChooseMode = ChooseMode.fromCode(intent.getIntExtra(KEY_CHOOSE_MODE, ChooseMode.MULTI.getCode()));
        mSelfCheckable = intent.getBooleanExtra(KEY_SELF_CHECKABLE, true);

        // The copy appends to the field's existing list; a missing extra leaves it empty.
        if (intent.getStringArrayListExtra(KEY_ATTACH_LIST) != null) {
            mAttachMemberIds.addAll(intent.getStringArrayListExtra(KEY_ATTACH_LIST));
        }
    }

    ///##################以下是初始化View ###################//

    private void initViews() {
        mNeContainerView = (FrameLayout) findViewById(Res.id(this, "ne_choosen_container_layout"));
        //init ne conatiner layout
        mPickResultBarView = new PickResultBarView(this);
        mPickResultBarView.setOnPickBarListener(mOnPickBarListener);
        mNeContainerView.addView(mPickResultBarView.getView());
        // In single mode the bar is hidden and addView adds nothing to it.
        if (mChooseMode == ChooseMode.SINGLE) {
            //单选模式时候就隐藏掉选择列表
            mPickResultBarView.hide();
        }
    }

    private void confirmAdd() {
        // An empty selection is never returned; the toast text depends on whether the current
        // entity is a family.
        if (mAddedMemberList.isEmpty()) {
            UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
            if (entityType != null && entityType == UserCurrentEntityType.FAMILY) {
                ToastManager.showToastShort(this, Res.string(this, "toast_add_family_introduce"));
            } else {
                ToastManager.toast(this, Res.string(this, "toast_contact_choose"));
            }
        } else {
            returnChoose();
        }
    }

    private PickResultBarView.OnPickBarListener mOnPickBarListener = new PickResultBarView.OnPickBarListener() {

        @Override
        public void onDelElement(Object model) {
            // Removes the deleted model from the shared list first, then tells each listener so
            // the fragments can redraw checked states.
            mAddedMemberList.remove(model);
            if (mOnContactsContainerListener != null) {
                for (ContainerListener containerListener : mOnContactsContainerListener) {
                    containerListener.onContainerItemClick(model);
                }
            }
        }

        @Override
        public void onConfirm() {
            confirmAdd();
        }
    };

    public void addView(Object model) {
        // Nothing is added in single mode or for a null model.
        if (mChooseMode != ChooseMode.SINGLE && model != null) {
            long entityId = 0;
            String entityAvatar = "";
            int entityBg = Res.drawable(ContactsMultiChooseActivity.this, "default_avatar_person");
            //根据不同的类型实体来调配 entityBg & entityId
            if (model instanceof ApartmentDTO) {
                entityId = ((ApartmentDTO) model).getAddressId();
                entityBg = Res.drawable(ContactsMultiChooseActivity.this, "default_avatar_family");
            } else if (model instanceof Contact) {
                entityId = ((Contact) model).getId();
                entityAvatar = ((Contact) model).getAvatar();
                entityBg = Res.drawable(ContactsMultiChooseActivity.this, "default_avatar_person");
            }
            // The background colour index is entityId modulo the array length; with five colours,
            // address id 12 picks index 2. A model of neither type keeps id 0, so it gets index 0
            // and the person avatar.
            mPickResultBarView.addElement(model, entityAvatar,
                    Constant.BACKGROUNDS[(int) (entityId % Constant.BACKGROUNDS.length)],
                    entityBg);
        }
    }

    public void subViewByModel(Object model) {
        // Only removes the element from the bar; callers remove the model from mAddedMemberList
        // themselves.
        mPickResultBarView.delElement(model);
    }
    //-------------------业务代码部分---------------//

    public ArrayList<String> getAttachMemberIdList() {
        // Never returns null.
        return mAttachMemberIds == null ? new ArrayList<String>() : mAttachMemberIds;
    }

    public ArrayList<Object> getAddedMemberList() {
        // Returns the live list, not a copy, so fragments that keep it share every change.
        return mAddedMemberList;
    }

    private void returnChoose() {
        // Splits the selection into the two typed lists before serializing them; the result extras
        // hold JSON strings.
        inviteToJoinGroup();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APARTMENT_CHOOSE_LIST, GsonHelper.toJson(apartmentList));
        bundle.putString(KEY_CONTACT_CHOOSE_LIST, GsonHelper.toJson(contactList));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Appends without clearing apartmentList and contactList. Nulls and other types are skipped.
     */
    public void inviteToJoinGroup() {
        for (Object object : mAddedMemberList) {
            if (object != null) {
                if (object instanceof ApartmentDTO) {
                    apartmentList.add((ApartmentDTO) object);
                } else if (object instanceof Contact) {
                    contactList.add((Contact) object);
                }
            }
        }
    }

    public ChooseMode getChooseMode() {
        return mChooseMode;
    }

    public boolean isSelfCheckable() {
        return mSelfCheckable;
    }

    public String getActionBarTitle() {
        return mActionBarTitle;
    }

    public interface ContainerListener {
        /**
         * Receives the model that was just removed through the pick bar.
         */
        void onContainerItemClick(Object model);
    }
}
