package standin.renlelin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.renlelin.ClsNet;

/**
 * Stand-in for the maker's older native networking library (the JNI methods of cn.renlelin.ClsNet),
 * as a Robolectric shadow, for the two natives that the office-document screens call: the session
 * key (the session of the login, which ShadowClientConn holds) and a web file download, which
 * finishes before the call returns (the library's event NConnEvent_OnDown_WebFile is not sent).
 * Every other ClsNet native stays as Robolectric leaves it (does nothing).
 */
@Implements(ClsNet.class)
public class ShadowClsNet {

    @Implementation
    protected String NConnGetSessionKey(long handle) {
        return ShadowClientConn.sessionKey;
    }

    /** Saves url to the file namefile; returns id, or 0 when the download fails. */
    @Implementation
    protected int NDownloadWebFile(long handle, String url, String namefile, String path, long id) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                return 0;
            }
            File file = new File(namefile);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.close();
            in.close();
            return (int) id;
        } catch (IOException e) {
            return 0;
        }
    }
}
