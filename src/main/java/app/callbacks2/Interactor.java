package app.callbacks2;

/**
 * Marker type passed to BookListAdapter as its host. It declares no methods.
 */
public interface Interactor {
}
