package app.about;

import app.inject.ProvidedValues;
import app.inject.ValueFactory;

public final class AboutViewModelLookup implements ValueFactory {

    public static String getDecodedViewModelName() {
        // Returns whatever ProvidedValues.checkProvided gives for that class name.
        return ProvidedValues.checkProvided(AboutViewModelName.getViewModelClassName());
    }
}
