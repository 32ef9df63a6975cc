/*
 * Builds and starts an embedded Jetty HttpServer from the realm definitions that
 * WebUtils.parseRealms reads from the "realms" directory. The constructor argument is "host:port":
 * a plain listener takes that port and an SSL listener the next one up. Each Realm becomes a
 * servlet context at its path holding its ServletEntry servlets, and only a realm whose path is
 * "httpauth" gets Basic authentication against a UserDbRealm that requires role "user". Failures
 * after the superclass constructor are printed and swallowed.
 */
package quaberix.webserver;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import quaberix.tree.GenericContainer;
import quaberix.util.StringUtils;

import org.mortbay.http.BasicAuthenticator;
import org.mortbay.http.HttpServer;
import org.mortbay.http.SecurityConstraint;
import org.mortbay.http.SocketListener;
import org.mortbay.http.SunJsseListener;
import org.mortbay.http.UserRealm;
import org.mortbay.http.handler.SecurityHandler;
import org.mortbay.jetty.servlet.ServletHttpContext;

public class JettyRealmServer extends GenericContainer
{
	private static boolean initialized = false;
	/**
	 * Static, so each new instance replaces the server reference left by earlier ones.
	 */
	public static HttpServer httpServer;
	public static Properties params;

	public JettyRealmServer() {
		// The no-argument form uses a fixed local host and port.
		this("localhost:9090");
	}

	public JettyRealmServer(String container_config) {
		super(container_config);
						    try
						    {

						        List realms = WebUtils.parseRealms("realms");
						        // Splits on ":", e.g. "h:8000" gives host "h" and port 8000, and
						        // the SSL listener then binds 8001.
						        List parts = StringUtils.split(container_config,":");
						        String host = (String)parts.get(0);
						        int port = Integer.parseInt((String)parts.get(1));

						       
							httpServer = new HttpServer();

							SocketListener listener = new SocketListener();
							listener.setHost(host);
							listener.setPort(port);
							// Both listeners run between 5 and 255 threads.
							listener.setMinThreads(5);
							listener.setMaxThreads(255);
							httpServer.addListener(listener);

							// SSL listener on the port after the plain one.
							SunJsseListener secureListener = new SunJsseListener();
							secureListener.setHost(host);
							secureListener.setPort(port+1);	
							secureListener.setMinThreads(5);
							secureListener.setMaxThreads(255);
							secureListener.setPassword("KEYSTORE_PASSWORD");
							secureListener.setKeyPassword("KEY_PASSWORD");
							httpServer.addListener(secureListener);

							
							final UserRealm httpauth = new UserDbRealm("httpauth");

							// One constraint shared by the three patterns below; it covers the
							// listed methods and demands role "user", which UserWrapper grants to
							// every wrapped user.
							SecurityConstraint sc = new SecurityConstraint();
							sc.addMethod("GET");
			sc.addMethod("POST");
			sc.addMethod("DELETE");
			sc.addMethod("PROPFIND");
			sc.addMethod("OPTIONS");
			sc.addMethod("PUT");

			sc.addMethod("LOCK");			
			sc.addRole("user");
			sc.setAuthenticate(true);
			sc.setName("httpauth");
			// Registered with the server before any context refers to it.
			httpServer.addRealm(httpauth);						        
            Iterator iterator = realms.iterator();
            while (iterator.hasNext())
            {
                Realm realm = (Realm)iterator.next();
                ServletHttpContext context = new ServletHttpContext();
                context.setContextPath(realm.getPath());
                // Servlet classes are looked up under a relative class path.
                context.setClassPath("../classes/");
                System.err.println("realm path: " + realm.getPath()); 
                
                
                
                // Only a realm whose path is exactly "httpauth" gets the realm, constraints and
                // authenticator.
                if (realm.getPath().equals("httpauth"))
                {
                System.err.println("setting realm");
                	context.setRealm(httpauth);
                	context.addSecurityConstraint("/",sc);
                	context.addSecurityConstraint("/*",sc);
                	context.addSecurityConstraint("*.*",sc);
                	context.setAuthenticator(new BasicAuthenticator());
                	context.addHandler(new SecurityHandler());
                System.err.println(context.getRealm() + " " + sc + " " + context.getAuthenticator() + " " + context.isAuthConstrained());
                }                                   

                httpServer.addContext(context);

                
                Iterator servletIterator = realm.getServlets().iterator();
                
                
                while (servletIterator.hasNext())
                {
                    ServletEntry entry = (ServletEntry)servletIterator.next();
                    context.addServlet(
                        entry.getName(),
                        entry.getPath(),
                        entry.getCodebase() + "." + entry.getName());
                }
                
                
                
                httpServer.addContext(context);
		                System.out.println("context loader: " + context.getClassLoader());
                        
                
            }
            
											        

				      
				// Started only after every context has been added.
				httpServer.start();

			}
			catch(Exception e)
			{
				System.out.println("Exception in init!");
				e.printStackTrace();

			}
			System.out.println("INIT WAS FINISHED");
			System.out.flush();
	}

}
