/*
 * Maps a JwtIdToken model to and from a database row. copy takes every field from another
 * JwtIdToken, and readFromCursor fills fields from whichever of its columns the cursor holds.
 * getContentValues builds only the columns whose values differ from the cursor's current row, so
 * an update writes just what changed. save orders this row against its children, and saveThis
 * writes through the table for this class, then refreshes the shared ORMDbCache when the class
 * carries an enabled Cached annotation.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

/**
 * Extends JwtIdToken so its methods can read and write the token's fields directly.
 */
@SuppressWarnings("unused")
class JwtIdToken_ORM extends JwtIdToken   {

    /*HOUSEKEEPING METHODS----------------------------------------------------------------------------------------------------------------------*/

    @SuppressWarnings("NullableProblems")
    @Override
    public void copy(Model m)
    {
        // Anything that is not a JwtIdToken, including null, fails this test and leaves the object
        // unchanged; pk is copied along with the other fields.
        if(m instanceof JwtIdToken)
        {
            JwtIdToken o = (JwtIdToken)m;
            this.id  = o.id;
            this.aud  = o.aud;
            this.authTime  = o.authTime;
            this.birthdate  = o.birthdate;
            this.cognitoUsername  = o.cognitoUsername;
            this.customJoinDate  = o.customJoinDate;
            this.customMetricPreferred  = o.customMetricPreferred;
            this.deleted  = o.deleted;
            this.email  = o.email;
            this.emailVerified  = o.emailVerified;
            this.eventId  = o.eventId;
            this.exp  = o.exp;
            this.familyName  = o.familyName;
            this.gender  = o.gender;
            this.givenName  = o.givenName;
            this.iat  = o.iat;
            this.iss  = o.iss;
            this.pk  = o.pk;
            this.sub  = o.sub;
            this.time_created  = o.time_created;
            this.time_updated  = o.time_updated;
            this.tokenUse  = o.tokenUse;
        }
    }

