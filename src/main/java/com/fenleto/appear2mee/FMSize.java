/*
 * Size levels that choose how much a face image is scaled before it is drawn.
 */
package com.fenleto.appear2mee;

@SuppressWarnings({"unused"})
enum FMSize
{
    eFMSizeNative,
    eFMSizeSmall,
    eFMSizeMedium,
    eFMSizeLarge,
}
