/*
 * Receives the three wheel indices chosen when an options picker is confirmed.
 */
package melmera.sport.pickerview;

public interface OnOptionsSelectListener {
    public void onOptionsSelect(int option1, int option2, int option3);
}
