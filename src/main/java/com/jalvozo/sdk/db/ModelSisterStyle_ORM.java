package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * ORM companion for ModelSisterStyle. String fields map one-to-one to text columns. Each list
 * field is stored as one text column that holds the ids of child models, every id followed by the
 * \001 character. The child types are ModelCardColorMap (cardColour), ModelOnDemandData (data),
 * ModelOnDemandImage (images), ModelTextColorStateMap (textColorState), ModelTextColorMap
 * (textColour), ModelViewBgTintColorMap (tintColour), ModelViewBgColorMap (viewBgColour) and
 * ModelOnDemandFont (viewFonts).
 */
class ModelSisterStyle_ORM extends ModelSisterStyle {

    @Override
    public void copy(Model source) {
        // A source that is not a ModelSisterStyle is ignored, and this object is left unchanged.
        if (!(source instanceof ModelSisterStyle)) return;
        ModelSisterStyle model = (ModelSisterStyle) source;
        // Fields are assigned by reference, so after the copy both objects share the same list
        // instances and timestamp objects.
        this.id = model.id;
        this.alertBackgroundColor = model.alertBackgroundColor;
        this.avatarMeshColor = model.avatarMeshColor;
        this.bottomNavIconDp = model.bottomNavIconDp;
        this.bottomNavLabels = model.bottomNavLabels;
        this.captureTopBarColor = model.captureTopBarColor;
        this.cardColour = model.cardColour;
        this.chartLineColor = model.chartLineColor;
        this.circleCountdownColor = model.circleCountdownColor;
        this.data = model.data;
        this.deleted = model.deleted;
        this.images = model.images;
        this.pk = model.pk;
        this.spinnerPopupColor = model.spinnerPopupColor;
        this.tabIndicatorColor = model.tabIndicatorColor;
        this.textColorState = model.textColorState;
        this.textColour = model.textColour;
        this.textCountdownColor = model.textCountdownColor;
        this.time_created = model.time_created;
        this.time_updated = model.time_updated;
        this.tintColour = model.tintColour;
        this.toolbarItemsColor = model.toolbarItemsColor;
        this.toolbarTextColor = model.toolbarTextColor;
        this.viewBgColour = model.viewBgColour;
        this.viewFonts = model.viewFonts;
    }

    /**
     * Builds only the columns that differ from the row the cursor currently points at. With a null
     * or empty cursor every non-null string field and every list column is included. A null string
     * field is never put, so it cannot clear a value already stored. List columns and deleted are
     * always considered. pk is never written here.
     */
    @Override
    public ContentValues getContentValues(Cursor cursor) {

        ContentValues ret = new ContentValues();
        // When this is false nothing is compared and each block falls through to its put.
        boolean bCursorHasData = cursor != null && cursor.getCount() > 0; // If false means cursor is null or has no rows, so this is a new entity.

        if (id != null) {

            boolean bPut = true;

            // getColumnIndex is only called when bCursorHasData is true, so a null cursor is never
            // touched. The same holds for every later block.
            int iIndex = bCursorHasData ? cursor.getColumnIndex("id") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(id)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("id", id);

            }
        }

        if (alertBackgroundColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("alertBackgroundColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(alertBackgroundColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("alertBackgroundColor", alertBackgroundColor);

            }
        }

        if (avatarMeshColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("avatarMeshColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(avatarMeshColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("avatarMeshColor", avatarMeshColor);

            }
        }

