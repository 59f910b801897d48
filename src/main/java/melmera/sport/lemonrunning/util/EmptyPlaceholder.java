package melmera.sport.lemonrunning.util;

/**
 * Declares no fields or methods. It is package-private, so only this package can refer to it.
 */
class EmptyPlaceholder {
}
