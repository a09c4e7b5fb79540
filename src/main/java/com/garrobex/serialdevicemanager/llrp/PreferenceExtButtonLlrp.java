/*
 * Shows a preference row with an extra button. setButtonText stores the label and applies it at
 * once if the button is already bound, and onBindView applies the stored label each time the row's
 * view is bound.
 */
package com.garrobex.serialdevicemanager.llrp;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import ui.ViewResourceIds;

public class PreferenceExtButtonLlrp extends Preference {
    public PreferenceExtButtonLlrp(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    Button button = null;
    String text = "";

    public void setButtonText(String btnText) {
        this.text = btnText;
        if (button != null) {
            this.button.setText(this.text);
        }
    }

    protected void onBindView(View paramView) {
        super.onBindView(paramView);
        this.button = ((Button)paramView.findViewById(ViewResourceIds.extButton));
        // An empty text leaves the label the layout gives the button.
        if (this.text.length() > 0) {
            this.button.setText(this.text);
        }
    }
}
