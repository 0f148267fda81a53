/*
 * Stand-in for android.graphics.PixelXorXfermode, which Android removed in SDK 24 and so is
 * missing from the SDK the project compiles against. It keeps the engine's call compiling and
 * running; the paint draws as with a plain Xfermode, with no XOR.
 */
package android.graphics;

public class PixelXorXfermode extends Xfermode {

    public PixelXorXfermode(int opColor) {
    }
}
