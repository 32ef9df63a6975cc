package quaberix.server;

/**
 * Thrown when an arguement value is not specified, and there is 
 * no default
 */
public class UnspecifiedArguementException extends Exception {
    
}
