/*
 * Kinds of preview, which can be looked up by their ordinal.
 */
package com.mitano.connect.enums

import kotlin.jvm.JvmStatic

enum class PreviewType {

    MANUAL_WORKOUT, VIDEO_WORKOUT, COOL_EVENT;

    companion object {

        /**
         * Java callers can reach this statically; an ordinal outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        @JvmStatic
        fun getByOrdinal(ordinal: Int) = values()[ordinal]

    }

}
