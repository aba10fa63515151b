/*
 * Gathers device parameters from system, network, display, sensor, app, hardware, storage and
 * environment providers into the map of one shared instance. collectData must run off the main
 * thread. On each run it clears earlier data and collects system data, and it collects the other
 * providers only while collecting is true. Every provider first gathers its values and then copies
 * them into the map in a second pass. Display data is measured once per provider object and is
 * guarded by its collected flag.
 */
package ads.banner;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

public final class FingerprintCollector extends DataProvider {

    public static final FingerprintCollector INSTANCE = new FingerprintCollector();

    public final SystemDataProvider systemData = new SystemDataProvider();
    public final NetworkDataProvider networkData = new NetworkDataProvider();
    public final DisplayDataProvider displayData = new DisplayDataProvider();
    public final SensorDataProvider sensorData = new SensorDataProvider();
    public final AppDataProvider appData = new AppDataProvider();
    public final EnvironmentDataProvider environmentData = new EnvironmentDataProvider();
    public final HardwareDataProvider hardwareData = new HardwareDataProvider();
    public final StorageDataProvider storageData = new StorageDataProvider();

    public boolean collecting = true;


    public void collectData(Context context) {
        // Locking on the singleton serializes calls, so two threads cannot clear and refill the
        // map at the same time.
        synchronized (this) {
            if (TaskExecutors.isMainThread()) {
                Logger.debug("FingerprintDataProvider: You must not call collectData method from main thread");
                return;
            }

            clearData();

            systemData.collectSystemData(context);

            if (collecting) {
                // Network data is gathered on this thread, so it is complete before
                // networkData.putDataTo runs below.
                new NetworkDataTask(networkData, context).run();
                // Display data is locked on its own provider and marked collected, so later runs
                // reuse the first measurement.
                synchronized (displayData) {
                    if (TaskExecutors.isMainThread()) {
                        Logger.debug("You must not call collectData method from main thread");
                    } else if (!displayData.collected) {
                        displayData.collectDisplayData(context);
                        displayData.collected = true;
                    }
                }
                sensorData.collectData(context);
                appData.collectAppData(context);
                hardwareData.collectData(context);
                storageData.collectData(context);
                // "isc" is "1" when the device is in car mode
                UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                environmentData.addParam("isc",
                        uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR ? "1" : null);
            }

            Map<String, String> data;
            // The lock on this is already held, so this nested block re-enters it without
            // blocking.
            synchronized (this) {
                data = dataMap;
            }

            // add each provider's parameters to the map
            systemData.putDataTo(data);
            // With collecting false, only the system parameters reach the map.
            if (collecting) {
                networkData.putDataTo(data);
                displayData.putDataTo(data);
                sensorData.putDataTo(data);
                appData.putDataTo(data);
                hardwareData.putDataTo(data);
                storageData.putDataTo(data);
                environmentData.putDataTo(data);
            }
        }
    }
}
