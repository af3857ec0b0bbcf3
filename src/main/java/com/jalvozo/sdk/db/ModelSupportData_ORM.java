/*
 * Maps a ModelSupportData between its fields and database rows, including five related models
 * stored as id columns. getContentValues lists only the columns whose values differ from the row
 * under a cursor, writing each related model as its id. readFromCursor reads the plain columns
 * and, while the depth count allows, turns each stored id back into a related model, taken from
 * the shared cache or else queried from that model's table. save decides whether this row or the
 * related models are written first, and saveThis writes the row and refreshes the cache for
 * classes marked as cached.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * ORM subclass supplying copy, column mapping, related-model loading and cascading saves; it
 * declares no fields of its own.
 */
class ModelSupportData_ORM extends ModelSupportData
{
    // Model::copy
    @Override
    public void copy( final Model model )
    {
        // Null or another type leaves all fields unchanged. Related models are copied by
        // reference, so both models point to the same device, images, query, sdk and user objects
        // afterwards.
        if( model != null && model instanceof ModelSupportData)
        {
            final ModelSupportData item = (ModelSupportData)model;
            this.id = item.id;
            this.Comments = item.Comments;
            this.Email = item.Email;
            this.Title = item.Title;
            this.Type = item.Type;
            this.UserID = item.UserID;
            this.deleted = item.deleted;
            this.device = item.device;
            this.images = item.images;
            this.pk = item.pk;
            this.query = item.query;
            this.sdk = item.sdk;
            this.time_created = item.time_created;
            this.time_updated = item.time_updated;
            this.user = item.user;
        }
    }
    // Model::getContentValues
    @Override
    public ContentValues getContentValues( final Cursor cursor )
    {
        final ContentValues contentValues = new ContentValues();
        boolean hasCursorData = false;
        int nColIdx = -1;

        // With no cursor or an empty one, every non-null field is written; otherwise each value is
        // compared with the cursor's current row.
        if( cursor != null && cursor.getCount() > 0 )
        {
            hasCursorData = true;
        }

        if( id != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "id" ) : -1;

            // The same rule holds for each string column: it is left out only when the stored
            // value is non-null and equal. For example, Title "Crash" against a stored "Crash" is
            // omitted, against a stored null it is written.
            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( id ) ) )
            {
                contentValues.put( "id", id );
            }
        }
        if( Comments != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "Comments" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( Comments ) ) )
            {
                contentValues.put( "Comments", Comments );
            }
        }
        if( Email != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "Email" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( Email ) ) )
            {
                contentValues.put( "Email", Email );
            }
        }
        if( Title != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "Title" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( Title ) ) )
            {
                contentValues.put( "Title", Title );
            }
        }
        if( Type != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "Type" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( Type ) ) )
            {
                contentValues.put( "Type", Type );
            }
        }
        if( UserID != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "UserID" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( UserID ) ) )
            {
                contentValues.put( "UserID", UserID );
            }
        }
        // deleted is compared on every call with no null check; a stored 1 means true, and the
        // field is written back as 1 or 0.
        nColIdx = hasCursorData ? cursor.getColumnIndex( "deleted" ) : -1;

        if( !( hasCursorData && !cursor.isNull( nColIdx ) && ( ( cursor.getInt( nColIdx ) == 1 ) ? Boolean.TRUE : Boolean.FALSE ) == deleted ) )
        {
            contentValues.put( "deleted", ( deleted ) ? 1: 0 );
        }
        if( device != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "device" ) : -1;

            // Related models are kept as their id. The stored text is compared with the related
            // model's id field and the written value comes from getId(), so pointing at a model
            // with another id rewrites the column, while edits inside the related model do not
            // show up here.
            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( device.id ) ) )
            {
                contentValues.put( "device", device.getId() );
            }
        }
        if( images != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "images" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( images.id ) ) )
            {
                contentValues.put( "images", images.getId() );
            }
        }
        if( query != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "query" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( query.id ) ) )
            {
                contentValues.put( "query", query.getId() );
            }
        }
        if( sdk != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "sdk" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( sdk.id ) ) )
            {
                contentValues.put( "sdk", sdk.getId() );
            }
        }
        if( time_created != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "time_created" ) : -1;

            // Each timestamp decides through isModified whether its stored column differs, and
            // writes itself through toContentValue.
            if( !(hasCursorData) || ( hasCursorData && time_created.isModified( cursor, nColIdx ) ) )
            {
                time_created.toContentValue( contentValues, "time_created" );
            }
        }
        if( time_updated != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "time_updated" ) : -1;

            if( !(hasCursorData) || ( hasCursorData && time_updated.isModified( cursor, nColIdx ) ) )
            {
                time_updated.toContentValue( contentValues, "time_updated" );
            }
        }
        if( user != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "user" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( user.id ) ) )
            {
                contentValues.put( "user", user.getId() );
            }
        }

        // The result is empty when nothing differs from the cursor row; pk is never included.
        return contentValues;
    }

    // Model::readFromCursor
    @Override
    public void readFromCursor( final Cursor cursor, final Model modelRoot, final int currentDepth, final int maxDepth, final String[] lazyLoadingAllowedColumns )
    {
        // Decrement depth counts, only load related models while depth remains
        final int nextDepth = currentDepth - 1;
        // For example, currentDepth 1 gives nextDepth 0, so related models are loaded and passed
        // depth 0; currentDepth 0 gives -1, so none are loaded and those fields keep their prior
        // values. nextMaxDepth is only handed on, never tested here.
        final int nextMaxDepth = maxDepth - 1;
        int nColIdx = -1;



        // A closed cursor leaves every field as it was, yet afterReadFromCursor still runs below.
        if( !cursor.isClosed() )
        {
            // id
            if( ( nColIdx = cursor.getColumnIndex( "id" ) ) >= 0 )
            {
                id = cursor.getString( nColIdx );
            }
            // Comments
            if( ( nColIdx = cursor.getColumnIndex( "Comments" ) ) >= 0 )
            {
                Comments = cursor.getString( nColIdx );
            }
            // Email
            if( ( nColIdx = cursor.getColumnIndex( "Email" ) ) >= 0 )
            {
                Email = cursor.getString( nColIdx );
            }
            // Title
            if( ( nColIdx = cursor.getColumnIndex( "Title" ) ) >= 0 )
            {
                Title = cursor.getString( nColIdx );
            }
            // Type
            if( ( nColIdx = cursor.getColumnIndex( "Type" ) ) >= 0 )
            {
                Type = cursor.getString( nColIdx );
            }
            // UserID
            if( ( nColIdx = cursor.getColumnIndex( "UserID" ) ) >= 0 )
            {
                UserID = cursor.getString( nColIdx );
            }
            // deleted
            if( ( nColIdx = cursor.getColumnIndex( "deleted" ) ) >= 0 )
            {
                deleted = cursor.getInt( nColIdx ) == 1;
            }
            // device
            if( nextDepth >= 0 && ( nColIdx = cursor.getColumnIndex( "device" ) ) >= 0 )
            {
                final String id = cursor.getString( nColIdx );

                if( !TextUtils.isEmpty( id ) )
                {
                    // The shared cache is asked first, with this model as parent and the reduced
                    // depths; only on a miss is the device table queried with a where clause on
                    // the id, so id abc gives ModelDeviceData.id='abc'. Whatever the query
                    // returns, including null, is assigned.
                    final ModelDeviceData cachedModel = ORMDbCache.getInstance().getModel( ModelDeviceData.class, this, id, nextDepth, nextMaxDepth );

                    device = ( cachedModel != null ) ? cachedModel :
                             ORMTable.dbFromModel( ModelDeviceData.class ).getModel( ModelDeviceData.class, this, String.format( "ModelDeviceData.id='%s'", id ), null, nextDepth, nextMaxDepth );
                }
            }
            // images
            if( nextDepth >= 0 && ( nColIdx = cursor.getColumnIndex( "images" ) ) >= 0 )
            {
                final String id = cursor.getString( nColIdx );

                if( !TextUtils.isEmpty( id ) )
                {
                    final ModelSupportImages cachedModel = ORMDbCache.getInstance().getModel( ModelSupportImages.class, this, id, nextDepth, nextMaxDepth );

                    images = ( cachedModel != null ) ? cachedModel :
                             ORMTable.dbFromModel( ModelSupportImages.class ).getModel( ModelSupportImages.class, this, String.format( "ModelSupportImages.id='%s'", id ), null, nextDepth, nextMaxDepth );
                }
            }
            // pk
            if( ( nColIdx = cursor.getColumnIndex( "pk" ) ) >= 0 )
            {
                pk = cursor.getLong( nColIdx );
            }
            // query
            if( nextDepth >= 0 && ( nColIdx = cursor.getColumnIndex( "query" ) ) >= 0 )
            {
                final String id = cursor.getString( nColIdx );

                if( !TextUtils.isEmpty( id ) )
                {
                    final ModelSupportQuery cachedModel = ORMDbCache.getInstance().getModel( ModelSupportQuery.class, this, id, nextDepth, nextMaxDepth );

                    query = ( cachedModel != null ) ? cachedModel :
                            ORMTable.dbFromModel( ModelSupportQuery.class ).getModel( ModelSupportQuery.class, this, String.format( "ModelSupportQuery.id='%s'", id ), null, nextDepth, nextMaxDepth );
                }
            }
            // sdk
            if( nextDepth >= 0 && ( nColIdx = cursor.getColumnIndex( "sdk" ) ) >= 0 )
            {
                final String id = cursor.getString( nColIdx );

                if( !TextUtils.isEmpty( id ) )
                {
                    final ModelSupportVersions cachedModel = ORMDbCache.getInstance().getModel( ModelSupportVersions.class, this, id, nextDepth, nextMaxDepth );

                    sdk = ( cachedModel != null ) ? cachedModel :
                          ORMTable.dbFromModel( ModelSupportVersions.class ).getModel( ModelSupportVersions.class, this, String.format( "ModelSupportVersions.id='%s'", id ), null, nextDepth, nextMaxDepth );
                }
            }
            // time_created
            if( ( nColIdx = cursor.getColumnIndex( "time_created" ) ) >= 0 )
            {
                // Each timestamp column gets a fresh object that reads its own value from the
                // cursor.
                time_created = new Timestamp();
                time_created.readFromCursor( cursor, nColIdx, this );
            }
            // time_updated
            if( ( nColIdx = cursor.getColumnIndex( "time_updated" ) ) >= 0 )
            {
                time_updated = new Synctime();
                time_updated.readFromCursor( cursor, nColIdx, this );
            }
            // user
            if( nextDepth >= 0 && ( nColIdx = cursor.getColumnIndex( "user" ) ) >= 0 )
            {
                final String id = cursor.getString( nColIdx );

                if( !TextUtils.isEmpty( id ) )
                {
                    final ModelSupportUser cachedModel = ORMDbCache.getInstance().getModel( ModelSupportUser.class, this, id, nextDepth, nextMaxDepth );

                    user = ( cachedModel != null ) ? cachedModel :
                             ORMTable.dbFromModel( ModelSupportUser.class ).getModel( ModelSupportUser.class, this, String.format( "ModelSupportUser.id='%s'", id ), null, nextDepth, nextMaxDepth );
                }
            }
        }

        // Runs after every read, whether or not the cursor was open.
        afterReadFromCursor();
    }

    // Model::save
    @Override
    public void save( final String dbPath, boolean recursive )
    {
        // With recursive set, this row is saved before the related models; otherwise the related
        // models are saved first and this row last. The flag is handed unchanged to each related
        // save.
        if( recursive )
        {
            saveThis( dbPath );
            saveChildren( dbPath, recursive );
        }
        else
        {
            saveChildren( dbPath, recursive );
            saveThis( dbPath );
        }
    }

    // Model::saveChildren
    @Override
    public void saveChildren( final String dbPath, boolean recursive )
    {
        // Each non-null related model is saved in turn: device, images, query, sdk, then user.
        // Null ones are skipped, and these saves do not touch this row's id columns.
        if( device != null )
        {
            device.save( dbPath, recursive );
        }
        if( images != null )
        {
            images.save( dbPath, recursive );
        }
        if( query != null )
        {
            query.save( dbPath, recursive );
        }
        if( sdk != null )
        {
            sdk.save( dbPath, recursive );
        }
        if( user != null )
        {
            user.save( dbPath, recursive );
        }
    }

    // Model::saveThis
    @Override
    public void saveThis( final String dbPath )
    {
        // Any exception from saving or from the cache update is logged and ends the save without
        // reaching the caller. The related models are saved separately by saveChildren.
        try
        {
            // The table handler is looked up from the runtime class rather than a fixed type.
            ORMTable.dbFromModel( this.getClass() ).saveModel( this, dbPath );

            final Cached cache = Orm.getAnno( this.getClass(), Cached.class );
            // The cache is updated only after a save that did not throw, and only when the class
            // carries a Cached annotation whose cached() is true.
            if (cache != null && cache.cached())
            {
                ORMDbCache.getInstance().updateModel( this.getClass(), this );
            }
        }
        catch( Exception ex ){ Timber.e( ex, "An error occurred when saving the model to the database" ); }
    }

}
