package app.strings;

/**
 * Char search behind StringFunctionsKt.indexOfChar. Bit 1 << i of defaultMask means the i-th
 * argument after the receiver takes its default; marker is only part of the call form.
 */
public final class CharSequences
{
    private CharSequences() {
    }

    /**
     * Returns the first index at or after startIndex (a negative one counts as 0) where c stands,
     * or -1. Bit 2 of defaultMask: startIndex is 0; bit 4: ignoreCase is false.
     */
    public static int indexOfChar(final CharSequence text, final char c, int startIndex, boolean ignoreCase, final int defaultMask, final Object marker) {
        if ((defaultMask & 2) != 0) {
            startIndex = 0;
        }
        if ((defaultMask & 4) != 0) {
            ignoreCase = false;
        }
        for (int i = Math.max(startIndex, 0); i < text.length(); i++) {
            final char found = text.charAt(i);
            if (found == c || ignoreCase && (Character.toUpperCase(found) == Character.toUpperCase(c)
                    || Character.toLowerCase(found) == Character.toLowerCase(c))) {
                return i;
            }
        }
        return -1;
    }
}
