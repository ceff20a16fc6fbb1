/*
 * Declares fourteen transition constants; Default comes first, so its ordinal is zero.
 */
package ui.transition;

public enum PageTransition {

    Default,

    Alpha,

    Rotate,

    Cube,

    Flip,

    Accordion,

    ZoomFade,

    ZoomCenter,

    ZoomStack,

    Stack,

    Depth,

    Zoom,

    Scale,

    OverLap
}