        if (bottomNavIconDp != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("bottomNavIconDp") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(bottomNavIconDp)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("bottomNavIconDp", bottomNavIconDp);

            }
        }

        if (bottomNavLabels != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("bottomNavLabels") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(bottomNavLabels)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("bottomNavLabels", bottomNavLabels);

            }
        }

        if (captureTopBarColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("captureTopBarColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(captureTopBarColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("captureTopBarColor", captureTopBarColor);

            }
        }

        // Always evaluated, unlike the string columns. cardColour must be non-null here because it
        // is iterated without a null check.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("cardColour") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Unchanged unless an id differs
                bPut = false;

                // Stored ids are compared as sets, so the order of the ids and any duplicates are
                // ignored. Reordering the list alone is never written back.
                Set<String> cursorIds = new HashSet<>();

                // Get the string
                String ids = cursor.getString(iIndex);

                // A null or empty stored value gives an empty set. An empty model list then
                // compares equal and nothing is written.
                if (!TextUtils.isEmpty(ids)) {

                    // Split id's by delim
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    // Loop through the ids and add to set
                    for (String idSplt : idsSplt) {

                        // split keeps the leading empty piece and drops the trailing ones. For
                        // example "\001a\001b\001" splits to "", "a", "b", and this check leaves
                        // {a, b}.
                        if (!TextUtils.isEmpty(idSplt)) {

                            cursorIds.add(idSplt);

                        }
                    }
                }

                // Only the larger of the two sets is walked, so a missing id on either side is
                // found. Model {a, b, c} against stored {a, b} takes the first branch, and c is
                // not found. Model {a, c} against stored {a, b} takes the second branch, and b is
                // not found.
                Set<String> modelIds = new HashSet<>();

                for (Model mdl : cardColour) {

                    modelIds.add(mdl.getId());

                }

                // Cursor has fewer ids than model, check each model id against the cursor ids
                if (cursorIds.size() < modelIds.size()) {

                    // Compare model id's to those set (and database in cursor), if any id is different, no longer the same
                    for (String modelId : modelIds) {

                        // remove returns false for an id that is not stored, which marks the
                        // column dirty. Both sets are local, so consuming them here has no effect
                        // outside this block.
                        if (!cursorIds.remove(modelId)) {

                            bPut = true;
                            break;

                        }

                    }

                } else {

                    // Check if all cursor ids match set id's (and database in cursor), if there is any new ids or different, then need to update
                    for (String cursorId : cursorIds) {

                        // Equal sizes also land here. With equal sizes a single missing cursor id
                        // is enough to show that the sets differ.
                        if (!modelIds.remove(cursorId)) {

                            bPut = true;
                            break;

                        }
                    }
                }
            }

            // Change compared with existing value in database
            if (bPut) {

                // Has ids
                if (cardColour.size() > 0) {

                    // The list is rebuilt in list order from ret itself, with one delimiter before
                    // the first id and one after each id. For example, ids a and b give
                    // "\001a\001b\001", which is the form the parser above expects.
                    for (Object value : cardColour) {

                        // Null elements are skipped, so the stored list can be shorter than the
                        // model list.
                        if (value != null) {

                            // Get the model object
                            Model valModel = (Model) value;

                            // Get existing value
                            String currentValue = (String) ret.get("cardColour");

                            // The first id written starts the value with a leading delimiter, and
                            // later ids only append an id and its delimiter.
                            if (TextUtils.isEmpty(currentValue)) {

                                // Start the delimited id list
                                ret.put("cardColour", Character.toString('\001') + valModel.getId() + Character.toString('\001'));

                            } else {

                                // Concat model id to value
                                ret.put("cardColour", currentValue + valModel.getId() + Character.toString('\001'));

                            }
                        }
                    }

                } else {

                    // No ids
                    ret.put("cardColour", "");

                }
            }
        }

        if (chartLineColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("chartLineColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(chartLineColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("chartLineColor", chartLineColor);

            }
        }

        if (circleCountdownColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("circleCountdownColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(circleCountdownColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("circleCountdownColor", circleCountdownColor);

            }
        }

        // Same id-list diff and encoding as cardColour. data must be non-null here.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("data") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Unchanged unless an id differs
                bPut = false;

                Set<String> cursorIds = new HashSet<>();

                // Get the string
                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {

                    // Split id's by delim
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    // Loop through the ids and add to set
                    for (String idSplt : idsSplt) {

                        if (!TextUtils.isEmpty(idSplt)) {

                            cursorIds.add(idSplt);

                        }
                    }
                }

                Set<String> modelIds = new HashSet<>();

                for (Model mdl : data) {

                    modelIds.add(mdl.getId());

                }

                // Cursor has fewer ids than model, check each model id against the cursor ids
                if (cursorIds.size() < modelIds.size()) {

                    // Compare model id's to those set (and database in cursor), if any id is different, no longer the same
                    for (String modelId : modelIds) {

                        if (!cursorIds.remove(modelId)) {

                            bPut = true;
                            break;

                        }

                    }

                } else {

                    // Check if all cursor ids match set id's (and database in cursor), if there is any new ids or different, then need to update
                    for (String cursorId : cursorIds) {

                        if (!modelIds.remove(cursorId)) {

                            bPut = true;
                            break;

                        }
                    }
                }
            }

            // Change compared with existing value in database
            if (bPut) {

                // Has ids
                if (data.size() > 0) {

                    for (Object value : data) {

                        if (value != null) {

                            // Get the model object
                            Model valModel = (Model) value;

                            // Get existing value
                            String currentValue = (String) ret.get("data");

                            if (TextUtils.isEmpty(currentValue)) {

                                // Start the delimited id list
                                ret.put("data", Character.toString('\001') + valModel.getId() + Character.toString('\001'));

                            } else {

                                // Concat model id to value
                                ret.put("data", currentValue + valModel.getId() + Character.toString('\001'));

                            }
                        }
                    }

                } else {

                    // No ids
                    ret.put("data", "");

                }
            }
        }

        // deleted is stored as the integer 1 or 0. Any stored value other than 1 reads as false
        // when compared.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("deleted") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Get the cursor value and convert to Boolean
                Boolean cursorVal = cursor.getInt(iIndex) == 1;

                // Check if the field has changed (record is dirty)
                if (cursorVal == deleted) {

                    // Not dirty, no update required
                    bPut = false;

                } else {

                    // Dirty, update required
                    bPut = true;

                }
            }

            if (bPut) {

                // Written as 1 or 0 so that the read path, which tests for == 1, yields the same
                // value back.
                ret.put("deleted", (deleted ? 1 : 0));

            }
        }

        // Same id-list diff and encoding as cardColour. images must be non-null here.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("images") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Unchanged unless an id differs
                bPut = false;

                Set<String> cursorIds = new HashSet<>();

                // Get the string
                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {

                    // Split id's by delim
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    // Loop through the ids and add to set
                    for (String idSplt : idsSplt) {

                        if (!TextUtils.isEmpty(idSplt)) {

                            cursorIds.add(idSplt);

                        }
                    }
                }

                Set<String> modelIds = new HashSet<>();

                for (Model mdl : images) {

                    modelIds.add(mdl.getId());

                }

                // Cursor has fewer ids than model, check each model id against the cursor ids
                if (cursorIds.size() < modelIds.size()) {

                    // Compare model id's to those set (and database in cursor), if any id is different, no longer the same
                    for (String modelId : modelIds) {

                        if (!cursorIds.remove(modelId)) {

                            bPut = true;
                            break;

                        }

                    }

                } else {

                    // Check if all cursor ids match set id's (and database in cursor), if there is any new ids or different, then need to update
                    for (String cursorId : cursorIds) {

                        if (!modelIds.remove(cursorId)) {

                            bPut = true;
                            break;

                        }
                    }
                }
            }

            // Change compared with existing value in database
            if (bPut) {

                // Has ids
                if (images.size() > 0) {

                    for (Object value : images) {

                        if (value != null) {

                            // Get the model object
                            Model valModel = (Model) value;

                            // Get existing value
                            String currentValue = (String) ret.get("images");

                            if (TextUtils.isEmpty(currentValue)) {

                                // Start the delimited id list
                                ret.put("images", Character.toString('\001') + valModel.getId() + Character.toString('\001'));

                            } else {

                                // Concat model id to value
                                ret.put("images", currentValue + valModel.getId() + Character.toString('\001'));

                            }
                        }
                    }

                } else {

                    // No ids
                    ret.put("images", "");

                }
            }
        }

        if (spinnerPopupColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("spinnerPopupColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(spinnerPopupColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("spinnerPopupColor", spinnerPopupColor);

            }
        }

        if (tabIndicatorColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("tabIndicatorColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(tabIndicatorColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("tabIndicatorColor", tabIndicatorColor);

            }
        }

        // Same id-list diff and encoding as cardColour. textColorState must be non-null here.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("textColorState") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Unchanged unless an id differs
                bPut = false;

                Set<String> cursorIds = new HashSet<>();

                // Get the string
                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {

                    // Split id's by delim
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    // Loop through the ids and add to set
                    for (String idSplt : idsSplt) {

                        if (!TextUtils.isEmpty(idSplt)) {

                            cursorIds.add(idSplt);

                        }
                    }
                }

                Set<String> modelIds = new HashSet<>();

                for (Model mdl : textColorState) {

                    modelIds.add(mdl.getId());

                }

                // Cursor has fewer ids than model, check each model id against the cursor ids
                if (cursorIds.size() < modelIds.size()) {

                    // Compare model id's to those set (and database in cursor), if any id is different, no longer the same
                    for (String modelId : modelIds) {

                        if (!cursorIds.remove(modelId)) {

                            bPut = true;
                            break;

                        }

                    }

                } else {

                    // Check if all cursor ids match set id's (and database in cursor), if there is any new ids or different, then need to update
                    for (String cursorId : cursorIds) {

                        if (!modelIds.remove(cursorId)) {

                            bPut = true;
                            break;

                        }
                    }
                }
            }

            // Change compared with existing value in database
            if (bPut) {

                // Has ids
                if (textColorState.size() > 0) {

                    for (Object value : textColorState) {

                        if (value != null) {

                            // Get the model object
                            Model valModel = (Model) value;

                            // Get existing value
                            String currentValue = (String) ret.get("textColorState");

                            if (TextUtils.isEmpty(currentValue)) {

                                // Start the delimited id list
                                ret.put("textColorState", Character.toString('\001') + valModel.getId() + Character.toString('\001'));

                            } else {

                                // Concat model id to value
                                ret.put("textColorState", currentValue + valModel.getId() + Character.toString('\001'));

                            }
                        }
                    }

                } else {

                    // No ids
                    ret.put("textColorState", "");

                }
            }
        }

        // Same id-list diff and encoding as cardColour. textColour must be non-null here.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("textColour") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Unchanged unless an id differs
                bPut = false;

                Set<String> cursorIds = new HashSet<>();

                // Get the string
                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {

                    // Split id's by delim
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    // Loop through the ids and add to set
                    for (String idSplt : idsSplt) {

                        if (!TextUtils.isEmpty(idSplt)) {

                            cursorIds.add(idSplt);

                        }
                    }
                }

                Set<String> modelIds = new HashSet<>();

                for (Model mdl : textColour) {

                    modelIds.add(mdl.getId());

                }

                // Cursor has fewer ids than model, check each model id against the cursor ids
                if (cursorIds.size() < modelIds.size()) {

                    // Compare model id's to those set (and database in cursor), if any id is different, no longer the same
                    for (String modelId : modelIds) {

                        if (!cursorIds.remove(modelId)) {

                            bPut = true;
                            break;

                        }

                    }

                } else {

                    // Check if all cursor ids match set id's (and database in cursor), if there is any new ids or different, then need to update
                    for (String cursorId : cursorIds) {

                        if (!modelIds.remove(cursorId)) {

                            bPut = true;
                            break;

                        }
                    }
                }
            }

            // Change compared with existing value in database
            if (bPut) {

                // Has ids
                if (textColour.size() > 0) {

                    for (Object value : textColour) {

                        if (value != null) {

                            // Get the model object
                            Model valModel = (Model) value;

                            // Get existing value
                            String currentValue = (String) ret.get("textColour");

                            if (TextUtils.isEmpty(currentValue)) {

                                // Start the delimited id list
                                ret.put("textColour", Character.toString('\001') + valModel.getId() + Character.toString('\001'));

                            } else {

                                // Concat model id to value
                                ret.put("textColour", currentValue + valModel.getId() + Character.toString('\001'));

                            }
                        }
                    }

                } else {

                    // No ids
                    ret.put("textColour", "");

                }
            }
        }

        if (textCountdownColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("textCountdownColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(textCountdownColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("textCountdownColor", textCountdownColor);

            }
        }

        // Timestamps are compared through time_created.isModified, not by string. Unlike the other
        // columns there is no isNull check, so a null stored value is also passed to isModified.
        if (time_created != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("time_created") : -1;

            // With no row, bPut stays true and the timestamp is always written.
            if (bCursorHasData) {

                bPut = false;

                // Compare with the value stored in the cursor
                if (!time_created.isModified(cursor, iIndex)) {

                    // Not dirty, no update required
                    bPut = false;

                } else {

                    // Dirty, update required
                    bPut = true;

                }
            }

            if (bPut) {

                // The timestamp writes its own value into ret under the given key.
                time_created.toContentValue(ret, "time_created");

            }
        }

        // Same rule as time_created: the comparison is delegated to isModified, with no isNull
        // check here.
        if (time_updated != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("time_updated") : -1;

            if (bCursorHasData) {

                bPut = false;

                // Compare with the value stored in the cursor
                if (!time_updated.isModified(cursor, iIndex)) {

                    // Not dirty, no update required
                    bPut = false;

                } else {

                    // Dirty, update required
                    bPut = true;

                }
            }

            if (bPut) {

                time_updated.toContentValue(ret, "time_updated");

            }
        }

        // Same id-list diff and encoding as cardColour. tintColour must be non-null here.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("tintColour") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Unchanged unless an id differs
                bPut = false;

                Set<String> cursorIds = new HashSet<>();

                // Get the string
                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {

                    // Split id's by delim
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    // Loop through the ids and add to set
                    for (String idSplt : idsSplt) {

                        if (!TextUtils.isEmpty(idSplt)) {

                            cursorIds.add(idSplt);

                        }
                    }
                }

                Set<String> modelIds = new HashSet<>();

                for (Model mdl : tintColour) {

                    modelIds.add(mdl.getId());

                }

                // Cursor has fewer ids than model, check each model id against the cursor ids
                if (cursorIds.size() < modelIds.size()) {

                    // Compare model id's to those set (and database in cursor), if any id is different, no longer the same
                    for (String modelId : modelIds) {

                        if (!cursorIds.remove(modelId)) {

                            bPut = true;
                            break;

                        }

                    }

                } else {

                    // Check if all cursor ids match set id's (and database in cursor), if there is any new ids or different, then need to update
                    for (String cursorId : cursorIds) {

                        if (!modelIds.remove(cursorId)) {

                            bPut = true;
                            break;

                        }
                    }
                }
            }

            // Change compared with existing value in database
            if (bPut) {

                // Has ids
                if (tintColour.size() > 0) {

                    for (Object value : tintColour) {

                        if (value != null) {

                            // Get the model object
                            Model valModel = (Model) value;

                            // Get existing value
                            String currentValue = (String) ret.get("tintColour");

                            if (TextUtils.isEmpty(currentValue)) {

                                // Start the delimited id list
                                ret.put("tintColour", Character.toString('\001') + valModel.getId() + Character.toString('\001'));

                            } else {

                                // Concat model id to value
                                ret.put("tintColour", currentValue + valModel.getId() + Character.toString('\001'));

                            }
                        }
                    }

                } else {

                    // No ids
                    ret.put("tintColour", "");

                }
            }
        }

        if (toolbarItemsColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("toolbarItemsColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(toolbarItemsColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("toolbarItemsColor", toolbarItemsColor);

            }
        }

        if (toolbarTextColor != null) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("toolbarTextColor") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Database data is different from saved data
                if (!cursor.getString(iIndex).contentEquals(toolbarTextColor)) {

                    // Need to put value into contents to save
                    bPut = true;

                } else {

                    // Values are the same, no update required
                    bPut = false;

                }
            }

            if (bPut) {

                ret.put("toolbarTextColor", toolbarTextColor);

            }
        }

        // Same id-list diff and encoding as cardColour. viewBgColour must be non-null here.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("viewBgColour") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Unchanged unless an id differs
                bPut = false;

                Set<String> cursorIds = new HashSet<>();

                // Get the string
                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {

                    // Split id's by delim
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    // Loop through the ids and add to set
                    for (String idSplt : idsSplt) {

                        if (!TextUtils.isEmpty(idSplt)) {

                            cursorIds.add(idSplt);

                        }
                    }
                }

                Set<String> modelIds = new HashSet<>();

                for (Model mdl : viewBgColour) {

                    modelIds.add(mdl.getId());

                }

                // Cursor has fewer ids than model, check each model id against the cursor ids
                if (cursorIds.size() < modelIds.size()) {

                    // Compare model id's to those set (and database in cursor), if any id is different, no longer the same
                    for (String modelId : modelIds) {

                        if (!cursorIds.remove(modelId)) {

                            bPut = true;
                            break;

                        }

                    }

                } else {

                    // Check if all cursor ids match set id's (and database in cursor), if there is any new ids or different, then need to update
                    for (String cursorId : cursorIds) {

                        if (!modelIds.remove(cursorId)) {

                            bPut = true;
                            break;

                        }
                    }
                }
            }

            // Change compared with existing value in database
            if (bPut) {

                // Has ids
                if (viewBgColour.size() > 0) {

                    for (Object value : viewBgColour) {

                        if (value != null) {

                            // Get the model object
                            Model valModel = (Model) value;

                            // Get existing value
                            String currentValue = (String) ret.get("viewBgColour");

                            if (TextUtils.isEmpty(currentValue)) {

                                // Start the delimited id list
                                ret.put("viewBgColour", Character.toString('\001') + valModel.getId() + Character.toString('\001'));

                            } else {

                                // Concat model id to value
                                ret.put("viewBgColour", currentValue + valModel.getId() + Character.toString('\001'));

                            }
                        }
                    }

                } else {

                    // No ids
                    ret.put("viewBgColour", "");

                }
            }
        }

        // Same id-list diff and encoding as cardColour. viewFonts must be non-null here.
        if (true) {

            boolean bPut = true;

            int iIndex = bCursorHasData ? cursor.getColumnIndex("viewFonts") : -1;

            // Cursor has data in column
            if (bCursorHasData && !cursor.isNull(iIndex)) {

                // Unchanged unless an id differs
                bPut = false;

                Set<String> cursorIds = new HashSet<>();

                // Get the string
                String ids = cursor.getString(iIndex);
                if (!TextUtils.isEmpty(ids)) {

                    // Split id's by delim
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    // Loop through the ids and add to set
                    for (String idSplt : idsSplt) {

                        if (!TextUtils.isEmpty(idSplt)) {

                            cursorIds.add(idSplt);

                        }
                    }
                }

                Set<String> modelIds = new HashSet<>();

                for (Model mdl : viewFonts) {

                    modelIds.add(mdl.getId());

                }

                // Cursor has fewer ids than model, check each model id against the cursor ids
                if (cursorIds.size() < modelIds.size()) {

                    // Compare model id's to those set (and database in cursor), if any id is different, no longer the same
                    for (String modelId : modelIds) {

                        if (!cursorIds.remove(modelId)) {

                            bPut = true;
                            break;

                        }

                    }

                } else {

                    // Check if all cursor ids match set id's (and database in cursor), if there is any new ids or different, then need to update
                    for (String cursorId : cursorIds) {

                        if (!modelIds.remove(cursorId)) {

                            bPut = true;
                            break;

                        }
                    }
                }
            }

            // Set changed
            if (bPut) {

                // Has ids
                if (viewFonts.size() > 0) {

                    for (Object value : viewFonts) {

                        if (value != null) {

                            // Get the model object
                            Model valModel = (Model) value;

                            // Get existing value
                            String currentValue = (String) ret.get("viewFonts");

                            if (TextUtils.isEmpty(currentValue)) {

                                // Start the delimited id list
                                ret.put("viewFonts", Character.toString('\001') + valModel.getId() + Character.toString('\001'));

                            } else {

                                // Concat model id to value
                                ret.put("viewFonts", currentValue + valModel.getId() + Character.toString('\001'));

                            }
                        }
                    }

                } else {

                    // No ids
                    ret.put("viewFonts", "");

                }
            }
        }

        return ret;
    }

    /**
     * Fills fields from the cursor's current row. A column missing from the cursor leaves its
     * field untouched. A closed cursor skips all reading, but afterReadFromCursor still runs.
     */
    @Override
    public void readFromCursor(Cursor cursor, Model parent, int i_depthLevel, int i_objectMaxLevel, String[] columns) {

        if (!cursor.isClosed()) {

            // Every nested child lookup receives the depth and max level reduced by one, so each
            // level of nesting goes one step shallower.
            int iDepthLevel = i_depthLevel - 1;
            int iObjectMaxLevel = i_objectMaxLevel - 1;
            int iIndex;

            iIndex = cursor.getColumnIndex("id");

            // getColumnIndex returns -1 for a column that is not in the cursor, so only columns
            // actually present are read.
            if (iIndex >= 0) {
                this.id = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("alertBackgroundColor");

            if (iIndex >= 0) {
                this.alertBackgroundColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("avatarMeshColor");

            if (iIndex >= 0) {
                this.avatarMeshColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("bottomNavIconDp");

            if (iIndex >= 0) {
                this.bottomNavIconDp = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("bottomNavLabels");

            if (iIndex >= 0) {
                this.bottomNavLabels = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("captureTopBarColor");

            if (iIndex >= 0) {
                this.captureTopBarColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("cardColour");

            if (iIndex >= 0) {
                // The list is replaced with a new one whenever the column is present, so a null or
                // empty stored value leaves an empty list rather than the previous contents.
                ArrayList list = this.cardColour = new ArrayList<>();

                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    for (String idSplt : idsSplt) {
                        if (!TextUtils.isEmpty(idSplt)) {

                            @SuppressWarnings("unchecked")
                            Model value = ORMDbCache.getInstance().getModel(ModelCardColorMap.class, this, idSplt, iDepthLevel, iObjectMaxLevel);

                            if (value == null) {

                                // Falls back to a table query for this id, using the reduced depth
                                // and max level.
                                value = ORMTable.dbFromModel(ModelCardColorMap.class).getModel(ModelCardColorMap.class, this,
                                        String.format("%s='%s'", Model.getIdFieldName(ModelCardColorMap.class), idSplt), null,
                                        iDepthLevel, iObjectMaxLevel);
                            }

                            // An id found in neither the cache nor the table is dropped silently,
                            // so the loaded list can be shorter than the stored id list.
                            if (value != null) {

                                list.add(value);

                            }
                        }
                    }

                }
            }

            iIndex = cursor.getColumnIndex("chartLineColor");

            if (iIndex >= 0) {
                this.chartLineColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("circleCountdownColor");

            if (iIndex >= 0) {
                this.circleCountdownColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("data");

            if (iIndex >= 0) {
                ArrayList list = this.data = new ArrayList<>();

                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    for (String idSplt : idsSplt) {
                        if (!TextUtils.isEmpty(idSplt)) {

                            @SuppressWarnings("unchecked")
                            Model value = ORMDbCache.getInstance().getModel(ModelOnDemandData.class, this, idSplt, iDepthLevel, iObjectMaxLevel);

                            if (value == null) {

                                value = ORMTable.dbFromModel(ModelOnDemandData.class).getModel(ModelOnDemandData.class, this,
                                        String.format("%s='%s'", Model.getIdFieldName(ModelOnDemandData.class), idSplt), null,
                                        iDepthLevel, iObjectMaxLevel);
                            }

                            if (value != null) {

                                list.add(value);

                            }
                        }
                    }

                }
            }

            iIndex = cursor.getColumnIndex("deleted");

            if (iIndex >= 0) {
                // Only a stored 1 means deleted, and every other value reads as false.
                this.deleted = cursor.getInt(iIndex) == 1;
            }

            iIndex = cursor.getColumnIndex("images");

            if (iIndex >= 0) {
                ArrayList list = this.images = new ArrayList<>();

                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    for (String idSplt : idsSplt) {
                        if (!TextUtils.isEmpty(idSplt)) {

                            @SuppressWarnings("unchecked")
                            Model value = ORMDbCache.getInstance().getModel(ModelOnDemandImage.class, this, idSplt, iDepthLevel, iObjectMaxLevel);

                            if (value == null) {

                                value = ORMTable.dbFromModel(ModelOnDemandImage.class).getModel(ModelOnDemandImage.class, this,
                                        String.format("%s='%s'", Model.getIdFieldName(ModelOnDemandImage.class), idSplt), null,
                                        iDepthLevel, iObjectMaxLevel);
                            }

                            if (value != null) {

                                list.add(value);

                            }
                        }
                    }

                }
            }

            iIndex = cursor.getColumnIndex("pk");

            if (iIndex >= 0) {
                // pk is read here but getContentValues never writes it.
                this.pk = cursor.getLong(iIndex);
            }

            iIndex = cursor.getColumnIndex("spinnerPopupColor");

            if (iIndex >= 0) {
                this.spinnerPopupColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("tabIndicatorColor");

            if (iIndex >= 0) {
                this.tabIndicatorColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("textColorState");

            if (iIndex >= 0) {
                ArrayList list = this.textColorState = new ArrayList<>();

                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    for (String idSplt : idsSplt) {
                        if (!TextUtils.isEmpty(idSplt)) {

                            @SuppressWarnings("unchecked")
                            Model value = ORMDbCache.getInstance().getModel(ModelTextColorStateMap.class, this, idSplt, iDepthLevel, iObjectMaxLevel);

                            if (value == null) {

                                value = ORMTable.dbFromModel(ModelTextColorStateMap.class).getModel(ModelTextColorStateMap.class, this,
                                        String.format("%s='%s'", Model.getIdFieldName(ModelTextColorStateMap.class), idSplt), null,
                                        iDepthLevel, iObjectMaxLevel);
                            }

                            if (value != null) {

                                list.add(value);

                            }
                        }
                    }

                }
            }

            iIndex = cursor.getColumnIndex("textColour");

            if (iIndex >= 0) {
                ArrayList list = this.textColour = new ArrayList<>();

                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    for (String idSplt : idsSplt) {
                        if (!TextUtils.isEmpty(idSplt)) {

                            @SuppressWarnings("unchecked")
                            Model value = ORMDbCache.getInstance().getModel(ModelTextColorMap.class, this, idSplt, iDepthLevel, iObjectMaxLevel);

                            if (value == null) {

                                value = ORMTable.dbFromModel(ModelTextColorMap.class).getModel(ModelTextColorMap.class, this,
                                        String.format("%s='%s'", Model.getIdFieldName(ModelTextColorMap.class), idSplt), null,
                                        iDepthLevel, iObjectMaxLevel);
                            }

                            if (value != null) {

                                list.add(value);

                            }
                        }
                    }

                }
            }

            iIndex = cursor.getColumnIndex("textCountdownColor");

            if (iIndex >= 0) {
                this.textCountdownColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("time_created");

            if (iIndex >= 0) {
                // A new Timestamp is made on every read so that nothing from a previous read
                // carries over.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, iIndex, this);
            }

            iIndex = cursor.getColumnIndex("time_updated");

            if (iIndex >= 0) {
                // time_updated is a Synctime, while time_created is a Timestamp. Each reads its
                // own value from the column.
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, iIndex, this);
            }

            iIndex = cursor.getColumnIndex("tintColour");

            if (iIndex >= 0) {
                ArrayList list = this.tintColour = new ArrayList<>();

                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    for (String idSplt : idsSplt) {
                        if (!TextUtils.isEmpty(idSplt)) {

                            @SuppressWarnings("unchecked")
                            Model value = ORMDbCache.getInstance().getModel(ModelViewBgTintColorMap.class, this, idSplt, iDepthLevel, iObjectMaxLevel);

                            if (value == null) {

                                value = ORMTable.dbFromModel(ModelViewBgTintColorMap.class).getModel(ModelViewBgTintColorMap.class, this,
                                        String.format("%s='%s'", Model.getIdFieldName(ModelViewBgTintColorMap.class), idSplt), null,
                                        iDepthLevel, iObjectMaxLevel);
                            }

                            if (value != null) {

                                list.add(value);

                            }
                        }
                    }

                }
            }

            iIndex = cursor.getColumnIndex("toolbarItemsColor");

            if (iIndex >= 0) {
                this.toolbarItemsColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("toolbarTextColor");

            if (iIndex >= 0) {
                this.toolbarTextColor = cursor.getString(iIndex);
            }

            iIndex = cursor.getColumnIndex("viewBgColour");

            if (iIndex >= 0) {
                ArrayList list = this.viewBgColour = new ArrayList<>();

                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    for (String idSplt : idsSplt) {
                        if (!TextUtils.isEmpty(idSplt)) {

                            @SuppressWarnings("unchecked")
                            Model value = ORMDbCache.getInstance().getModel(ModelViewBgColorMap.class, this, idSplt, iDepthLevel, iObjectMaxLevel);

                            if (value == null) {

                                value = ORMTable.dbFromModel(ModelViewBgColorMap.class).getModel(ModelViewBgColorMap.class, this,
                                        String.format("%s='%s'", Model.getIdFieldName(ModelViewBgColorMap.class), idSplt), null,
                                        iDepthLevel, iObjectMaxLevel);
                            }

                            if (value != null) {

                                list.add(value);

                            }
                        }
                    }

                }
            }

            iIndex = cursor.getColumnIndex("viewFonts");

            if (iIndex >= 0) {
                ArrayList list = this.viewFonts = new ArrayList<>();

                String ids = cursor.getString(iIndex);

                if (!TextUtils.isEmpty(ids)) {
                    String[] idsSplt = ids.split(Character.toString('\001'));

                    for (String idSplt : idsSplt) {
                        if (!TextUtils.isEmpty(idSplt)) {

                            @SuppressWarnings("unchecked")
                            Model value = ORMDbCache.getInstance().getModel(ModelOnDemandFont.class, this, idSplt, iDepthLevel, iObjectMaxLevel);

                            if (value == null) {

                                value = ORMTable.dbFromModel(ModelOnDemandFont.class).getModel(ModelOnDemandFont.class, this,
                                        String.format("%s='%s'", Model.getIdFieldName(ModelOnDemandFont.class), idSplt), null,
                                        iDepthLevel, iObjectMaxLevel);
                            }

                            if (value != null) {

                                list.add(value);

                            }
                        }
                    }

                }
            }
        }

        // Runs after every call, including when the cursor was closed and no field was read.
        this.afterReadFromCursor();
    }

    /**
     * On a first save this row is written before its children. On later saves the children are
     * written first and this row last. Both paths pass firstSave on to the children.
     */
    @Override
    public void save(String dbPath, boolean firstSave) {

        if (firstSave) {

            // First save: the parent row is written before any child.
            this.saveThis(dbPath);
            this.saveChildren(dbPath, firstSave);

        } else {

            // Later save: the children are written before the parent row.
            this.saveChildren(dbPath, firstSave);
            this.saveThis(dbPath);

        }
    }

    /**
     * Saves every child in each list field through its own save, so grandchildren are saved too.
     * All eight lists must be non-null. Null elements are skipped, matching the way
     * getContentValues leaves them out of the id lists.
     */
    @Override
    public void saveChildren(String dbPath, boolean firstSave) {

        for (Object model : this.cardColour) {

            if (model != null) {

                ((Model) model).save(dbPath, firstSave);

            }
        }

        for (Object model : this.data) {

            if (model != null) {

                ((Model) model).save(dbPath, firstSave);

            }
        }

        for (Object model : this.images) {

            if (model != null) {

                ((Model) model).save(dbPath, firstSave);

            }
        }

        for (Object model : this.textColorState) {

            if (model != null) {

                ((Model) model).save(dbPath, firstSave);

            }
        }

        for (Object model : this.textColour) {

            if (model != null) {

                ((Model) model).save(dbPath, firstSave);

            }
        }

        for (Object model : this.tintColour) {

            if (model != null) {

                ((Model) model).save(dbPath, firstSave);

            }
        }

        for (Object model : this.viewBgColour) {

            if (model != null) {

                ((Model) model).save(dbPath, firstSave);

            }
        }

        for (Object model : this.viewFonts) {

            if (model != null) {

                ((Model) model).save(dbPath, firstSave);

            }
        }
    }

    @Override
    public void saveThis(String dbPath) {
        try {
            ORMTable.dbFromModel(getClass()).saveModel(this, dbPath);

            Cached cached = Orm.getAnno(getClass(), Cached.class);

            // With no @Cached annotation the cache is not touched.
            if (cached != null) {
                if (cached.cached()) {
                    ORMDbCache.getInstance().updateModel(getClass(), this);
                }
            }
        } catch (Exception exception) {
            Timber.e(exception, "An error occurred when saving the model to the database");
        }

    }
}
