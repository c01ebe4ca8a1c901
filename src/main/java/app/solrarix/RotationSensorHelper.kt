/*
 * Turns device sensor events into compass azimuths in degrees and sends each one to every active
 * Flow collector. Each collector of observeRotation adds its channel to a shared list. The first
 * collector registers the sensor listener, and the last one to close unregisters it. Sensors are
 * chosen lazily with a fallback order: rotation vector, then geomagnetic rotation vector, then the
 * accelerometer and magnetic field pair. The chosen kind is stamped on every Result. When rotation
 * sensing is disabled in settings there is no sensor manager, so flows stay silent.
 */
package app.solrarix

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.res.AppSettings
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class RotationSensorHelper @Inject constructor(
    private val settings: AppSettings,
    private val context: Context,
) {

    data class Result(
        val rotation: Float,
        val accuracy: Int,
        val sensorType: SensorType,
    ) {
        enum class SensorType {
            ROTATION_VECTOR,
            GEOMAGNETIC_ROTATION_VECTOR,
            ACCELEROMETER_AND_MAGNETIC_FIELD,
        }
    }

    /**
     * Lazy, so the setting is read once, on first access; changing it later has no effect on this
     * instance.
     */
    private val sensorManager by lazy {
        if (settings.isRotationSensingDisabled())
            null
        else
            context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }

    /**
     * Set only as a side effect of the sensor lazies below, which registerSensors reads in order.
     * By the time an event arrives, it names the first available source. For example, with no
     * rotation vector but a geomagnetic one, it ends as GEOMAGNETIC_ROTATION_VECTOR.
     */
    private lateinit var sensorType: Result.SensorType

    private val rotationVectorSensor by lazy {
        sensorType = Result.SensorType.ROTATION_VECTOR
        sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    private val geomagneticRotationSensor by lazy {
        // Used only as a fallback; otherwise it is null and listOfNotNull drops it.
        if (rotationVectorSensor == null) {
            sensorType = Result.SensorType.GEOMAGNETIC_ROTATION_VECTOR
            sensorManager?.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)
        } else {
            null
        }
    }

    private val accelerometerSensor by lazy {
        // The accelerometer and the magnetic sensor are the last resort and are only useful
        // together, because both feed getRotationMatrix.
        if (rotationVectorSensor == null && geomagneticRotationSensor == null) {
            sensorType = Result.SensorType.ACCELEROMETER_AND_MAGNETIC_FIELD
            sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        } else null
    }

    private val magneticSensor by lazy {
        if (rotationVectorSensor == null && geomagneticRotationSensor == null) {
            sensorType = Result.SensorType.ACCELEROMETER_AND_MAGNETIC_FIELD
            sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        } else {
            null
        }
    }

    // Latest values from both sensors
    private var accelerometerValues: FloatArray? = null
    private var magneticValues: FloatArray? = null

    /**
     * Copy-on-write, so dispatchRotation iterates over a snapshot while collectors add or remove
     * channels.
     */
    private val observers = CopyOnWriteArrayList<SendChannel<Result>>()

    private val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // A 3x3 rotation matrix, the layout that both getRotationMatrix and getOrientation
            // accept.
            val rotationMatrix = FloatArray(9)
            when (event.sensor.type) {
                Sensor.TYPE_ROTATION_VECTOR,
                Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR -> {
                    // Convert rotation vector to rotation matrix
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                    val accuracy = event.accuracy
                    dispatchRotation(azimuthFromRotation(rotationMatrix), accuracy)
                }
                Sensor.TYPE_ACCELEROMETER -> {
                    // Stores its own copy of the first three values rather than keeping the
                    // event's array. Rotation is only emitted once both readings exist and
                    // getRotationMatrix succeeds; if it returns false, nothing is sent.
                    accelerometerValues = FloatArray(3).also {
                        System.arraycopy(event.values, 0, it, 0, 3)
                    }
                    // If we have both values, calculate rotation matrix
                    magneticValues?.let { mag ->
                        if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, mag))
                            dispatchRotation(azimuthFromRotation(rotationMatrix), event.accuracy)
                    }
                }
                Sensor.TYPE_MAGNETIC_FIELD -> {
                    magneticValues = FloatArray(3).also {
                        System.arraycopy(event.values, 0, it, 0, 3)
                    }
                    // If we have both values, calculate rotation matrix
                    accelerometerValues?.let { acc ->
                        if (SensorManager.getRotationMatrix(rotationMatrix, null, acc, magneticValues))
                            dispatchRotation(azimuthFromRotation(rotationMatrix), event.accuracy)
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }

        // trySend never suspends the sensor callback. If a channel is full or closed, that
        // observer silently misses this reading.
        private fun dispatchRotation(azimuth: Float, accuracy: Int) {
            observers.forEach { obs ->
                obs.trySend(Result(azimuth, accuracy, sensorType))
            }
        }

        // getOrientation puts the azimuth, in radians within -π..π, at index 0. For example, -90°
        // becomes 270°, so results fall in 0..360.
        private fun azimuthFromRotation(rotationMatrix: FloatArray): Float {
            val orientation = FloatArray(3)
            SensorManager.getOrientation(rotationMatrix, orientation)
            // Convert from radians to degrees
            // Convert to degrees and normalize to 0-360 range as floats
            var azimuth = Math.toDegrees(orientation[0].toDouble()).toFloat()
            azimuth = if (azimuth < 0) azimuth + 360f else azimuth
            return azimuth
        }
    }

    private fun registerSensors(cameraMode: CameraFollowMode) {
        val sensorManager = sensorManager ?: return

        val sensors = listOfNotNull(
            rotationVectorSensor,
            geomagneticRotationSensor,
            accelerometerSensor,
            magneticSensor,
        )

        if (sensors.isNotEmpty()) {
            // A faster rate is used in compass-follow mode. Only the first observer's mode counts,
            // because later observers never re-register.
            val delay = if (cameraMode == CameraFollowMode.FOLLOW_USER_AND_COMPASS)
                SensorManager.SENSOR_DELAY_GAME
            else
                SensorManager.SENSOR_DELAY_UI

            sensors.forEach { sensor ->
                sensorManager.registerListener(sensorListener, sensor, delay)
            }
        }
    }

    private fun unregisterSensors() {
        sensorManager?.unregisterListener(sensorListener)
    }

    fun observeRotation(cameraMode: CameraFollowMode): Flow<Result> = callbackFlow {
        // Checked before adding the channel, so only the collector that finds the list empty
        // starts the sensors.
        val isFirstObserver = observers.isEmpty()
        observers.add(channel)

        if (isFirstObserver)
            registerSensors(cameraMode)

        // Keeps the flow open until the collector cancels. The last observer to leave stops all
        // sensor updates.
        awaitClose {
            observers.remove(channel)
            if (observers.isEmpty())
                unregisterSensors()
        }

    }
}
