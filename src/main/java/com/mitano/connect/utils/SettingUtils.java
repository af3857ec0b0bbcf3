/*
 * Builds the flat item list that a settings screen renders. For each section in enum declaration
 * order (PERSONAL, SOCIAL, HELP, OTHER) it appends a header item, then that section's buttons in
 * declaration order, then an optional divider. Headers, buttons and dividers are all SettingItem
 * values, told apart by their SettingLayoutType. getButtonTypeById turns an item id back into its
 * button constant.
 */
package com.mitano.connect.utils;

import com.mitano.connect.R;
import com.mitano.connect.model.setting.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class SettingUtils {

    /**
     * One id is shared by every divider item; it matches no button id, so getButtonTypeById(777)
     * returns null.
     */
    private static final int DIVIDE_ID = 777;

    public static List<SettingItem> getSettingItems() {
        List<SettingItem> items = new ArrayList<>();
        // Section order follows declaration, not section ids: SOCIAL (id 2) comes before HELP (id
        // 1).
        for (SettingSectionTitleType type : SettingSectionTitleType.values()) {
            items.add(SettingSectionTitleType.getHeaderItem(type));
            items.addAll(SettingButtonType.getSettingButtonLisBySection(type));
            addDivide(items, type);
        }
        return items;
    }

    /**
     * Returns null for an unknown id. Header items carry section ids 0–3, which equal button ids
     * 0–3, so an item's layout type, not its id, tells a header from a button.
     */
    public static SettingButtonType getButtonTypeById(int id) {
        for (SettingButtonType type : SettingButtonType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * PERSONAL and SOCIAL end with a small divider and HELP with a large one; OTHER, the last
     * section, gets none.
     */
    private static void addDivide(List<SettingItem> items, SettingSectionTitleType type) {
        switch (type) {
            case PERSONAL:
            case SOCIAL:
                items.add(new SettingItem(DIVIDE_ID, "", 0, SettingLayoutType.DIVIDE_SMALL));
                break;
            case HELP:
                items.add(new SettingItem(DIVIDE_ID, "", 0, SettingLayoutType.DIVIDE_LARGE));
                break;
        }
    }


    /**
     * Each button carries its id, label, icon resource and the section it appears under; the id is
     * what list items and getButtonTypeById use.
     */
    public enum SettingButtonType {
        BODY_SCAN(0, "Body scan", R.drawable.ic_body_scan_line_in_middle, SettingSectionTitleType.PERSONAL),
        TRU_FUSION(1, "Connect your TruFusion Account", R.mipmap.ic_settings_trufusion, SettingSectionTitleType.PERSONAL),
        CLASS_HISTORY(2, "Class History", R.mipmap.ic_class_history, SettingSectionTitleType.PERSONAL),
        CREDITS(3, "Buy credits", R.mipmap.ic_credits, SettingSectionTitleType.PERSONAL),
        PERMISSIONS(4, "Permissions", R.mipmap.permission, SettingSectionTitleType.PERSONAL),
        PREFERENCES(5, "Preferences", R.mipmap.pregerences, SettingSectionTitleType.PERSONAL),
        NOTIFICATIONS(6, "Notifications", R.mipmap.notifications, SettingSectionTitleType.PERSONAL),
        THEME_MODE(7, "Switch to Dark mode", R.mipmap.ic_mode_switch, SettingSectionTitleType.PERSONAL),
        FEATURE_REQUEST(8, "Feature request", R.mipmap.feature_request, SettingSectionTitleType.HELP),
        REPORT_BUG(9, "Report bug", R.mipmap.report_bug, SettingSectionTitleType.HELP),
        HELP(10, "Help & support forum", R.mipmap.help_support, SettingSectionTitleType.HELP),
        DOWNLOAD_EXERCISE(11, "Download exercise library", R.mipmap.icon_download_library, SettingSectionTitleType.HELP),
        RATE_AN_APP(12, "Rate TRUCONNECT", R.mipmap.rate_app, SettingSectionTitleType.SOCIAL),
        FOLLOW_INSTAGRAM(13, "Follow us on Instagram", R.mipmap.instagram, SettingSectionTitleType.SOCIAL),
        FOLLOW_TWITTER(14, "Follow us on Twitter", R.mipmap.twitter, SettingSectionTitleType.SOCIAL),
        FOLLOW_FACEBOOK(15, "Follow us on Facebook", R.mipmap.facebook, SettingSectionTitleType.SOCIAL),
        SHARE(16, "Share TRUCONNECT", R.drawable.ic_share_btn, SettingSectionTitleType.SOCIAL),
        TERMS(17, "Terms & conditions", R.mipmap.terms, SettingSectionTitleType.OTHER),
        PRIVACY(18, "Privacy statement", R.mipmap.privacy, SettingSectionTitleType.OTHER);

        private int id;
        private String title;
        private SettingSectionTitleType sectionType;
        private int resId;

        SettingButtonType(int id, String title, int resId, SettingSectionTitleType sectionType) {
            this.id = id;
            this.title = title;
            this.resId = resId;
            this.sectionType = sectionType;
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public SettingSectionTitleType getSectionType() {
            return sectionType;
        }

        public int getResId() {
            return resId;
        }

        /**
         * Keeps the buttons of one section in declaration order. BODY_SCAN is added only on
         * Android Oreo or later, so PERSONAL has seven or eight buttons depending on the device.
         */
        public static List<SettingItem> getSettingButtonLisBySection(SettingSectionTitleType type) {
            List<SettingItem> items = new ArrayList<>();
            for (SettingButtonType item : values()) {
                if(item.getSectionType() == type){
                    if(item.id == BODY_SCAN.id){
                        if(DeviceUtils.INSTANCE.isAndroidOreoOrMore()){
                            items.add(new SettingItem(item.getId(), item.getTitle(), item.getResId(), SettingLayoutType.BUTTON));
                        }
                    }else{
                        items.add(new SettingItem(item.getId(), item.getTitle(), item.getResId(), SettingLayoutType.BUTTON));
                    }
                }
            }
            return items;
        }
    }

    /**
     * Section ids differ from declaration order; only the header item uses the id, while list
     * order comes from values().
     */
    public enum SettingSectionTitleType {
        PERSONAL(0, "PERSONAL SETTINGS"),
        SOCIAL(2, "ENJOYING TRUCONNECT ?"),
        HELP(1, "HELP & SUPPORT"),
        OTHER(3, "OTHER");

        private String title;
        private int id;

        SettingSectionTitleType(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Header items carry the section id and title with no icon (resId 0).
         */
        public static SettingItem getHeaderItem(SettingSectionTitleType type) {
            return new SettingItem(type.getId(), type.getTitle(),0, SettingLayoutType.HEADER);
        }
    }

    /**
     * Marks each SettingItem as a header, a button or one of two divider sizes, which lets one
     * list hold all four kinds of row.
     */
    public enum SettingLayoutType {
        HEADER(0),
        BUTTON(1),
        DIVIDE_SMALL(2),
        DIVIDE_LARGE(3);

        private int typeId;

        SettingLayoutType(int typeId) {
            this.typeId = typeId;
        }
    }


}
