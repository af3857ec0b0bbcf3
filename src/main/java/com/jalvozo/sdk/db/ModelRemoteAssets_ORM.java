package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

@SuppressWarnings("all")
class ModelRemoteAssets_ORM extends ModelRemoteAssets {

	@Override
	public void readFromCursor( Cursor cursor, Model parent, int maxParents, int parentLimit, String[] columnsToRetrieve )
	{
		int iNextNum = maxParents - 1;
		int iParentLimit = parentLimit - 1;
		if(!cursor.isClosed()) {
			
			int columnIdx = cursor.getColumnIndex( "id" );
			if( columnIdx >= 0 ) {
				id = cursor.getString( columnIdx );
			}
			
			columnIdx = cursor.getColumnIndex( "deleted" );
			if( columnIdx >= 0 ) {
				deleted = cursor.getInt( columnIdx ) == 1;
			}
			
			columnIdx = cursor.getColumnIndex( "files" );
			if( columnIdx >= 0 ) {
				ArrayList arraylist = new ArrayList<>();
				files = arraylist;
				
				// child ids are stored delimited by \u0001
				String persistedIds = cursor.getString( columnIdx );
				if(!TextUtils.isEmpty(persistedIds))
				{
					String[] ids = persistedIds.split(Character.toString((char)1));
					
					for(String id: ids)
					{
						if (!TextUtils.isEmpty(id))
						{
							Model o = ORMDbCache.getInstance().getModel(ModelRemoteAsset.class, this, id, iNextNum, iParentLimit);
							if( o == null )
								o = ORMTable.dbFromModel( ModelRemoteAsset.class ).getModel( ModelRemoteAsset.class, this, String.format( "%s='%s'", Model.getIdFieldName( ModelRemoteAsset.class ), id ), null, iNextNum, iParentLimit );
							if( o != null )
								arraylist.add((ModelRemoteAsset)o);
						}
					}
				}
			}
			
			columnIdx = cursor.getColumnIndex( "pk" );
			if( columnIdx >= 0 ) {
				pk = cursor.getLong( columnIdx );
			}
			
			columnIdx = cursor.getColumnIndex( "time_created" );
			if( columnIdx >= 0 ) {
				time_created = new Timestamp();
				time_created.readFromCursor( cursor, columnIdx, this );
			}
			
			columnIdx = cursor.getColumnIndex( "time_updated" );
			if( columnIdx >= 0 ) {
				time_updated = new Synctime();
				time_updated.readFromCursor( cursor, columnIdx, this );
			}
		}
		afterReadFromCursor();
		
	}
	
	
	@Override
	public void save( String threadID, boolean bDepthFirst )
	{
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
			if( cached != null && cached.cached() )
				ORMDbCache.getInstance().updateModel(getClass(), this);
		} catch( Exception e ) {
			Timber.e( e, "An error occurred when saving the model to the database" );
		}
	}

	@Override
	public void saveChildren(String threadID, boolean bDepthFirst) {
		for( ModelRemoteAsset mdlChild : files ) {
			if( mdlChild != null )
				mdlChild.save( threadID, bDepthFirst );
		}
	}
	
	@Override
	public ContentValues getContentValues( Cursor cursor )
	{
		ContentValues values = new ContentValues();
		Boolean bUpdate = (cursor != null && cursor.getCount() > 0);
		
		if( id != null ) {
			int column_id = bUpdate ? cursor.getColumnIndex( "id" ) : -1;
			if( !bUpdate || cursor.isNull(column_id) || !cursor.getString( column_id ).contentEquals( id ) )
				values.put( "id", id );
		}
		
		int column_deleted = bUpdate ? cursor.getColumnIndex( "deleted" ) : -1;
		if( !bUpdate || cursor.isNull(column_deleted) || (cursor.getInt( column_deleted ) == 1) != deleted )
			values.put( "deleted", deleted ?1:0 );
		
		boolean bChild = false;
		int column_files = bUpdate ? cursor.getColumnIndex( "files" ) : -1;
		if( bUpdate && !cursor.isNull(column_files) ){
			// check each of the files and see if they are the same.
			Set<String> muleS = new HashSet<String>();
			Set<String> newFiles = new HashSet<String>();
			
			String cursorFiles = cursor.getString( column_files );
			if( !TextUtils.isEmpty(cursorFiles) )
			{
				String[] ids = cursorFiles.split(Character.toString((char)1));
				for(String id: ids) {
					if (!TextUtils.isEmpty(id)) muleS.add(id);
				}
			}
			
			for(Object child :files) newFiles.add( ((Model) child).getId() );
			
			if( muleS.size() >= newFiles.size() ){
				for(String id : muleS){
					if( !newFiles.remove( id ) ) {
						bChild = true;
						break;
					}
				}
				
			} else {
				for(String id : newFiles){
					if( !muleS.remove( id ) ) {
						bChild = true;
						break;
					}
				}
			}
			
		} else 
			bChild = true;
		if (bChild){
			if(files.size()>0){
				for( Object child : files ) {
					if(child != null){
						String id = ((Model) child).getId();
						String persistedIds = (String) values.get("files");
						if(TextUtils.isEmpty(persistedIds))
						
							values.put( "files", Character.toString((char)1) + id + Character.toString((char)1));
						else
							values.put( "files", persistedIds + id + Character.toString((char)1));
					}
				}
			} else values.put( "files", "" );
		}
		
		
		if( time_created != null ) {
			int column_time_created = bUpdate ? cursor.getColumnIndex( "time_created" ) : -1;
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
		if(modelToCopy instanceof ModelRemoteAssets){
			ModelRemoteAssets model = ((ModelRemoteAssets)modelToCopy);
			id=model.id;
			deleted=model.deleted;
			files=model.files;
			pk=model.pk;
			time_created=model.time_created;
			time_updated=model.time_updated;
		}
	}
	   
}
