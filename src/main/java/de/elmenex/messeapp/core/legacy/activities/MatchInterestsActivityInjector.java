/*
 * Declares the one callback that injects a MatchInterestsActivity_ instance.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface MatchInterestsActivityInjector {
  void injectMatchInterests(MatchInterestsActivity_ activity);
}
