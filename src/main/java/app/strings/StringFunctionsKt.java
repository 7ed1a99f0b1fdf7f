/*
 * Provides two static helpers that hand all of their arguments unchanged to StringsJvm.replaceText
 * and CharSequences.indexOfChar and return the result as is, adding no logic of their own.
 */
package app.strings;

public final class StringFunctionsKt extends StringFunctionsBase
{
    public static String replaceText(final String text, final String pattern, final String replaceWith, final boolean ignoreCase, final int defaultMask, final Object marker) {
        return StringsJvm.replaceText(text, pattern, replaceWith, ignoreCase, defaultMask, marker);
    }
    
    public static int indexOfChar(final CharSequence text, final char c, final int startIndex, final boolean ignoreCase, final int defaultMask, final Object marker) {
        return CharSequences.indexOfChar(text, c, startIndex, ignoreCase, defaultMask, marker);
    }
}
