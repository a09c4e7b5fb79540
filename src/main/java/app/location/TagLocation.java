package app.location;

import geometry.GeometryTransforms;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import app.ndef.model.TagShape;

import util.ObjectUtils2;

public class TagLocation {

    private final TagShape tag;
    private final Rect bounds;
    private final Point[] corners;

    public TagLocation(TagShape tag) {
        this(tag, null);
    }

    /**
     * With a matrix, the tag's bounds and corners are passed through it; each is skipped when the
     * tag returns null. With no matrix, the tag's coordinates are kept as they are.
     */
    public TagLocation(TagShape tag, Matrix matrix) {
        this.tag = ObjectUtils2.requireNonNull(tag);

        Rect bounds = tag.getBounds();
        if (bounds != null && matrix != null) {
            GeometryTransforms.transformRect(bounds, matrix);
        }
        this.bounds = bounds;

        Point[] corners = tag.getPoints();
        if (corners != null && matrix != null) {
            GeometryTransforms.transformPoints(corners, matrix);
        }
        this.corners = corners;
    }

    /**
     * The EPC is the tag's label.
     */
    public String getEpc() {
        return tag.getLabel();
    }

}
