// Stand-in for DCloud's uni-app runtime application class, which is not served. The runtime that
// would host the uni-app pages is not rebuilt; of its work it does only what the app reads back:
// it unpacks the uni-app's files from assets/apps/ into files/apps/ (as the runtime does on first
// start), leaving files already there (a wgt update replaces them).
package io.dcloud.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DCloudApplication extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            unpack("apps");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void unpack(String path) throws IOException {
        String[] children = getAssets().list(path);
        if (children != null && children.length > 0) {
            for (String child : children) {
                unpack(path + "/" + child);
            }
            return;
        }
        File file = new File(getFilesDir(), path);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = getAssets().open(path); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
    }
}
