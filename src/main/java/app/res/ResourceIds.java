/*
 * Holds one layout resource identifier as a compile-time integer constant.
 */
package app.res;

public final class ResourceIds {

    public static final int layoutId = 2131100619;
}
