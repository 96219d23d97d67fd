package collections;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CollectionUtils {

    /**
     * Convenient alternative to {@code new ArrayList<Type>() { { Collections.addAll(this, array); }}}
     *
     * @param collection the array to add to the contructed ArrayList
     * @param <T>        the type of data
     * @return an ArrayList with the data input in parameters
     */
    public static <T> List<T> newArrayList(T... collection) {
        // An explicit null array gives an empty mutable list instead of throwing.
        if (collection == null) {
            return new ArrayList<>();
        } else {
            List<T> result = new ArrayList<>(collection.length);
            Collections.addAll(result, collection);
            return result;
        }
    }

    /**
     * Null-safe equality check.
     *
     * @param lhs object on which equals will be called
     * @param rhs argument in the equals call
     * @return {@code true} if both objects are null of not null with {@code lhs.equals(rhs)}
     */
    public static boolean equalsSafe(Object lhs, Object rhs) {
        // Only lhs.equals is called, so an equals method in rhs's class is never consulted.
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    /**
     * Retrieve the first item of the {@code list} or null if {@code list} is empty or null
     *
     * @param list the list to process
     * @param <T>  the list's type data elements
     * @return the first item of the list or null if list is null or empty
     */
    public static <T> T firstOrNull(List<T> list) {
        if (isNullOrEmpty(list)) return null;
        return list.get(0);
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Retrieve the last item of the {@code list} or null if {@code list} is empty or null
     *
     * @param list the list to process
     * @param <T>  the list's type data elements
     * @return the last item of the list or null if list is null or empty
     */
    public static <T> T lastOrNull(List<T> list) {
        if (isNullOrEmpty(list)) return null;
        return list.get(list.size() - 1);
    }

    /**
     * Split a {@param string} into a list of {@param string} using the {@param delimiter} to separate the
     * elements.<br/>
     * The delimiter is applied with {@link String#split(String)}.<br/>
     * All blank strings are removed from the resulting list.<br/>
     * For example:<br/>
     * {@code splitNonBlank("assets", ";")} returns : ["assets"]<br/>
     * {@code splitNonBlank("assets;data", ";")} returns : ["assets", "data"]<br/>
     * {@code splitNonBlank("  ", ";")} returns : []<br/>
     *
     * @param string    the string to split
     * @param delimiter the delimiter
     * @return a list of Strings separated by the {@param delimiter}
     */
    public static List<String> splitNonBlank(String string, String delimiter) {
        List<String> result = new ArrayList<>();
        // The delimiter is a regular expression, so characters such as "." or "|" must be escaped.
        // Trailing empty pieces are dropped: "a;b;;" with ";" gives ["a", "b"].
        String[] split = string.split(delimiter);
        if (split.length == 0) {
            return result;
        } else {
            result.addAll(Arrays.asList(split));
        }
        // Removal goes through the iterator to avoid a ConcurrentModificationException. Empty
        // pieces are dropped here, so ";a" splits to ["", "a"] and returns ["a"].
        for (Iterator<String> iterator = result.iterator(); iterator.hasNext(); ) {
            String item = iterator.next();
            // trim treats every character up to a space as blank, so tabs and newlines also make
            // an item blank.
            if (item == null || item.trim().length() == 0) {
                iterator.remove();
            }
        }
        return result;
    }

    /**
     * Get the referent of a reference, if the reference isn't null.
     *
     * @param reference reference to retrieve the referent from
     * @param <T>       type of the referent
     * @return the referent or null
     */
    public static <T> T getReferent(Reference<T> reference) {
        if (reference != null) {
            // get returns null once the referent is cleared, so null can mean either no reference
            // or a cleared one.
            return reference.get();
        }
        return null;
    }

}
