/*
 * Exposes an AnimatedRectLayout's progress as an android.util.Property so property animators can
 * read and write it through one object. get and set simply delegate through getProgress and
 * setProgress to the layout's own progress accessors.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.util.Property;

import melmera.sport.lemonrunning.ui.view.AnimatedRectLayout;

/**
 * AnimatedRectLayout 的进度属性
 */
final class AnimatedRectProgressProperty extends Property<AnimatedRectLayout, Float> {

    AnimatedRectProgressProperty(Class<Float> type, String name) {
        super(type, name);
    }


    public Float getProgress(AnimatedRectLayout layout) {
        return layout.getProgress();
    }

    public void setProgress(AnimatedRectLayout layout, Float value) {
        layout.setProgress(value);
    }

    @Override
    public Float get(AnimatedRectLayout layout) {
        return getProgress(layout);
    }

    @Override
    public void set(AnimatedRectLayout layout, Float value) {
        setProgress(layout, value);
    }
}
