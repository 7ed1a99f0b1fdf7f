package app.strings;

/**
 * Base of the static string entry points in StringFunctionsKt. It holds no members of its own.
 */
public abstract class StringFunctionsBase
{
}
