package quaberix.tree;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
** TreeUtils provides some functions for importing and exporting various
** configurations of trees.  In general, all of the arguments passed to these
** routines should be Container objects, unless noted otherwise.
**
** Currently in beta and subject to interface change.  In particular, the
** functions with Map and List arguments are off in fantasy land right now.
**
** Open questions: who is responsible for setting the parent pointers of
** nodes which are passed to arrayToChildren?  Are the DepthElement objects
** designed for serialization or persistance?  What sort of API should
** flattenWithDepth use to express ordering in a flattened tree?  Should this
** work for multi-root forests as well as single-rooted trees, or just 
** general directed graphs?  Should these methods operate in-place on the
** nodes passed as arguments, or should they leave the originals untouched and
** return results/throw exceptions/both/neither?
**/
public class TreeUtils {

    /**
    ** Convert the children of this node into a Map.  Names are generated for
    ** children that aren't Nameable.
    **
    ** @param obj the Container to convert to a Map.
    ** @return a Map with the names or ids of the children.
    **/
    public static Map childrenToMap(Container obj ) {
        // Counts only the children that are not Nameable, so the first is "anonymous0", the next
        // "anonymous1", and so on.
        int counter = 0;
        // A Hashtable rejects null keys and values, so a Nameable child whose name is null, or a
        // null child, makes put throw NullPointerException.
        Map map = new Hashtable();
        Iterator iterator = obj.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if ( o instanceof Nameable ) {
                // Two children with the same name keep only the later one, so the Map can hold
                // fewer entries than the Container has children.
                map.put(((Nameable) o).getName(), o);
            } else {
                // A Nameable child already named, say, "anonymous0" is overwritten by, or
                // overwrites, the generated entry of that name.
                map.put("anonymous" + counter++, o );
            }
        }
        // An empty Container gives an empty Map, never null.
        return map;
    }

    /**
    ** Add the children of the passed map as children of this Container.
    ** Keys do not need to be preserved in the child node.
    **
    ** @param obj the Container to add children to.
    ** @param map the Map to extract children from.
    **/
    public static void mapToChildren(Container obj, Map map) {
    }

    /**
    ** Convert the node passed to a Map tree.  This ensures that every node
    ** has a parent, children, name and properties, but does not preserve the
    ** Java types of nodes.  Do we need type information?  If so, when, and
    ** how should it be stored?  It might look nicer to use symbolic names.
    ** The Map may or may not be backed by the original structure.
      */
    public static Map treeToMap( Container obj ) {
        return null;
    }

    /**
    ** Convert the map passed into a real tree of quaberix Containers.  The 
    ** resulting must be serializable, which adds a bootstrap problem of sorts.
    **
    ** @param map the abstract map-representation of a quaberix tree.
    ** @return the root of an equivalent tree.
    **/
    public static Container mapToTree( Map map ) {
        return null;
    }

    /**
    ** Return an array of the children of the container passed.  The array may
    ** or may not be backed by the original container.
    **
    ** @param obj the Container to flatten into an array.
    ** @return an array of the children, in order, under obj.
    **/
    public static Object[] childrenToArray( Container obj ) {
        // The Vector is built fresh on each call, so the returned array is not backed by the
        // container; later changes to either are not seen by the other.
        Vector v = new Vector();
        Iterator iterator = obj.iterator();
        while ( iterator.hasNext() ) v.add(iterator.next());
        // Order follows the container's iterator; an empty container gives a zero-length array.
        return v.toArray();
    }

    /**
    ** Add the objects in the array passed as children of the object passed.
    **
    ** @param obj the Container to add children to.
    ** @param arr the array to add children from.
    **/
    public static void arrayToChildren(Container obj, Object[] arr) {
    }

    /**
    ** Convert the object passed to an Array-tree.  An Array-tree is a pair of
    ** arrays, one containing the tree nodes in depth-first order, and one,
    ** mapping parent nodes to child nodes, containing pointers into the node
    ** array.  The [a] array contains parent IDs, and the [b] array contains 
    ** child IDs.  obj is the zero element of the tree.  Circular references
    ** are not supported.  The Nodes in each of the result arrays may be the
    ** same as, derived from, or merely equivalent to the mapped input nodes.
    **
    ** @param obj the root of the tree to convert to an Array-tree.
    ** @return a two-element Array, obj[0] is an Object[] of the nodes in the
    ** tree, obj[1] is an int[2][] of the parent/child map.
      */
    public static Object[] treeToArray( Container obj ) {
        return null;
    }

    /**
    ** Convert the Array-tree arr to a quaberix tree.
    **
    ** @param arr the Array-tree to convert to a tree.
    ** @return the root of the converted tree.
    **/
    public static Container arrayToTree( Object[] arr ) {
        return null;
    }

    /**
    ** Convert the children of this node into a List.
    **
      */
    public static List childrenToList(Container obj) {
        return null;
    }

    /**
    ** Add the children from the list to this node.
    **
      */
    public static void listToChildren(Container obj, List list ) {
    }

    /**
    ** Convert the node passed to a tree of Lists..
      */
    public static List treeToList( Container obj ) {
        return null;
    }

    /**
    ** returns a similar tree of quaberix nodes.
      */
    public static Container listToTree( List list ) {
        return null;
    }

    /**
    ** Return a list of all elements in the molecule in post-order.
      */
    public static List flattenToList(Container obj) {
        return null;
    }


    /**
    ** Return an array of all elements in the molecule in post-order.
      */
    public static Object[] flattenToArray(Container obj) {
        return null;
    }

    /**
    ** Return a list of all elements in the molecule, and their depth in the
    ** molecule  in syntax-form.
      */
    public static DepthElement[] flattenWithDepth(Container obj) {
        return null;
    }

    public static Container mergeChildren(Container obj1, Container obj2) {
        return null;
    }

    public static Container removeSingleNode(Container obj) {
        return null;
    }
}
