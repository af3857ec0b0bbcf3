/*
 * Unwraps the PreferencesSetting object found under the JSON key "data".
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.setting.PreferencesSetting;

public class PreferencesSettingResponse {

    /**
     * Package-private field that can be read directly within this package. Gson fills it by
     * reflection either way.
     */
    @SerializedName("data")
    PreferencesSetting preferencesSetting;

    public PreferencesSettingResponse(PreferencesSetting preferencesSetting) {
        this.preferencesSetting = preferencesSetting;
    }

    public PreferencesSetting getPreferencesSetting() {
        return preferencesSetting;
    }

    public void setPreferencesSetting(PreferencesSetting preferencesSetting) {
        this.preferencesSetting = preferencesSetting;
    }
}
