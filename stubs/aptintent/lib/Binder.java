// Stand-in for aptintent.lib.Binder, an outside library no registry serves. Written from the
// checked-in X_Binder classes that implement it.
package aptintent.lib;

/** Implemented by the generated X_Binder class, which copies intent extras into fields of an X. */
public interface Binder<T> {

    void bind(T target);
}
