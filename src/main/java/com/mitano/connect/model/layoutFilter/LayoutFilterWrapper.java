package com.mitano.connect.model.layoutFilter;

import com.mitano.connect.utils.WorkoutUtils;

/**
 * One choice in the workout layout picker: the layout, its thumbnail and whether it is the one
 * currently chosen.
 */
public class LayoutFilterWrapper {

    private WorkoutUtils.LayoutType type;
    private int resId;
    private boolean selected;

    public LayoutFilterWrapper(WorkoutUtils.LayoutType type, int resId, boolean selected) {
        this.type = type;
        this.resId = resId;
        this.selected = selected;
    }

    public WorkoutUtils.LayoutType getType() {
        return type;
    }

    public void setType(WorkoutUtils.LayoutType type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
