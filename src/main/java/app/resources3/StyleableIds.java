/*
 * Pairs an int array of attribute identifiers with an index into it: CustomTextView_customFont = 0
 * selects the one element of that array.
 */
package app.resources3;

public final class StyleableIds {
    public static int CustomTextView_customFont = 0;
    public static int[] CustomTextView = { 2130969088 };
}
