/*
 * Holds four edge amounts, top, right, bottom and left. Width and height are sums of opposite
 * edges rather than spans between coordinates.
 */
package net.telverel.harmony;

public class SfBox {

    public float top;
    public float right;
    public float bottom;
    public float left;

    public SfBox() {
        this.top        = 0f;
        this.right      = 0f;
        this.bottom     = 0f;
        this.left       = 0f;
    }

    public SfBox(float top, float right, float bottom, float left) {
        this.setBox(top, right, bottom, left);
    }

    public void setBox(float top, float right, float bottom, float left) {

        this.top    = top;
        this.right  = right;
        this.bottom = bottom;
        this.left   = left;

    }

    //  得到Box的宽度
    public float getWidth() {

        // For a box (2, 3, 4, 5) in top, right, bottom, left order, width is 5 + 3 = 8 and height
        // is 2 + 4 = 6.
        return this.left + this.right;

    }

    //  得到box的高度
    public float getHeight() {

        return this.top + this.bottom;

    }

    //  如果box内没有任何数值，那就是empty
    public boolean isEmpty() {

        // Compares each edge exactly with zero, so a box with top 1 and bottom -1 still counts as
        // non-empty.
        return (top==0f && right==0f && bottom==0f && left==0f);

    }

}
