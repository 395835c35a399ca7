// Stands in for cameraview 1.x's AspectRatio (com.otaliastudios.cameraview, not served in this version).
package com.otaliastudios.cameraview;

public class AspectRatio {

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The ratio in lowest terms: of(1280, 960) is 4:3.
     */
    public static AspectRatio of(int x, int y) {
        int a = Math.abs(x), b = Math.abs(y);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a == 0 ? new AspectRatio(x, y) : new AspectRatio(x / a, y / a);
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
