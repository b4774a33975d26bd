/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.altevan.hbook;

class Marker {
}
