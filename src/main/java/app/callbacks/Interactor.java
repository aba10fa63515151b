/*
 * Declares no methods; OldTestamentFragment passes its host of this type to BookListAdapter.
 */
package app.callbacks;

public interface Interactor {
}
