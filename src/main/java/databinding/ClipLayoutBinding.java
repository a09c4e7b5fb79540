package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvalio.smkpro.R;

/**
 * View binding of res/layout/clip_layout.xml (a clip / scan row of the keyboard panels).
 */
public final class ClipLayoutBinding {
    private final FrameLayout rootView;

    public final FrameLayout rowView;

    public final TextView rowText;

    private ClipLayoutBinding(FrameLayout rootView, TextView rowText) {
        this.rootView = rootView;
        this.rowView = rootView;
        this.rowText = rowText;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ClipLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.clip_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ClipLayoutBinding bind(View rootView) {
        TextView rowText = rootView.findViewById(R.id.row_text);
        if (rowText == null) {
            throw new NullPointerException("Missing required view in clip_layout");
        }
        return new ClipLayoutBinding((FrameLayout) rootView, rowText);
    }
}
