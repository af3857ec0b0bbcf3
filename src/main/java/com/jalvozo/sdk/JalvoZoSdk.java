/*
 * Loads the MFZJni native library and declares its functions as static native methods.
 * Constructing an instance finds the current Application by reflection and loads the library if it
 * is not yet loaded. It then initializes the native side with a base URL, an app-private
 * directory, the key, the secret and the AssetManager. Finally it registers this object with a
 * series of names and JNI signatures. The static loaded flag records whether loading succeeded.
 */
package com.jalvozo.sdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

import java.lang.reflect.Method;

@SuppressWarnings({"deprecation", "OctalInteger", "unused"})
public class JalvoZoSdk {

    // Set only by loadLibraries: true after a successful load, false after a failed one.
    private static boolean loaded = false;

    public JalvoZoSdk(String key, String secret) {
        try {
            // ActivityThread.currentApplication is reached by reflection, so no Context has to be
            // passed in. If it yields null, getApplicationContext fails and the error surfaces as
            // the AssertionError below.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
            Application application = (Application) currentApplication.invoke(null);
            Context context = application.getApplicationContext();

            // Loading happens at most once per process. After a failed load the native calls below
            // throw UnsatisfiedLinkError, which is also wrapped in the AssertionError.
            if(!JalvoZoSdk.isLoaded()) {
                JalvoZoSdk.loadLibraries(context);
            }

            // getDir with MODE_PRIVATE creates the directory if needed, and Android prefixes its
            // name with app_, so this path ends in app_files rather than being the context's files
            // directory.
            nativeInit("https://api.example",
                    context.getDir("files", Context.MODE_PRIVATE).getAbsolutePath(),
                    key,
                    secret,
                    context.getAssets()
            );

            // The last argument is a JNI type descriptor. "()V" takes no arguments and returns
            // void; "()Ljava/lang/String;" returns a String; "(Ljava/lang/String;IIII)V" takes a
            // String and four ints and returns void.
            nativeRegister(this, "initComplete", "initComplete", "()V");
            nativeRegister(this, "getId", "getId", "()Ljava/lang/String;");
            nativeRegister(this, "getCN", "getCN", "()Ljava/lang/String;");
            nativeRegister(this, "getUuid", "getUuid", "()Ljava/lang/String;");
            nativeRegister(this, "notifyChangeFromNative", "notifyChangeFromNative", "(Ljava/lang/String;Ljava/lang/String;)V");
            nativeRegister(this, "isNetworkAvailable", "isNetworkAvailable", "()Z");
            nativeRegister(this, "tokenRefreshed", "tokenRefreshed", "()V");
            nativeRegister(this, "loginRequired", "loginRequired", "(I)V");
            nativeRegister(this, "apiProgress", "apiProgress", "(Ljava/lang/String;IIII)V");
            nativeRegister(this, "visualizeMat", "visualizeMat", "(Ljava/lang/String;JLandroid/graphics/Bitmap;)V");
            nativeRegister(this, "setEnv", "setEnv", "([Ljava/lang/String;)V");
            nativeRegister(this, "getAsset", "getAsset", "(Ljava/lang/String;)Ljava/lang/String;");
            nativeRegister(this, "getAssetIfReady", "getAssetIfReady", "(Ljava/lang/String;)Ljava/lang/String;");
            nativeRegister(this, "uploadPayload", "uploadPayload", "(Ljava/lang/String;)V");
            nativeRegister(this, "escrowRedeemScan", "escrowRedeemScan", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z");
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }


    // Sends ReLinker's progress messages to logcat under the ReLinker tag.
    private static void logRelinker(String msg) {
        Log.i("ReLinker", msg);
    }


    public static boolean isLoaded() {
        return loaded;
    }


    // Loads MFZJni and, recursively, the libraries it depends on through ReLinker, and sets loaded
    // to match the outcome. Errors are logged and swallowed, so callers must check the return
    // value or isLoaded.
    public static boolean loadLibraries(Context context) {
        boolean success;
        try {
            // The package's lastUpdateTime is passed as the library version string, so the value
            // changes each time the app is updated or reinstalled.
            String jniVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
            ReLinker.Logger logger = JalvoZoSdk::logRelinker;
            ReLinker.log(logger).recursively().loadLibrary(context, "MFZJni", jniVersion);
            loaded = true;
            success = true;
        } catch (Throwable t) {
            Log.e("JalvoZoSdk", "Error occurred when loading MFZJni", t);
            loaded = false;
            success = false;
        }
        return success;
    }


    // These declarations bind to functions in MFZJni; calling any of them before the library has
    // loaded throws UnsatisfiedLinkError.
    native static String[] PoseDirect(int inw, String filename, int outw, int outh, int mode, byte[] workbuffer);
    native static String[] PoseInspect(int mode, String filename, String[] markup, String type);
    native static void PoseInit(boolean dnn);
    native static void PoseRelease();
    native static String Ransac(double x1, double y1, int r1, float[] k, float[] p, float[] pose, float[] in, float[] obj, float[] img, float[] object);

    native static long GetMesh(double y, double x1, int y1, float x2, float y2, float x3, float y3, float x4, float y4);
    native static long GetCubeMesh();
    native static void ReleaseMesh(long facewrap);
    native static Object GetMeshFaces(long facewrap);
    native static Object GetMeshVerts(long facewrap);
    native static String GetMeshObj(double y, double x1, int y1, float x2, float y2, float x3, float y3, float x4, float y4);
    native static String GetMeshString(double keyX1, double keyY1, int pt, float mid5x1, float mid5y1, float mid5x2, float mid5y2, float mid11x1, float mid11y1);
    native static Object ContourPredict(Bitmap.Config m, int y, int x, int x1, int y1, double x2, double y2, int gender, int pose, double min, int method, String filename);
    native static String ContourId(int y, int x, int x1, int y1, double x2, double y2, int gender, int pose, double min, int method);


    static native boolean nativeSegment(String scanGroup, int sx, String weightPath, String maskPath, boolean streamWholeBody);
    static native String nativeSignUrl(String user);


    native static String nativeComputeEvoltPass(String password, String salt);
    native static String nativePerformHmac(String algorithm, String data);
    native static void nativeAddSchema(String schema, String table, String version, String sql, String callback);
    native static void nativeRegister(Object element, String function, String name, String signature);
    native static void nativeExecPending();
    native static void nativePollAvatars(int sx);
    native static void nativeCheckpoint(char c);
    native static void nativeInit(String url, String directory, String key, String secret, Object assetmanager);
    native static void nativeBilling(int code);
    native static void nativePost(int sx);
    native static void nativePostInit();
    native static boolean nativeHasTokens();
    native static void nativeSetToken(String token);
    native static void nativeSetSecret(String secret);
    native static void nativeSetGuestUser(String guest_user);
    native static void nativeSetKey(String key, String value);
    native static void nativeSetKeySecretEnv(String key, String secret, String jsonEnv);
    native static void nativeSetPassword(String password, String hashed_password);
    native static void nativeStartTensorflow();
    native static void nativeSdkSetup(int code);
    native static void nativeChangePassword(String password);
    native static void nativeCloseDatabase(String password);

    native static String nativeGetTokenAid();
    native static String nativeGetTokenCid();
    native static String nativeGetTokenCreated();
    native static String nativeGetTokenEnv();
    native static String nativeGetTokenVid();

    native static boolean nativeCheckPassword();
    native static boolean nativeIsSdkSetup();
    native static boolean nativeIsCaptureEnabled();

    native static String nativeTestSegfault();

    native static String[] nativeGetModelList(String s);
    native static String nativeGetKey(String s);
    native static String nativeGetGuestUser();
    native static String nativeComputeBillingSignature(String salt, String envelope, String pkgName, String sku, String developerPayload, String type, String productKey, String signature, String pkgUid);
    native static String nativeApiGet(int flags, String url, String filename, Integer hint, Integer length, int fwd, int cache, Object[] extra);
    native static String nativeApiPut(int flags, String url, String bodyFileName, Integer bodyLength, int cache, Object[] extra);
    native static String nativeApiPost(int flags, String url, String bodyFileName, Integer bodyLength, int cache, Object[] extra);
    native static String nativeApiDelete(int flags, String url, String filename, Integer hint, int cache, Object[] extra);
    native static void nativeApiSetEnabled(boolean enabled);

    public static native void nativeNotifyChange(String modelType, String modelId);

    // As a static synchronized method it locks on JalvoZoSdk.class, so concurrent calls to it run
    // one at a time on the Java side.
    static synchronized native String nativeUploadAvatar(String scanGroup, String fn, String gender, String captureType, String guid, int sx);

    public static native void SetFlag(String guid, String magicLeap);
}
