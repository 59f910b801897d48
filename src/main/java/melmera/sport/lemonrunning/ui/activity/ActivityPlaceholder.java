/*
 * Declares an empty package-private class with no fields or methods.
 */
package melmera.sport.lemonrunning.ui.activity;

class ActivityPlaceholder {
}
