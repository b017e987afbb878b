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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;

/**
 * Stand-in for the maker's older native networking library (the JNI methods of cn.renlelin.ClsNet),
 * as a Robolectric shadow, for the two natives that the office-document screens call: the session
 * key (the session of the login, which ShadowClientConn holds) and a web file download, which
 * finishes before the call returns and then, as the library does, raises its event
 * NConnEvent_OnDown_WebFile on Control's handler (the record's result 1 when the file was saved).
 * Every other ClsNet native stays as Robolectric leaves it (does nothing).
 */
@Implements(ClsNet.class)
public class ShadowClsNet {

    @Implementation
    protected String NConnGetSessionKey(long handle) {
        return ShadowClientConn.sessionKey;
    }

    /** Saves url to the file namefile and raises the download's event; returns id, or 0 when the download fails. */
    @Implementation
    protected int NDownloadWebFile(long handle, String url, String namefile, String path, long id) {
        boolean saved = download(url, namefile);
        // the event record: the MSGDATA header (userid, target, result, itemcount, msglen), little-endian
        byte[] record = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putLong(8, id).putInt(16, saved ? 1 : 0).array();
        Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, ClsNet.NConnEvent_OnDown_WebFile, record.length, record);
        return saved ? (int) id : 0;
    }

    private static boolean download(String url, String namefile) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                return false;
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
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
