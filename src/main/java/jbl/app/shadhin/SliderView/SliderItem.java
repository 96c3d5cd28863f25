/*
 * Wraps one drawable resource id that a slide displays.
 */
package jbl.app.shadhin.SliderView;

public class SliderItem {
    private int image;

    public SliderItem(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
