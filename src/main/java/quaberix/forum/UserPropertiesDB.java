/*
 * Loads and saves users as a java.util.Properties file keyed "username.property". setPath clears
 * the database and reads the file, creating a GenericUser for each unknown name and applying each
 * value through GenericUser's matching bean setter. persistSelf writes every user's String
 * properties that have both getter and setter back to the same file.
 */
package quaberix.forum;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import quaberix.tree.Container;
import quaberix.util.StringUtils;

/**
 * Stores the users' string bean properties in a properties file,
 * keyed as "username.property".
 */
public class UserPropertiesDB
      extends GenericDb
{
   public UserPropertiesDB( String newname )
   {
      super( newname );
   }
   /**
    * Clearing first makes a reload replace the users rather than merge with them; read errors are
    * printed and keep whatever was loaded before the failure.
    */
   public void setPath( String file )
   {
      clear();
      try {
         readContents( this, new File( file ) );
      } catch ( Exception e ) {
         e.printStackTrace();
      }
   }
   protected void readContents( Container parent, File file )
         throws Exception
   {
      // The file is remembered even when it does not yet exist, so persistSelf can create it
      // later.
      f = file;
      if ( !file.exists() )
         return ;
      Properties props = new Properties();
      FileInputStream fis = new FileInputStream( file );
      props.load( fis );
      Enumeration iterator = props.propertyNames();
      while ( iterator.hasMoreElements() )
      {
         String propName = (String)iterator.nextElement();
         String value = props.getProperty( propName );
         // Only the first two dot-separated pieces are used, so "user1.description" names user
         // "user1" and property "description".
         Vector v = StringUtils.split( propName, "." );
         String objName = (String)v.elementAt( 0 );
         propName = (String)v.elementAt( 1 );
         User user = null;
         // A failed lookup creates a new GenericUser and adds it to this database.
         try {
            user = (User)getByName( objName );
         } catch ( Exception e ) {
            user = new GenericUser( objName );
            add( user );
         }
         // The value is passed as a single String argument to the setter of the same-named
         // GenericUser property; property names with no match are skipped.
         BeanInfo info = Introspector.getBeanInfo( GenericUser.class );
         PropertyDescriptor[] pd = info.getPropertyDescriptors();
         for ( int i = 0; i < pd.length; i++ )
         {
            PropertyDescriptor p = pd[ i ];
            String otherPropName = p.getName();
            if ( otherPropName.equals( propName ) )
            {
               Method m = p.getWriteMethod();
				m.invoke( user, new String[]{ value } );
            }
         }
      }
   }
   public void enterfunc( Container obj )
   {
      try {
         persist( obj );
      } catch ( Exception e ) {
         e.printStackTrace();
      }
   }
   public void persist( Container mobj )
   {
      try {
         if ( f == null )
            return ;
         if ( mobj != this )
            return ;
      } catch ( Exception e ) {
         e.printStackTrace();
      }
   }
   /**
    * Without a file from setPath nothing is written.
    */
   public void persistSelf()
   {
      if ( f == null )
         return ;
      Properties props = new Properties();
      try {
         BeanInfo info = Introspector.getBeanInfo( GenericUser.class );
         PropertyDescriptor[] pd = info.getPropertyDescriptors();
         Iterator i = iterator();
         while ( i.hasNext() )
         {
            User user = (User)i.next();
            // Each user persists itself before its properties are read.
            user.persistSelf();
            String name = user.getName();
            for ( int x = 0; x < pd.length; x++ )
            {
               PropertyDescriptor p = pd[ x ];
               Class type = p.getPropertyType();
               if ( type.equals( String.class ) )
               {
                  String propName = p.getName();
                  // The name is left out because it already forms the key prefix.
                  if ( !propName.equals( "name" ) )
                  {
                     Method m = p.getWriteMethod();
                     // Only properties with a setter are written, so every saved key can be read
                     // back by readContents.
                     if ( m != null )
                     {
                        m = p.getReadMethod();
                        String value = (String)m.invoke( user, null );
                        // An admin value of "false" is omitted, so only users with some other
                        // admin value get an admin entry.
                        if ( !propName.equals( "admin" ) || !value.equals( "false" ) )
                           props.put( name + "." + propName, value );
                     }
                  }
               }
            }
         }
         // The file is overwritten with exactly the current users' properties.
         OutputStream fos = new FileOutputStream( f );
         props.store( fos, null );
         fos.close();
      } catch ( Exception e ) {
         e.printStackTrace();
      }
   }
   public void exitfunc( Container obj )
   {}
}
