/*
 * Answers GET with status 200 and no body, for callers that only need to know the servlet
 * responds; a failure there falls back to a 500.
 */
package quaberix.webserver;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Ping extends HttpServlet 
{
	
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
	{
		try
		{
			resp.setStatus(HttpServletResponse.SC_OK);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try
			{
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
		}
	}				
}
