/** One graphics mode for every test, so that all test classes share one Robolectric sandbox (and one replacement server). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.veldedex.dog;

import org.robolectric.annotation.GraphicsMode;
