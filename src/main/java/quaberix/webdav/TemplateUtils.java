package quaberix.webdav;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the WebDAV templates ask of a file: its path below the base and its date.
 */
public class TemplateUtils {

    /**
     * The path of a file below the working directory, without the leading "./"; the base
     * itself (which propFind lists as "/") gives "".
     */
    public String path(File f) {
        String p = f.getPath();
        // Only a "./" prefix is stripped, so "./a/b" gives "a/b"; other paths are returned
        // unchanged.
        if (p.startsWith("./"))
            p = p.substring(2);
        if (p.equals("/") || p.equals("."))
            p = "";
        return p;
    }

    /**
     * An HTTP date, as getlastmodified takes it.
     */
    public String date(long time) {
        // Locale.US keeps English day and month names. A new format on every call means no two
        // threads ever share one.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }
}
