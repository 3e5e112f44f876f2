// Stand-in for refreshnestedlayout's widget.observable.ScrollState (ycdyng, 2017): which way a drag moved the content.
package com.ycdyng.refreshnestedlayout.widget.observable;

public enum ScrollState {
    /** No movement. */
    STOP,
    /** The finger moved up: the content scrolled toward its end. */
    UP,
    /** The finger moved down: the content scrolled toward its start. */
    DOWN
}
