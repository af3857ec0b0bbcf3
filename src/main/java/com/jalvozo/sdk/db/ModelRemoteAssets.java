package com.jalvozo.sdk.db;

import java.util.ArrayList;

/**
 * The list of downloadable files.
 */
public class ModelRemoteAssets extends Model {
    @Persistent
    public ArrayList<ModelRemoteAsset> files = new ArrayList<>();
}
