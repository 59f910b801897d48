/*
 * Smallest reply shape, holding only the error_code that the other reply classes also carry.
 */
package melmera.sport.lemonrunning.model;

public class BaseBeen {
    public int error_code;
}
