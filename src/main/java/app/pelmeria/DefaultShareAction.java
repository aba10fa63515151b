/*
 * An implementation of ShareAction with no members of its own.
 */
package app.pelmeria;

public final class DefaultShareAction implements ShareAction {
}
