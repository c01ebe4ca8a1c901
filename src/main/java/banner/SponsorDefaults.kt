package banner

/**
 * The sponsor place settings used where a place sets none of its own: the banner switch interval
 * and splash display time in milliseconds (the fallbacks BannerHelper uses too), the splash delay,
 * and the list row of the first sandwich banner and the rows between them. A place that sets no
 * first row of its own shows no sandwich banner: the first row lies past every list's end (the list
 * adapter places banners only from a first row on, every `frequency` rows).
 */
class SponsorDefaults(
    val switchInterval: Long = 10_000L,
    val firstIndex: Long = Int.MAX_VALUE.toLong(),
    val frequency: Long = 0L,
    val displayTime: Long = 3_000L,
    val delay: Long = 0L,
)
