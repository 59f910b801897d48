/*
 * Declares an empty package-private class with no members or behavior.
 */
package melmera.sport.lemonrunning.api;

class ApiPlaceholder {
}
