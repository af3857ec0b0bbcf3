/*
 * Declares an empty class named InsetsUtilsKt with no members.
 */
package com.mitano.connect.utils

class InsetsUtilsKt
