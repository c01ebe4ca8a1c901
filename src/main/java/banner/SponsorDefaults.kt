package banner

/**
 * The sponsor place settings used where a place sets none of its own: the banner switch interval
 * and splash display time in milliseconds (the fallbacks BannerHelper uses too), the splash delay,
 * and the list row of the first sandwich banner and the rows between them (0: the list adapter's
 * own fallback).
 */
class SponsorDefaults(
    val switchInterval: Long = 10_000L,
    val firstIndex: Long = 0L,
    val frequency: Long = 0L,
    val displayTime: Long = 3_000L,
    val delay: Long = 0L,
)
