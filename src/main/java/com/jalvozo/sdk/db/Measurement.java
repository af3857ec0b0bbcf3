/*
 * Empty interface declaring no methods; implementing it adds only a type.
 */
package com.jalvozo.sdk.db;

public interface Measurement
{
}
