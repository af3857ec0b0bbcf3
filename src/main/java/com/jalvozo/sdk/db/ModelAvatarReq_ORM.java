/*
 * Maps avatar request models to and from Android database rows. copy takes field values from
 * another model, and getContentValues builds a ContentValues holding only the columns that differ
 * from a given cursor row, or every column when there is no row. readFromCursor fills fields from
 * whichever columns a cursor supplies. save and saveThis write the model through ORMTable and may
 * refresh ORMDbCache. All state is inherited from ModelAvatarReq.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import timber.log.Timber;

class ModelAvatarReq_ORM extends ModelAvatarReq {

	@Override
	public void copy(Model otherModel) {
		// Any other model type is ignored silently. Object fields such as sync and the timestamps
		// are assigned by reference, so both models then share those objects.
		if(otherModel instanceof ModelAvatarReq){
			ModelAvatarReq o = (ModelAvatarReq) otherModel;
			id = o.id;
			PercentBodyFat = o.PercentBodyFat;
			attemptId = o.attemptId;
			chest = o.chest;
			chest_adj = o.chest_adj;
			completeddate = o.completeddate;
			deleted = o.deleted;
			error_id = o.error_id;
			fitness = o.fitness;
			gender = o.gender;
			height = o.height;
			hip = o.hip;
			hip_adj = o.hip_adj;
			inseam = o.inseam;
			inseam_adj = o.inseam_adj;
			pk = o.pk;
			requestdate = o.requestdate;
			status = o.status;
			sync = o.sync;
			thigh = o.thigh;
			thigh_adj = o.thigh_adj;
			time_created = o.time_created;
			time_updated = o.time_updated;
			waist = o.waist;
			waist_adj = o.waist_adj;
			weight = o.weight;
		}
	}

	@Override
	public ContentValues getContentValues(Cursor cursor) {
		ContentValues cv = new ContentValues();
		int columnIndex = 0;
		// hasCursor is false for a null or empty cursor, and that makes every column below count
		// as changed. Each comparison reads the cursor's current row, so the caller must position
		// it first.
		boolean hasCursor = cursor != null && (cursor.getCount() > 0);
		// A null cursor becomes a MatrixCursor with no columns, so getColumnIndex can still be
		// called. Because hasCursor is false, the isNull and get calls that follow are
		// short-circuited.
		if (cursor == null) cursor = new MatrixCursor(new String[0]);
		// String fields that are null are skipped entirely, so a null value never clears a stored
		// column. Otherwise the stored text is compared with contentEquals and written only when
		// it differs.
		if(this.id != null){
			columnIndex = cursor.getColumnIndex("id");
			if(!hasCursor || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(id) ){
				cv.put("id", this.id);
			}
		}
		columnIndex = cursor.getColumnIndex("PercentBodyFat");
		// Double.compareTo decides equality, so NaN matches NaN and -0.0 differs from 0.0. For
		// example, stored 72.5 against a field of 72.5 gives 0 and nothing is written, while a
		// field of 73.0 gives a nonzero result and is put.
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(PercentBodyFat) != 0 ){
			cv.put("PercentBodyFat", this.PercentBodyFat);
		}
		if(this.attemptId != null){
			columnIndex = cursor.getColumnIndex("attemptId");
			if(!hasCursor || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(attemptId) ){
				cv.put("attemptId", this.attemptId);
			}
		}
		columnIndex = cursor.getColumnIndex("chest");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(chest) != 0 ){
			cv.put("chest", this.chest);
		}
		columnIndex = cursor.getColumnIndex("chest_adj");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(chest_adj) != 0 ){
			cv.put("chest_adj", this.chest_adj);
		}
		if(this.completeddate != null){
			columnIndex = cursor.getColumnIndex("completeddate");
			if(!hasCursor || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(completeddate) ){
				cv.put("completeddate", this.completeddate);
			}
		}
		columnIndex = cursor.getColumnIndex("deleted");
		// Booleans are stored as 1 or 0, and any stored value other than 1 reads as false.
		// Boolean.valueOf returns the shared TRUE and FALSE instances, so != compares values here.
		// For example, a stored 2 with deleted false counts as unchanged.
		if(!hasCursor || cursor.isNull(columnIndex) || (cursor.getInt(columnIndex) == 1 ? Boolean.TRUE:Boolean.FALSE) != Boolean.valueOf(deleted)) {
			cv.put("deleted", Boolean.valueOf(deleted) ? 1 : 0);
		}
		if(this.error_id != null){
			columnIndex = cursor.getColumnIndex("error_id");
			if(!hasCursor || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(error_id) ){
				cv.put("error_id", this.error_id);
			}
		}
		columnIndex = cursor.getColumnIndex("fitness");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(fitness) != 0 ){
			cv.put("fitness", this.fitness);
		}
		columnIndex = cursor.getColumnIndex("gender");
		// Gender is stored as the enum constant's name. Unlike the string fields it has no null
		// guard, so gender must be set before this runs.
		if(!hasCursor || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(gender.name()) ){
			cv.put("gender", this.gender.name());
		}
		columnIndex = cursor.getColumnIndex("height");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(height) != 0 ){
			cv.put("height", this.height);
		}
		columnIndex = cursor.getColumnIndex("hip");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(hip) != 0 ){
			cv.put("hip", this.hip);
		}
		columnIndex = cursor.getColumnIndex("hip_adj");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(hip_adj) != 0 ){
			cv.put("hip_adj", this.hip_adj);
		}
		columnIndex = cursor.getColumnIndex("inseam");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(inseam) != 0 ){
			cv.put("inseam", this.inseam);
		}
		columnIndex = cursor.getColumnIndex("inseam_adj");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(inseam_adj) != 0 ){
			cv.put("inseam_adj", this.inseam_adj);
		}
		if(this.requestdate != null){
			columnIndex = cursor.getColumnIndex("requestdate");
			if(!hasCursor || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(requestdate) ){
				cv.put("requestdate", this.requestdate);
			}
		}
		if(this.status != null){
			columnIndex = cursor.getColumnIndex("status");
			if(!hasCursor || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(status) ){
				cv.put("status", this.status);
			}
		}
		if(this.sync != null){
			columnIndex = cursor.getColumnIndex("sync");
			// Synctime-typed fields decide for themselves whether they changed. They write their
			// own value under the column name they are given.
			if(!hasCursor || sync.isModified(cursor, columnIndex)){
				sync.toContentValue(cv , "sync");
			}
		}
		columnIndex = cursor.getColumnIndex("thigh");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(thigh) != 0 ){
			cv.put("thigh", this.thigh);
		}
		columnIndex = cursor.getColumnIndex("thigh_adj");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(thigh_adj) != 0 ){
			cv.put("thigh_adj", this.thigh_adj);
		}
		if(this.time_created != null){
			columnIndex = cursor.getColumnIndex("time_created");
			if(!hasCursor || time_created.isModified(cursor, columnIndex)){
				time_created.toContentValue(cv , "time_created");
			}
		}
		if(this.time_updated != null){
			columnIndex = cursor.getColumnIndex("time_updated");
			if(!hasCursor || time_updated.isModified(cursor, columnIndex)){
				time_updated.toContentValue(cv , "time_updated");
			}
		}
		columnIndex = cursor.getColumnIndex("waist");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(waist) != 0 ){
			cv.put("waist", this.waist);
		}
		columnIndex = cursor.getColumnIndex("waist_adj");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(waist_adj) != 0 ){
			cv.put("waist_adj", this.waist_adj);
		}
		columnIndex = cursor.getColumnIndex("weight");
		if(!hasCursor || cursor.isNull(columnIndex) || Double.valueOf(cursor.getDouble(columnIndex)).compareTo(weight) != 0 ){
			cv.put("weight", this.weight);
		}
		// An empty result means the model matches the row column for column. pk is never written
		// here.
		return cv;
	}

	@Override
	public void readFromCursor(Cursor cursor, Model createdFrom, int offset, int len, String[] projection) {
		// On a closed cursor no field changes, but afterReadFromCursor still runs. A column
		// missing from the cursor returns -1 and leaves its field as it was, so a partial
		// projection fills only some fields.
		if(!cursor.isClosed()){
			int columnIndex;
			columnIndex = cursor.getColumnIndex("id");
			if(columnIndex >= 0){
				this.id = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("PercentBodyFat");
			if(columnIndex >= 0){
				this.PercentBodyFat = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("attemptId");
			if(columnIndex >= 0){
				this.attemptId = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("chest");
			if(columnIndex >= 0){
				this.chest = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("chest_adj");
			if(columnIndex >= 0){
				this.chest_adj = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("completeddate");
			if(columnIndex >= 0){
				this.completeddate = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("deleted");
			if(columnIndex >= 0){
				// Any stored value other than 1 becomes false.
				this.deleted = (cursor.getInt(columnIndex)==1);
			}
			columnIndex = cursor.getColumnIndex("error_id");
			if(columnIndex >= 0){
				this.error_id = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("fitness");
			if(columnIndex >= 0){
				this.fitness = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("gender");
			if(columnIndex >= 0){
				String temp = cursor.getString(columnIndex);
				// A null or empty value keeps the previous gender. Text that names no GenderEnum
				// constant makes valueOf throw IllegalArgumentException.
				if(!TextUtils.isEmpty(temp))
					this.gender = GenderEnum.valueOf(temp);
			}
			columnIndex = cursor.getColumnIndex("height");
			if(columnIndex >= 0){
				this.height = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("hip");
			if(columnIndex >= 0){
				this.hip = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("hip_adj");
			if(columnIndex >= 0){
				this.hip_adj = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("inseam");
			if(columnIndex >= 0){
				this.inseam = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("inseam_adj");
			if(columnIndex >= 0){
				this.inseam_adj = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("pk");
			if(columnIndex >= 0){
				// pk is read back here, although getContentValues never writes it.
				this.pk = cursor.getLong(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("requestdate");
			if(columnIndex >= 0){
				this.requestdate = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("status");
			if(columnIndex >= 0){
				this.status = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("sync");
			if(columnIndex >= 0){
				// Each read creates a fresh object, so a model filled by copy no longer shares it
				// with its source.
				this.sync = new Synctime();
				this.sync.readFromCursor(cursor, columnIndex, this);
			}
			columnIndex = cursor.getColumnIndex("thigh");
			if(columnIndex >= 0){
				this.thigh = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("thigh_adj");
			if(columnIndex >= 0){
				this.thigh_adj = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("time_created");
			if(columnIndex >= 0){
				// time_created is read as a Timestamp, while time_updated below is read as a
				// Synctime.
				this.time_created = new Timestamp();
				this.time_created.readFromCursor(cursor, columnIndex, this);
			}
			columnIndex = cursor.getColumnIndex("time_updated");
			if(columnIndex >= 0){
				this.time_updated = new Synctime();
				this.time_updated.readFromCursor(cursor, columnIndex, this);
			}
			columnIndex = cursor.getColumnIndex("waist");
			if(columnIndex >= 0){
				this.waist = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("waist_adj");
			if(columnIndex >= 0){
				this.waist_adj = cursor.getDouble(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("weight");
			if(columnIndex >= 0){
				this.weight = cursor.getDouble(columnIndex);
			}
		}
		// Runs after every call, whether or not any column was read.
		afterReadFromCursor();
	}

    @Override
    public void save(String ormPrefix, boolean force) {
		// With force this row is written before its children, and otherwise the children are
		// written first. saveChildren is empty in this class, so in practice only saveThis does
		// any work.
		if(force) {
			saveThis(ormPrefix);
			saveChildren(ormPrefix, force);
		}
		else {
			saveChildren(ormPrefix, force);
			saveThis(ormPrefix);
		}
	}

	@Override
	public void saveThis(String ormPrefix) {
		try {
			// The table is looked up from the runtime class, so a subclass is saved through its
			// own table. The cast to the generic type is unchecked.
			final ORMTable<ModelAvatarReq> db = (ORMTable<ModelAvatarReq>)ORMTable.dbFromModel(getClass());
			db.saveModel(this, ormPrefix);
			// The cache is updated only after saveModel returns normally, and only when the class
			// carries a Cached annotation whose cached() is true.
			Cached anno = Orm.getAnno(getClass(), Cached.class);
			if(anno != null && anno.cached()) {
				ORMDbCache.getInstance().updateModel(getClass(), this);
			}		}
		catch (Exception ex) {
			// Any exception from the save or the cache update is logged and swallowed, so the
			// caller gets no sign that the save failed.
			Timber.e(ex, "An error occurred when saving the model to the database");
		}
	}

    /**
     * Nothing to save, because this model writes no child models.
     */
    @Override
    public void saveChildren(String ormPrefix, boolean force) {
    }
}
