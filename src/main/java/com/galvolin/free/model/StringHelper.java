/*
 * Static string checks built on one rule: null, empty and whitespace-only text all count as empty.
 * The equality and search helpers apply that rule before they look at content. The emoji check
 * removes five code point ranges and looks at what is left.
 */
package com.galvolin.free.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {


    /**
     * Five Unicode blocks written in Java's \x{...} code point syntax, so characters beyond the
     * basic plane match as whole code points.
     */
    private static final String EMOJI_RANGE_REGEX =
            "[\\x{1F300}-\\x{1F5FF}]|[\\x{1F600}-\\x{1F64F}]|[\\x{1F680}-\\x{1F6FF}]" +
                    "|[\\x{2600}-\\x{26FF}]|[\\x{2700}-\\x{27BF}]";

    public static boolean isNotEmpty(String string){
        return !(string == null || string.isEmpty() || string.trim().isEmpty());
    }

    public static boolean isEmpty(String string){
        return !isNotEmpty(string);
    }

    /**
     * Two blank values count as equal whatever form they take, a blank and a non-blank value never
     * do, and two non-blank values must match exactly. Example: null and "  " give true; "a" and
     * "a " give false.
     */
    public static boolean areEquals(String first, String second){
        boolean retValue;
        boolean firstHasValue = isNotEmpty(first);
        boolean secondHasValue = isNotEmpty(second);

        if(firstHasValue && secondHasValue){
            retValue = first.equals(second);
        } else {
            retValue = firstHasValue == secondHasValue;
        }

        return retValue;
    }

    /**
     * Pattern.quote makes the filter literal, so characters such as '.' or '(' match only
     * themselves, and find accepts a hit anywhere in the word. Example: "ab" matches "CAB". A
     * blank word returns false, and match must be non-null.
     */
    public static boolean wordMatches(String word, String match){
        boolean matches = false;
        if(StringHelper.isNotEmpty(word)) {
            Pattern pattern = Pattern.compile(Pattern.quote(match), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(word);
            matches = matcher.find();
        }
        return matches;
    }

    /**
     * Deletes every character in the emoji ranges and returns true when nothing remains. An empty
     * string therefore also yields true, and a null input throws inside the try, which leaves the
     * result false.
     */
    public static boolean onlyEmoticons(String stringToCheck){
        boolean onlyEmoticons = false;
        try {
            String stringWithoutEmoticons = stringToCheck.replaceAll(EMOJI_RANGE_REGEX, "");
            if (stringWithoutEmoticons.length() == 0) {
                onlyEmoticons = true;
            } else {
                onlyEmoticons = false;
            }

        } catch ( Exception ex){
            //nothing to do, everything will be read.
        }

        return onlyEmoticons;
    }


    /**
     * Joins the elements from startIndex onward, with the separator only between them. Example:
     * {"a","b","c"} with start 1 and "-" gives "b-c"; a startIndex at or past the end gives "".
     */
    public static String concatenateArray(String[] stringArrayToConcatenate, int startIndex, String separator){
        StringBuilder sb = new StringBuilder();
        for (int i = startIndex; i < stringArrayToConcatenate.length; i++){
            sb.append(stringArrayToConcatenate[i]);
            if(i < stringArrayToConcatenate.length-1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

}
