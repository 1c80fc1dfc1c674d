/*
 * Keeps the page given to init; none of its methods read it.
 */
package com.valroto.swim;

final class HelpPanel {
    private int page;

    final void init(int page) {
        this.page = page;
    }
}
