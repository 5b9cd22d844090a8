/*
 * Measures elapsed time between start() and each log call with System.nanoTime, printing it in
 * nanoseconds and milliseconds.
 */
package com.zalvofen.naturalnote;

import java.text.DecimalFormat;

public class SimpleProfiler {
    private boolean enabled = true;
    /**
     * -1 marks that start() has not run; call start() before logging.
     */
    private long startTime = -1;
    private final DecimalFormat formatter = new DecimalFormat("000000000.0000000");

    public SimpleProfiler setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void start() {
        if (enabled) {
            startTime = System.nanoTime();
        }
    }

    public void logAndRestart(String label) {
        logElapsed(label);
        start();
    }

    public void logElapsed(String label) {
        long endTime = System.nanoTime();
        if (enabled) {
            long duration = endTime - startTime;

            double nanos = duration;
            // \G matches only where the previous match ended, so only leading zeros become spaces:
            // 1234 ns formats as "000001234.0000000" and prints as five spaces followed by
            // "1234.0000000".
            String formattedNanos = formatter.format(nanos).replaceAll("\\G0", " ") + " (nanos)";

            // Float division: 2,500,000 ns gives 2.5 ms.
            double millis = duration / 1000000.0F;
            String formattedMillis = formatter.format(millis).replaceAll("\\G0", " ") + " (milliseconds)";

            System.out.println("SimpleProfiler:: [" + label + "]" + formattedNanos);
            System.out.println("SimpleProfiler:: [" + label + "]" + formattedMillis);
        }
    }
}
