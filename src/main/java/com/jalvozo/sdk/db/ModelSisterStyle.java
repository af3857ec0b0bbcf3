package com.jalvozo.sdk.db;

import java.util.ArrayList;

/**
 * The style sheet the service sends for the SDK's screens: single colours for parts of the
 * screens (as "#RRGGBB" text), and lists of rules that restyle targeted views (colours, fonts,
 * images and data).
 */
public class ModelSisterStyle extends Model {

    @Persistent
    public String alertBackgroundColor = "";

    @Persistent
    public String avatarMeshColor = "";

    @Persistent
    public String bottomNavIconDp = "";

    @Persistent
    public String bottomNavLabels = "";

    @Persistent
    public String captureTopBarColor = "";

    @Persistent
    public ArrayList<ModelCardColorMap> cardColour = new ArrayList<>();

    @Persistent
    public String chartLineColor = "";

    @Persistent
    public String circleCountdownColor = "";

    @Persistent
    public ArrayList<ModelOnDemandData> data = new ArrayList<>();

    @Persistent
    public ArrayList<ModelOnDemandImage> images = new ArrayList<>();

    @Persistent
    public String spinnerPopupColor = "";

    @Persistent
    public String tabIndicatorColor = "";

    @Persistent
    public ArrayList<ModelTextColorStateMap> textColorState = new ArrayList<>();

    @Persistent
    public ArrayList<ModelTextColorMap> textColour = new ArrayList<>();

    @Persistent
    public String textCountdownColor = "";

    @Persistent
    public ArrayList<ModelViewBgTintColorMap> tintColour = new ArrayList<>();

    @Persistent
    public String toolbarItemsColor = "";

    @Persistent
    public String toolbarTextColor = "";

    @Persistent
    public ArrayList<ModelViewBgColorMap> viewBgColour = new ArrayList<>();

    @Persistent
    public ArrayList<ModelOnDemandFont> viewFonts = new ArrayList<>();
}
