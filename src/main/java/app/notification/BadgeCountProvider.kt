package app.notification

import qs.f

interface BadgeCountProvider {

    /**
     * The invoke operator lets callers write provider() to get the f<Int>.
     */
    operator fun invoke(): f<Int>
}
