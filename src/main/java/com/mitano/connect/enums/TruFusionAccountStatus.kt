/*
 * TruFusion link states, from not linked to linked with a gym.
 */
package com.mitano.connect.enums

enum class TruFusionAccountStatus {
    NOT_LINKED,
    LINKED_WITHOUT_GYM,
    LINKED_WITH_GYM;

}
