/*
 * Kinds of media: sticker, GIF, or UNKNOWN as a third value.
 */
package com.myapp.keyboard.enums;

public enum MediaType {
    STICKER,
    GIF,
    UNKNOWN;
}
