package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.jalvozo.sdk.adapters.ObjectCursor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Model implements Parcelable {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PRIMARY_KEY = "pk";
    public static final int DEFAULT_DEPTH = 5;
    public static final String COLUMN_TIMESTAMP = "ts";
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel p) {
            return new Model(p);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };
    @Persistent(appDb = "PRIMARY KEY AUTOINCREMENT", pk = true, serialize = false)
    public long pk = 0;
    @Persistent(serialize = false)
    public String id = "";
    @Persistent(serialize = false)
    public boolean deleted = false;
    @Persistent(serialize = false)
    public Timestamp time_created = new Timestamp();
    @Persistent(serialize = false)
    public Synctime time_updated = new Synctime();

    public Model() {
    }

    public Model(Parcel p) {
        unparcel(p);
    }

    private static Enum<?> findEnumValue(Class<?> clas, String value) {
        Enum[] constants = (Enum[]) clas.getEnumConstants();

        for (Enum constant : constants) {
            if (constant.name().equalsIgnoreCase(value)) {
                return constant;
            }
        }

        return null;
    }

    public static ArrayList<String> getAlter(Class clas, Cursor cursor) throws IllegalAccessException, InstantiationException {
        Object o = clas.newInstance();
        ArrayList<String> ret = new ArrayList<>();
        List<Field> fields = ModelFieldCache.getInstance().getFields(clas);

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.joinedField() && annotation.inDb()) {
                String name = field.getName();
                int columnIndex = cursor.getColumnIndex(name);
                if (columnIndex < 0) {
                    Object fieldValue = Reflection.getFieldValue(o, field);
                    Class<?> fieldType = field.getType();
                    if (fieldType.equals(String.class)) {
                        ret.add(fieldValue == null ? String.format("ADD %s BLOB %s", name, annotation.appDb()) : String.format("ADD %s BLOB %s DEFAULT '%s'", name, annotation.appDb(), fieldValue));
                    } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                        if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                            if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                                if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                    if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                        Class<?> arrayType;
                                        if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                            ret.add(((ModelBasicType) fieldValue).getAlter(annotation, name));
                                        } else if (fieldType.isEnum()) {
                                            ret.add(String.format("ADD %s TEXT %s DEFAULT '%s'", name, annotation.appDb(), getEnumValue(field, fieldValue)));
                                        } else if (fieldType.equals(byte[].class)) {
                                            ret.add(String.format("ADD %s BLOB %s DEFAULT '%s'", name, annotation.appDb(), (byte[]) fieldValue));
                                        } else if (fieldType.equals(ArrayList.class)) {
                                            ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                            arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                            if (Model.class.isAssignableFrom(arrayType)) {
                                                ret.add(String.format("ADD %s TEXT %s DEFAULT ''", name, annotation.appDb()));
                                            } else if (String.class.isAssignableFrom(arrayType)) {
                                                ret.add(String.format("ADD %s TEXT %s DEFAULT ''", name, annotation.appDb()));
                                            }
                                        } else if (fieldType.equals(HashMap.class)) {
                                            ret.add(String.format("ADD %s TEXT %s DEFAULT ''", name, annotation.appDb()));
                                        } else {
                                            if (!Model.class.isAssignableFrom(fieldType)) {
                                                throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                            }

                                            ret.add(String.format("ADD %s BLOB %s DEFAULT '%s'", name, annotation.appDb(), (String) fieldValue));
                                        }
                                    } else {
                                        ret.add(String.format("ADD %s INTEGER %s DEFAULT '%s'", name, annotation.appDb(), ((Boolean) fieldValue) ? "1" : "0"));
                                    }
                                } else {
                                    ret.add(String.format("ADD %s REAL %s DEFAULT '%s'", name, annotation.appDb(), ((Float) fieldValue).toString()));
                                }
                            } else {
                                ret.add(String.format("ADD %s REAL %s DEFAULT '%s'", name, annotation.appDb(), ((Double) fieldValue).toString()));
                            }
                        } else {
                            ret.add(String.format("ADD %s INTEGER %s DEFAULT '%s'", name, annotation.appDb(), ((Integer) fieldValue).toString()));
                        }
                    } else {
                        ret.add(String.format("ADD %s INTEGER %s DEFAULT '%s'", name, annotation.appDb(), ((Long) fieldValue).toString()));
                    }
                }
            }
        }
        return ret;
    }

    public static String getColumnAnnotations(Class clas) {
        StringBuilder ret = new StringBuilder();
        boolean first = true;
        List<Field> fields = ModelFieldCache.getInstance().getFields(clas);
        Method[] methods = Persistent.class.getDeclaredMethods();

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.joinedField() && annotation.inDb()) {
                if (!first) {
                    ret.append(",");
                }

                boolean first_annotation = true;

                for (Method method : methods) {
                    try {
                        Object value = method.invoke(annotation);

                        if (!first_annotation) {
                            ret.append(':');
                        }

                        if (method.getReturnType().equals(Boolean.TYPE)) {
                            ret.append(method.getName()).append('=').append((Boolean) value ? '1' : '0');
                        } else {
                            ret.append(method.getName()).append('=').append(value.toString());
                        }
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        continue;
                    }

                    first_annotation = false;
                }

                first = false;
            }
        }

        return ret.toString();
    }

    public static String[] getColumnArray(Class clas, boolean dbOnly) {
        return getColumnArray(clas, dbOnly, false);
    }

    public static String getColumnTypes(Class clas) {
        StringBuilder ret = new StringBuilder();
        boolean first = true;
        List<Field> fields = ModelFieldCache.getInstance().getFields(clas);

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.joinedField() && annotation.inDb()) {
                Class fieldType = field.getType();
                if (fieldType.equals(String.class)) {
                    if (!first) {
                        ret.append(",");
                    }

                    ret.append("string");
                } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                    if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                        if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                            if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                    Class arrayType;
                                    if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                        try {
                                            ModelBasicType basicType = (ModelBasicType) fieldType.newInstance();
                                            if (!first) {
                                                ret.append(",");
                                            }

                                            ret.append(basicType.getColumnType());
                                            first = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // basic types update the separator flag only when a column was appended
                                        continue;
                                    } else if (fieldType.isEnum()) {
                                        if (!first) {
                                            ret.append(",");
                                        }

                                        ret.append("enum");
                                    } else if (fieldType.equals(byte[].class)) {
                                        if (!first) {
                                            ret.append(",");
                                        }

                                        ret.append("bytes");
                                    } else if (fieldType.equals(ArrayList.class)) {
                                        if (!first) {
                                            ret.append(",");
                                        }

                                        ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                        arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                        if (Model.class.isAssignableFrom(arrayType)) {
                                            ret.append("list." + Orm.getModelName(arrayType));
                                        } else if (String.class.isAssignableFrom(arrayType)) {
                                            ret.append("list.String");
                                        }
                                    } else if (fieldType.equals(HashMap.class)) {
                                        if (!first) {
                                            ret.append(",");
                                        }
                                        ret.append("map");
                                    } else {
                                        if (!Model.class.isAssignableFrom(fieldType)) {
                                            throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                        }

                                        if (!first) {
                                            ret.append(",");
                                        }

                                        ret.append("model." + Orm.getModelName(fieldType));
                                    }
                                } else {
                                    if (!first) {
                                        ret.append(",");
                                    }

                                    ret.append("bool");
                                }
                            } else {
                                if (!first) {
                                    ret.append(",");
                                }

                                ret.append("float");
                            }
                        } else {
                            if (!first) {
                                ret.append(",");
                            }

                            ret.append("double");
                        }
                    } else {
                        if (!first) {
                            ret.append(",");
                        }

                        ret.append("int");
                    }
                } else {
                    if (!first) {
                        ret.append(",");
                    }

                    ret.append("long");
                }

                first = false;
            }
        }

        return ret.toString();
    }

    public static String getColumns(Class clas) {
        return getColumns(clas, false);
    }

    private static String getEnumValue(Field field, Object fieldValue) {
        try {
            Method method = field.getType().getMethod("name");
            return (String) method.invoke(fieldValue);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    public static ArrayList<String> getMigrate(Class clas, Cursor cursor) {
        ArrayList<String> columns = new ArrayList<>();
        List<Field> fields = ModelFieldCache.getInstance().getFields(clas);
        Collections.sort(fields, (o1, o2) -> o1.getName().compareTo(o2.getName()));

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.joinedField() && annotation.inDb()) {
                String name = field.getName();
                if (!name.contentEquals("pk")) {
                    int columnIndex = cursor.getColumnIndex(name);
                    if (columnIndex >= 0) {
                        Class<?> fieldType = field.getType();
                        if (fieldType.equals(String.class)) {
                            columns.add(name);
                        } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                            if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                                if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                                    if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                        if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                            Class<?> arrayType;
                                            if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                                columns.add(name);
                                            } else if (fieldType.isEnum()) {
                                                columns.add(name);
                                            } else if (fieldType.equals(byte[].class)) {
                                                columns.add(name);
                                            } else if (fieldType.equals(ArrayList.class)) {
                                                ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                                arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                                if (Model.class.isAssignableFrom(arrayType)) {
                                                    columns.add(name);
                                                } else if (String.class.isAssignableFrom(arrayType)) {
                                                    columns.add(name);
                                                }
                                            } else if (fieldType.equals(HashMap.class)) {
                                                columns.add(name);
                                            } else {
                                                if (!Model.class.isAssignableFrom(fieldType)) {
                                                    throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                                }

                                                columns.add(name);
                                            }
                                        } else {
                                            columns.add(name);
                                        }
                                    } else {
                                        columns.add(name);
                                    }
                                } else {
                                    columns.add(name);
                                }
                            } else {
                                columns.add(name);
                            }
                        } else {
                            columns.add(name);
                        }
                    }
                }
            }
        }

        return columns;
    }

    private static Persistent getPersistent(Field field) {
        Persistent annotation = null;
        try {
            annotation = field.getAnnotation(Persistent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return annotation;
    }

    public static String getTable(Class clas) {
        StringBuilder table = new StringBuilder();
        boolean first = true;

        for (Field field : Reflection.getAllDeclaredNonStaticFieldsSorted(clas)) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.joinedField() && annotation.inDb()) {
                String name = field.getName();
                Class<?> fieldType = field.getType();
                if (fieldType.equals(String.class)) {
                    if (!first) {
                        table.append(",");
                    }

                    table.append(String.format("%s BLOB %s", name, annotation.appDb()));
                } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                    if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                        if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                            if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                    Class<?> arrayType;
                                    if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                        try {
                                            ModelBasicType basicType = (ModelBasicType) fieldType.newInstance();
                                            if (!first) {
                                                table.append(",");
                                            }

                                            table.append(basicType.getTable(annotation, name));
                                            first = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // basic types update the separator flag only when a column was appended
                                        continue;
                                    } else if (fieldType.isEnum()) {
                                        if (!first) {
                                            table.append(",");
                                        }

                                        table.append(String.format("%s TEXT %s", name, annotation.appDb()));
                                    } else if (fieldType.equals(byte[].class)) {
                                        if (!first) {
                                            table.append(",");
                                        }

                                        table.append(String.format("%s BLOB %s", name, annotation.appDb()));
                                    } else if (fieldType.equals(ArrayList.class)) {
                                        ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                        arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                        if (Model.class.isAssignableFrom(arrayType)) {
                                            if (!first) {
                                                table.append(",");
                                            }

                                            table.append(String.format("%s TEXT %s", name, annotation.appDb()));
                                        } else {
                                            if (!String.class.isAssignableFrom(arrayType)) {
                                                continue;
                                            }

                                            if (!first) {
                                                table.append(",");
                                            }

                                            table.append(String.format("%s TEXT %s", name, annotation.appDb()));
                                        }
                                    } else if (fieldType.equals(HashMap.class)) {
                                        if (!first) {
                                            table.append(",");
                                        }

                                        table.append(String.format("%s TEXT %s", name, annotation.appDb()));
                                    } else {
                                        if (!Model.class.isAssignableFrom(fieldType)) {
                                            throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                        }

                                        if (!first) {
                                            table.append(",");
                                        }

                                        table.append(String.format("%s BLOB %s", name, annotation.appDb()));
                                    }
                                } else {
                                    if (!first) {
                                        table.append(",");
                                    }

                                    table.append(String.format("%s INTEGER %s", name, annotation.appDb()));
                                }
                            } else {
                                if (!first) {
                                    table.append(",");
                                }

                                table.append(String.format("%s REAL %s", name, annotation.appDb()));
                            }
                        } else {
                            if (!first) {
                                table.append(",");
                            }

                            table.append(String.format("%s REAL %s", name, annotation.appDb()));
                        }
                    } else {
                        if (!first) {
                            table.append(",");
                        }

                        table.append(String.format("%s INTEGER %s", name, annotation.appDb()));
                    }
                } else {
                    if (!first) {
                        table.append(",");
                    }

                    table.append(String.format("%s INTEGER %s", name, annotation.appDb()));
                }

                first = false;
            }
        }

        return table.toString();
    }

    private HashSet<String> getTreeClassNames() {
        HashSet<String> classes = new HashSet<>();
        getTreeClassNames(this.getClass(), classes);
        return classes;
    }

    private static Class<?> getTypeClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type t = pt.getOwnerType();
            if (t != null) return getTypeClass(t);
            return getTypeClass(pt.getRawType());
        }
        if (type instanceof WildcardType) {
            Type[] ts = ((WildcardType) type).getUpperBounds();
            Class<?> r;
            for (Type t : ts) {
                r = getTypeClass(t);
                if (r != null) return r;
            }
        }
        return null;
    }

    private boolean isNotExcluded(String name, String... excludeFields) {
        if (excludeFields == null) {
            return true;
        } else {
            for (String excludeField : excludeFields) {
                if (name.contentEquals(excludeField)) {
                    return false;
                }
            }

            return true;
        }
    }

    private static boolean isNotFromParent(Field field) {
        return isNotFromParent(getPersistent(field));
    }

    private static boolean isNotFromParentOrReference(Field field) {
        return isNotFromParentOrReference(getPersistent(field));
    }

    private static boolean isNotFromReference(Field field) {
        return isNotFromReference(getPersistent(field));
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    private void parcel(Parcel p, int flags) {
        Class<?> c = this.getClass();
        List<Field> fields = ModelFieldCache.getInstance().getFields(c);

        for (Field field : fields) {
            Object fieldValue = Reflection.getFieldValue(this, field);
            Class<?> fieldType = field.getType();
            if (fieldValue != null) {
                p.writeByte((byte) 1);
                if (fieldType.equals(String.class)) {
                    p.writeString((String) fieldValue);
                } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                    if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                        if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                            if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                    Class<?> arrayType;
                                    if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                        ((ModelBasicType) fieldValue).parcel(p, flags);
                                    } else if (fieldType.isEnum()) {
                                        p.writeString(getEnumValue(field, fieldValue));
                                    } else if (fieldType.equals(byte[].class)) {
                                        byte[] b = (byte[]) fieldValue;
                                        p.writeInt(b.length);
                                        p.writeByteArray(b);
                                    } else if (fieldType.equals(ArrayList.class)) {
                                        ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                        arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                        if (Model.class.isAssignableFrom(arrayType)) {
                                            ArrayList<Model> a = (ArrayList<Model>) fieldValue;
                                            p.writeInt(a.size());

                                            for (Model m : a) {
                                                if (m != null) {
                                                    p.writeParcelable(m, flags);
                                                }
                                            }
                                        } else {
                                            p.writeList((ArrayList<String>) fieldValue);
                                        }
                                    } else if (fieldType.equals(HashMap.class)) {
                                        p.writeMap((HashMap<String, String>) fieldValue);
                                    } else {
                                        if (!Model.class.isAssignableFrom(fieldType)) {
                                            throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                        }

                                        p.writeParcelable((Model) fieldValue, flags);
                                    }
                                } else {
                                    p.writeInt((Boolean) fieldValue ? 1 : 0);
                                }
                            } else {
                                p.writeFloat((Float) fieldValue);
                            }
                        } else {
                            p.writeDouble((Double) fieldValue);
                        }
                    } else {
                        p.writeInt((Integer) fieldValue);
                    }
                } else {
                    p.writeLong((Long) fieldValue);
                }
            } else {
                p.writeByte((byte) 0);
            }
        }

    }

    public static String getOrderBy(int order) {
        return null;
    }

    // Substitutes %fieldName% placeholders with the current field values.
    private String replaceFields(String str) {
        Pattern pattern = Pattern.compile("%[^%]+%");
        Matcher matcher = pattern.matcher(str);
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());
        StringBuilder s = new StringBuilder(str);
        int offset = 0;

        while (matcher.find()) {
            String fieldName = matcher.group();
            fieldName = fieldName.substring(1, fieldName.length() - 1);

            for (Field field : fields) {
                String name = field.getName();
                if (name.compareToIgnoreCase(fieldName) == 0) {
                    Object value = Reflection.getFieldValue(this, field);
                    if (value != null) {
                        fieldName = value.toString();
                        if (TextUtils.isEmpty(fieldName)) {
                            s.delete(0, s.length());
                        } else {
                            String replacement = fieldName.replace("'", "''");
                            s.replace(matcher.start() + offset, matcher.end() + offset, replacement);
                            offset += replacement.length() - (matcher.end() - matcher.start());
                        }
                    }
                    break;
                }
            }
        }

        return s.toString();
    }

    public void afterDeserialize() {
    }

    public void afterReadFromCursor() {
    }

    public void copy(Model source) {
        if (source != null) {
            List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());

            for (Field field : fields) {
                Class<?> fieldType = field.getType();
                if (fieldType.equals(String.class)) {
                    Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                    if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                        if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                            if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                    Class<?> arrayType;
                                    if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                        Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                                    } else if (fieldType.isEnum()) {
                                        Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                                    } else if (fieldType.equals(byte[].class)) {
                                        Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                                    } else if (fieldType.equals(ArrayList.class)) {
                                        ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                        arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                        if (Model.class.isAssignableFrom(arrayType)) {
                                            Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                                        } else if (String.class.isAssignableFrom(arrayType)) {
                                            Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                                        }
                                    } else if (fieldType.equals(HashMap.class)) {
                                        Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                                    } else {
                                        if (!Model.class.isAssignableFrom(fieldType)) {
                                            throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                        }

                                        Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                                    }
                                } else {
                                    Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                                }
                            } else {
                                Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                            }
                        } else {
                            Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                        }
                    } else {
                        Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                    }
                } else {
                    Reflection.setFieldValue(this, field, Reflection.getFieldValue(source, field));
                }
            }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void delete() {
        this.deleted = true;
        this.save();
    }

    public void deserialize(String json) throws JsonParseException {
        JsonParser parser = new JsonParser();
        JsonElement jo = parser.parse(json);
        this.deserialize(jo);
    }

    public Object[] getAsCursorRow(boolean notNullFromParent) {
        List<Object> values = new ArrayList<>();
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            Parceled parceled = field.getAnnotation(Parceled.class);
            if (parceled != null) {
                values.add(Reflection.getFieldValue(this, field));
            } else if (annotation != null && !annotation.joinedField()) {
                boolean empty = TextUtils.isEmpty(annotation.query());
                if (!notNullFromParent || annotation.inDb() && empty) {
                    Object fieldValue = Reflection.getFieldValue(this, field);
                    Class<?> fieldType = field.getType();
                    if (fieldValue != null) {
                        if (fieldType.isEnum()) {
                            values.add(getEnumValue(field, fieldValue));
                        } else if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                            Class<?> arrayType;
                            if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                values.add(((ModelBasicType) fieldValue).getAsCursorRow());
                            } else if (fieldType.equals(byte[].class)) {
                                values.add(fieldValue);
                            } else if (fieldType.equals(ArrayList.class)) {
                                ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                // list entries are stored as \u0001-delimited ids or strings
                                String list = "";
                                if (Model.class.isAssignableFrom(arrayType)) {
                                    for (Object o : (ArrayList<?>) fieldValue) {
                                        if (o != null) {
                                            Model m = (Model) o;
                                            if (TextUtils.isEmpty(list)) {
                                                list = Character.toString('\u0001') + m.getId() + Character.toString('\u0001');
                                            } else {
                                                list = list + m.getId() + Character.toString('\u0001');
                                            }
                                        }
                                    }

                                    values.add(list);
                                } else if (String.class.isAssignableFrom(arrayType)) {
                                    for (Object o : (ArrayList<?>) fieldValue) {
                                        if (o != null) {
                                            String st = (String) o;
                                            if (TextUtils.isEmpty(list)) {
                                                list = Character.toString('\u0001') + st + Character.toString('\u0001');
                                            } else {
                                                list = list + st + Character.toString('\u0001');
                                            }
                                        }
                                    }

                                    values.add(list);
                                }
                            } else if (fieldType.equals(HashMap.class)) {
                                values.add((new Gson()).toJson(fieldValue));
                            } else if (Model.class.isAssignableFrom(fieldType)) {
                                values.add(((Model) fieldValue).getId());
                            } else {
                                values.add(fieldValue);
                            }
                        } else {
                            values.add((Boolean) fieldValue ? 1 : 0);
                        }
                    } else {
                        values.add(null);
                    }
                }
            }
        }

        return values.toArray(new Object[values.size()]);
    }

    protected <T extends Model> List<Field> getColumnFieldsFromFieldNames(Class<T> T) {
        return ModelFieldCache.getInstance().getFields(this.getClass());
    }

    protected <T extends Model> List<String> getColumnNamesFromFieldNames(Class<T> T) {
        List<String> fieldNames = new ArrayList<>();
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());

        for (Field field : fields) {
            fieldNames.add(field.getName());
        }

        return fieldNames;
    }

    public ContentValues getContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());
        boolean hasCursorRows = cursor != null && cursor.getCount() > 0;

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.pk() && !annotation.joinedField() && annotation.inDb()) {
                String name = field.getName();
                int columnIndex = hasCursorRows ? cursor.getColumnIndex(name) : -1;

                Object fieldValue = Reflection.getFieldValue(this, field);
                Class<?> fieldType = field.getType();
                // true when the stored row already holds a value to compare against
                boolean hasStoredValue = hasCursorRows && !cursor.isNull(columnIndex);
                if (fieldValue != null) {
                    if (fieldType.equals(String.class)) {
                        if (!hasStoredValue) {
                            values.put(name, (String) fieldValue);
                        } else if (!cursor.getString(columnIndex).contentEquals((String) fieldValue)) {
                            values.put(name, (String) fieldValue);
                        }
                    } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                        if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                            if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                                if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                    if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                        Class<?> arrayType;
                                        if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                            ((ModelBasicType) fieldValue).toContentValue(values, name);
                                        } else if (fieldType.isEnum()) {
                                            String eValue = getEnumValue(field, fieldValue);
                                            if (!hasStoredValue) {
                                                values.put(name, eValue);
                                            } else if (!cursor.getString(columnIndex).contentEquals(eValue)) {
                                                values.put(name, eValue);
                                            }
                                        } else if (fieldType.equals(byte[].class)) {
                                            values.put(name, (byte[]) fieldValue);
                                        } else if (fieldType.equals(ArrayList.class)) {
                                            ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                            arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                            if (Model.class.isAssignableFrom(arrayType)) {
                                                if (TextUtils.isEmpty(annotation.query())) {
                                                    // only write the id list when it differs from the stored one
                                                    boolean put = true;
                                                    if (hasStoredValue) {
                                                        put = false;
                                                        HashSet<String> storedIds = new HashSet<>();
                                                        String list = cursor.getString(columnIndex);
                                                        if (!TextUtils.isEmpty(list)) {
                                                            for (String t : list.split(Character.toString('\u0001'))) {
                                                                if (!TextUtils.isEmpty(t)) {
                                                                    storedIds.add(t);
                                                                }
                                                            }
                                                        }

                                                        HashSet<String> currentIds = new HashSet<>();
                                                        for (Model m : (ArrayList<Model>) fieldValue) {
                                                            currentIds.add(m.getId());
                                                        }

                                                        if (storedIds.size() < currentIds.size()) {
                                                            put = true;
                                                        } else {
                                                            for (String p : storedIds) {
                                                                if (!currentIds.remove(p)) {
                                                                    put = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (put) {
                                                        values.put(name, "");
                                                        for (Object o : (ArrayList<?>) fieldValue) {
                                                            if (o != null) {
                                                                Model m = (Model) o;
                                                                String s = (String) values.get(name);
                                                                values.put(name, TextUtils.isEmpty(s) ? Character.toString('\u0001') + m.getId() + Character.toString('\u0001') : s + m.getId() + Character.toString('\u0001'));
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (String.class.isAssignableFrom(arrayType)) {
                                                for (Object o : (ArrayList<?>) fieldValue) {
                                                    if (o == null) {
                                                        continue;
                                                    }

                                                    String z = (String) o;
                                                    String s = (String) values.get(name);
                                                    values.put(name, TextUtils.isEmpty(s) ? Character.toString('\u0001') + z + Character.toString('\u0001') : s + z + Character.toString('\u0001'));
                                                }
                                            }
                                        } else if (fieldType.equals(HashMap.class)) {
                                            String hash = (new Gson()).toJson(fieldValue);
                                            if (!hasStoredValue) {
                                                values.put(name, hash);
                                            } else if (!cursor.getString(columnIndex).contentEquals(hash)) {
                                                values.put(name, hash);
                                            }
                                        } else {
                                            if (!Model.class.isAssignableFrom(fieldType)) {
                                                throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                            }

                                            Model mo = (Model) fieldValue;
                                            if (!hasStoredValue) {
                                                values.put(name, mo.getId());
                                            } else if (!cursor.getString(columnIndex).contentEquals(mo.id)) {
                                                values.put(name, mo.getId());
                                            }
                                        }
                                    } else if (!hasStoredValue) {
                                        values.put(name, (Boolean) fieldValue ? 1 : 0);
                                    } else {
                                        Boolean bc = cursor.getInt(columnIndex) == 1;
                                        Boolean bn = (Boolean) fieldValue;
                                        if (bc != bn) {
                                            values.put(name, (Boolean) fieldValue ? 1 : 0);
                                        }
                                    }
                                } else if (!hasStoredValue) {
                                    values.put(name, (Float) fieldValue);
                                } else {
                                    Float fc = cursor.getFloat(columnIndex);
                                    Float fn = (Float) fieldValue;
                                    if (fc.compareTo(fn) != 0) {
                                        values.put(name, (Float) fieldValue);
                                    }
                                }
                            } else if (!hasStoredValue) {
                                values.put(name, (Double) fieldValue);
                            } else {
                                Double dc = cursor.getDouble(columnIndex);
                                Double dn = (Double) fieldValue;
                                if (dc.compareTo(dn) != 0) {
                                    values.put(name, (Double) fieldValue);
                                }
                            }
                        } else if (!hasStoredValue) {
                            values.put(name, (Integer) fieldValue);
                        } else {
                            int ic = cursor.getInt(columnIndex);
                            Integer in1 = (Integer) fieldValue;
                            if (ic != in1) {
                                values.put(name, (Integer) fieldValue);
                            }
                        }
                    } else if (!hasStoredValue) {
                        values.put(name, (Long) fieldValue);
                    } else {
                        Long lc = cursor.getLong(columnIndex);
                        Long ln = (Long) fieldValue;
                        if (lc.compareTo(ln) != 0) {
                            values.put(name, (Long) fieldValue);
                        }
                    }
                } else {
                    values.putNull(name);
                }
            }
        }

        return values;
    }

    public ContentValues getContentValues(Cursor cursor, String... includeFields) {
        ContentValues values = new ContentValues();
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());
        boolean hasCursorRows = cursor != null && cursor.getCount() > 0;

        for (Field field : fields) {
            if (!ArrayUtils.contains(includeFields, field.getName())) {
                continue;
            }

            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.pk() && !annotation.joinedField() && annotation.inDb()) {
                String name = field.getName();
                int columnIndex = hasCursorRows ? cursor.getColumnIndex(name) : -1;

                Object fieldValue = Reflection.getFieldValue(this, field);
                Class<?> fieldType = field.getType();
                // true when the stored row already holds a value to compare against
                boolean hasStoredValue = hasCursorRows && !cursor.isNull(columnIndex);
                if (fieldValue != null) {
                    if (fieldType.equals(String.class)) {
                        if (!hasStoredValue) {
                            values.put(name, (String) fieldValue);
                        } else if (!cursor.getString(columnIndex).contentEquals((String) fieldValue)) {
                            values.put(name, (String) fieldValue);
                        }
                    } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                        if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                            if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                                if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                    if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                        Class<?> arrayType;
                                        if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                            ((ModelBasicType) fieldValue).toContentValue(values, name);
                                        } else if (fieldType.isEnum()) {
                                            String eValue = getEnumValue(field, fieldValue);
                                            if (!hasStoredValue) {
                                                values.put(name, eValue);
                                            } else if (!cursor.getString(columnIndex).contentEquals(eValue)) {
                                                values.put(name, eValue);
                                            }
                                        } else if (fieldType.equals(byte[].class)) {
                                            values.put(name, (byte[]) fieldValue);
                                        } else if (fieldType.equals(ArrayList.class)) {
                                            ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                            arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                            if (Model.class.isAssignableFrom(arrayType)) {
                                                if (TextUtils.isEmpty(annotation.query())) {
                                                    // only write the id list when it differs from the stored one
                                                    boolean put = true;
                                                    if (hasStoredValue) {
                                                        put = false;
                                                        HashSet<String> storedIds = new HashSet<>();
                                                        String list = cursor.getString(columnIndex);
                                                        if (!TextUtils.isEmpty(list)) {
                                                            for (String t : list.split(Character.toString('\u0001'))) {
                                                                if (!TextUtils.isEmpty(t)) {
                                                                    storedIds.add(t);
                                                                }
                                                            }
                                                        }

                                                        HashSet<String> currentIds = new HashSet<>();
                                                        for (Model m : (ArrayList<Model>) fieldValue) {
                                                            currentIds.add(m.getId());
                                                        }

                                                        if (storedIds.size() < currentIds.size()) {
                                                            put = true;
                                                        } else {
                                                            for (String p : storedIds) {
                                                                if (!currentIds.remove(p)) {
                                                                    put = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (put) {
                                                        values.put(name, "");
                                                        for (Object o : (ArrayList<?>) fieldValue) {
                                                            if (o != null) {
                                                                Model m = (Model) o;
                                                                String s = (String) values.get(name);
                                                                values.put(name, TextUtils.isEmpty(s) ? Character.toString('\u0001') + m.getId() + Character.toString('\u0001') : s + m.getId() + Character.toString('\u0001'));
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (String.class.isAssignableFrom(arrayType)) {
                                                for (Object o : (ArrayList<?>) fieldValue) {
                                                    if (o == null) {
                                                        continue;
                                                    }

                                                    String z = (String) o;
                                                    String s = (String) values.get(name);
                                                    values.put(name, TextUtils.isEmpty(s) ? Character.toString('\u0001') + z + Character.toString('\u0001') : s + z + Character.toString('\u0001'));
                                                }
                                            }
                                        } else if (fieldType.equals(HashMap.class)) {
                                            String hash = (new Gson()).toJson(fieldValue);
                                            if (!hasStoredValue) {
                                                values.put(name, hash);
                                            } else if (!cursor.getString(columnIndex).contentEquals(hash)) {
                                                values.put(name, hash);
                                            }
                                        } else {
                                            if (!Model.class.isAssignableFrom(fieldType)) {
                                                throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                            }

                                            Model mo = (Model) fieldValue;
                                            if (!hasStoredValue) {
                                                values.put(name, mo.getId());
                                            } else if (!cursor.getString(columnIndex).contentEquals(mo.id)) {
                                                values.put(name, mo.getId());
                                            }
                                        }
                                    } else if (!hasStoredValue) {
                                        values.put(name, (Boolean) fieldValue ? 1 : 0);
                                    } else {
                                        Boolean bc = cursor.getInt(columnIndex) == 1;
                                        Boolean bn = (Boolean) fieldValue;
                                        if (bc != bn) {
                                            values.put(name, (Boolean) fieldValue ? 1 : 0);
                                        }
                                    }
                                } else if (!hasStoredValue) {
                                    values.put(name, (Float) fieldValue);
                                } else {
                                    Float fc = cursor.getFloat(columnIndex);
                                    Float fn = (Float) fieldValue;
                                    if (fc.compareTo(fn) != 0) {
                                        values.put(name, (Float) fieldValue);
                                    }
                                }
                            } else if (!hasStoredValue) {
                                values.put(name, (Double) fieldValue);
                            } else {
                                Double dc = cursor.getDouble(columnIndex);
                                Double dn = (Double) fieldValue;
                                if (dc.compareTo(dn) != 0) {
                                    values.put(name, (Double) fieldValue);
                                }
                            }
                        } else if (!hasStoredValue) {
                            values.put(name, (Integer) fieldValue);
                        } else {
                            int ic = cursor.getInt(columnIndex);
                            Integer in1 = (Integer) fieldValue;
                            if (ic != in1) {
                                values.put(name, (Integer) fieldValue);
                            }
                        }
                    } else if (!hasStoredValue) {
                        values.put(name, (Long) fieldValue);
                    } else {
                        Long lc = cursor.getLong(columnIndex);
                        Long ln = (Long) fieldValue;
                        if (lc.compareTo(ln) != 0) {
                            values.put(name, (Long) fieldValue);
                        }
                    }
                } else {
                    values.putNull(name);
                }
            }
        }

        return values;
    }

    public String getId() {
        return this.id;
    }

    public String getIdFieldName() {
        return getModelName() + ".id";
    }

    public String getModelName() {
        return Orm.getModelName(this.getClass());
    }

    public void initId() {
        if (TextUtils.isEmpty(this.id)) {
            this.id = newId();
        }

    }

    public void read() {
        this.copy(ORMTable.getModel(this.getClass(), null, String.format("%s=%s", this.getIdFieldName(), sqlQuote(this.getId())), null, 0, 0));
    }

    private static String sqlQuote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void readFromCursor(Cursor cursor) {
        this.readFromCursor(cursor, null, DEFAULT_DEPTH, DEFAULT_DEPTH, new String[0]);
    }

    public void readFromCursor(Cursor cursor, String... fieldNames) {
        this.readFromCursor(cursor, null, DEFAULT_DEPTH, DEFAULT_DEPTH, fieldNames);
    }

    private void getTreeClassNames(HashSet<String> classes) {
        getTreeClassNames(this.getClass(), classes);
    }

    public void save() {
        this.save(null, false);
    }

    public void save(String... fields) {
        this.saveChildren(null, false, fields);
        this.saveThis(null, fields);
    }

    private static void getTreeClassNames(Class<?> clas, HashSet<String> classes) {
        List<Field> fields = ModelFieldCache.getInstance().getFields(clas);

        for (Field field : fields) {
            Class<?> fieldType = field.getType();
            Persistent persistent;
            if (fieldType.equals(ArrayList.class)) {
                ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                Class<?> arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                if (Model.class.isAssignableFrom(arrayType)) {
                    persistent = getPersistent(field);
                    if (isNotFromReference(persistent)) {
                        classes.add(arrayType.getSimpleName());
                    }

                    if (isNotFromParent(persistent)) {
                        getTreeClassNames(arrayType, classes);
                    }
                }
            } else if (Model.class.isAssignableFrom(fieldType)) {
                persistent = getPersistent(field);
                if (isNotFromReference(persistent)) {
                    classes.add(fieldType.getSimpleName());
                }

                if (isNotFromParent(persistent)) {
                    getTreeClassNames(fieldType, classes);
                }
            }
        }

    }

    public void deserialize(JsonElement jsonElement) throws JsonParseException {
        this.deserialize(jsonElement, null);
    }

    public void readFromCursor(Cursor cursor, Model parent, int depthDown, int depthUp, String... fieldNames) {
        --depthDown;
        --depthUp;
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            Parceled parceled = field.getAnnotation(Parceled.class);
            if (parceled != null && cursor instanceof ObjectCursor) {
                int columnIndex = cursor.getColumnIndex(field.getName());
                if (columnIndex >= 0 && !cursor.isClosed()) {
                    Reflection.setFieldValue(this, field, ((ObjectCursor) cursor).get(columnIndex));
                }
                continue;
            }

            if (annotation != null) {
                String name = field.getName();
                boolean include = false;
                boolean anySpecified = fieldNames != null && fieldNames.length > 0;
                if (anySpecified) {
                    for (String key : fieldNames) {
                        if (name.contentEquals(key)) {
                            include = true;
                            break;
                        }
                    }
                } else {
                    include = true;
                }

                if (include) {
                    int columnIndex = cursor.getColumnIndex(name);
                    if (columnIndex >= 0 && !cursor.isClosed()) {
                        Class fieldType = field.getType();
                        if (fieldType.equals(String.class)) {
                            Reflection.setFieldValue(this, field, cursor.getString(columnIndex));
                        } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                            if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                                if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                                    if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                        if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                            Class arrayType;
                                            if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                                try {
                                                    ModelBasicType basicType = (ModelBasicType) fieldType.newInstance();
                                                    basicType.readFromCursor(cursor, columnIndex, this);
                                                    Reflection.setFieldValue(this, field, basicType);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (fieldType.isEnum()) {
                                                Reflection.setFieldEnumValue(this, field, cursor.getString(columnIndex));
                                            } else if (fieldType.equals(byte[].class)) {
                                                Reflection.setFieldValue(this, field, cursor.getBlob(columnIndex));
                                            } else if (fieldType.equals(ArrayList.class)) {
                                                ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                                arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                                if (Model.class.isAssignableFrom(arrayType) && depthUp >= 0) {
                                                    String query = annotation.query();
                                                    if (TextUtils.isEmpty(query)) {
                                                        ArrayList<Model> list = new ArrayList<>();
                                                        Reflection.setFieldValue(this, field, list);
                                                        String ids = cursor.getString(columnIndex);
                                                        if (!TextUtils.isEmpty(ids)) {
                                                            for (String p : ids.split(Character.toString('\u0001'))) {
                                                                if (!TextUtils.isEmpty(p)) {
                                                                    Model o = (Model) ORMDbCache.getInstance().getModel(arrayType, this, p, depthDown, depthUp);
                                                                    if (o == null) {
                                                                        o = (Model) ORMTable.getModel(arrayType, this, String.format("%s=%s", getIdFieldName(arrayType), sqlQuote(p)), null, depthDown, depthUp);
                                                                    }

                                                                    if (o != null) {
                                                                        list.add(o);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        query = this.replaceFields(query);
                                                        if (!TextUtils.isEmpty(query)) {
                                                            Reflection.setFieldValue(this, field, ORMTable.getModelList(arrayType, this, query, null));
                                                        }
                                                    }
                                                } else if (String.class.isAssignableFrom(arrayType)) {
                                                    ArrayList<String> list = new ArrayList<>();
                                                    Reflection.setFieldValue(this, field, list);
                                                    String values = cursor.getString(columnIndex);
                                                    if (!TextUtils.isEmpty(values)) {
                                                        for (String p : values.split(Character.toString('\u0001'))) {
                                                            if (!TextUtils.isEmpty(p)) {
                                                                list.add(p);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (fieldType.equals(HashMap.class)) {
                                                String json = cursor.getString(columnIndex);
                                                Reflection.setFieldValue(this, field, (HashMap<?, ?>) (new Gson()).fromJson(json, fieldType));
                                            } else {
                                                if (!Model.class.isAssignableFrom(fieldType)) {
                                                    throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                                }

                                                if (annotation.fromParent() && parent != null) {
                                                    Reflection.setFieldValue(this, name, parent);
                                                } else if (depthDown >= 0) {
                                                    String q = annotation.query();
                                                    if (TextUtils.isEmpty(q)) {
                                                        String modelId = cursor.getString(columnIndex);
                                                        if (!TextUtils.isEmpty(modelId)) {
                                                            Model o = (Model) ORMDbCache.getInstance().getModel(fieldType, this, modelId, depthDown, depthUp);
                                                            if (o == null) {
                                                                o = (Model) ORMTable.getModel(fieldType, this, String.format("%s=%s", getIdFieldName(fieldType), sqlQuote(modelId)), null, depthDown, depthUp);
                                                            }

                                                            if (o != null) {
                                                                Reflection.setFieldValue(this, name, o);
                                                            }
                                                        }
                                                    } else {
                                                        q = this.replaceFields(q);
                                                        if (!TextUtils.isEmpty(q)) {
                                                            Model o = (Model) ORMTable.getModel(fieldType, this, q, null, depthDown, depthUp);

                                                            if (o != null) {
                                                                Reflection.setFieldValue(this, name, o);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            Reflection.setFieldValue(this, field, cursor.getInt(columnIndex) == 1);
                                        }
                                    } else {
                                        Reflection.setFieldValue(this, field, cursor.getFloat(columnIndex));
                                    }
                                } else {
                                    Reflection.setFieldValue(this, field, cursor.getDouble(columnIndex));
                                }
                            } else {
                                Reflection.setFieldValue(this, field, cursor.getInt(columnIndex));
                            }
                        } else {
                            Reflection.setFieldValue(this, field, cursor.getLong(columnIndex));
                        }
                    }
                }
            }
        }

        this.afterReadFromCursor();
    }

    public void save(String tempId, boolean saveSelfFirst) {
        if (saveSelfFirst) {
            this.saveThis(tempId);
            this.saveChildren(tempId, saveSelfFirst);
        } else {
            this.saveChildren(tempId, saveSelfFirst);
            this.saveThis(tempId);
        }

    }

    public void deserialize(JsonElement jsonElement, Model parent) throws JsonParseException {
        JsonObject jo = jsonElement.getAsJsonObject();
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());

        for (Field field : fields) {
            JsonElement fieldJson = null;
            Persistent annotation;

            try {
                annotation = field.getAnnotation(Persistent.class);
            } catch (Exception e) {
                e.printStackTrace();
                annotation = null;
            }

            String name = field.getName();
            JsonObject source = jo;
            if (annotation != null && !TextUtils.isEmpty(annotation.jsonMap())) {
                // jsonMap is a "!"-separated path into nested objects
                for (String key : annotation.jsonMap().split("!")) {
                    if (!TextUtils.isEmpty(key)) {
                        if (source.has(key)) {
                            fieldJson = source.get(key);
                            if (fieldJson.isJsonObject()) {
                                source = fieldJson.getAsJsonObject();
                            }
                        }
                        name = key;
                    }
                }
            }

            if (fieldJson == null && source.has(name)) {
                fieldJson = source.get(name);
            }

            if (fieldJson == null || annotation == null || fieldJson.isJsonNull()) {
                continue;
            }

            Class fieldType = field.getType();
            if (fieldType.equals(String.class)) {
                String tmp = fieldJson.getAsString();
                Reflection.setFieldValue(this, field, tmp);
                if (annotation.idMap()) {
                    this.id = this.id + tmp;
                }
            } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                    if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                        if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                            if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                Class arrayType;
                                if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                    try {
                                        ModelBasicType basicType = (ModelBasicType) fieldType.newInstance();
                                        basicType.fromJsonElement(fieldJson);
                                        Reflection.setFieldValue(this, field, basicType);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (Enum.class.isAssignableFrom(fieldType)) {
                                    Reflection.setFieldValue(this, field, findEnumValue(fieldType, fieldJson.getAsString()));
                                } else if (fieldType.equals(byte[].class)) {
                                    Reflection.setFieldValue(this, field, Base64.decode(fieldJson.getAsString(), Base64.DEFAULT));
                                } else if (fieldType.equals(ArrayList.class)) {
                                    JsonArray ja;
                                    ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                    arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                    if (Model.class.isAssignableFrom(arrayType)) {
                                        ArrayList<Model> list = new ArrayList<>();
                                        Reflection.setFieldValue(this, name, list);

                                        if (annotation.fromParentValue()) {
                                            ja = fieldJson.getAsJsonArray();
                                        } else if (annotation.escaped()) {
                                            JsonParser parser = new JsonParser();
                                            String json = fieldJson.getAsString();
                                            json = json.replaceAll("\\\\", "");
                                            ja = parser.parse(json).getAsJsonArray();
                                        } else {
                                            ja = source.getAsJsonArray(name);
                                        }

                                        for (int i = 0; i < ja.size(); ++i) {
                                            JsonElement itemJson = ja.get(i);

                                            try {
                                                Model item = (Model) arrayType.newInstance();
                                                item.deserialize(itemJson, this);
                                                list.add(item);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (String.class.isAssignableFrom(arrayType)) {
                                        ArrayList<String> list = new ArrayList<>();
                                        Reflection.setFieldValue(this, name, list);
                                        ja = source.getAsJsonArray(name);

                                        for (int i = 0; i < ja.size(); ++i) {
                                            JsonElement itemJson = ja.get(i);

                                            try {
                                                list.add(itemJson.getAsString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else if (Model.class.isAssignableFrom(fieldType)) {
                                    if (!annotation.fromParentValue()) {
                                        fieldJson = source.get(name);
                                    }

                                    try {
                                        Model n = (Model) fieldType.newInstance();
                                        if (annotation.escaped()) {
                                            JsonParser parser = new JsonParser();
                                            String json = fieldJson.getAsString();
                                            json = json.replaceAll("\\\\", "");
                                            n.deserialize(parser.parse(json), this);
                                        } else {
                                            n.deserialize(fieldJson, this);
                                        }

                                        Reflection.setFieldValue(this, name, n);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (!fieldType.equals(HashMap.class)) {
                                        throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                    }

                                    HashMap<String, String> map = new HashMap<>();
                                    for (JsonElement je : fieldJson.getAsJsonArray()) {
                                        Timber.e(je.toString());
                                        for (String k : je.getAsJsonObject().keySet()) {
                                            map.put(k, je.getAsJsonObject().get(k).getAsString());
                                        }
                                    }

                                    Reflection.setFieldValue(this, name, map);
                                }
                            } else {
                                Reflection.setFieldValue(this, field, fieldJson.getAsBoolean());
                            }
                        } else {
                            Reflection.setFieldValue(this, field, fieldJson.getAsFloat());
                        }
                    } else {
                        Reflection.setFieldValue(this, field, fieldJson.getAsDouble());
                    }
                } else {
                    int tmp = fieldJson.getAsInt();
                    Reflection.setFieldValue(this, field, Integer.valueOf(tmp));
                    if (annotation.idMap()) {
                        this.id = this.id + String.valueOf(tmp);
                    }
                }
            } else {
                long tmp = fieldJson.getAsLong();
                Reflection.setFieldValue(this, field, Long.valueOf(tmp));
                if (annotation.idMap()) {
                    this.id = this.id + String.valueOf(tmp);
                }
            }
        }

        this.afterDeserialize();
    }

    public void saveChildren(String tempId, boolean saveSelfFirst) {
        for (Field field : Reflection.getAllDeclaredNonStaticFields(this.getClass())) {
            Persistent persistent = null;

            try {
                persistent = field.getAnnotation(Persistent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (persistent != null) {
                try {
                    Class<?> fieldType = field.getType();
                    Object o;
                    if (fieldType.equals(ArrayList.class)) {
                        if (isNotFromParentOrReference(persistent)) {
                            o = Reflection.getFieldValue(this, field);
                            ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                            Class<?> arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                            if (Model.class.isAssignableFrom(arrayType)) {
                                for (Object n : (ArrayList<?>) o) {
                                    if (n != null) {
                                        ((Model) n).save(tempId, saveSelfFirst);
                                    }
                                }
                            }
                        }
                    } else if (Model.class.isAssignableFrom(fieldType) && isNotFromParentOrReference(persistent)) {
                        o = Reflection.getFieldValue(this, field);
                        if (o != null) {
                            ((Model) o).save(tempId, saveSelfFirst);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveChildren(String tempId, boolean saveSelfFirst, String... fields) {
        for (Field field : Reflection.getAllDeclaredNonStaticFields(this.getClass())) {
            if (!ArrayUtils.contains(fields, field.getName())) {
                continue;
            }

            Persistent persistent = null;

            try {
                persistent = field.getAnnotation(Persistent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (persistent != null) {
                try {
                    Class<?> fieldType = field.getType();
                    Object o;
                    if (fieldType.equals(ArrayList.class)) {
                        if (isNotFromParentOrReference(persistent)) {
                            o = Reflection.getFieldValue(this, field);
                            ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                            Class<?> arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                            if (Model.class.isAssignableFrom(arrayType)) {
                                for (Object n : (ArrayList<?>) o) {
                                    if (n != null) {
                                        ((Model) n).save(tempId, saveSelfFirst);
                                    }
                                }
                            }
                        }
                    } else if (Model.class.isAssignableFrom(fieldType) && isNotFromParentOrReference(persistent)) {
                        o = Reflection.getFieldValue(this, field);
                        if (o != null) {
                            ((Model) o).save(tempId, saveSelfFirst);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveThis(String tempId) {
        try {
            ORMTable.saveModel(this, tempId);
            Cached annotation = this.getClass().getAnnotation(Cached.class);
            if (annotation != null && annotation.cached()) {
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        } catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }

    }

    public void saveThis(String tempId, String... fields) {
        try {
            ORMTable.saveModel(this, tempId, true, fields);
        } catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    public String serialize(String... excludeFields) {
        JsonObject jo = new JsonObject();
        this.serialize(jo, excludeFields);
        return jo.toString();
    }

    public JSONObject serializeToJson(String... excludeFields) {
        JSONObject jo = new JSONObject();
        try {
            this.serialize(jo, excludeFields);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    public void serialize(JSONObject jo, String... excludeFields) throws JSONException {
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());

        for (Field field : fields) {
            String name = field.getName();
            if (!isNotExcluded(name, excludeFields)) {
                continue;
            }

            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.pk() && !annotation.joinedField() && !annotation.fromParent()
                    && annotation.serialize() && annotation.inDb()) {
                Object fieldValue = Reflection.getFieldValue(this, field);
                Class<?> fieldType = field.getType();
                if (fieldValue == null) {
                    continue;
                }

                if (!TextUtils.isEmpty(annotation.jsonMap())) {
                    name = annotation.jsonMap();
                }

                if (fieldType.equals(String.class)) {
                    if (annotation.serializeIfEmpty() || !TextUtils.isEmpty((String) fieldValue)) {
                        jo.put(name, (String) fieldValue);
                    }
                } else if (fieldType.equals(Long.class) || fieldType.equals(Long.TYPE)) {
                    jo.put(name, (Long) fieldValue);
                } else if (fieldType.equals(Integer.class) || fieldType.equals(Integer.TYPE)) {
                    jo.put(name, (Integer) fieldValue);
                } else if (fieldType.equals(Double.class) || fieldType.equals(Double.TYPE)) {
                    jo.put(name, (Double) fieldValue);
                } else if (fieldType.equals(Float.class) || fieldType.equals(Float.TYPE)) {
                    jo.put(name, (Float) fieldValue);
                } else if (fieldType.equals(Boolean.class) || fieldType.equals(Boolean.TYPE)) {
                    jo.put(name, Integer.valueOf((Boolean) fieldValue ? 1 : 0));
                } else if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                    ((ModelBasicType) fieldValue).toJSONObject(jo, name);
                } else if (fieldType.isEnum()) {
                    jo.put(name, getEnumValue(field, fieldValue));
                } else if (fieldType.equals(byte[].class)) {
                    jo.put(name, Base64.encodeToString((byte[]) fieldValue, Base64.DEFAULT));
                } else if (fieldType.equals(ArrayList.class)) {
                    ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                    Class<?> arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                    if (Model.class.isAssignableFrom(arrayType)) {
                        JSONArray ja = new JSONArray();
                        for (Object o : (ArrayList<?>) fieldValue) {
                            if (o != null) {
                                Model m = (Model) o;
                                JSONObject item = new JSONObject();
                                if (!annotation.asReference()) {
                                    m.serialize(item, excludeFields);
                                } else {
                                    item.put("id", m.getId());
                                }
                                ja.put(item);
                            }
                        }
                        jo.put(name, ja);
                    } else if (String.class.isAssignableFrom(arrayType)) {
                        JSONArray ja = new JSONArray();
                        for (Object o : (ArrayList<?>) fieldValue) {
                            if (o != null) {
                                ja.put((String) o);
                            }
                        }
                        jo.put(name, ja);
                    }
                } else if (fieldType.equals(HashMap.class)) {
                    // a flattened map is written as the first non-null entry only
                    boolean flatten = annotation.flatten();
                    JSONArray ja = new JSONArray();
                    HashMap<?, ?> map = (HashMap<?, ?>) fieldValue;
                    for (Object key : map.keySet()) {
                        if (key == null) {
                            continue;
                        }
                        Object value = map.get(key);
                        if (value == null) {
                            continue;
                        }
                        JSONObject entry = new JSONObject();
                        entry.put((String) key, value);
                        if (flatten) {
                            jo.put(name, entry);
                            break;
                        }
                        ja.put(entry);
                    }
                    if (!flatten) {
                        jo.put(name, ja);
                    }
                } else {
                    if (!Model.class.isAssignableFrom(fieldType)) {
                        throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                    }

                    Model m = (Model) fieldValue;
                    if (!annotation.asReference()) {
                        JSONObject child = new JSONObject();
                        m.serialize(child, excludeFields);
                        if (annotation.escaped()) {
                            jo.put(name, child.toString().replaceAll("\"", "\\\""));
                        } else {
                            jo.put(name, child);
                        }
                    } else {
                        jo.put(name, m.getId());
                    }
                }
            }
        }
    }

    public void serialize(JsonObject jo, String... excludeFields) {
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());

        for (Field field : fields) {
            String name = field.getName();
            if (!isNotExcluded(name, excludeFields)) {
                continue;
            }

            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.pk() && !annotation.joinedField() && !annotation.fromParent()
                    && annotation.serialize() && annotation.inDb()) {
                Object fieldValue = Reflection.getFieldValue(this, field);
                Class<?> fieldType = field.getType();
                if (fieldValue == null) {
                    continue;
                }

                if (!TextUtils.isEmpty(annotation.jsonMap())) {
                    name = annotation.jsonMap();
                }

                if (fieldType.equals(String.class)) {
                    if (annotation.serializeIfEmpty() || !TextUtils.isEmpty((String) fieldValue)) {
                        jo.addProperty(name, (String) fieldValue);
                    }
                } else if (fieldType.equals(Long.class) || fieldType.equals(Long.TYPE)) {
                    jo.addProperty(name, (Long) fieldValue);
                } else if (fieldType.equals(Integer.class) || fieldType.equals(Integer.TYPE)) {
                    jo.addProperty(name, (Integer) fieldValue);
                } else if (fieldType.equals(Double.class) || fieldType.equals(Double.TYPE)) {
                    jo.addProperty(name, (Double) fieldValue);
                } else if (fieldType.equals(Float.class) || fieldType.equals(Float.TYPE)) {
                    jo.addProperty(name, (Float) fieldValue);
                } else if (fieldType.equals(Boolean.class) || fieldType.equals(Boolean.TYPE)) {
                    jo.addProperty(name, Integer.valueOf((Boolean) fieldValue ? 1 : 0));
                } else if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                    ((ModelBasicType) fieldValue).toJsonObject(jo, name);
                } else if (fieldType.isEnum()) {
                    jo.addProperty(name, getEnumValue(field, fieldValue));
                } else if (fieldType.equals(byte[].class)) {
                    jo.addProperty(name, Base64.encodeToString((byte[]) fieldValue, Base64.DEFAULT));
                } else if (fieldType.equals(ArrayList.class)) {
                    ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                    Class<?> arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                    if (Model.class.isAssignableFrom(arrayType)) {
                        JsonArray ja = new JsonArray();
                        for (Object o : (ArrayList<?>) fieldValue) {
                            if (o != null) {
                                Model m = (Model) o;
                                JsonObject item = new JsonObject();
                                if (!annotation.asReference()) {
                                    m.serialize(item, excludeFields);
                                } else {
                                    item.addProperty("id", m.getId());
                                }
                                ja.add(item);
                            }
                        }
                        if (annotation.escaped()) {
                            jo.addProperty(name, ja.toString().replaceAll("\"", "\\\""));
                        } else {
                            jo.add(name, ja);
                        }
                    } else if (String.class.isAssignableFrom(arrayType)) {
                        JsonArray ja = new JsonArray();
                        for (Object o : (ArrayList<?>) fieldValue) {
                            if (o != null) {
                                ja.add((String) o);
                            }
                        }
                        jo.add(name, ja);
                    }
                } else if (fieldType.equals(HashMap.class)) {
                    // a flattened map is written as the first non-null entry only
                    boolean flatten = annotation.flatten();
                    JsonArray ja = new JsonArray();
                    HashMap<?, ?> map = (HashMap<?, ?>) fieldValue;
                    for (Object key : map.keySet()) {
                        if (key == null) {
                            continue;
                        }
                        Object value = map.get(key);
                        if (value == null) {
                            continue;
                        }
                        JsonObject entry = new JsonObject();
                        entry.addProperty((String) key, (String) value);
                        if (flatten) {
                            jo.add(name, entry);
                            break;
                        }
                        ja.add(entry);
                    }
                    if (!flatten) {
                        jo.add(name, ja);
                    }
                } else {
                    if (!Model.class.isAssignableFrom(fieldType)) {
                        throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                    }

                    Model m = (Model) fieldValue;
                    if (!annotation.asReference()) {
                        JsonObject child = new JsonObject();
                        m.serialize(child, excludeFields);
                        if (annotation.escaped()) {
                            jo.addProperty(name, child.toString().replaceAll("\"", "\\\""));
                        } else {
                            jo.add(name, child);
                        }
                    } else {
                        jo.addProperty(name, m.getId());
                    }
                }
            }
        }
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        List<Field> fields = ModelFieldCache.getInstance().getFields(this.getClass());
        boolean first = true;

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null) {
                String name = field.getName();
                Object fieldValue = Reflection.getFieldValue(this, field);

                if (!first) {
                    ret.append(",");
                }

                ret.append(name);
                ret.append("=");
                if (fieldValue instanceof Model && !isNotFromParentOrReference(annotation)) {
                    ret.append(((Model) fieldValue).getId());
                } else if (fieldValue instanceof String) {
                    String str = (String) fieldValue;
                    str = str.replaceAll("%", "");
                    ret.append(str);
                } else {
                    ret.append(fieldValue);
                }

                first = false;
            }
        }
        return ret.toString();
    }

    protected void unparcel(Parcel in) {
        Class<?> c = this.getClass();
        List<Field> fields = ModelFieldCache.getInstance().getFields(c);
        for (Field field : fields) {
            String name = field.getName();
            Class<?> fieldType = field.getType();
            boolean present = in.readByte() > 0;
            if (!present) {
                continue;
            }

            if (fieldType.equals(String.class)) {
                Reflection.setFieldValue(this, field, in.readString());
            } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                    if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                        if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                            if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                    try {
                                        ModelBasicType basicType = (ModelBasicType) fieldType.newInstance();
                                        basicType.unparcel(in);
                                        Reflection.setFieldValue(this, field, basicType);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (fieldType.isEnum()) {
                                    Reflection.setFieldEnumValue(this, field, in.readString());
                                } else if (fieldType.equals(byte[].class)) {
                                    byte[] b = new byte[in.readInt()];
                                    in.readByteArray(b);
                                    Reflection.setFieldValue(this, field, b);
                                } else {
                                    Class<?> arrayType;
                                    if (fieldType.equals(ArrayList.class)) {
                                        ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                        arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                        int count;
                                        if (Model.class.isAssignableFrom(arrayType)) {
                                            ArrayList<Model> list = new ArrayList<>();
                                            Reflection.setFieldValue(this, name, list);
                                            count = in.readInt();

                                            for (int z = 0; z < count; ++z) {
                                                in.readString();
                                                try {
                                                    Model m = (Model) arrayType.newInstance();
                                                    m.unparcel(in);
                                                    list.add(m);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            ArrayList<String> a = new ArrayList();
                                            in.readList(a, null);
                                            Reflection.setFieldValue(this, name, a);
                                        }
                                    } else if (fieldType.equals(HashMap.class)) {
                                        HashMap map = new HashMap();
                                        in.readMap(map, null);
                                        Reflection.setFieldValue(this, name, map);
                                    } else if (Model.class.isAssignableFrom(fieldType)) {
                                        Reflection.setFieldValue(this, name, in.readParcelable(null));
                                    }
                                }
                            } else {
                                Reflection.setFieldValue(this, field, in.readInt() == 1);
                            }
                        } else {
                            Reflection.setFieldValue(this, field, in.readFloat());
                        }
                    } else {
                        Reflection.setFieldValue(this, field, in.readDouble());
                    }
                } else {
                    Reflection.setFieldValue(this, field, in.readInt());
                }
            } else {
                Reflection.setFieldValue(this, field, in.readLong());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        this.parcel(p, flags);
    }

    public static String[] getColumnArray(Class<? extends Model> clas, boolean dbOnly, boolean withTableName) {
        ArrayList<String> columns = new ArrayList<>();
        String prefix = Orm.getModelName(clas) + ".";
        List<Field> fields = ModelFieldCache.getInstance().getFields(clas);

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            Parceled parceled = field.getAnnotation(Parceled.class);
            if (parceled != null) {
                String name = field.getName();
                if (withTableName) {
                    columns.add(prefix + name);
                } else {
                    columns.add(name);
                }
            } else if (annotation != null && !annotation.joinedField()) {
                boolean empty = TextUtils.isEmpty(annotation.query());
                if (dbOnly && (!annotation.inDb() || !empty)) {
                    continue;
                }

                String name = field.getName();
                if (annotation.pk()) {
                    name = "primary_table_pk";
                }

                Class<?> fieldType = field.getType();
                if (fieldType.equals(String.class)) {
                    if (withTableName) {
                        columns.add(prefix + name);
                    } else {
                        columns.add(name);
                    }
                } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                    if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                        if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                            if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                    Class<?> arrayType;
                                    if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                        if (withTableName) {
                                            columns.add(prefix + name);
                                        } else {
                                            columns.add(name);
                                        }
                                    } else if (fieldType.isEnum()) {
                                        if (withTableName) {
                                            columns.add(prefix + name);
                                        } else {
                                            columns.add(name);
                                        }
                                    } else if (fieldType.equals(byte[].class)) {
                                        if (withTableName) {
                                            columns.add(prefix + name);
                                        } else {
                                            columns.add(name);
                                        }
                                    } else if (fieldType.equals(ArrayList.class)) {
                                        ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                        arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                        if (Model.class.isAssignableFrom(arrayType)) {
                                            if (withTableName) {
                                                columns.add(prefix + name);
                                            } else {
                                                columns.add(name);
                                            }
                                        } else if (String.class.isAssignableFrom(arrayType)) {
                                            if (withTableName) {
                                                columns.add(prefix + name);
                                            } else {
                                                columns.add(name);
                                            }
                                        }
                                    } else if (fieldType.equals(HashMap.class)) {
                                        if (withTableName) {
                                            columns.add(prefix + name);
                                        } else {
                                            columns.add(name);
                                        }
                                    } else {
                                        if (!Model.class.isAssignableFrom(fieldType)) {
                                            throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                        }

                                        if (withTableName) {
                                            columns.add(prefix + name);
                                        } else {
                                            columns.add(name);
                                        }
                                    }
                                } else if (withTableName) {
                                    columns.add(prefix + name);
                                } else {
                                    columns.add(name);
                                }
                            } else if (withTableName) {
                                columns.add(prefix + name);
                            } else {
                                columns.add(name);
                            }
                        } else if (withTableName) {
                            columns.add(prefix + name);
                        } else {
                            columns.add(name);
                        }
                    } else if (withTableName) {
                        columns.add(prefix + name);
                    } else {
                        columns.add(name);
                    }
                } else if (withTableName) {
                    columns.add(prefix + name);
                } else {
                    columns.add(name);
                }
            }
        }

        return columns.toArray(new String[columns.size()]);
    }

    public static String getColumns(Class<? extends Model> clas, boolean withTableName) {
        StringBuilder columns = new StringBuilder();
        boolean first = true;
        String prefix = Orm.getModelName(clas) + ".";
        List<Field> fields = ModelFieldCache.getInstance().getFields(clas);

        for (Field field : fields) {
            Persistent annotation = field.getAnnotation(Persistent.class);
            if (annotation != null && !annotation.joinedField() && annotation.inDb()) {
                String name = field.getName();
                Class<?> fieldType = field.getType();
                if (fieldType.equals(String.class)) {
                    if (!first) {
                        columns.append(",");
                    }

                    if (withTableName) {
                        columns.append(prefix);
                    }

                    columns.append(name);
                } else if (!fieldType.equals(Long.class) && !fieldType.equals(Long.TYPE)) {
                    if (!fieldType.equals(Integer.class) && !fieldType.equals(Integer.TYPE)) {
                        if (!fieldType.equals(Double.class) && !fieldType.equals(Double.TYPE)) {
                            if (!fieldType.equals(Float.class) && !fieldType.equals(Float.TYPE)) {
                                if (!fieldType.equals(Boolean.class) && !fieldType.equals(Boolean.TYPE)) {
                                    Class<?> arrayType;
                                    if (ModelBasicType.class.isAssignableFrom(fieldType)) {
                                        if (!first) {
                                            columns.append(",");
                                        }

                                        if (withTableName) {
                                            columns.append(prefix);
                                        }

                                        columns.append(name);
                                    } else if (fieldType.isEnum()) {
                                        if (!first) {
                                            columns.append(",");
                                        }

                                        if (withTableName) {
                                            columns.append(prefix);
                                        }

                                        columns.append(name);
                                    } else if (fieldType.equals(byte[].class)) {
                                        if (!first) {
                                            columns.append(",");
                                        }

                                        if (withTableName) {
                                            columns.append(prefix);
                                        }

                                        columns.append(name);
                                    } else if (fieldType.equals(ArrayList.class)) {
                                        ParameterizedType ptype = (ParameterizedType) field.getGenericType();
                                        arrayType = getTypeClass(ptype.getActualTypeArguments()[0]);
                                        if (Model.class.isAssignableFrom(arrayType)) {
                                            if (!first) {
                                                columns.append(",");
                                            }

                                            if (withTableName) {
                                                columns.append(prefix);
                                            }

                                            columns.append(name);
                                        } else if (String.class.isAssignableFrom(arrayType)) {
                                            if (!first) {
                                                columns.append(",");
                                            }

                                            if (withTableName) {
                                                columns.append(prefix);
                                            }

                                            columns.append(name);
                                        } else {
                                            continue;
                                        }
                                    } else if (fieldType.equals(HashMap.class)) {
                                        if (!first) {
                                            columns.append(",");
                                        }

                                        if (withTableName) {
                                            columns.append(prefix);
                                        }

                                        columns.append(name);
                                    } else {
                                        if (!Model.class.isAssignableFrom(fieldType)) {
                                            throw new IllegalArgumentException("Type is not supported: " + fieldType.toString());
                                        }

                                        if (!first) {
                                            columns.append(",");
                                        }

                                        if (withTableName) {
                                            columns.append(prefix);
                                        }

                                        columns.append(name);
                                    }
                                } else {
                                    if (!first) {
                                        columns.append(",");
                                    }

                                    if (withTableName) {
                                        columns.append(prefix);
                                    }

                                    columns.append(name);
                                }
                            } else {
                                if (!first) {
                                    columns.append(",");
                                }

                                if (withTableName) {
                                    columns.append(prefix);
                                }

                                columns.append(name);
                            }
                        } else {
                            if (!first) {
                                columns.append(",");
                            }

                            if (withTableName) {
                                columns.append(prefix);
                            }

                            columns.append(name);
                        }
                    } else {
                        if (!first) {
                            columns.append(",");
                        }

                        if (withTableName) {
                            columns.append(prefix);
                        }

                        columns.append(name);
                    }
                } else {
                    if (!first) {
                        columns.append(",");
                    }

                    if (withTableName) {
                        columns.append(prefix);
                    }

                    columns.append(name);
                }

                first = false;
            }
        }

        return columns.toString();
    }

    public static String getIdFieldName(Class clas) {
        return Orm.getModelName(clas) + ".id";
    }

    private static boolean isNotFromParent(Persistent persistent) {
        return persistent == null || !persistent.fromParent() && !persistent.fromParentValue();
    }

    private static boolean isNotFromParentOrReference(Persistent persistent) {
        return persistent == null || !persistent.fromParent() && !persistent.fromParentValue() && !persistent.asReference();
    }

    private static boolean isNotFromReference(Persistent persistent) {
        return persistent != null ? !persistent.asReference() : true;
    }

}
