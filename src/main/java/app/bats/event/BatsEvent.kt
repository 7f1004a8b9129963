package app.bats.event

// Common type for the ad events reported to BATS
interface BatsEvent : BatsTrackable
