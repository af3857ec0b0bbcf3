/*
 * Caches each model class's sorted non-static fields. The fields of every ORMTable class are read
 * when the single instance is first built, so later lookups skip reflection.
 */
package com.jalvozo.sdk.db;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class ModelFieldCache
{
	private static ModelFieldCache mThis = null;

	HashMap<Class, List<Field>> mModelFields = new HashMap<>();

	private ModelFieldCache()
	{
		for (ORMTable table : ORMTable.values()) {
			Class modelClass = table.getTableClass();
			mModelFields.put(modelClass, Reflection.getAllDeclaredNonStaticFieldsSorted(modelClass));
		}
	}

	public synchronized static ModelFieldCache getInstance()
	{
		if(mThis == null)
		{
			mThis = new ModelFieldCache();
		}

		return mThis;
	}

	public List<Field> getFields(Class modelClass)
	{
		 List<Field> fields = mModelFields.get(modelClass);
		// A class outside ORMTable is reflected on its first request and stored for later calls.
		if(fields == null)
		{
			fields = Reflection.getAllDeclaredNonStaticFieldsSorted(modelClass);

			mModelFields.put(modelClass, fields);
		}

		return fields;
	}
}
