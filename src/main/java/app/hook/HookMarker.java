/*
 * Declares no members, so implementing it adds no behaviour to a class.
 */
package app.hook;

public interface HookMarker {}
