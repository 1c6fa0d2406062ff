/*
 * Groups four probe objects, all created when a detector is constructed and fixed afterwards
 * because the fields are final.
 */
package com.garvatro.threedsobfuscation;

public final class EmulatorDetector {
    public final DebugProbe debugProbe = new DebugProbe();
    public final EmulatorNames emulatorNames = new EmulatorNames();
    public final RootProbe rootProbe = new RootProbe();
    public final SensorProbe sensorProbe = new SensorProbe();
}
