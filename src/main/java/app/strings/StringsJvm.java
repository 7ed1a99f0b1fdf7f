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
    public static String replaceText(final String $this$replaceText, final String pattern, final String replaceWith, boolean ignoreCase, final int defaultMask, final Object marker) {
        if ((defaultMask & 4) != 0) {
            ignoreCase = false;
        }
        int occurrence = indexOf($this$replaceText, pattern, 0, ignoreCase);
        if (occurrence < 0) {
            return $this$replaceText;
        }
        final int searchStep = Math.max(pattern.length(), 1);
        final StringBuilder result = new StringBuilder();
        int copied = 0;
        do {
            result.append($this$replaceText, copied, occurrence).append(replaceWith);
            copied = occurrence + pattern.length();
            if (occurrence >= $this$replaceText.length()) {
                break;
            }
            occurrence = indexOf($this$replaceText, pattern, occurrence + searchStep, ignoreCase);
        } while (occurrence > 0);
        return result.append($this$replaceText, copied, $this$replaceText.length()).toString();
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
