/*
 * Maps an avatar record between its Java fields and database rows. readFromCursor fills the
 * inherited fields from whichever named columns a cursor has. getContentValues turns the fields
 * back into column values, but only those that differ from a stored row it is given. copy takes
 * the listed fields from another ModelAvatar, and save orders the write of this row against
 * saveChildren, which does nothing here. Every column name is spelled exactly like its field, so a
 * rename has to be made in each method at once.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * Adds no fields of its own; it only fills in the persistence hooks for the fields declared on
 * ModelAvatar.
 */
class ModelAvatar_ORM extends ModelAvatar {
/**
 * Overwrites this object's fields with those of pModel, one plain assignment per field, so
 * afterwards the two compare equal field by field.
 */
@Override
public  void copy(Model pModel)
{
// Any Model that is not a ModelAvatar is ignored and this object keeps all its values, with no
// error raised.
if(pModel instanceof ModelAvatar)
{    
    ModelAvatar model = (ModelAvatar)pModel;

    // Reference fields such as JsonData, MiscData, time_created and time_updated are assigned, not
    // cloned, so both objects then point to the same instances and a change made through one is
    // seen through the other.
    id = model.id;
    GravityX = model.GravityX;
    GravityY = model.GravityY;
    GravityZ = model.GravityZ;
    JsonData = model.JsonData;
    MiscData = model.MiscData;
    PercentBodyFat = model.PercentBodyFat;
    PercentBodyFat_adj = model.PercentBodyFat_adj;
    Status = model.Status;
    Uploaded = model.Uploaded;
    UserSeen = model.UserSeen;
    attemptId = model.attemptId;
    chest = model.chest;
    chestUnit = model.chestUnit;
    chest_adj = model.chest_adj;
    completeddate = model.completeddate;
    deleted = model.deleted;
    device = model.device;
    error_id = model.error_id;
    fitness = model.fitness;
    frontInspectResult = model.frontInspectResult;
    frontSourceFile = model.frontSourceFile;
    gender = model.gender;
    height = model.height;
    heightUnit = model.heightUnit;
    hip = model.hip;
    hipUnit = model.hipUnit;
    hip_adj = model.hip_adj;
    inseam = model.inseam;
    inseamUnit = model.inseamUnit;
    inseam_adj = model.inseam_adj;
    miscGuest = model.miscGuest;
    pitch = model.pitch;
    // pk is copied here and read in readFromCursor, but getContentValues never puts it, so the key
    // moves between objects but never into the written column values.
    pk = model.pk;
    requestdate = model.requestdate;
    roll = model.roll;
    sideInspectResult = model.sideInspectResult;
    sideSourceFile = model.sideSourceFile;
    skinTone = model.skinTone;
    thigh = model.thigh;
    thighUnit = model.thighUnit;
    thigh_adj = model.thigh_adj;
    time_created = model.time_created;
    time_updated = model.time_updated;
    updatedAt = model.updatedAt;
    uploadCount = model.uploadCount;
    uploadeddate = model.uploadeddate;
    waist = model.waist;
    waistUnit = model.waistUnit;
    waist_adj = model.waist_adj;
    weight = model.weight;
    weightUnit = model.weightUnit;
    weight_pred_adj = model.weight_pred_adj;
    yaw = model.yaw;
    
}
}

/**
 * Builds the column values to write, keeping only those that differ from the row in crs; a null or
 * empty crs makes every non-null field count as changed, so the result then serves as a full
 * insert.
 */
@Override
public ContentValues getContentValues(Cursor crs)
{
final ContentValues out = new ContentValues();
 int idx;
// Computed before crs is replaced below, so an empty or null cursor turns every later check true
// through the first operand, and no column is read from it.
final boolean hasRows = crs != null && crs.getCount() > 0;
// A cursor with no columns stands in for null so the getColumnIndex calls below still have an
// object to call; hasRows is already false, so nothing is read from it.
if(crs == null) crs = new MatrixCursor(new String[0]);
// A null string field is left out entirely rather than written as NULL, so it never clears a value
// already stored in that column.
if(id != null)
{
// Values are read at the cursor's current position, so the caller must already have crs on the
// stored row being compared.
idx = crs.getColumnIndex("id");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(id) )					
{
out.put("id", id);
}
}

idx = crs.getColumnIndex("GravityX");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(GravityX)) != 0 )
{
out.put("GravityX", GravityX);	
}

