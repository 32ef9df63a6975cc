/*
 * Describes one servlet to mount: its name, the codebase prefixed to form its class name, and its
 * mapping path, which starts as the name until setPath replaces it.
 */
package quaberix.webserver;

public class ServletEntry
{
    String name;
    String codebase;
    String path;
    
    public ServletEntry(String name)
    {
        this.name = name;
        this.codebase = null;
        this.path = this.name;
    }
    
    public void setCodebase(String codebase) {this.codebase = codebase;}
    public void setPath(String path) {this.path = path;}
    
    public String getName() {return name;}
    public String getCodebase() {return codebase;}
    public String getPath() {return path;}
          
}
