/*
 * Declares an empty final class with no fields or methods.
 */
package com.altevan.tizkor.sefira;

public final class SefiraConstants {
}
