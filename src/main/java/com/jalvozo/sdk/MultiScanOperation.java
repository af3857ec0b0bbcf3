/*
 * Lists the operation names getScanExtra matches case-insensitively; Invalid means no name
 * matched.
 */
package com.jalvozo.sdk;

public enum MultiScanOperation {
    Invalid,
    BodyGetMeshObj;
}
