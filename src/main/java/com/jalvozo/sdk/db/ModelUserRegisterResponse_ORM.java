/*
 * Maps the register-response model to and from database rows. copy clones another instance,
 * readFromCursor fills fields from a query row, and getContentValues builds the columns to write,
 * keeping only those that differ from an existing row. save and saveThis pass the model to the
 * table object for its class, then refresh the shared cache when the class is marked cached.
 * Column names must match across the three mapping methods.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelUserRegisterResponse_ORM extends ModelUserRegisterResponse
{
	/**
	 * Copies only when other is a ModelUserRegisterResponse; any other model leaves this
	 * unchanged. time_created and time_updated are copied as references, so both instances then
	 * share the same objects.
	 */
	@Override public void copy(Model other)
	{
		if (other instanceof ModelUserRegisterResponse)
		{
			ModelUserRegisterResponse orig = (ModelUserRegisterResponse) other;
			this.id = orig.id;
			this.deleted = orig.deleted;
			this.pk = orig.pk;
			this.status = orig.status;
			this.statusCode = orig.statusCode;
			this.time_created = orig.time_created;
			this.time_updated = orig.time_updated;
			this.uid = orig.uid;
		}

	}

	/**
	 * Pass the stored row, or null, to get only changed columns; the cursor must already sit on
	 * that row, because each getter reads its current position. With a null or empty cursor every
	 * non-null field is written. Null string fields are never put, so clearing a field does not
	 * clear its column, and pk is not written at all.
	 */
	@Override public ContentValues getContentValues(Cursor orig)
   {
 
    ContentValues cv = new ContentValues();
 
    boolean bModified = false;

    int count = orig != null ? orig.getCount() : 0;
 
    if (count > 0) bModified = true;

    if (this.id != null) {
      boolean requiresUpdate = true;
      int index = orig != null ? orig.getColumnIndex("id") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          String D = orig.getString(index);
          if (D.contentEquals(this.id)) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("id", id);
    }
 
    {
      boolean requiresUpdate = true;
      int index = orig != null ? orig.getColumnIndex("deleted") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          // A stored 1 means true. For example, if the column holds 0 while deleted is true, 1 is
          // put.
          Boolean D = orig.getInt(index) == 1;
          if (D == this.deleted) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("deleted", this.deleted ? 1: 0);
    }
 
    if (this.status != null) {
      boolean requiresUpdate = true;
      int index = orig != null ? orig.getColumnIndex("status") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          String D = orig.getString(index);
          if (D.contentEquals(this.status)) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("status", status);
    }
 
    {
      boolean requiresUpdate = true;
      int index = orig != null ? orig.getColumnIndex("statusCode") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          int D = orig.getInt(index);
          // statusCode is a primitive, so it is always compared. If the stored value and the
          // current one are both 200, it is left out.
          if (D == statusCode) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("statusCode", statusCode);
    }
 
    if (this.time_created != null) {
      boolean requiresUpdate = true;
      int index = orig != null ? orig.getColumnIndex("time_created") : -1;
      if (bModified) {
        // The timestamp object decides for itself whether its column has changed.
        if (!time_created.isModified(orig,index)) requiresUpdate = false;
      }
      if (requiresUpdate) time_created.toContentValue(cv, "time_created");
    }
 
    if (this.time_updated != null) {
      boolean requiresUpdate = true;
      int index = orig != null ? orig.getColumnIndex("time_updated") : -1;
      if (bModified) {
        if (!time_updated.isModified(orig,index)) requiresUpdate = false;
      }
      if (requiresUpdate) time_updated.toContentValue(cv, "time_updated");
    }
 
    if (this.uid != null) {
      boolean requiresUpdate = true;
      int index = orig != null ? orig.getColumnIndex("uid") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          String D = orig.getString(index);
          if (D.contentEquals(this.uid)) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("uid", uid);
    }
 
    return cv;
  }

    /**
     * Only columns present in the cursor are assigned; fields for absent columns keep their old
     * values. Each time field gets a fresh object that reads its own column, with this model
     * passed in. afterReadFromCursor runs even when the cursor is closed.
     */
    @Override public void readFromCursor(Cursor cursor, Model superParent, int annotationIndex, int recursionLevel, String[] projection)
    {
 
    if (!cursor.isClosed()) {
 
      int columnIndex;
 
 
      columnIndex = cursor.getColumnIndex("id");
      if (columnIndex >= 0) this.id = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex("deleted");
      if (columnIndex >= 0) this.deleted = cursor.getInt(columnIndex) == 1;
      columnIndex = cursor.getColumnIndex("pk");
      if (columnIndex >= 0) this.pk = cursor.getLong(columnIndex);
      columnIndex = cursor.getColumnIndex("status");
      if (columnIndex >= 0) this.status = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex("statusCode");
      if (columnIndex >= 0) this.statusCode = cursor.getInt(columnIndex);
      columnIndex = cursor.getColumnIndex("time_created");
      if (columnIndex >= 0)
      {
        this.time_created = new Timestamp();
        this.time_created.readFromCursor(cursor, columnIndex, this);
      }
      columnIndex = cursor.getColumnIndex("time_updated");
      if (columnIndex >= 0)
      {
        this.time_updated = new Synctime();
        this.time_updated.readFromCursor(cursor, columnIndex, this);
      }
      columnIndex = cursor.getColumnIndex("uid");
      if (columnIndex >= 0) this.uid = cursor.getString(columnIndex);
    }
 
    this.afterReadFromCursor();
 
    }
 
  /**
   * bFirst decides whether this row is saved before or after its children. saveChildren is empty
   * here, so both orders save only this row.
   */
  @Override public void save(String database, boolean bFirst) {
    if (bFirst)
    {
      this.saveThis(database);
      this.saveChildren(database, bFirst);
    }
    else
    {
      this.saveChildren(database, bFirst);
      this.saveThis(database);
    }
  }
 
  @Override
  public void saveThis(String db)

    {
      // Exceptions are logged and swallowed, so callers are not told of a failure, and the cache
      // is not refreshed if saveModel throws.
      try {
        ORMTable<?> dbTable = ORMTable.dbFromModel(this.getClass());
        dbTable.saveModel(this, db);
        Cached c=(Cached)Orm.getAnno(this.getClass(),Cached.class);
        if ((c!=null) && (c.cached()))
        {
          ORMDbCache.getInstance().updateModel(this.getClass(), this);
        }
    } catch(Exception e)
      {
        Timber.e(e, "An error occurred when saving the model to the database");
      }
    }
 
  @Override public void saveChildren (String database, boolean bFirst)
  {
 
  }
 
}