idx = crs.getColumnIndex("GravityY");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(GravityY)) != 0 )
{
out.put("GravityY", GravityY);	
}

idx = crs.getColumnIndex("GravityZ");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(GravityZ)) != 0 )
{
out.put("GravityZ", GravityZ);	
}

// The JsonString itself decides whether it differs from the stored column and how it writes itself
// into out under the given key.
if(JsonData != null)
{
idx = crs.getColumnIndex("JsonData");
if(!hasRows || JsonData.isModified(crs, idx))
{
JsonData.toContentValue(out, "JsonData");
}
}

if(MiscData != null)
{
idx = crs.getColumnIndex("MiscData");
if(!hasRows || MiscData.isModified(crs, idx))
{
MiscData.toContentValue(out, "MiscData");
}
}

idx = crs.getColumnIndex("PercentBodyFat");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(PercentBodyFat)) != 0 )
{
out.put("PercentBodyFat", PercentBodyFat);	
}

idx = crs.getColumnIndex("PercentBodyFat_adj");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(PercentBodyFat_adj)) != 0 )
{
out.put("PercentBodyFat_adj", PercentBodyFat_adj);	
}

// Status and gender are stored as their enum constant names and compared against the stored text;
// readFromCursor turns that text back with valueOf.
idx = crs.getColumnIndex("Status");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(Status.name()) )
{
out.put("Status", Status.name());
}

// Booleans are stored as 1 or 0, and any stored integer other than 1 reads as false; for example,
// a stored 2 with Uploaded false gives FALSE against FALSE, which match, so nothing is written.
// The != works because both sides are the shared Boolean.TRUE or Boolean.FALSE instances.
idx = crs.getColumnIndex("Uploaded");
if(!hasRows || crs.isNull(idx) ||
 (crs.getInt(idx) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(Uploaded) )
{
out.put("Uploaded", Boolean.valueOf(Uploaded) ? 1 : 0 );
}

idx = crs.getColumnIndex("UserSeen");
if(!hasRows || crs.isNull(idx) ||
 (crs.getInt(idx) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(UserSeen) )
{
out.put("UserSeen", Boolean.valueOf(UserSeen) ? 1 : 0 );
}

if(attemptId != null)
{
idx = crs.getColumnIndex("attemptId");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(attemptId) )					
{
out.put("attemptId", attemptId);
}
}

idx = crs.getColumnIndex("chest");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(chest)) != 0 )
{
out.put("chest", chest);	
}

if(chestUnit != null)
{
idx = crs.getColumnIndex("chestUnit");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(chestUnit) )					
{
out.put("chestUnit", chestUnit);
}
}

idx = crs.getColumnIndex("chest_adj");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(chest_adj)) != 0 )
{
out.put("chest_adj", chest_adj);	
}

if(completeddate != null)
{
idx = crs.getColumnIndex("completeddate");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(completeddate) )					
{
out.put("completeddate", completeddate);
}
}

idx = crs.getColumnIndex("deleted");
if(!hasRows || crs.isNull(idx) ||
 (crs.getInt(idx) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(deleted) )
{
out.put("deleted", Boolean.valueOf(deleted) ? 1 : 0 );
}

if(device != null)
{
idx = crs.getColumnIndex("device");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(device) )					
{
out.put("device", device);
}
}

if(error_id != null)
{
idx = crs.getColumnIndex("error_id");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(error_id) )					
{
out.put("error_id", error_id);
}
}

