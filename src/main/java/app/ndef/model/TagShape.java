/*
 * Declares a shape contract that gives its outline points, bounding rectangle and text label.
 */
package app.ndef.model;

import android.graphics.Point;
import android.graphics.Rect;

public interface TagShape {
    Point[] getPoints();
    Rect getBounds();
    String getLabel();
}
