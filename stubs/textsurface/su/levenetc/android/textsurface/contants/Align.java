// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface.contants;

//Where a text stands on its surface
public class Align {
    /**
     * This stub defines only this one of the library's alignment flags.
     */
    public static final int SURFACE_CENTER = 1;
}