idx = crs.getColumnIndex("fitness");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(fitness)) != 0 )
{
out.put("fitness", fitness);	
}

if(frontInspectResult != null)
{
idx = crs.getColumnIndex("frontInspectResult");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(frontInspectResult) )					
{
out.put("frontInspectResult", frontInspectResult);
}
}

if(frontSourceFile != null)
{
idx = crs.getColumnIndex("frontSourceFile");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(frontSourceFile) )					
{
out.put("frontSourceFile", frontSourceFile);
}
}

idx = crs.getColumnIndex("gender");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(gender.name()) )
{
out.put("gender", gender.name());
}

idx = crs.getColumnIndex("height");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(height)) != 0 )
{
out.put("height", height);	
}

if(heightUnit != null)
{
idx = crs.getColumnIndex("heightUnit");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(heightUnit) )					
{
out.put("heightUnit", heightUnit);
}
}

idx = crs.getColumnIndex("hip");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(hip)) != 0 )
{
out.put("hip", hip);	
}

if(hipUnit != null)
{
idx = crs.getColumnIndex("hipUnit");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(hipUnit) )					
{
out.put("hipUnit", hipUnit);
}
}

idx = crs.getColumnIndex("hip_adj");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(hip_adj)) != 0 )
{
out.put("hip_adj", hip_adj);	
}

idx = crs.getColumnIndex("inseam");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(inseam)) != 0 )
{
out.put("inseam", inseam);	
}

if(inseamUnit != null)
{
idx = crs.getColumnIndex("inseamUnit");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(inseamUnit) )					
{
out.put("inseamUnit", inseamUnit);
}
}

idx = crs.getColumnIndex("inseam_adj");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(inseam_adj)) != 0 )
{
out.put("inseam_adj", inseam_adj);	
}

if(miscGuest != null)
{
idx = crs.getColumnIndex("miscGuest");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(miscGuest) )					
{
out.put("miscGuest", miscGuest);
}
}

idx = crs.getColumnIndex("pitch");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(pitch)) != 0 )
{
out.put("pitch", pitch);	
}

if(requestdate != null)
{
idx = crs.getColumnIndex("requestdate");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(requestdate) )					
{
out.put("requestdate", requestdate);
}
}

idx = crs.getColumnIndex("roll");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(roll)) != 0 )
{
out.put("roll", roll);	
}

if(sideInspectResult != null)
{
idx = crs.getColumnIndex("sideInspectResult");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(sideInspectResult) )					
{
out.put("sideInspectResult", sideInspectResult);
}
}

if(sideSourceFile != null)
{
idx = crs.getColumnIndex("sideSourceFile");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(sideSourceFile) )					
{
out.put("sideSourceFile", sideSourceFile);
}
}

if(skinTone != null)
{
idx = crs.getColumnIndex("skinTone");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(skinTone) )					
{
out.put("skinTone", skinTone);
}
}

idx = crs.getColumnIndex("thigh");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(thigh)) != 0 )
{
out.put("thigh", thigh);	
}

if(thighUnit != null)
{
idx = crs.getColumnIndex("thighUnit");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(thighUnit) )					
{
out.put("thighUnit", thighUnit);
}
}

idx = crs.getColumnIndex("thigh_adj");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(thigh_adj)) != 0 )
{
out.put("thigh_adj", thigh_adj);	
}

// time_created and time_updated, like the JSON fields, leave the change test and the writing to
// their own types.
if(time_created != null)
{
idx = crs.getColumnIndex("time_created");
if(!hasRows || time_created.isModified(crs, idx))
{
time_created.toContentValue(out, "time_created");
}
}

if(time_updated != null)
{
idx = crs.getColumnIndex("time_updated");
if(!hasRows || time_updated.isModified(crs, idx))
{
time_updated.toContentValue(out, "time_updated");
}
}

