package actions

/** When a shown interstitial's follow-up runs: at once after a fresh load, or when the ad is closed. */
enum class AdFollowUp { AFTER_LOAD, AFTER_SHOW }
