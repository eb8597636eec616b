/*
 * Pretty-prints JSON text in one pass over its characters without parsing it. Quoted strings are
 * copied unchanged, each comma breaks the line at the current depth, an opening bracket with
 * content breaks it one level deeper, and a closing bracket goes back one level. A line holding
 * 'J' is put in front of the result.
 */
package gtq.com.httplib.core;

public class JsonFormat {

    private static final String empty = "  ";

    public static String format(String string) {
        try {
            char[] jsonFormatArray = string.toCharArray();
            StringBuilder jsonFormatSB = new StringBuilder();
            for (int i = 0, indent = 0; i < jsonFormatArray.length; ) {
                if (jsonFormatArray[i] == '"') {
                    jsonFormatSB.append(jsonFormatArray[i]);
                    // Copy the string body as it is, so commas and brackets inside quotes are not
                    // treated as structure; the loop ends at the first quote with an even run of
                    // backslashes before it.
                    while (++i < jsonFormatArray.length) {
                        if (jsonFormatArray[i] == '"' && isDoubleSerialBackslash(jsonFormatArray, i - 1)) {
                            jsonFormatSB.append(jsonFormatArray[i]);
                            i++;
                            break;
                        }
                        jsonFormatSB.append(jsonFormatArray[i]);
                    }
                } else if (jsonFormatArray[i] == ',') {
                    jsonFormatSB.append(jsonFormatArray[i++]);
                    jsonFormatSB.append('\n');
                    jsonFormatSB.append(getEmpty(indent));
                } else if ((jsonFormatArray[i] == '{' || jsonFormatArray[i] == '[') &&
                        (jsonFormatArray[i + 1] != '}' && jsonFormatArray[i + 1] != ']')) {
                    // Empty {} or [] stay on one line: this branch skips a bracket followed by its
                    // closer, and the closing branch skips one preceded by an opener.
                    indent++;
                    jsonFormatSB.append(jsonFormatArray[i++]);
                    jsonFormatSB.append('\n');
                    jsonFormatSB.append(getEmpty(indent));
                } else if ((jsonFormatArray[i] == '}' || jsonFormatArray[i] == ']') &&
                        (jsonFormatArray[i - 1] != '{' && jsonFormatArray[i - 1] != '[')) {
                    // Drop a level before writing the closer, so {"a":1} becomes {, then "a":1
                    // indented two spaces, then } at column zero.
                    indent--;
                    jsonFormatSB.append('\n');
                    jsonFormatSB.append(getEmpty(indent));
                    jsonFormatSB.append(jsonFormatArray[i++]);
                } else {
                    jsonFormatSB.append(jsonFormatArray[i++]);
                }
            }
            jsonFormatSB.insert(0,'J');
            jsonFormatSB.insert(1,'\n');
            return jsonFormatSB.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Zero or two backslashes before a quote give an even count, so the quote ends the string; one
     * backslash gives an odd count, so the quote is escaped.
     */
    private static boolean isDoubleSerialBackslash(char[] chars, int index) {
        int i = 0;
        while (index > -1) {
            if (chars[index] == '\\') {
                i++;
            } else {
                return i % 2 == 0;
            }
            index--;
        }
        return i % 2 == 0;
    }

    private static String getEmpty(int index) {
        StringBuilder emptySB = new StringBuilder();
        for (int i = 0; i < index; i++) {
            emptySB.append(empty);
        }
        return emptySB.toString();
    }
}
