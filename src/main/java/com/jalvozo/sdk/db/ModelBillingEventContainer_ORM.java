package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

import timber.log.Timber;

class ModelBillingEventContainer_ORM extends ModelBillingEventContainer {

	ModelBillingEventContainer_ORM()
	{
	}

	public void copy(Model src) {
		if ((src instanceof ModelBillingEventContainer)) {
			ModelBillingEventContainer src2 = (ModelBillingEventContainer)src;
			id = src2.id;
			Events=src2.Events;
			deleted=src2.deleted;
			pk=src2.pk;
			time_created=src2.time_created;
			time_updated=src2.time_updated;
		}
	}

	public ContentValues getContentValues(Cursor c) {

		ContentValues vals = new ContentValues();

		boolean hasCursor = c != null && c.getCount() > 0;
		if (c == null) c = new MatrixCursor(new String[0]);

		int i;

		if (id != null)
		{
			i = c.getColumnIndex("id");
			if (!hasCursor || (c.isNull(i)
			|| !c.getString(i).contentEquals(id))) {
				vals.put("id", id);
			}
		}

		boolean child_changes = true;
		// check if Events have changed - if so set flag to update
		i = c.getColumnIndex("Events");
		if (hasCursor && !c.isNull(i)) {
			child_changes = false;
			// compare the stored ids with the ids of the current Events
			HashSet<String> dbModels = new HashSet<>();
			HashSet<String> changedModels = new HashSet<>();
			String s = c.getString(i);
			if (!TextUtils.isEmpty(s)) {
				for (String v : s.split(Character.toString('\u0001'))) {
					if (!TextUtils.isEmpty(v))
						dbModels.add(v);
				}
			}
			for (ModelBillingEvent k : Events) {
				changedModels.add(k.getId());
			}
			if (dbModels.size() >= changedModels.size()) {
				for (String dbModel : dbModels) {
					if (!changedModels.remove(dbModel)) {
						child_changes = true;
						break;
					}
				}
			}
			else {
				for (String changedModel : changedModels) {
					if (!dbModels.remove(changedModel)) {
						child_changes = true;
						break;
					}
				}
			}
		}
		if (child_changes) {
			if (Events.size() > 0) {
				for (Object v : Events) {
					if (v != null) {
						Model m = (Model) v;
						String s = (String) vals.get("Events");
						vals.put("Events",
								TextUtils.isEmpty(s) ?
										Character.toString('\u0001') + m.getId() + Character.toString('\u0001') :
										s + m.getId() + Character.toString('\u0001'));
					}
				}
			}
			else {
				vals.put("Events", "");
			}
		}

		i = c.getColumnIndex("deleted");
		if (!hasCursor || (c.isNull(i)
		|| (c.getInt(i) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(deleted))) {
			vals.put("deleted", Integer.valueOf(Boolean.valueOf(deleted) ? 1 : 0));
		}

		if (time_created != null)
		{
			i = c.getColumnIndex("time_created");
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

		return vals;
	}

	public void readFromCursor(Cursor c,Model parent, int depth, int maxDepth, String[] requestedFields) {

		if (!c.isClosed()) {
			depth--;
			maxDepth--;
			int maxDepth2 = maxDepth;
			int depth2 = depth;
			int i;
			i = c.getColumnIndex("id");
			if (i >= 0) {
				id = c.getString(i);
			}
			Model m;
			i = c.getColumnIndex("Events");
			if (i >= 0) {
				Events = new ArrayList<>();
				String s = c.getString(i);
				if (!TextUtils.isEmpty(s)) {
					String[] elements = s.split(Character.toString('\u0001'));
					for (String element: elements){
						if (!TextUtils.isEmpty(element)) {
							m = ORMDbCache.getInstance().getModel(ModelBillingEvent.class,this,element, depth2, maxDepth2);
							if (m == null) {
								// not in cache, try loading from db
								ORMTable table = ORMTable.dbFromModel(ModelBillingEvent.class);
								String whereClause = String.format("%s='%s'",Model.getIdFieldName(ModelBillingEvent.class),element.replace("'", "''"));
								m = table.getModel(ModelBillingEvent.class,this,whereClause,null,depth2,maxDepth2);
							}
							if (m != null)
								Events.add((ModelBillingEvent) m);
						}
					}
				}
			}
			i = c.getColumnIndex("deleted");
			if (i >= 0) {
				deleted = c.getInt(i) == 1;
			}
			i = c.getColumnIndex("pk");
			if (i >= 0) {
				pk = c.getLong(i);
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
		}

		afterReadFromCursor();
	}

	public void save(String path, boolean deep) {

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
		for (Object v : Events) {
			if (v != null) {
				Model m = (Model) v;
				m.save(path, deep);
			}
		}
	}

	public void saveThis(String path) {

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
