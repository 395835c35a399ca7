// Stands in for cameraview 1.x's Flash (com.otaliastudios.cameraview, not served in this version).
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO
}
