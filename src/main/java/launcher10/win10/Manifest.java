/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package launcher10.win10;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "launcher10.win10.permission.C2D_MESSAGE";
    }
}
