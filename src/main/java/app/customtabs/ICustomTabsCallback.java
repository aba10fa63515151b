package app.customtabs;

import android.os.IInterface;

/** The callback a custom-tabs session is opened with; only its binder travels. */
public interface ICustomTabsCallback extends IInterface {
}
