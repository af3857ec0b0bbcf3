package com.jalvozo.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of one model class. The SDK's model classes are listed up front (values()); any
 * other Model subclass gets a table the first time it is used. A table is named after its model
 * class (see Orm.getModelName), and an "_ORM" companion class uses its model's table.
 */
public final class ORMTable<T extends Model> extends ORMDatabase {

    private static final Map<Class<?>, ORMTable<?>> tables = new LinkedHashMap<>();

    static {
        register(JwtIdToken.class);
        register(ModelAWSFirehose.class);
        register(ModelAWSFirehosePayload.class);
        register(ModelAppConf.class);
        register(ModelAppToken.class);
        register(ModelAvatar.class);
        register(ModelAvatarAttempt.class);
        register(ModelAvatarBatchList.class);
        register(ModelAvatarDelete.class);
        register(ModelAvatarDeleteAttempt.class);
        register(ModelAvatarReq.class);
        register(ModelAvatarReqList.class);
        register(ModelAvatarRes.class);
        register(ModelAvatarSource.class);
        register(ModelBillingEvent.class);
        register(ModelBillingEventContainer.class);
        register(ModelCardColorMap.class);
        register(ModelDeviceData.class);
        register(ModelFaceScanResults.class);
        register(ModelGlobal.class);
        register(ModelInspect.class);
        register(ModelInspectRes.class);
        register(ModelJoints.class);
        register(ModelLambdaHeader.class);
        register(ModelLambdaHeaders.class);
        register(ModelLambdaResponse.class);
        register(ModelLocalUserData.class);
        register(ModelLog.class);
        register(ModelMultiScan.class);
        register(ModelOnDemand.class);
        register(ModelOnDemandData.class);
        register(ModelOnDemandFont.class);
        register(ModelOnDemandImage.class);
        register(ModelRemoteAsset.class);
        register(ModelRemoteAssets.class);
        register(ModelSisterColour.class);
        register(ModelSisterStyle.class);
        register(ModelSupportData.class);
        register(ModelSupportImages.class);
        register(ModelSupportMeasurements.class);
        register(ModelSupportQuery.class);
        register(ModelSupportUser.class);
        register(ModelSupportVersions.class);
        register(ModelTextColorMap.class);
        register(ModelTextColorStateMap.class);
        register(ModelUserProfile.class);
        register(ModelUserRegister.class);
        register(ModelUserRegisterBody.class);
        register(ModelUserRegisterResponse.class);
        register(ModelUserRegisterResponseBody.class);
        register(ModelViewBgColorMap.class);
        register(ModelViewBgTintColorMap.class);
    }

    private final Class<T> tableClass;
    private final String name;
    /** The database this table was last made or checked in. */
    private volatile SQLiteDatabase madeIn;

    private ORMTable(Class<T> tableClass) {
        this.tableClass = tableClass;
        this.name = Orm.getModelName(tableClass);
    }

    private static synchronized <M extends Model> ORMTable<M> register(Class<M> clas) {
        ORMTable<M> table = new ORMTable<>(clas);
        tables.put(clas, table);
        return table;
    }

    /** Every table known so far, the SDK's own first. */
    public static synchronized ORMTable<?>[] values() {
        return tables.values().toArray(new ORMTable<?>[0]);
    }

    /**
     * The table of a model class or of its "_ORM" companion; null for a class that is not a
     * model.
     */
    @SuppressWarnings("unchecked")
    public static synchronized ORMTable<?> dbFromModel(Class<?> clas) {
        if (clas == null || !Model.class.isAssignableFrom(clas)) {
            return null;
        }
        Class<?> modelClass = Orm.getModelClass(clas);
        ORMTable<?> table = tables.get(modelClass);
        if (table == null) {
            table = register((Class<? extends Model>) modelClass);
        }
        return table;
    }

    public Class<T> getTableClass() {
        return tableClass;
    }

    public String getName() {
        return name;
    }

    /** The database, with this table made and up to date (again, when the database is new). */
    SQLiteDatabase open() {
        SQLiteDatabase db = getDatabase();
        if (madeIn != db) {
            synchronized (this) {
                if (madeIn != db) {
                    createOrAlter(db, name, tableClass);
                    madeIn = db;
                }
            }
        }
        return db;
    }

    @Override
    public String toString() {
        return name;
    }
}
