/*
 * Maps an avatar-source model to and from database rows. getContentValues builds the column values
 * to write and, given a cursor on the stored row, emits only the columns whose values differ;
 * readFromCursor fills fields from the current cursor row and always ends in afterReadFromCursor,
 * even when the cursor is closed. save routes through saveThis, which writes via the class's
 * ORMTable and then refreshes the shared ORMDbCache when the class carries an enabled Cached
 * annotation.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import timber.log.Timber;

class ModelAvatarSource_ORM extends ModelAvatarSource {

	ModelAvatarSource_ORM()
	{
	}

	/**
	 * A source that is not a ModelAvatarSource is ignored without error; object fields such as the
	 * strings and timestamps are assigned by reference, so both instances share them.
	 */
	public void copy(Model src) {
		if ((src instanceof ModelAvatarSource)) {
			ModelAvatarSource src2 = (ModelAvatarSource)src;
			id = src2.id;
			GravityX=src2.GravityX;
			GravityY=src2.GravityY;
			GravityZ=src2.GravityZ;
			deleted=src2.deleted;
			fileIndex=src2.fileIndex;
			fileOffset=src2.fileOffset;
			inspectResult=src2.inspectResult;
			mSourceFile=src2. mSourceFile;
			pitch=src2.pitch;
			pk=src2.pk;
			roll=src2.roll;
			time_created=src2.time_created;
			time_updated=src2.time_updated;
			type=src2.type;
			yaw=src2.yaw;
		}
	}

	public ContentValues getContentValues(Cursor c) {

		ContentValues vals = new ContentValues();

		// With a null or empty cursor every column is emitted; the zero-column MatrixCursor only
		// keeps getColumnIndex callable, and the !hasCursor short-circuit stops it from ever being
		// read.
		boolean hasCursor = c != null && c.getCount() > 0;
		if (c == null) c = new MatrixCursor(new String[0]);

		int i;

		// A null id is skipped entirely, so a stored id is never cleared; inspectResult and
		// mSourceFile follow the same rule.
		if (id != null)
		{
			i = c.getColumnIndex("id");
			if (!hasCursor || (c.isNull(i)
			|| !c.getString(i).contentEquals(id))) {
				vals.put("id", id);
			}
		}

		i = c.getColumnIndex("GravityX");
		// Double.compareTo is used rather than ==, so a stored NaN matching a NaN field counts as
		// unchanged and 0.0 versus -0.0 counts as changed.
		if (!hasCursor || (c.isNull(i)
		|| Double.valueOf(c.getDouble(i)).compareTo(Double.valueOf(GravityX))!=0)) {
			vals.put("GravityX", Double.valueOf(GravityX));
		}

		i = c.getColumnIndex("GravityY");
		if (!hasCursor || (c.isNull(i)
		|| Double.valueOf(c.getDouble(i)).compareTo(Double.valueOf(GravityY))!=0)) {
			vals.put("GravityY", Double.valueOf(GravityY));
		}

		i = c.getColumnIndex("GravityZ");
		if (!hasCursor || (c.isNull(i)
		|| Double.valueOf(c.getDouble(i)).compareTo(Double.valueOf(GravityZ))!=0)) {
			vals.put("GravityZ", Double.valueOf(GravityZ));
		}

		i = c.getColumnIndex("deleted");
		if (!hasCursor || (c.isNull(i)
		|| (c.getInt(i) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(deleted))) {
			// Stored as 1 or 0; when read back, any value other than 1 becomes false.
			vals.put("deleted", Integer.valueOf(Boolean.valueOf(deleted) ? 1 : 0));
		}

		i = c.getColumnIndex("fileIndex");
		if (!hasCursor || (c.isNull(i)
		|| (c.getInt(i) != fileIndex))) {
			vals.put("fileIndex", Integer.valueOf(fileIndex));
		}

		i = c.getColumnIndex("fileOffset");
		if (!hasCursor || (c.isNull(i)
		|| (c.getInt(i) != fileOffset))) {
			vals.put("fileOffset", Integer.valueOf(fileOffset));
		}

		if (inspectResult != null)
		{
			i = c.getColumnIndex("inspectResult");
			if (!hasCursor || (c.isNull(i)
			|| !c.getString(i).contentEquals(inspectResult))) {
				vals.put("inspectResult", inspectResult);
			}
		}

		if (mSourceFile != null)
		{
			i = c.getColumnIndex("mSourceFile");
			if (!hasCursor || (c.isNull(i)
			|| !c.getString(i).contentEquals(mSourceFile))) {
				vals.put("mSourceFile", mSourceFile);
			}
		}

		i = c.getColumnIndex("pitch");
		if (!hasCursor || (c.isNull(i)
		|| Double.valueOf(c.getDouble(i)).compareTo(Double.valueOf(pitch))!=0)) {
			vals.put("pitch", Double.valueOf(pitch));
		}

		i = c.getColumnIndex("roll");
		if (!hasCursor || (c.isNull(i)
		|| Double.valueOf(c.getDouble(i)).compareTo(Double.valueOf(roll))!=0)) {
			vals.put("roll", Double.valueOf(roll));
		}

		if (time_created != null)
		{
			i = c.getColumnIndex("time_created");
			// Timestamps decide change detection and serialization themselves through isModified
			// and toContentValue.
			if (!hasCursor || time_created.isModified(c, i)) {
				time_created.toContentValue(vals, "time_created");
			}
		}

		if (time_updated != null)
		{
			i = c.getColumnIndex("time_updated");
			if (!hasCursor || time_updated.isModified(c, i)) {
				time_updated.toContentValue(vals, "time_updated");
			}
		}

		i = c.getColumnIndex("type");
		// The enum is stored by constant name and restored with PoseSide.valueOf in
		// readFromCursor.
		if (!hasCursor || (c.isNull(i)
		|| !c.getString(i).contentEquals(type.name()))) {
			vals.put("type", type.name());
		}

		i = c.getColumnIndex("yaw");
		if (!hasCursor || (c.isNull(i)
		|| Double.valueOf(c.getDouble(i)).compareTo(Double.valueOf(yaw))!=0)) {
			vals.put("yaw", Double.valueOf(yaw));
		}

		return vals;
	}

	/**
	 * A column absent from the cursor (index -1) leaves its field unchanged, so a partial
	 * projection updates only the fields it contains; pk is read here although getContentValues
	 * never writes it.
	 */
	public void readFromCursor(Cursor c,Model parent,int depth,int maxDepth,String[] requestedFields) {

		if (!c.isClosed()) {
			int i;
			i = c.getColumnIndex("id");
			if (i >= 0) {
				id = c.getString(i);
			}
			i = c.getColumnIndex("GravityX");
			if (i >= 0) {
				GravityX = c.getDouble(i);
			}
			i = c.getColumnIndex("GravityY");
			if (i >= 0) {
				GravityY = c.getDouble(i);
			}
			i = c.getColumnIndex("GravityZ");
			if (i >= 0) {
				GravityZ = c.getDouble(i);
			}
			i = c.getColumnIndex("deleted");
			if (i >= 0) {
				deleted = c.getInt(i) == 1;
			}
			i = c.getColumnIndex("fileIndex");
			if (i >= 0) {
				fileIndex = c.getInt(i);
			}
			i = c.getColumnIndex("fileOffset");
			if (i >= 0) {
				fileOffset = c.getInt(i);
			}
			i = c.getColumnIndex("inspectResult");
			if (i >= 0) {
				inspectResult = c.getString(i);
			}
			i = c.getColumnIndex("mSourceFile");
			if (i >= 0) {
				mSourceFile = c.getString(i);
			}
			i = c.getColumnIndex("pitch");
			if (i >= 0) {
				pitch = c.getDouble(i);
			}
			i = c.getColumnIndex("pk");
			if (i >= 0) {
				pk = c.getLong(i);
			}
			i = c.getColumnIndex("roll");
			if (i >= 0) {
				roll = c.getDouble(i);
			}
			i = c.getColumnIndex("time_created");
			if (i >= 0) {
				time_created = new Timestamp();
				time_created.readFromCursor(c,i,this);
			}
			i = c.getColumnIndex("time_updated");
			if (i >= 0) {
				time_updated = new Synctime();
				time_updated.readFromCursor(c,i,this);
			}
			i = c.getColumnIndex("type");
			if (i >= 0) {
				String s = c.getString(i);
				// A null or empty stored type keeps the current value; a name that matches no
				// PoseSide constant makes valueOf throw IllegalArgumentException.
				if (!TextUtils.isEmpty(s)) {
					type = PoseSide.valueOf(s);
				}
			}
			i = c.getColumnIndex("yaw");
			if (i >= 0) {
				yaw = c.getDouble(i);
			}
		}

		afterReadFromCursor();
	}

	public void save(String path, boolean deep) {

		// Deep saves write this row before the children, shallow saves the children first;
		// saveChildren is empty here, so only saveThis has an effect.
		if (deep) {
			saveThis(path);
			saveChildren(path,deep);
		}
		else {
			saveChildren(path,deep);
			saveThis(path);
		}
	}

	public void saveChildren(String path,boolean deep) {
	}

	public void saveThis(String path) {

		// Any exception is logged and swallowed, so callers get no failure signal; the cache is
		// updated only after saveModel returns normally.
		try {
			ORMTable db = ORMTable.dbFromModel(getClass());
			db.saveModel(this,path);
			Cached cached = Orm.getAnno(getClass(),Cached.class);
			if (cached!=null && cached.cached()) {
				ORMDbCache.getInstance().updateModel(getClass(),this);
			}
		} catch (Exception e) {
			Timber.e(e, "An error occurred when saving the model to the database");
		}
	}


}
