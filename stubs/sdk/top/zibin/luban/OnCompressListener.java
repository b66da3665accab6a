// Stand-in for top.zibin.luban.OnCompressListener of the Luban image compression library (not
// served by the registry). Only the members the app implements.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
