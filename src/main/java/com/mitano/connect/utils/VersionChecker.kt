/*
 * Tells whether a dotted current version is below a minimum version by comparing major, then
 * minor, then patch. checkVersionPart writes the shared isNeedUpdate flag when two parts differ
 * and otherwise runs the next part's check. The nested lambdas therefore stop at the first
 * differing part. The flag starts false and is written only by that chain.
 */
package com.mitano.connect.utils

import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.toIntOrZero
import java.util.regex.Pattern

class VersionChecker {

    private var isNeedUpdate: Boolean = false

    fun isCurrentVersionLessMin(currentVersion: String, minVersion: String): Boolean {

        val currentMajor = getVersionPart(VersionPart.MAJOR, currentVersion)
        val currentMinor = getVersionPart(VersionPart.MINOR, currentVersion)
        val currentPatch = getVersionPart(VersionPart.PATCH, currentVersion)

        val minMajor = getVersionPart(VersionPart.MAJOR, minVersion)
        val minMinor = getVersionPart(VersionPart.MINOR, minVersion)
        val minPatch = getVersionPart(VersionPart.PATCH, minVersion)

        // With current "1.2.9" and minimum "1.3.0", the majors are equal, minor 3 > 2 sets the
        // flag to true, and the patches are never compared. If a part is missing in either string,
        // the chain stops there without writing the flag.
        if (minMajor.isNotNull() && currentMajor.isNotNull()) {
            checkVersionPart(minMajor!!, currentMajor!!) {
                if (minMinor.isNotNull() && currentMinor.isNotNull()) {
                    checkVersionPart(minMinor!!, currentMinor!!) {
                        if (minPatch.isNotNull() && currentPatch.isNotNull()) {
                            checkVersionPart(minPatch!!, currentPatch!!) {
                                isNeedUpdate = false
                            }
                        }
                    }
                }
            }
        }
        return isNeedUpdate
    }

    internal fun checkVersionPart(minVersion: Int, currentVersion: Int, nextCheck: () -> Unit) {
        when {
            // Only unequal parts decide the result; equal parts defer to nextCheck.
            minVersion > currentVersion -> isNeedUpdate = true
            minVersion == currentVersion -> nextCheck()
            minVersion < currentVersion -> isNeedUpdate = false
        }
    }

    private fun getVersionPart(versionPart: VersionPart, version: String): Int? {
        // "2.10" splits into ["2", "10"], so PATCH comes back null. Any part that is present goes
        // through toIntOrZero.
        val parts = Pattern.compile("\\.").split(version)
        return when (versionPart) {
            VersionPart.MAJOR -> parts.getOrNull(0)?.let {
                it.toIntOrZero()
            }
            VersionPart.MINOR -> parts.getOrNull(1)?.let {
                it.toIntOrZero()
            }
            VersionPart.PATCH -> parts.getOrNull(2)?.let {
                it.toIntOrZero()
            }
        }
    }

    internal enum class VersionPart {
        MAJOR,
        MINOR,
        PATCH
    }
}
