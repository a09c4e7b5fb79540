package com.norvalio.smkpro.activities.clip;

/**
 * Expected type of the object from generatedComponent(); ManageClipboardBaseActivity.inject casts to it.
 */
public interface ManageClipboardInjector {
    void injectManageClipboardItemsActivity(ManageClipboardItemsActivity activity);
}
