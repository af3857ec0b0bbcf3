/*
 * Categories an item can have, with ERROR listed first.
 */
package com.fenleto.appear2mee;

@SuppressWarnings({"unused"})
enum FMType
{
    ERROR,
    AVATAR,
    CUSTOM,
    EMOTION,
    MESSAGE,
}
