package keyservice;

/**
 * STAND-IN for the Seuic ScanKeyService (vendor SDK, not served).
 */
public class ScanKeyService {
    private static ScanKeyService instance;

    public static ScanKeyService getInstance() {
        if (instance == null) {
            instance = new ScanKeyService();
        }
        return instance;
    }
}
