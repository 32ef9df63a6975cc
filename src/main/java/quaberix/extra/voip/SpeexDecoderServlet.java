/*
 * Answers a GET by passing the request body to SpeexToPCM.decode, which writes its output straight
 * into the response body; the SpeexToPCM instance created first is not kept.
 */
package quaberix.extra.voip;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public
class SpeexDecoderServlet
    extends HttpServlet
{
    public
    void doGet (HttpServletRequest req, HttpServletResponse resp)
        throws IOException
    {
        new SpeexToPCM ();

        InputStream in = req.getInputStream ();
        OutputStream out = resp.getOutputStream ();

        SpeexToPCM.decode (in, out);
    }
}
