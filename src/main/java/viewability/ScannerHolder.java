/*
 * Builds one ViewHierarchyScanner and one RootViewScanner that uses it as its child scanner, and
 * returns these same two instances on every call.
 */
package viewability;

public class ScannerHolder {
    private final ViewHierarchyScanner viewHierarchyScanner = new ViewHierarchyScanner();
    private final RootViewScanner rootViewScanner = new RootViewScanner(this.viewHierarchyScanner);

    public ViewScanner getRootViewScanner() {
        return this.rootViewScanner;
    }

    public ViewScanner getViewHierarchyScanner() {
        return this.viewHierarchyScanner;
    }
}
