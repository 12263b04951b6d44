/*
 * Declares a package-private class with no members or behavior.
 */
package com.seldenix.android.game.runtime;

class BlankStub {
}
