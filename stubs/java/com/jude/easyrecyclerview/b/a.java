/*
 * Stand-in for the list library com.jude.easyrecyclerview, written from the app's calls alone: the app's obfuscated name of the space decoration (SpaceDecoration), with
 * a(boolean) for setPaddingEdgeSide and b(boolean) for setPaddingStart.
 */
package com.jude.easyrecyclerview.b;

import com.jude.easyrecyclerview.decoration.SpaceDecoration;

public class a extends SpaceDecoration {

    public a(int space) {
        super(space);
    }

    public void a(boolean enabled) {
        setPaddingEdgeSide(enabled);
    }

    public void b(boolean enabled) {
        setPaddingStart(enabled);
    }
}
