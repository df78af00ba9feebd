// Stand-in for aptintent.lib.AptIntent, an outside library no registry serves. Written from the
// app's callers and the checked-in X_Imp and X_Binder classes it reaches by name.
package aptintent.lib;

/**
 * create(X.class) gives the generated X_Imp, whose methods build the intents; bind(target) runs
 * the generated Binder named after the target's class (or the nearest superclass that has one).
 */
public final class AptIntent {

    private AptIntent() {
    }

    public static <T> T create(Class<T> creator) {
        String name = creator.getName() + "_Imp";
        try {
            return creator.cast(Class.forName(name, true, creator.getClassLoader()).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void bind(Object target) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            Class<?> binderClass;
            try {
                binderClass = Class.forName(type.getName() + "_Binder", true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                ((Binder<Object>) binderClass.newInstance()).bind(target);
                return;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + binderClass.getName(), e);
            }
        }
        throw new IllegalStateException("No _Binder class for " + target.getClass().getName());
    }
}
