package app.strings;

/**
 * String replacement behind StringFunctionsKt.replaceText. Bit 1 << i of defaultMask means the
 * i-th argument after the receiver takes its default; marker is only part of the call form.
 */
public final class StringsJvm
{
    private StringsJvm() {
    }

    /**
     * Replaces every occurrence of pattern, found left to right and not overlapping. An empty
     * pattern matches before every char and at the end. Bit 4 of defaultMask: ignoreCase is false.
     */
    public static String replaceText(final String text, final String pattern, final String replaceWith, boolean ignoreCase, final int defaultMask, final Object marker) {
        if ((defaultMask & 4) != 0) {
            ignoreCase = false;
        }
        int occurrence = indexOf(text, pattern, 0, ignoreCase);
        if (occurrence < 0) {
            return text;
        }
        final int searchStep = Math.max(pattern.length(), 1);
        final StringBuilder result = new StringBuilder();
        int copied = 0;
        do {
            result.append(text, copied, occurrence).append(replaceWith);
            copied = occurrence + pattern.length();
            if (occurrence >= text.length()) {
                break;
            }
            occurrence = indexOf(text, pattern, occurrence + searchStep, ignoreCase);
        } while (occurrence > 0);
        return result.append(text, copied, text.length()).toString();
    }

    private static int indexOf(final String text, final String pattern, final int startIndex, final boolean ignoreCase) {
        if (!ignoreCase) {
            return text.indexOf(pattern, startIndex);
        }
        for (int i = startIndex; i <= text.length() - pattern.length(); i++) {
            if (text.regionMatches(true, i, pattern, 0, pattern.length())) {
                return i;
            }
        }
        return -1;
    }
}
