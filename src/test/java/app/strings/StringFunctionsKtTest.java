/*
 * Checks the two string entry points of StringFunctionsKt, each called with a null marker and a
 * defaultMask that either keeps the passed arguments (0) or forces one back to its default.
 */
package app.strings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringFunctionsKtTest {
    @Test
    public void replaceTextReplacesEveryOccurrence() {
        assertEquals("bye world bye", StringFunctionsKt.replaceText("hello world hello", "hello", "bye", false, 0, null));
        assertEquals("bye bye", StringFunctionsKt.replaceText("Hello HELLO", "hello", "bye", true, 0, null));
        // Matches never overlap: "aa" is found at 0, the search resumes at 2 and finds 2, then
        // resumes at 4 and finds none, giving "xx".
        assertEquals("xx", StringFunctionsKt.replaceText("aaaa", "aa", "x", false, 0, null));
        // bit 4: ignoreCase takes its default, false
        assertEquals("Hello bye", StringFunctionsKt.replaceText("Hello hello", "hello", "bye", true, 4, null));
        // An empty pattern matches at 0, 1 and 2 and at the end, 3, so "-" lands around every
        // char.
        assertEquals("-a-b-c-", StringFunctionsKt.replaceText("abc", "", "-", false, 0, null));
        assertEquals("-a-b-c-", StringFunctionsKt.replaceText("abc", "", "-", true, 0, null));
        assertEquals("abc", StringFunctionsKt.replaceText("abc", "x", "-", true, 0, null));
    }

    @Test
    public void indexOfCharFindsFirstFromStartIndex() {
        assertEquals(1, StringFunctionsKt.indexOfChar("abcabc", 'b', 0, false, 0, null));
        assertEquals(4, StringFunctionsKt.indexOfChar("abcabc", 'b', 2, false, 0, null));
        // A negative start counts as 0, so the first 'b' at 1 is found.
        assertEquals(1, StringFunctionsKt.indexOfChar("abcabc", 'b', -3, false, 0, null));
        assertEquals(-1, StringFunctionsKt.indexOfChar("abcabc", 'x', 0, false, 0, null));
        assertEquals(2, StringFunctionsKt.indexOfChar("abCabc", 'c', 0, true, 0, null));
        // bit 2: startIndex is 0; bit 4: ignoreCase is false
        assertEquals(1, StringFunctionsKt.indexOfChar("abcabc", 'b', 5, false, 2, null));
        // With ignoreCase forced off, the 'C' at 2 no longer counts, so the first 'c' is at 5.
        assertEquals(5, StringFunctionsKt.indexOfChar("abCabc", 'c', 0, true, 4, null));
    }
}
