/*
 * Holds one serializable contact list row, built from enterprise or scene contact DTOs. Each
 * converter copies ids, names, avatar and phone, and stores the whole DTO as JSON in contactJson.
 * Sorting uses section, a one-letter initial or "#", and orderKey. For enterprise DTOs both are
 * derived locally from the name with pinyin4j, and for scene DTOs both are copied from the DTO's
 * initial and full pinyin. compareTo places "#" sections after letter sections and orders by
 * orderKey, and enterpriseToContacts applies it with Collections.sort. toContacts picks resident
 * or enterprise conversion from the current scene entity type.
 */
package com.taltevo.android.contacts.widget.module;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseContactDTO;
import com.taltevo.rest.family.NeighborhoodRelation;
import com.taltevo.rest.ui.user.SceneContactDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Contact implements Serializable, Comparable<Contact> {
    private static final long serialVersionUID = -22284160673110289L;

    /**
     * Both labels are resolved once, at class load, by resource name through
     * TaltevoApp.getContext(), so the app context must exist before Contact is first touched.
     */
    private static final String STRING_SAME_FLOOR = TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "apt_same_floor"));
    private static final String STRING_SAME_BUILDING = TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "apt_same_building"));

    /*可以作为唯一标识id*/
    private Long id;
    private Long userId;
    private String avatar;
    private String displayName;
    private String subName;
    private String description;
    private String phone;

    //contactJson使用时在使用时动态转化
    private String contactJson;
    /**
     * Read by NeighborCheckableView to hide the row's checkbox; stays true unless a caller clears
     * it.
     */
    private boolean checkBoxVisible = true;

    /** 根据displayName截取并生成的,依据其实现排序,以及生成分类头   */
    private String section = "#";
    /**
     * Upper-case pinyin of the name, or the DTO's full pinyin, compared as a plain string by
     * compareTo.
     */
    private String orderKey;

    /**
     * Shared by every instance: lowercase, no tone marks, configured once in the static block;
     * results are upper-cased after conversion.
     */
    private static HanyuPinyinOutputFormat hanYuPinOutputFormat = new HanyuPinyinOutputFormat();
    static {
        hanYuPinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        hanYuPinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * A null or empty name leaves orderKey null and section "#". Otherwise the name becomes
     * toneless pinyin with no separator and is upper-cased, so "alice" gives orderKey "ALICE" and
     * section "A". "8-bit" gives "8-BIT", whose first char is outside A–Z, so section stays "#".
     * On a format exception both fields keep their previous values.
     */
    private void generateSectionAndOrderKey(String string) {
        if (!Utils.isNullString(string)) {
            try {
                orderKey = PinyinHelper.toHanYuPinyinString(string, hanYuPinOutputFormat, "", true).toUpperCase();
                if (Utils.isNullString(orderKey)) {
                    // Falls back to "#" so charAt(0) cannot fail on an empty conversion; section
                    // then keeps its "#" default.
                    orderKey = "#";
                }
                char c = orderKey.charAt(0);
                if (c >= 'A' && c <= 'Z') {
                    section = String.valueOf(c);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null DTO. A missing user id becomes id 0, the phone fills both
     * description and phone, and the group name becomes subName. Unlike the scene converters,
     * section and orderKey are computed here from the name.
     */
    public static Contact toContact(EnterpriseContactDTO contactDTO) {
        if (null == contactDTO) {
            return null;
        }

        Contact contact = new Contact();
        contact.setId(contactDTO.getUserId() == null ? 0L : contactDTO.getUserId());
        contact.setAvatar(contactDTO.getAvatar());
        contact.setDisplayName(contactDTO.getName());
        contact.setSubName(contactDTO.getGroupName());
        contact.setDescription(contactDTO.getPhone());

        // 存进去
        contact.setContactJson(GsonHelper.toJson(contactDTO));

        contact.setPhone(contactDTO.getPhone());

        contact.generateSectionAndOrderKey(contactDTO.getName());

        return contact;
    }

    /**
     * A null input yields an empty list; otherwise each DTO is mapped in order through toContact
     * and the result is sorted with compareTo.
     */
    public static List<Contact> enterpriseToContacts(List<EnterpriseContactDTO> enterpriseContacts) {
        ArrayList<Contact> contacts;
        if (null != enterpriseContacts) {
            contacts = new ArrayList<Contact>();
            // Sizes the backing array once so the loop never has to grow it.
            contacts.ensureCapacity(enterpriseContacts.size());
            for (EnterpriseContactDTO contactDTO : enterpriseContacts) {
                contacts.add(toContact(contactDTO));
            }
            Collections.sort(contacts);
        } else {
            contacts = new ArrayList<Contact>();
        }
        return contacts;
    }

    /**
     * The scene's entity type code selects the converter: FAMILY uses toResidentContact,
     * ENTERPRISE and ORGANIZATION use toEnterpriseContact. A null list, an unknown code or any
     * other type gives an empty list. The result keeps input order and is not sorted here.
     */
    public static List<Contact> toContacts(List<SceneContactDTO> contactDTOs) {
        List<Contact> contacts = new ArrayList<Contact>();
        if (null != contactDTOs) {
            UserCurrentEntityType currentType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
            if (null != currentType) {
                switch (currentType) {
                    case FAMILY:
                        // The timing only feeds the debug log line after the loop.
                        long start = System.currentTimeMillis();
                        for (SceneContactDTO contactDTO : contactDTOs) {
                            contacts.add(toResidentContact(contactDTO));
                        }
                        long end = System.currentTimeMillis();
                        ELog.d("Contact", "convert spend:" + (end - start) + "ms");
                        break;
                    case ENTERPRISE:
                    case ORGANIZATION:
                        start = System.currentTimeMillis();
                        for (SceneContactDTO contactDTO : contactDTOs) {
                            contacts.add(toEnterpriseContact(contactDTO));
                        }
                        end = System.currentTimeMillis();
                        ELog.d("Contact", "convert spend:" + (end - start) + "ms");
                        break;
                    default:
                        break;
                }
            }
        }
        return contacts;
    }

    /**
     * Returns null for a null DTO. id and userId both take the user id, or 0 when it is missing.
     * Occupation is appended in full-width parentheses, so name "Li" with occupation "Doctor"
     * gives "Li（Doctor）". No phone or subName is set.
     */
    public static Contact toResidentContact(SceneContactDTO contactDTO) {
        if (null == contactDTO) {
            return null;
        }

        Contact contact = new Contact();

        contact.setId(contactDTO.getUserId() == null ? 0L: contactDTO.getUserId());
        contact.setUserId(contactDTO.getUserId() != null ? contactDTO.getUserId() : 0L);
        contact.setAvatar(contactDTO.getContactAvatar());

        StringBuilder sb = new StringBuilder();
        sb.append(contactDTO.getContactName() == null? "" : contactDTO.getContactName());
        sb.append(contactDTO.getOccupation() == null ? "" : "（" + contactDTO.getOccupation() + "）");
        contact.setDisplayName(sb.toString());

        // 存进去
        contact.setContactJson(GsonHelper.toJson(contactDTO));


        // These overwrite the "#" default, so a null initial leaves section null and compareTo
        // then returns 0 against this contact.
        contact.setSection(contactDTO.getInitial());
        contact.setOrderKey(contactDTO.getFullPinyin());

        StringBuffer desc = new StringBuffer();
        if (contactDTO.getNeighborhoodRelation() != null) {
            // Only the same-floor or same-building relation code adds a label; any other code adds
            // nothing.
            if (contactDTO.getNeighborhoodRelation() == NeighborhoodRelation.SAMEFLOOR.getCode()) {
                desc.append(STRING_SAME_FLOOR);

            } else if (contactDTO.getNeighborhoodRelation() == NeighborhoodRelation.SAMEBUILDING.getCode()) {
                desc.append(STRING_SAME_BUILDING);
            }
        }
        // The status line is appended straight after the label with no separator, so a same-floor
        // contact with status "Away" gets the floor label immediately followed by "Away".
        if (!Utils.isNullString(contactDTO.getStatusLine())) {
            desc.append(contactDTO.getStatusLine());
        }
        contact.setDescription(desc.toString());

        return contact;
    }

    /**
     * Returns null for a null DTO; the department name becomes subName and the contact phone fills
     * both description and phone, matching what EnterpriseContactView shows.
     */
    public static Contact toEnterpriseContact(SceneContactDTO contactDTO) {
        if (null == contactDTO) {
            return null;
        }

        Contact contact = new Contact();
        contact.setId(contactDTO.getUserId() == null ? 0L: contactDTO.getUserId());
        contact.setUserId(contactDTO.getUserId() != null ? contactDTO.getUserId() : 0L);
        contact.setAvatar(contactDTO.getContactAvatar());
        contact.setDisplayName(contactDTO.getContactName());
        contact.setSubName(contactDTO.getDepartmentName());
        contact.setDescription(contactDTO.getContactPhone());
        contact.setPhone(contactDTO.getContactPhone());

        // 存进去
        contact.setContactJson(GsonHelper.toJson(contactDTO));


        contact.setSection(contactDTO.getInitial());
        contact.setOrderKey(contactDTO.getFullPinyin());

        return contact;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContactJson() {
        return contactJson;
    }

    public void setContactJson(String contactJson) {
        this.contactJson = contactJson;
    }

    public boolean isCheckBoxVisible() {
        return checkBoxVisible;
    }

    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns 0 when either section is null or empty, or when another is null. In the same
     * section, a null or empty orderKey sorts first. Across sections, a section starting with "#"
     * sorts last; two letter sections compare by orderKey, so "A"/"ANNA" against "B"/"BEN" gives
     * -1.
     */
    @Override
    public int compareTo(Contact another) {
        int result = 0;
        if (!Utils.isNullString(getSection())
                && another != null
                && !Utils.isNullString(another.getSection())) {
            if (getSection().equals(another.getSection())) {
                // section相同的按照orderKey排序
                if (Utils.isNullString(getOrderKey())) {
                    result = Utils.isNullString(another.getOrderKey()) ? 0 : -1;
                } else if (Utils.isNullString(another.getOrderKey())) {
                    result = 1;
                } else {
                    result = getOrderKey().compareTo(another.getOrderKey());
                }
            } else {
                // section不同,顺序:字母 > 特殊控制
                if (getSection().startsWith("#")) {
                    result = 1;
                } else if (another.getSection().startsWith("#")) {
                    result = -1;
                } else {
                    result = getOrderKey().compareTo(another.getOrderKey());
                }
            }
            // Clamps the string comparison to -1, 0 or 1, so "ANNA" against "BEN" (raw -1) and
            // "AL" against "ZED" (raw -25) both become -1.
            result = (result > 0) ? 1 : (result < 0 ? -1 : 0);
        }
        return result;
    }

}
