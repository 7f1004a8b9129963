/*
 * Carries the reason and playback phase state for a wrong-state telemetry event.
 */
package ads.bats.data

data class TelemetryEventWasInWrongStateBatsData(val reason: String, val playbackPhaseState: String)
