package com.mitano.connect.model.setting;

import com.mitano.connect.utils.SettingUtils;

/**
 * One row of the settings list: a section header, a button or a divider. For buttons the id is
 * the SettingButtonType id; for headers the section id.
 */
public class SettingItem {

    private int id;
    private String title;
    private int resId;
    private SettingUtils.SettingLayoutType layoutType;

    public SettingItem(int id, String title, int resId, SettingUtils.SettingLayoutType layoutType) {
        this.id = id;
        this.title = title;
        this.resId = resId;
        this.layoutType = layoutType;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public SettingUtils.SettingLayoutType getLayoutType() {
        return layoutType;
    }
}
