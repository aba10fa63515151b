/* Stand-in for the ad SDK's sensor data provider (ad service, not rebuilt here): how many sensors. */
package ads.banner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorDataProvider extends DataProvider {
    public void collectData(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) addParam("sensors", String.valueOf(manager.getSensorList(Sensor.TYPE_ALL).size()));
    }
}
