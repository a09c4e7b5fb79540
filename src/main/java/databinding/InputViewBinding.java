package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norvalio.helper.views.MyRecyclerView;
import com.norvalio.smkpro.R;
import com.norvalio.smkpro.views.MyKeyboardView;

/**
 * View binding of res/layout/input_view.xml (the keyboard's input view).
 */
public final class InputViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout inlineSuggestions;

    public final MyKeyboardView keyboardView;

    public final HorizontalScrollView suggestionsHolder;

    public final MyRecyclerView panelList;

    private InputViewBinding(LinearLayout rootView, LinearLayout inlineSuggestions, MyKeyboardView keyboardView,
                             HorizontalScrollView suggestionsHolder, MyRecyclerView panelList) {
        this.rootView = rootView;
        this.inlineSuggestions = inlineSuggestions;
        this.keyboardView = keyboardView;
        this.suggestionsHolder = suggestionsHolder;
        this.panelList = panelList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static InputViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InputViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.input_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InputViewBinding bind(View rootView) {
        LinearLayout inlineSuggestions = rootView.findViewById(R.id.inline_suggestions);
        MyKeyboardView keyboardView = rootView.findViewById(R.id.keyboard_view);
        HorizontalScrollView suggestionsHolder = rootView.findViewById(R.id.suggestions_holder);
        MyRecyclerView panelList = rootView.findViewById(R.id.panel_list);
        if (inlineSuggestions == null || keyboardView == null || suggestionsHolder == null || panelList == null) {
            throw new NullPointerException("Missing required view in input_view");
        }
        return new InputViewBinding((LinearLayout) rootView, inlineSuggestions, keyboardView, suggestionsHolder, panelList);
    }
}
