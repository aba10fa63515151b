/*
 * Declares no methods; PackageRowView casts any non-null instance it receives to
 * SyncChoosePackage.
 */
package app.packages.listener;

public interface PackageActionListener {
}