if(updatedAt != null)
{
idx = crs.getColumnIndex("updatedAt");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(updatedAt) )					
{
out.put("updatedAt", updatedAt);
}
}

// An int field, so a plain integer comparison is enough here.
idx = crs.getColumnIndex("uploadCount");
if(!hasRows || crs.isNull(idx) ||
 crs.getInt(idx) != uploadCount )
{
out.put("uploadCount", uploadCount);	
}

if(uploadeddate != null)
{
idx = crs.getColumnIndex("uploadeddate");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(uploadeddate) )					
{
out.put("uploadeddate", uploadeddate);
}
}

idx = crs.getColumnIndex("waist");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(waist)) != 0 )
{
out.put("waist", waist);	
}

if(waistUnit != null)
{
idx = crs.getColumnIndex("waistUnit");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(waistUnit) )					
{
out.put("waistUnit", waistUnit);
}
}

idx = crs.getColumnIndex("waist_adj");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(waist_adj)) != 0 )
{
out.put("waist_adj", waist_adj);	
}

idx = crs.getColumnIndex("weight");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(weight)) != 0 )
{
out.put("weight", weight);	
}

if(weightUnit != null)
{
idx = crs.getColumnIndex("weightUnit");
if(!hasRows || crs.isNull(idx) ||
 !crs.getString(idx).contentEquals(weightUnit) )					
{
out.put("weightUnit", weightUnit);
}
}

idx = crs.getColumnIndex("weight_pred_adj");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(weight_pred_adj)) != 0 )
{
out.put("weight_pred_adj", weight_pred_adj);	
}

idx = crs.getColumnIndex("yaw");
if(!hasRows || crs.isNull(idx) ||
 Double.valueOf(crs.getDouble(idx)).compareTo(Double.valueOf(yaw)) != 0 )
{
out.put("yaw", yaw);	
}
// May be empty when every field matches the stored row, which means there is nothing to update.
return out;
}

/**
 * Fills fields from the row the cursor is on, one column at a time; a column missing from the
 * cursor leaves that field with its previous value, so a projection can load part of the object.
 * The parameters out, i, it and iii are not read here.
 */
