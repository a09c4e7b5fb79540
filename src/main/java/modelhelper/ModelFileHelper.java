package modelhelper;

import common.TagLogger;

import models.ModelSource;

/**
 * Builds the ML Kit model directory names; only the middle segment differs, so "translate" gives
 * com.google.mlkit.translate.models.
 */
public class ModelFileHelper {
    private final ModelSource source;

    public static final String translateModelsDir =
            String.format("com.google.mlkit.%s.models", "translate");
    public static final String customModelsDir = String.format("com.google.mlkit.%s.models", "custom");
    static final String baseModelsDir = String.format("com.google.mlkit.%s.models", "base");

    private static final TagLogger logger = new TagLogger("ModelFileHelper", "");

    public ModelFileHelper(ModelSource source) {
        this.source = source;
    }
}
