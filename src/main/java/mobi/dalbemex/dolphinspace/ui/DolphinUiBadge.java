/*
 * Declares an empty final class with no fields or methods.
 */
package mobi.dalbemex.dolphinspace.ui;

public final class DolphinUiBadge {}
