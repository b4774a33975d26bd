/*
 * Empty final class with no fields or methods.
 */
package com.altevan.hbook;

public final class Holder {
}
