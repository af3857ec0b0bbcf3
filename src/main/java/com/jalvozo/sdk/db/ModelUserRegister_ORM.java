/*
 * Maps the user-register model, with id, aid, deleted, email, pk and two time fields, between
 * database rows and objects. getContentValues diffs the current fields against a stored row so
 * that only changed columns are written. readFromCursor loads whatever columns a query returned.
 * save routes through saveThis, which writes through the class's table object and updates the
 * cache for cached classes.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelUserRegister_ORM extends ModelUserRegister
{
	/**
	 * Applies only to ModelUserRegister instances. The time fields are shared by reference rather
	 * than duplicated.
	 */
	@Override public void copy(Model other)
	{
		if (other instanceof ModelUserRegister)
		{
			ModelUserRegister orig = (ModelUserRegister) other;
			this.id = orig.id;
			this.aid = orig.aid;
			this.deleted = orig.deleted;
			this.email = orig.email;
			this.pk = orig.pk;
			this.time_created = orig.time_created;
			this.time_updated = orig.time_updated;
		}

	}

	/**
	 * Returns only columns whose value differs from the cursor's current row, or every non-null
	 * field when the cursor is null or has no rows. A null id, aid or email is skipped rather than
	 * written as null, and pk never appears in the result.
	 */
	@Override public ContentValues getContentValues(Cursor orig)
   {
 
    ContentValues cv = new ContentValues();
 
    boolean bModified = false;

    int count = orig != null ? orig.getCount() : 0;
 
    if (count > 0) bModified = true;

    if (this.id != null) {
      boolean requiresUpdate = true;
      // The column is looked up only when the cursor has rows; otherwise the index stays -1 and
      // the field is written unconditionally.
      int index = bModified ? orig.getColumnIndex("id") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          String D = orig.getString(index);
          if (D.contentEquals(this.id)) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("id", id);
    }
 
    if (this.aid != null) {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("aid") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          String D = orig.getString(index);
          if (D.contentEquals(this.aid)) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("aid", aid);
    }
 
    {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("deleted") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          // deleted is stored as 1 or 0. A stored 1 with deleted true means no update.
          Boolean D = orig.getInt(index) == 1;
          if (D == this.deleted) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("deleted", this.deleted ? 1: 0);
    }
 
    if (this.email != null) {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("email") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          String D = orig.getString(index);
          if (D.contentEquals(this.email)) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("email", email);
    }
 
    if (this.time_created != null) {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("time_created") : -1;
      if (bModified) {
        // Comparison for the time columns is left to isModified on the timestamp object.
        if (!time_created.isModified(orig,index)) requiresUpdate = false;
      }
      if (requiresUpdate) time_created.toContentValue(cv, "time_created");
    }
 
    if (this.time_updated != null) {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("time_updated") : -1;
      if (bModified) {
        if (!time_updated.isModified(orig,index)) requiresUpdate = false;
      }
      if (requiresUpdate) time_updated.toContentValue(cv, "time_updated");
    }
 
    return cv;
  }

    /**
     * Columns missing from the cursor's projection leave their fields untouched. time_created
     * becomes a new Timestamp and time_updated a new Synctime, each reading its own column.
     * afterReadFromCursor is called whether or not the cursor was open.
     */
    @Override public void readFromCursor(Cursor cursor, Model superParent, int annotationIndex, int recursionLevel, String[] projection)
    {
 
    if (!cursor.isClosed()) {
 
      int columnIndex;
 
 
      columnIndex = cursor.getColumnIndex("id");
      if (columnIndex >= 0) this.id = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex("aid");
      if (columnIndex >= 0) this.aid = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex("deleted");
      if (columnIndex >= 0) this.deleted = cursor.getInt(columnIndex) == 1;
      columnIndex = cursor.getColumnIndex("email");
      if (columnIndex >= 0) this.email = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex("pk");
      if (columnIndex >= 0) this.pk = cursor.getLong(columnIndex);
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
    }
 
    this.afterReadFromCursor();
 
    }
 
  /**
   * With bFirst true this row is saved before its children, otherwise after them; saveChildren
   * does nothing here.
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
      // Any exception from the lookup, the save or the cache update is only logged, so a failed
      // save is silent to the caller.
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
