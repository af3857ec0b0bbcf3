/*
 * Maps the single-asset model to and from database rows. readFromCursor fills fields from whatever
 * columns a cursor holds, and getContentValues builds only the columns that differ from an
 * existing row. save and saveThis write the row through ORMTable, then refresh ORMDbCache when the
 * class is marked cached. saveChildren is empty, so both save orders write just this row.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

@SuppressWarnings("all")
class ModelRemoteAsset_ORM extends ModelRemoteAsset {

	@Override
	public void readFromCursor( Cursor cursor, Model parent, int maxParents, int parentLimit, String[] columnsToRetrieve )
	{
		if(!cursor.isClosed()) {
			
			// Each field is set only when getColumnIndex finds its column, so a cursor projecting
			// fewer columns leaves the other fields unchanged.
			int columnIdx = cursor.getColumnIndex( "id" );
			if( columnIdx >= 0 ) {
				id = cursor.getString( columnIdx );
			}
			
			columnIdx = cursor.getColumnIndex( "deleted" );
			if( columnIdx >= 0 ) {
				// Booleans are stored as integers, and only exactly 1 reads as true.
				deleted = cursor.getInt( columnIdx ) == 1;
			}
			
			columnIdx = cursor.getColumnIndex( "etag" );
			if( columnIdx >= 0 ) {
				etag = cursor.getString( columnIdx );
			}
			
			columnIdx = cursor.getColumnIndex( "force" );
			if( columnIdx >= 0 ) {
				force = cursor.getInt( columnIdx ) == 1;
			}
			
			columnIdx = cursor.getColumnIndex( "pk" );
			if( columnIdx >= 0 ) {
				pk = cursor.getLong( columnIdx );
			}
			
			columnIdx = cursor.getColumnIndex( "size" );
			if( columnIdx >= 0 ) {
				size = cursor.getLong( columnIdx );
			}
			
			columnIdx = cursor.getColumnIndex( "time_created" );
			if( columnIdx >= 0 ) {
				// A new Timestamp is made for every read and parses its own column from the
				// cursor.
				time_created = new Timestamp();
				time_created.readFromCursor( cursor, columnIdx, this );
			}
			
			columnIdx = cursor.getColumnIndex( "time_updated" );
			if( columnIdx >= 0 ) {
				time_updated = new Synctime();
				time_updated.readFromCursor( cursor, columnIdx, this );
			}
		}
		// Runs even when the cursor is closed and no field was read.
		afterReadFromCursor();
		
	}
	
	
	@Override
	public void save( String threadID, boolean bDepthFirst )
	{
		// Depth-first writes this row before its children; otherwise children go first.
		if(bDepthFirst){
			saveThis(threadID);
			saveChildren(threadID, bDepthFirst);
		} else {
			saveChildren(threadID, bDepthFirst);
			saveThis(threadID);
		} 
	}
	
	@Override
	public void saveThis( String threadID )
	{
		try {
			ORMTable db = ORMTable.dbFromModel( getClass() );
			db.saveModel( this, threadID );
			Cached cached = Orm.getAnno( this.getClass(), Cached.class );
			// The cache is updated only after saveModel returns; any exception skips it and is
			// logged, not rethrown.
			if( cached != null && cached.cached() )
				ORMDbCache.getInstance().updateModel(getClass(), this);
		} catch( Exception e ) {
			Timber.e( e, "An error occurred when saving the model to the database" );
		}
	}

	@Override
	public void saveChildren(String threadID, boolean bDepthFirst) {}
	
	@Override
	public ContentValues getContentValues( Cursor cursor )
	{
		ContentValues values = new ContentValues();
		// True only for a non-null cursor with at least one row; otherwise every non-null field is
		// put, giving a full insert set.
		Boolean bUpdate = (cursor != null && cursor.getCount() > 0);
		
		// A null id or etag is never put, so an update leaves the stored column as it is.
		if( id != null ) {
			int column_id = bUpdate ? cursor.getColumnIndex( "id" ) : -1;
			if( !bUpdate || cursor.isNull(column_id) || !cursor.getString( column_id ).contentEquals( id ) )
				values.put( "id", id );
		}
		
		int column_deleted = bUpdate ? cursor.getColumnIndex( "deleted" ) : -1;
		// Example: stored 1 and deleted false gives true != false, so 0 is put.
		if( !bUpdate || cursor.isNull(column_deleted) || (cursor.getInt( column_deleted ) == 1) != deleted )
			values.put( "deleted", deleted ?1:0 );
		
		if( etag != null ) {
			int column_etag = bUpdate ? cursor.getColumnIndex( "etag" ) : -1;
			if( !bUpdate || cursor.isNull(column_etag) || !cursor.getString( column_etag ).contentEquals( etag ) )
				values.put( "etag", etag );
		}
		
		int column_force = bUpdate ? cursor.getColumnIndex( "force" ) : -1;
		if( !bUpdate || cursor.isNull(column_force) || (cursor.getInt( column_force ) == 1) != force )
			values.put( "force", force ?1:0 );
		
		int column_size = bUpdate ? cursor.getColumnIndex( "size" ) : -1;
		if( !bUpdate || cursor.isNull(column_size) || Long.valueOf( cursor.getLong( column_size ) ).compareTo( size ) != 0 )
			values.put( "size", size );
		
		if( time_created != null ) {
			int column_time_created = bUpdate ? cursor.getColumnIndex( "time_created" ) : -1;
			// Timestamp types decide for themselves, through isModified, whether the stored value
			// differs.
			if( !bUpdate || time_created.isModified( cursor, column_time_created ) )
				time_created.toContentValue( values, "time_created" );
		}
		
		if( time_updated != null ) {
			int column_time_updated = bUpdate ? cursor.getColumnIndex( "time_updated" ) : -1;
			if( !bUpdate || time_updated.isModified( cursor, column_time_updated ) )
				time_updated.toContentValue( values, "time_updated" );
		}
		
		return values;
	}
	
	@Override
	public void copy( Model modelToCopy )
	{
		// Other model types are ignored; the timestamp fields end up referring to the same objects
		// as the source.
		if(modelToCopy instanceof ModelRemoteAsset){
			ModelRemoteAsset model = ((ModelRemoteAsset)modelToCopy);
			id=model.id;
			deleted=model.deleted;
			etag=model.etag;
			force=model.force;
			pk=model.pk;
			size=model.size;
			time_created=model.time_created;
			time_updated=model.time_updated;
		}
	}
	   
}
