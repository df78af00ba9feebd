package refactor.common.base;

/**
 * Marks the classes that Gson fills from server answers.
 */
public interface FZBean {
}
