// Stands in for the picker library's WheelOptions: up to three option wheels, the later ones optionally linked to the earlier.
package melmera.sport.pickerview.view;

import android.view.View;

import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.pickerview.lib.WheelView;

/**
 * Wheel 2 shows one list of options2Items and wheel 3 one list of options3Items: linked, the
 * lists at the current indices of the wheels before them (changing with them); not linked,
 * always the first. A null level hides its wheel, which then reads 0.
 */
public class WheelOptions<T> {

    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private boolean linkage;

    public WheelOptions(View view) {
        wheel1 = (WheelView) view.findViewById(R.id.options1);
        wheel2 = (WheelView) view.findViewById(R.id.options2);
        wheel3 = (WheelView) view.findViewById(R.id.options3);
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    updateWheel2();
                    updateWheel3();
                }
            }
        });
        wheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    updateWheel3();
                }
            }
        });
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items,
            boolean linkage) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        wheel1.setItems(options1Items);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        updateWheel2();
        updateWheel3();
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        wheel1.setCurrentItem(option1);
        updateWheel2();
        wheel2.setCurrentItem(option2);
        updateWheel3();
        wheel3.setCurrentItem(option3);
    }

    /** The three wheels' current indices. */
    public int[] getCurrentItems() {
        return new int[] {wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem()};
    }

    public void setCyclic(boolean cyclic) {
        wheel1.setCyclic(cyclic);
        wheel2.setCyclic(cyclic);
        wheel3.setCyclic(cyclic);
    }

    private void updateWheel2() {
        int index = linkage ? wheel1.getCurrentItem() : 0;
        wheel2.setItems(options2Items != null && index < options2Items.size() ? options2Items.get(index) : null);
    }

    private void updateWheel3() {
        int index1 = linkage ? wheel1.getCurrentItem() : 0;
        int index2 = linkage ? wheel2.getCurrentItem() : 0;
        List<List<T>> level = options3Items != null && index1 < options3Items.size() ? options3Items.get(index1) : null;
        wheel3.setItems(level != null && index2 < level.size() ? level.get(index2) : null);
    }
}
