/*
 * Wraps a detected tag shape and, when a matrix is given, maps its bounding box and corner points
 * through it into another coordinate space, keeping the results in fields. getEpc returns the
 * shape's label.
 */
package app.location;

import com.google.mlkit.vision.common.internal.CommonConvertUtils;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import app.ndef.model.TagShape;

import com.google.android.gms.common.internal.Preconditions;

public class TagLocation {

    private final TagShape tag;
    private final Rect bounds;
    private final Point[] corners;

    public TagLocation(TagShape tag) {
        this(tag, null);
    }

    public TagLocation(TagShape tag, Matrix matrix) {
        this.tag = Preconditions.checkNotNull(tag);

        Rect bounds = tag.getBounds();
        // Coordinates are mapped only when both the value and the matrix are present. With a null
        // matrix they stay as the shape reported them, and a null box or point array stays null.
        if (bounds != null && matrix != null) {
            CommonConvertUtils.transformRect(bounds, matrix);
        }
        this.bounds = bounds;

        Point[] corners = tag.getPoints();
        if (corners != null && matrix != null) {
            CommonConvertUtils.transformPointArray(corners, matrix);
        }
        this.corners = corners;
    }

    public String getEpc() {
        return tag.getLabel();
    }

}