@Override
public void readFromCursor(Cursor crs, Model out, int i,int it,String[] iii)
{
 int idx;
// For a closed cursor no field is touched, but afterReadFromCursor below still runs.
if(!crs.isClosed())
{
idx = crs.getColumnIndex("id");
// getColumnIndex returns -1 for a column the cursor lacks, which this test skips.
if(idx >= 0)
{
id = crs.getString(idx);
}

idx = crs.getColumnIndex("GravityX");
if(idx >= 0)
{
GravityX = crs.getDouble(idx);
}

idx = crs.getColumnIndex("GravityY");
if(idx >= 0)
{
GravityY = crs.getDouble(idx);
}

idx = crs.getColumnIndex("GravityZ");
if(idx >= 0)
{
GravityZ = crs.getDouble(idx);
}

idx = crs.getColumnIndex("JsonData");
if(idx >= 0)
{
// A fresh JsonString is built on each read, so objects taken earlier from this field keep their
// old content.
JsonData = new JsonString();
JsonData.readFromCursor(crs, idx, this);
}

idx = crs.getColumnIndex("MiscData");
if(idx >= 0)
{
MiscData = new JsonString();
MiscData.readFromCursor(crs, idx, this);
}

idx = crs.getColumnIndex("PercentBodyFat");
if(idx >= 0)
{
PercentBodyFat = crs.getDouble(idx);
}

idx = crs.getColumnIndex("PercentBodyFat_adj");
if(idx >= 0)
{
PercentBodyFat_adj = crs.getDouble(idx);
}

idx = crs.getColumnIndex("Status");
if(idx >= 0)
{
// An empty or null stored name leaves Status as it was; any other text must match a StatusEnum
// constant exactly, since Enum.valueOf throws IllegalArgumentException otherwise.
final String temp = crs.getString(idx);
if(!TextUtils.isEmpty(temp))
{
Status = StatusEnum.valueOf(temp);
}

}

idx = crs.getColumnIndex("Uploaded");
if(idx >= 0)
{
// Only an exact 1 reads as true, matching how getContentValues writes these flags.
Uploaded = crs.getInt(idx) == 1;
}

idx = crs.getColumnIndex("UserSeen");
if(idx >= 0)
{
UserSeen = crs.getInt(idx) == 1;
}

idx = crs.getColumnIndex("attemptId");
if(idx >= 0)
{
attemptId = crs.getString(idx);
}

idx = crs.getColumnIndex("chest");
if(idx >= 0)
{
chest = crs.getDouble(idx);
}

idx = crs.getColumnIndex("chestUnit");
if(idx >= 0)
{
chestUnit = crs.getString(idx);
}

idx = crs.getColumnIndex("chest_adj");
if(idx >= 0)
{
chest_adj = crs.getDouble(idx);
}

idx = crs.getColumnIndex("completeddate");
if(idx >= 0)
{
completeddate = crs.getString(idx);
}

idx = crs.getColumnIndex("deleted");
if(idx >= 0)
{
deleted = crs.getInt(idx) == 1;
}

idx = crs.getColumnIndex("device");
if(idx >= 0)
{
device = crs.getString(idx);
}

idx = crs.getColumnIndex("error_id");
if(idx >= 0)
{
error_id = crs.getString(idx);
}

idx = crs.getColumnIndex("fitness");
if(idx >= 0)
{
fitness = crs.getDouble(idx);
}

idx = crs.getColumnIndex("frontInspectResult");
if(idx >= 0)
{
frontInspectResult = crs.getString(idx);
}

idx = crs.getColumnIndex("frontSourceFile");
if(idx >= 0)
{
frontSourceFile = crs.getString(idx);
}

idx = crs.getColumnIndex("gender");
if(idx >= 0)
{
final String temp = crs.getString(idx);
if(!TextUtils.isEmpty(temp))
{
gender = GenderEnum.valueOf(temp);
}

}

idx = crs.getColumnIndex("height");
if(idx >= 0)
{
height = crs.getDouble(idx);
}

idx = crs.getColumnIndex("heightUnit");
if(idx >= 0)
{
heightUnit = crs.getString(idx);
}

idx = crs.getColumnIndex("hip");
if(idx >= 0)
{
hip = crs.getDouble(idx);
}

idx = crs.getColumnIndex("hipUnit");
if(idx >= 0)
{
hipUnit = crs.getString(idx);
}

idx = crs.getColumnIndex("hip_adj");
if(idx >= 0)
{
hip_adj = crs.getDouble(idx);
}

idx = crs.getColumnIndex("inseam");
if(idx >= 0)
{
inseam = crs.getDouble(idx);
}

idx = crs.getColumnIndex("inseamUnit");
if(idx >= 0)
{
inseamUnit = crs.getString(idx);
}

idx = crs.getColumnIndex("inseam_adj");
if(idx >= 0)
{
inseam_adj = crs.getDouble(idx);
}

idx = crs.getColumnIndex("miscGuest");
if(idx >= 0)
{
miscGuest = crs.getString(idx);
}

idx = crs.getColumnIndex("pitch");
if(idx >= 0)
{
pitch = crs.getDouble(idx);
}

// pk is loaded from the cursor even though getContentValues never writes it.
idx = crs.getColumnIndex("pk");
if(idx >= 0)
{
pk = crs.getLong(idx);
}

idx = crs.getColumnIndex("requestdate");
if(idx >= 0)
{
requestdate = crs.getString(idx);
}

idx = crs.getColumnIndex("roll");
if(idx >= 0)
{
roll = crs.getDouble(idx);
}

idx = crs.getColumnIndex("sideInspectResult");
if(idx >= 0)
{
sideInspectResult = crs.getString(idx);
}

idx = crs.getColumnIndex("sideSourceFile");
if(idx >= 0)
{
sideSourceFile = crs.getString(idx);
}

idx = crs.getColumnIndex("skinTone");
if(idx >= 0)
{
skinTone = crs.getString(idx);
}

idx = crs.getColumnIndex("thigh");
if(idx >= 0)
{
thigh = crs.getDouble(idx);
}

idx = crs.getColumnIndex("thighUnit");
if(idx >= 0)
{
thighUnit = crs.getString(idx);
}

idx = crs.getColumnIndex("thigh_adj");
if(idx >= 0)
{
thigh_adj = crs.getDouble(idx);
}

idx = crs.getColumnIndex("time_created");
if(idx >= 0)
{
// time_created is read as a Timestamp but time_updated below as a Synctime, so each column is
// parsed by its own type.
time_created = new Timestamp();
time_created.readFromCursor(crs, idx,this);
}

idx = crs.getColumnIndex("time_updated");
if(idx >= 0)
{
time_updated = new Synctime();
time_updated.readFromCursor(crs, idx,this);
}

idx = crs.getColumnIndex("updatedAt");
if(idx >= 0)
{
updatedAt = crs.getString(idx);
}

idx = crs.getColumnIndex("uploadCount");
if(idx >= 0)
{
uploadCount = crs.getInt(idx);
}

idx = crs.getColumnIndex("uploadeddate");
if(idx >= 0)
{
uploadeddate = crs.getString(idx);
}

idx = crs.getColumnIndex("waist");
if(idx >= 0)
{
waist = crs.getDouble(idx);
}

idx = crs.getColumnIndex("waistUnit");
if(idx >= 0)
{
waistUnit = crs.getString(idx);
}

idx = crs.getColumnIndex("waist_adj");
if(idx >= 0)
{
waist_adj = crs.getDouble(idx);
}

idx = crs.getColumnIndex("weight");
if(idx >= 0)
{
weight = crs.getDouble(idx);
}

idx = crs.getColumnIndex("weightUnit");
if(idx >= 0)
{
weightUnit = crs.getString(idx);
}

idx = crs.getColumnIndex("weight_pred_adj");
if(idx >= 0)
{
weight_pred_adj = crs.getDouble(idx);
}

idx = crs.getColumnIndex("yaw");
if(idx >= 0)
{
yaw = crs.getDouble(idx);
}
}
// Called after the field reads whether or not the cursor was open, as the last step of every read.
afterReadFromCursor();
}

