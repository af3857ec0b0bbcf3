/*
 * Turns a JSON mesh payload into an .obj file in the app's private files directory on a background
 * thread, then passes the written file to the caller's callback. Gson parses the payload into
 * BodyMeshData, the comma-separated mesh text is split into lines, and each call writes a new
 * timestamped file.
 */
package com.mitano.connect.modules.jalvoZo

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mitano.connect.model.bodyScan.BodyMeshData

import java.io.File
import java.io.FileOutputStream

class JalvoZoAvatarModelConverter {

    private val logTag = "JalvoZoAvatarModelConverter"

    /**
     * Runs on a new thread, so success is called on that thread, not the main thread. Only
     * malformed or empty JSON is handled, and then success is never called.
     */
    fun convertMeshDataToObjFile(context: Context, meshData: String, success: (meshFile: File) -> Unit) {
        val thread = Thread(Runnable {
            try {
                val gson = Gson()
                val meshObj = gson.fromJson(meshData, BodyMeshData::class.java)
                // Gson returns null for empty input, so this covers an empty payload.
                if (meshObj == null) {
                    Log.e(logTag, "Mesh data is empty.")
                    return@Runnable
                }
                // Each comma becomes a line break, so "v 1 2 3,f 1 2 3" becomes two .obj lines.
                val mesh = meshObj.mesh.replace(",", "\n", true)

                // The millisecond timestamp keeps each call's file name distinct; earlier files
                // are not removed here.
                val generatedFile = File(context.filesDir, "meshData_" + System.currentTimeMillis() + ".obj")
                FileOutputStream(generatedFile).use { output ->
                    output.write(mesh.toByteArray(Charsets.UTF_8))
                    Log.d(logTag, "Mesh data wrote to the meshData Path: ${generatedFile.absolutePath}")
                    success.invoke(generatedFile)
                }
            } catch (exc: JsonSyntaxException) {
                Log.e(logTag, "JsonSyntaxException. ${exc.localizedMessage}")
            }
        })
        thread.start()
    }
}
