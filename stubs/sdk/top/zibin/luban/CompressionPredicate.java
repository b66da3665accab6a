// Stand-in for top.zibin.luban.CompressionPredicate of the Luban image compression library (not
// served by the registry). Only the member the app implements.
package top.zibin.luban;

public interface CompressionPredicate {

    /**
     * True to compress the file at path; false hands it back unchanged.
     */
    boolean apply(String path);
}
