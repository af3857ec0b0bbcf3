/*
 * The mobile services platform found on the device, GMS or HMS.
 */
package com.mitano.connect.enums

enum class MobileService {
    GMS,
    HMS
}
