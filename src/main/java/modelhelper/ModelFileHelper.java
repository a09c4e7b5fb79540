/*
 * Holds an MlKitContext and exposes model directory names built from one format pattern, filled
 * with translate, custom or base, e.g. com.google.mlkit.translate.models.
 */
package modelhelper;

import com.google.android.gms.common.internal.GmsLogger;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class ModelFileHelper {
    private final MlKitContext source;

    public static final String translateModelsDir =
            String.format("com.google.mlkit.%s.models", "translate");
    public static final String customModelsDir = String.format("com.google.mlkit.%s.models", "custom");
    static final String baseModelsDir = String.format("com.google.mlkit.%s.models", "base");

    private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");

    public ModelFileHelper(MlKitContext source) {
        this.source = source;
    }
}