/**
 * Sets the order of writes: with isFrist true this row is saved before its children, otherwise the
 * children go first; the flag is passed on to saveChildren either way.
 */
@Override
public void save(String dbName,boolean isFrist)
{
if(isFrist)
{
saveThis(dbName);
saveChildren(dbName,isFrist);
}else
{
saveChildren(dbName,isFrist);
saveThis(dbName);
}
}

/**
 * Writes this row through the table object chosen for the runtime class, then keeps the shared
 * cache in step.
 */
@Override
public void saveThis(String dbName)
{
// Any exception from saving or caching is caught and logged, so the caller gets no signal that
// the save failed.
try
{

// The table is found from getClass(), so a subclass instance is saved through the table mapped to
// that subclass.
ORMTable.dbFromModel(getClass()).saveModel(this, dbName);
// The cache is updated only after saveModel returns, so a failed save leaves the cache without the
// new values; a class with no Cached annotation, or with cached() false, skips the cache.
final Cached annotation = Orm.getAnno(this.getClass(), Cached.class);
if(annotation != null && annotation.cached())
{
ORMDbCache.getInstance().updateModel(getClass(), this);
}
}catch(Exception ex){Timber.e(ex, "An error occurred when saving the model to the database");}
}

/**
 * ModelAvatar has no child records here, so either save order comes down to saveThis alone.
 */
@Override
public void saveChildren(String dbName,boolean isFrist)
{
}
}
