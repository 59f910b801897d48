/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lemon.update;

class ClassMarker {
}
