/*
 * Declares an empty final class without fields, methods or behavior.
 */
package mobi.welrano.accelerator.dolphinspace.state;

public final class DolphinStateStub {}
