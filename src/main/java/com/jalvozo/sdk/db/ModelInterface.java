/*
 * Marker interface with no members; nothing here constrains implementing types.
 */
package com.jalvozo.sdk.db;

public interface ModelInterface
{
}
