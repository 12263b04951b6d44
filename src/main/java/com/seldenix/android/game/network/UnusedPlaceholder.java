/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.seldenix.android.game.network;

class UnusedPlaceholder {

}