    @SuppressWarnings( "ConstantConditions" )
    @Override
    public ContentValues getContentValues(Cursor c)
    {
        ContentValues values = new ContentValues();
        // With no cursor or an empty one, every column counts as changed and the short-circuit
        // keeps c.isNull and the getters from running, so a null cursor is never touched below.
        boolean currentRowExists = c != null && c.getCount() > 0;

        // Each string column follows this pattern: a null field adds no key, so an update leaves
        // the stored value as it is; with an existing row the key is added only if the stored
        // value is NULL or differs, e.g. stored "a" against field "a" adds nothing, against "b"
        // adds it.
        if(this.id != null)
        {
            int i = c != null ? c.getColumnIndex("id") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.id))
                values.put("id", this.id);
        }

        if(this.aud != null)
        {
            int i = c != null ? c.getColumnIndex("aud") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.aud))
                values.put("aud", this.aud);
        }

        // Long fields are primitives, so they have no null guard and are always compared; with no
        // existing row, authTime is written even when it is 0.
        int i = c != null ? c.getColumnIndex("authTime") : -1;
        if(!currentRowExists  || c.isNull(i) || Long.valueOf(c.getLong(i)).compareTo(Long.valueOf(this.authTime)) != 0)
            values.put("authTime", this.authTime);

        if(this.birthdate != null)
        {
            i = c != null ? c.getColumnIndex("birthdate") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.birthdate))
                values.put("birthdate", this.birthdate);
        }

        if(this.cognitoUsername != null)
        {
            i = c != null ? c.getColumnIndex("cognitoUsername") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.cognitoUsername))
                values.put("cognitoUsername", this.cognitoUsername);
        }

        if(this.customJoinDate != null)
        {
            i = c != null ? c.getColumnIndex("customJoinDate") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.customJoinDate))
                values.put("customJoinDate", this.customJoinDate);
        }

        if(this.customMetricPreferred != null)
        {
            i = c != null ? c.getColumnIndex("customMetricPreferred") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.customMetricPreferred))
                values.put("customMetricPreferred", this.customMetricPreferred);
        }

        i = c != null ? c.getColumnIndex("deleted") : -1;
        // deleted is stored as 1 or 0, and a stored 1 reads as true while anything else reads as
        // false; != works here because both sides are the canonical Boolean.TRUE or Boolean.FALSE
        // instances.
        if(!currentRowExists  || c.isNull(i) || (c.getInt(i) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(this.deleted))
            values.put("deleted", Boolean.valueOf(this.deleted) ? 1 : 0);

        if(this.email != null)
        {
            i = c != null ? c.getColumnIndex("email") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.email))
                values.put("email", this.email);
        }

        i = c != null ? c.getColumnIndex("emailVerified") : -1;
        if(!currentRowExists  || c.isNull(i) || (c.getInt(i) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(this.emailVerified))
            values.put("emailVerified", Boolean.valueOf(this.emailVerified) ? 1 : 0);

        if(this.eventId != null)
        {
            i = c != null ? c.getColumnIndex("eventId") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.eventId))
                values.put("eventId", this.eventId);
        }

        i = c != null ? c.getColumnIndex("exp") : -1;
        if(!currentRowExists  || c.isNull(i) || Long.valueOf(c.getLong(i)).compareTo(Long.valueOf(this.exp)) != 0)
            values.put("exp", this.exp);

        if(this.familyName != null)
        {
            i = c != null ? c.getColumnIndex("familyName") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.familyName))
                values.put("familyName", this.familyName);
        }

        if(this.gender != null)
        {
            i = c != null ? c.getColumnIndex("gender") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.gender))
                values.put("gender", this.gender);
        }

        if(this.givenName != null)
        {
            i = c != null ? c.getColumnIndex("givenName") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.givenName))
                values.put("givenName", this.givenName);
        }

        i = c != null ? c.getColumnIndex("iat") : -1;
        if(!currentRowExists  || c.isNull(i) || Long.valueOf(c.getLong(i)).compareTo(Long.valueOf(this.iat)) != 0)
            values.put("iat", this.iat);

        if(this.iss != null)
        {
            i = c != null ? c.getColumnIndex("iss") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.iss))
                values.put("iss", this.iss);
        }

        if(this.sub != null)
        {
            i = c != null ? c.getColumnIndex("sub") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.sub))
                values.put("sub", this.sub);
        }

        // The timestamp objects decide for themselves whether the stored column differs and how
        // they are put into values.
        if(this.time_created != null)
        {
            i = c != null ? c.getColumnIndex("time_created") : -1;
            if(!currentRowExists  || this.time_created.isModified(c, i))
                this.time_created.toContentValue(values, "time_created");
        }

        if(this.time_updated != null)
        {
            i = c != null ? c.getColumnIndex("time_updated") : -1;
            if(!currentRowExists  || this.time_updated.isModified(c, i))
                this.time_updated.toContentValue(values, "time_updated");
        }

        if(this.tokenUse != null)
        {
            i = c != null ? c.getColumnIndex("tokenUse") : -1;
            if(!currentRowExists  || c.isNull(i) || !c.getString(i).contentEquals(this.tokenUse))
                values.put("tokenUse", this.tokenUse);
        }

        // An empty map means the existing row already matches every non-null field; pk is never
        // added here.
        return values;
    }



    @Override
    public void readFromCursor(Cursor c, Model scope, int startColIdx, int timeZoneOffset, String[] colNameAliases)
    {
        // A closed cursor skips every read, leaving all fields as they were, but
        // afterReadFromCursor below still runs.
        if(!c.isClosed())
        {
            // A column missing from the cursor gives index -1 and keeps that field's current
            // value, so a partial projection only overwrites the columns it selects.
            int i = c.getColumnIndex("id"); if(i >= 0) this.id = c.getString(i);
            i = c.getColumnIndex("aud"); if(i >= 0) this.aud = c.getString(i);
            i = c.getColumnIndex("authTime"); if(i >= 0) this.authTime = c.getLong(i);
            i = c.getColumnIndex("birthdate"); if(i >= 0) this.birthdate = c.getString(i);
            i = c.getColumnIndex("cognitoUsername"); if(i >= 0) this.cognitoUsername = c.getString(i);
            i = c.getColumnIndex("customJoinDate"); if(i >= 0) this.customJoinDate = c.getString(i);
            i = c.getColumnIndex("customMetricPreferred"); if(i >= 0) this.customMetricPreferred = c.getString(i);
            // Mirrors the 1/0 encoding written by getContentValues: 1 gives true, and 0 or any
            // other value gives false, so a stored 2 reads back as false.
            i = c.getColumnIndex("deleted"); if(i >= 0) this.deleted = (c.getInt(i) == 1);
            i = c.getColumnIndex("email"); if(i >= 0) this.email = c.getString(i);
            i = c.getColumnIndex("emailVerified"); if(i >= 0) this.emailVerified = (c.getInt(i) == 1);
            i = c.getColumnIndex("eventId"); if(i >= 0) this.eventId = c.getString(i);
            i = c.getColumnIndex("exp"); if(i >= 0) this.exp = c.getLong(i);
            i = c.getColumnIndex("familyName"); if(i >= 0) this.familyName = c.getString(i);
            i = c.getColumnIndex("gender"); if(i >= 0) this.gender = c.getString(i);
            i = c.getColumnIndex("givenName"); if(i >= 0) this.givenName = c.getString(i);
            i = c.getColumnIndex("iat"); if(i >= 0) this.iat = c.getLong(i);
            i = c.getColumnIndex("iss"); if(i >= 0) this.iss = c.getString(i);
            i = c.getColumnIndex("pk"); if(i >= 0) this.pk = c.getLong(i);
            i = c.getColumnIndex("sub"); if(i >= 0) this.sub = c.getString(i);
            i = c.getColumnIndex("time_created");
            if(i >= 0)
            {
                // Each read builds a fresh Timestamp, or Synctime for time_updated, and lets it
                // parse its own column, passing this model along.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(c, i, this);
            }
            i = c.getColumnIndex("time_updated");
            if(i >= 0)
            {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(c, i, this);
            }
            i = c.getColumnIndex("tokenUse"); if(i >= 0) this.tokenUse = c.getString(i);
        }
        // Runs whether or not the cursor was open.
        afterReadFromCursor();
    }


    @Override public void save(String alias, boolean bottomUp)
    {
        // bottomUp true writes this row before its children; false writes the children first.
        if(bottomUp) { saveThis(alias); saveChildren(alias, bottomUp);}
        else { saveChildren(alias, bottomUp); saveThis(alias); }
    }

    @Override public void saveThis(String alias)
    {
        // The cache is updated only after saveModel returns without throwing; any exception from
        // the save or the cache update is logged with Timber and not rethrown, so callers get no
        // sign of failure.
        try { ORMTable.dbFromModel(this.getClass()).saveModel(this, alias); Cached cached = Orm.getAnno(this.getClass(), Cached.class); if (cached != null && cached.cached()) ORMDbCache.getInstance().updateModel(this.getClass(), this);}
        catch(Exception e) { Timber.e(e, "An error occurred when saving the model to the database"); }
    }

    /**
     * No child models are saved for this type, so save reduces to saveThis.
     */
    @Override
    public void saveChildren(String alias, boolean bottomUp)
    {
    }
}
