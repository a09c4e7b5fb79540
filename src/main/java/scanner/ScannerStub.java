package scanner;

/**
 * Bare ScanfobUhfScanner built with null address, name and listener and id 0.
 */
class ScannerStub extends ScanfobUhfScanner {
    protected ScannerStub() {
        super(null, null, null, 0);
    }
}
