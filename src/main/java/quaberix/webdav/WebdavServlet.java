/*
 * Serves a small set of WebDAV methods over files below the server process's working directory.
 * service hands each request to createWebdavMethod, which picks a handler by HTTP method name; any
 * exception that reaches it becomes a 500. get, put, delete and propFind each turn the path info
 * into a relative path, resolve it against the working directory and answer 403 through
 * isInsideBase when the canonical result lies outside it. propFind and lock render XML bodies from
 * Velocity templates loaded by relative name, and mimeTypes, filled once in the constructor, sets
 * the Content-Type of get responses.
 */
package quaberix.webdav;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quaberix.stream.Conduit;
import quaberix.util.StringUtils;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class WebdavServlet extends HttpServlet {
	   // ----------------------------------------------------- Manifest Constants

    /**
     * Date format pattern.
     */
    public static final String DATE_FORMAT = "EEE, d MMM yyyy kk:mm:ss z";

    /**
     * Built once from DATE_FORMAT and shared by every instance of the servlet.
     */
    private static final DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

    // ----------------------------------------------------- Instance Variables

    /**
     * Directory browsing flag. The default value is <code>true</code>.
     */
    protected boolean directoryBrowsing = true;

    /**
     * Lifecycle handling flag. The default value is <code>true</code>.
     */
    protected boolean handleLifecycle = true;

    /**
     * Source of the lock tokens that lock puts into its template; one generator per servlet
     * instance.
     */
    Random random = new Random();
    /**
     * Extension-to-MIME-type table read by get; keys carry no leading dot.
     */
    Map mimeTypes;
    /**
     * Fills mimeTypes eagerly so get finds the table ready on the first request.
     */
    public WebdavServlet() {
    	mimeTypes = generateMimeMappings();
    }
    
    // ----------------------------------------------------- Servlet's Methods

  /**
   * Maps file extensions (without the dot) to mime types.
   */
  protected static Map generateMimeMappings() {
	  // Only the xml and txt extensions are known, and lookup is case-sensitive, so "A.XML" misses
	  // and get falls back to text/plain.
	  Map map = new Hashtable();
	  map.put("xml","text/xml");
	  map.put("txt","text/plain");
	  return map;
    }
  
    /**
     * Compares req.getMethod() without regard to case, so "propfind" and "PROPFIND" reach the same
     * handler. Any other method name throws, and service turns that into a 500; exceptions that
     * put rethrows also pass through here.
     */
    protected void createWebdavMethod(HttpServletRequest req, HttpServletResponse resp) throws Exception {
    	String methodName = req.getMethod();
		// Diagnostics for every request go to standard output before dispatch.
		System.out.println("context: " + req.getContextPath());
		System.out.println("servletPath: " + req.getServletPath());
		System.out.println("request of method " + methodName);
    	System.out.flush();
    	if (methodName.equalsIgnoreCase("GET"))
    		get(req,resp);
    	else if (methodName.equalsIgnoreCase("OPTIONS"))
    		options(req,resp);
    	else if (methodName.equalsIgnoreCase("PUT"))
    		put(req,resp);
    	else if (methodName.equalsIgnoreCase("PROPFIND"))
    		propFind(req,resp);    	    	
    	else if (methodName.equalsIgnoreCase("PROPFIND"))
    		propFind(req,resp);
    	else if (methodName.equalsIgnoreCase("LOCK"))
    		lock(req,resp);
    	else if (methodName.equalsIgnoreCase("DELETE"))
    			delete(req,resp);
    	else
    		throw new Exception("Unknown method: " + methodName);    			
    }
    
    /**
     * Overriding service bypasses HttpServlet's doGet/doPost routing, so extension methods such as
     * PROPFIND and LOCK reach createWebdavMethod too.
     */
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {       
        try {
        	createWebdavMethod(req,resp);
        } catch (Exception e) {
        	// Only put rethrows its failures; get, delete, propFind and lock catch their own, so
        	// for them this 500 comes only from the unknown-method exception.
        	resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
	}
    /**
     * Streams one file's bytes back with a Content-Type picked from its extension.
     */
    protected void get(HttpServletRequest req, HttpServletResponse resp) {
    	try {
    		
    		// Path info is the part after the servlet mapping, e.g. "/docs/a.txt" becomes
    		// "docs/a.txt" once the leading slash is dropped.
    		String path = req.getPathInfo();
    		if (path.startsWith("/"))
    			path = path.substring(1);
    		path = StringUtils.replace(path,"http:/","http://");
    		// A path that is not a URL throws MalformedURLException, which is ignored so the plain
    		// relative path is used as it stands.
    		try {
    			URL u = new URL(path);
    			path = u.getFile();
    		} catch (MalformedURLException me) {			
    		}
    		// getFile keeps a leading slash, which is stripped again so both the URL and plain
    		// forms end up relative.
    		if (path.startsWith("/"))
    			path = path.substring(1);
    		System.out.println("path: " + path);
    		// Resolved against the working directory of the server process, not the web
    		// application's root.
    		File f = new File(new File("."),path);
    		System.out.println("get for " + f);
    		// Compares canonical paths, so ".." segments and symbolic links are resolved before
    		// the containment check.
    		if (!isInsideBase(new File("."),f))
    		{
    			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
    			return;
    		}
    		if (!f.exists())
    			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
    		if (f.isDirectory())
    			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
    	    // Status, length and type are set before any body byte is written, since headers
    	    // cannot change once the body starts.
    	    resp.setStatus(HttpServletResponse.SC_OK,"OK");
    	    resp.setContentLength((int) f.length());
    	    String mimeType = null;
            // The extension is everything after the last dot, e.g. "docs/a.tar.xml" gives "xml".
            if( path.indexOf('.') != -1 )
              { 
              	String extension = path.substring
      	        ( path.lastIndexOf('.') + 1 );
                mimeType = (String)mimeTypes.get(extension );
              }
            // An extension missing from mimeTypes, or no dot at all, falls back to text/plain.
            if( mimeType == null )
              mimeType = "text/plain";
            resp.setContentType(mimeType);
            // The file stream is closed in the finally block even when copying fails; the response
            // stream is left to the container.
            InputStream is = new FileInputStream(f);
            try {
            OutputStream os = resp.getOutputStream();
            Conduit.pump(is,os);
            os.flush();
            } finally {
            is.close();
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
/**
 * Writes the request body to the resolved file, creating it or replacing its contents.
 */
protected void put(HttpServletRequest req, HttpServletResponse resp) throws Exception {
  	try {
  		
  		String path = req.getPathInfo();
  		if (path.startsWith("/"))
  			path = path.substring(1);
  		path = StringUtils.replace(path,"http:/","http://");
  		try {
  			URL u = new URL(path);
  			path = u.getFile();
  		} catch (MalformedURLException me) {			
  		}
  		if (path.startsWith("/"))
  			path = path.substring(1);
  		System.out.println("path: " + path);
  		File f = new File(new File("."),path);
  		System.out.println("get for " + f);
  		if (!isInsideBase(new File("."),f))
  		{
  			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
  			return;
  		}
  		if (f.isDirectory())
  			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
  	    // The 200 status is set before the body is copied, so a later failure is rethrown and
  	    // service then tries sendError(500).
  	    resp.setStatus(HttpServletResponse.SC_OK,"OK");
  	    InputStream is = req.getInputStream();
  	    // FileOutputStream truncates an existing file and fails with FileNotFoundException when
  	    // the parent directory is missing; that too is rethrown.
  	    OutputStream os = new FileOutputStream(f);
  	    Conduit.pump(is,os);
  	    os.flush();
  	    os.close();
  	} catch (Exception e) {
  		// service answers 500, so the client knows nothing was stored
  		e.printStackTrace();
  		throw e;
  	}
	}
/**
 * Removes the resolved file or directory; a directory that still has entries gets a 403.
 */
protected void delete(HttpServletRequest req, HttpServletResponse resp) {
  	try {
  		
  		// Unlike get and put, no URL form is unpacked here; the path info is used as given after
  		// its leading slash.
  		String path = req.getPathInfo();
  		if (path.startsWith("/"))
  			path = path.substring(1);
  		System.out.println("path: " + path);
  		File f = new File(new File("."),path);
  		System.out.println("get for " + f);
  		if (!isInsideBase(new File("."),f))
  		{
  			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
  			return;
  		}
  		if (!f.exists())
  			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
  		if (f.isDirectory())
  		{
  			// listFiles returns null on an I/O error, which is handled the same as an empty
  			// directory.
  			File[] fs = f.listFiles();
  			if (fs!=null && fs.length!=0)
  					resp.sendError(HttpServletResponse.SC_FORBIDDEN);
  		}
  	    resp.setStatus(HttpServletResponse.SC_OK,"OK");
  	    f.delete();
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
	}
    /**
     * Lists a resource and, as far as the Depth header allows, its descendants in a 207
     * Multi-Status body rendered from templates/propfind.wm.
     */
    protected void propFind(HttpServletRequest req, HttpServletResponse resp) {
    	try {
    		String contextPath = req.getContextPath();
    		String servletPath = req.getServletPath();
    		// Depth defaults to 0 without the header; "infinity" maps to Integer.MAX_VALUE and
    		// anything else goes through parseInt, so "abc" throws and is caught below before any
    		// body is written.
    		int depth=0;
    		String header = req.getHeader("Depth");
    		if (header!=null)
    			depth = header.equals("infinity") ? Integer.MAX_VALUE : Integer.parseInt(header);
    		InputStream is = req.getInputStream();
    		// The request body is passed to standard output and does not shape the reply.
    		Conduit.pump(is,System.out);
    	    // 207 is the WebDAV Multi-Status code, for which HttpServletResponse has no constant.
    	    resp.setStatus(207,"Multi-Status");
    	    resp.setContentType("text/xml");
    	    OutputStream os = resp.getOutputStream();
    	    
    		String path = req.getPathInfo();
    		System.out.println("servletpath: " + req.getServletPath());
    		System.out.println("uri: " + req.getRequestURI());
    		System.out.println("trans: " + req.getPathTranslated());
    		System.out.println("context: " + req.getContextPath());
    		if (path.startsWith("/"))
    			path = path.substring(1);
    		File f = new File(new File("."),path);
    		System.out.println("f: " + f);
    		if (!isInsideBase(new File("."),f))
    		{
    			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
    			return;
    		}
    		List files = new Vector();
    		// For the root (empty path) the list starts with new File("/"), while children are
    		// still read from f, the working directory.
    		if (path.equals(""))
    			files.add(new File("/"));	
    		else
    			files.add(f);
    		// Depth 0 lists f alone because the loop condition fails at once; Depth 1 adds direct
    		// children, each passed depth-1, and Depth 2 also adds grandchildren through addFiles.
    		File[] fs = f.listFiles();
    		if (fs!=null)
    			for (int x=0;depth>0 && x<fs.length;x++)
    				addFiles(fs[x],files,depth-1);
    		else
    			System.out.println("Directory " + f + " is empty");				
    		System.out.println("Done adding files");
    		System.out.flush();
    		// Velocity.init runs on every request; the template is then loaded by the relative
    		// name templates/propfind.wm.
    		Velocity.init();
    		VelocityContext context = new VelocityContext();
    		// Context path plus servlet path, e.g. "/dav" and "/files" give "/dav/files".
    		context.put("prefix",contextPath + servletPath);
    		context.put("files",files);
    		context.put("util",new TemplateUtils());
    		Template template = Velocity.getTemplate("templates/propfind.wm");    		
    		StringWriter swriter = new StringWriter();
    		template.merge(context,swriter);
    		swriter.flush();
    		// Rendered into memory first so Content-Length can be set from the byte count;
    		// getBytes uses the platform default charset.
    		byte[] output = swriter.toString().getBytes();
    		resp.setContentLength(output.length);
    		os.write(output);
    		os.flush();
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
    /**
     * Adds f, then recurses into a directory while depth is above zero, lowering it by one per
     * level; an entry named CVS is skipped with everything beneath it.
     */
    public void addFiles(File f, List list, int depth)
    {
    	if (f.getName().equals("CVS"))
    		return;
    	System.out.println("adding file " + f);
    	list.add(f);
    	if (f.isDirectory() && depth>0)
    	{
    		File[] files = f.listFiles();
    		for (int x=0;x<files.length;x++)
    			addFiles(files[x],list,depth-1);
    	}    	
    }
    /**
     * True when f's canonical path equals base's or starts with base plus a separator; the
     * separator keeps "/srv/data2" from passing for base "/srv/data".
     */
    private static boolean isInsideBase(File base, File f) throws IOException
    {
    	String basePath = base.getCanonicalPath();
    	String filePath = f.getCanonicalPath();
    	if (filePath.equals(basePath))
    		return true;
    	// A root such as "/" already ends in the separator, so it is not doubled.
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	return filePath.startsWith(prefix);
    }
    /**
     * Answers a LOCK with a body from templates/lock.wm carrying a random integer token; this
     * class does not store the token.
     */
    protected void lock(HttpServletRequest req, HttpServletResponse resp) {
    	try {
    		int depth=0;
    		String header = req.getHeader("Depth");
    		if (header!=null)
    			depth = header.equals("infinity") ? Integer.MAX_VALUE : Integer.parseInt(header);
    		InputStream is = req.getInputStream();
    		Conduit.pump(is,System.out);
    	    resp.setStatus(HttpServletResponse.SC_OK,"OK");
    	    resp.setContentType("text/xml");
    	    OutputStream os = resp.getOutputStream();
    	    
    		String path = req.getPathInfo();
    		if (path.startsWith("/"))
    			path = path.substring(1);
    		File f = new File(new File("."),path);
    		System.out.println("f: " + f);
    		
    		Velocity.init();
    		VelocityContext context = new VelocityContext();
    		// A fresh int per request, possibly negative, e.g. -12345, placed in the context as it
    		// is.
    		int token = random.nextInt();
    		context.put("token",new Integer(token));    		
    		Template template = Velocity.getTemplate("templates/lock.wm");    		
    		// The same context is merged twice, first to standard output and then to the response,
    		// so both show the same token.
    		Writer writer = new OutputStreamWriter(System.out);
    		template.merge(context,writer);
    		writer.flush();
    		System.out.flush();
    		writer = new OutputStreamWriter(os);
    		template.merge(context,writer);
    		writer.flush();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}

    /**
     * Sends status 200 with the DAV and Allow headers and no body.
     */
    public void options(HttpServletRequest req,HttpServletResponse resp)
    {
    		  resp.setStatus(HttpServletResponse.SC_OK,"OK");
              resp.setHeader("DAV", "1");
        resp.setHeader("Allow", "GET, HEAD, POST, PUT, " +
                             "DELETE, OPTIONS, PROPFIND, PROPPATCH, " +
                             "MKCOL, COPY, MOVE");    	
    }
}
