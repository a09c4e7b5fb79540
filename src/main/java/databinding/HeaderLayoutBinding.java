package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalio.smkpro.R;

/**
 * View binding of res/layout/header_layout.xml (the title row of the keyboard's clips / scans panels).
 */
public final class HeaderLayoutBinding {
    private final LinearLayout rootView;

    public final ImageView addButton;

    public final TextView headerText;

    public final TextView hintView;

    private HeaderLayoutBinding(LinearLayout rootView, ImageView addButton, TextView headerText, TextView hintView) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.headerText = headerText;
        this.hintView = hintView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static HeaderLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.header_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HeaderLayoutBinding bind(View rootView) {
        ImageView addButton = rootView.findViewById(R.id.add_button);
        TextView headerText = rootView.findViewById(R.id.header_text);
        TextView hintView = rootView.findViewById(R.id.hint_view);
        if (addButton == null || headerText == null || hintView == null) {
            throw new NullPointerException("Missing required view in header_layout");
        }
        return new HeaderLayoutBinding((LinearLayout) rootView, addButton, headerText, hintView);
    }
}
