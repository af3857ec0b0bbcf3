/*
 * Gson entry point that reads the "data" array into a list of ExploreItem. The list is stored
 * without copying or checking, so a missing "data" key leaves it null.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.explore.ExploreItem;

import java.util.List;

public class ExploreItemsResponse {

    @SerializedName("data")
    private List<ExploreItem> exploreItemList;

    public ExploreItemsResponse(List<ExploreItem> exploreItemList) {
        this.exploreItemList = exploreItemList;
    }

    public List<ExploreItem> getExploreItemList() {
        return exploreItemList;
    }

    public void setExploreItemList(List<ExploreItem> exploreItemList) {
        this.exploreItemList = exploreItemList;
    }
}
