/*
 * Maps the fields of a ModelSisterColour between the model and database rows. getContentValues
 * builds the columns to write, compared with the row currently under a cursor so that unchanged
 * values are left out; readFromCursor fills the fields back from whichever columns a cursor
 * carries. save and saveThis write the row through the table handler found for the model's runtime
 * class, then refresh the shared model cache when the class is marked as cached. The two list
 * fields are each stored as one text column, joined and split on the character with code 1, so the
 * write and read sides must keep that separator in step.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * ORM subclass that supplies the copy, column mapping and save logic for the model; it declares no
 * fields of its own.
 */
class ModelSisterColour_ORM extends ModelSisterColour
{
    // Model::copy
    @Override
    public void copy( final Model model )
    {
        // Copying happens only when the argument is this model type; null or any other type leaves
        // every field unchanged. References are assigned, so the lists and timestamp objects end
        // up shared between the two models.
        if( model != null && model instanceof ModelSisterColour)
        {
            final ModelSisterColour item = (ModelSisterColour)model;
            this.id = item.id;
            this.deleted = item.deleted;
            this.destinationColour = item.destinationColour;
            this.parentviewTypeRegex = item.parentviewTypeRegex;
            this.pk = item.pk;
            this.sourceColour = item.sourceColour;
            this.time_created = item.time_created;
            this.time_updated = item.time_updated;
            this.viewTags = item.viewTags;
            this.viewTypeClass = item.viewTypeClass;
            this.viewTypeRegex = item.viewTypeRegex;
        }
    }
    // Model::getContentValues
    @Override
    public ContentValues getContentValues( final Cursor cursor )
    {
        final ContentValues contentValues = new ContentValues();
        boolean hasCursorData = false;
        int nColIdx = -1;

        // Cursor data counts only when the cursor is non-null and has at least one row; otherwise
        // every non-null field is written with no comparison.
        if( cursor != null && cursor.getCount() > 0 )
        {
            hasCursorData = true;
        }

        if( id != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "id" ) : -1;

            // A string column is left out only when the cursor's value is non-null and holds the
            // same text; with no cursor data, a stored null or different text, it is written. For
            // example, sourceColour "red" against a stored "red" is omitted, against "blue" it is
            // put.
            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( id ) ) )
            {
                contentValues.put( "id", id );
            }
        }

        // deleted has no null check and is compared on every call; a stored 1 reads as true and
        // any other integer as false, and the field is written as 1 or 0. pk is never put into the
        // values.
        nColIdx = hasCursorData ? cursor.getColumnIndex( "deleted" ) : -1;

        if( !( hasCursorData && !cursor.isNull( nColIdx ) && ( ( cursor.getInt( nColIdx ) == 1 ) ? Boolean.TRUE : Boolean.FALSE ) == deleted ) )
        {
            contentValues.put( "deleted", ( deleted ) ? 1: 0 );
        }
        if( destinationColour != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "destinationColour" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( destinationColour ) ) )
            {
                contentValues.put( "destinationColour", destinationColour );
            }
        }
        if( parentviewTypeRegex != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "parentviewTypeRegex" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( parentviewTypeRegex ) ) )
            {
                contentValues.put( "parentviewTypeRegex", parentviewTypeRegex );
            }
        }
        if( sourceColour != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "sourceColour" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( sourceColour ) ) )
            {
                contentValues.put( "sourceColour", sourceColour );
            }
        }
        if( time_created != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "time_created" ) : -1;

            // Each timestamp decides through isModified whether the stored column differs, and
            // writes its own column value through toContentValue.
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
        // The lists are written on every call, even when the stored text matches, because no
        // comparison with the cursor is made. Each item is followed by the separator, so [a, b]
        // becomes a, separator, b, separator, and an empty list becomes an empty string.
        if( viewTags != null )
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "viewTags" ) : -1;
            String value = new String();

            for( String item : viewTags )
            {
                value += item + Character.toString( (char)1 );
            }

            contentValues.put( "viewTags", value );
        }
        if( viewTypeClass != null )
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "viewTypeClass" ) : -1;
            String value = new String();

            for( String item : viewTypeClass )
            {
                value += item + Character.toString( (char)1 );
            }

            contentValues.put( "viewTypeClass", value );
        }
        if( viewTypeRegex != null)
        {
            nColIdx = hasCursorData ? cursor.getColumnIndex( "viewTypeRegex" ) : -1;

            if( !( hasCursorData && !cursor.isNull( nColIdx ) && cursor.getString( nColIdx ).contentEquals( viewTypeRegex ) ) )
            {
                contentValues.put( "viewTypeRegex", viewTypeRegex );
            }
        }

        return contentValues;
    }

    // Model::readFromCursor
    @Override
    public void readFromCursor( final Cursor cursor, final Model modelRoot, final int currentDepth, final int maxDepth, final String[] lazyLoadingAllowedColumns )
    {
        int nColIdx = -1;



        // A closed cursor leaves every field as it was, yet afterReadFromCursor still runs below.
        if( !cursor.isClosed() )
        {
            // id
            if( ( nColIdx = cursor.getColumnIndex( "id" ) ) >= 0 )
            {
                id = cursor.getString( nColIdx );
            }
            // deleted
            if( ( nColIdx = cursor.getColumnIndex( "deleted" ) ) >= 0 )
            {
                // Only the integer 1 reads as true.
                deleted = cursor.getInt( nColIdx ) == 1;
            }
            // destinationColour
            if( ( nColIdx = cursor.getColumnIndex( "destinationColour" ) ) >= 0 )
            {
                destinationColour = cursor.getString( nColIdx );
            }
            // parentviewTypeRegex
            if( ( nColIdx = cursor.getColumnIndex( "parentviewTypeRegex" ) ) >= 0 )
            {
                parentviewTypeRegex = cursor.getString( nColIdx );
            }
            // pk
            if( ( nColIdx = cursor.getColumnIndex( "pk" ) ) >= 0 )
            {
                pk = cursor.getLong( nColIdx );
            }
            // sourceColour
            if( ( nColIdx = cursor.getColumnIndex( "sourceColour" ) ) >= 0 )
            {
                sourceColour = cursor.getString( nColIdx );
            }
            // time_created
            if( ( nColIdx = cursor.getColumnIndex( "time_created" ) ) >= 0 )
            {
                time_created = new Timestamp();
                time_created.readFromCursor( cursor, nColIdx, this );
            }
            // time_updated
            if( ( nColIdx = cursor.getColumnIndex( "time_updated" ) ) >= 0 )
            {
                time_updated = new Synctime();
                time_updated.readFromCursor( cursor, nColIdx, this );
            }
            // viewTags
            if( ( nColIdx = cursor.getColumnIndex( "viewTags" ) ) >= 0 )
            {
                ArrayList<String> values = new ArrayList<String>();

                // A null column reads as an empty list. Empty pieces, including any after the
                // trailing separator, are dropped, so writing [a, b] and reading it back gives [a,
                // b], while empty-string items do not survive the round trip.
                for( String item : ( cursor.isNull( nColIdx ) ? "" : cursor.getString( nColIdx ) ).split( Character.toString( (char)1 ) ) )
                {
                    if( item != null && !item.isEmpty() )
                    {
                        values.add( item );
                    }
                }
                viewTags = values;
            }
            // viewTypeClass
            if( ( nColIdx = cursor.getColumnIndex( "viewTypeClass" ) ) >= 0 )
            {
                ArrayList<String> values = new ArrayList<String>();

                for( String item : ( cursor.isNull( nColIdx ) ? "" : cursor.getString( nColIdx ) ).split( Character.toString( (char)1 ) ) )
                {
                    if( item != null && !item.isEmpty() )
                    {
                        values.add( item );
                    }
                }
                viewTypeClass = values;
            }
            // viewTypeRegex
            if( ( nColIdx = cursor.getColumnIndex( "viewTypeRegex" ) ) >= 0 )
            {
                viewTypeRegex = cursor.getString( nColIdx );
            }
        }

        // Runs after every read, whether or not the cursor was open.
        afterReadFromCursor();
    }

    // Model::save
    @Override
    public void save( final String dbPath, boolean recursive )
    {
        // With recursive set, this row is saved before its children; without it, children go
        // first. saveChildren here does nothing, so both orders write only this row.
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

    // Model::saveThis
    @Override
    public void saveThis( final String dbPath )
    {
        // Any exception from saving or from the cache update is logged and ends the save without
        // reaching the caller.
        try
        {
            // The table handler is looked up from the runtime class rather than a fixed type.
            ORMTable.dbFromModel( this.getClass() ).saveModel( this, dbPath );

            // The cache is updated only after a save that did not throw, and only when the class
            // carries a Cached annotation whose cached() is true.
            final Cached cache = Orm.getAnno( this.getClass(), Cached.class );
            if (cache != null && cache.cached())
            {
                ORMDbCache.getInstance().updateModel( this.getClass(), this );
            }
        }
        catch( Exception ex ){ Timber.e( ex, "An error occurred when saving the model to the database" ); }
    }

    // Model::saveChildren - this model has no child models
    @Override
    public void saveChildren( final String dbPath, boolean recursive )
    {
    }

}
